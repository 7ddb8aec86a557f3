/*
 * Tests CreditPluginProxy, built from a scheme, the shared CreditContext and a
 * CreditServiceFacade. It covers the required fields and bill loading from the default plugins,
 * and the error for a plugin class that cannot be found. It also traces the check-then-update path
 * with worked balances, and checks a plugin whose registered services replace the facade.
 */
package kd.scmc.ccm.business.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.scmc.ccm.business.CreditTestCase;
import kd.scmc.ccm.business.archives.ArchiveCollection;
import kd.scmc.ccm.business.check.CheckResult;
import kd.scmc.ccm.business.core.CreditContext;
import kd.scmc.ccm.business.core.DimensionValue;
import kd.scmc.ccm.business.journal.Journal;
import kd.scmc.ccm.business.journal.JournalGroup;
import kd.scmc.ccm.business.plugin.event.RegisterServiceArgs;
import kd.scmc.ccm.business.scheme.CreditScheme;
import kd.scmc.ccm.business.service.CreditServiceFacade;

public class CreditPluginProxyTest extends CreditTestCase {

	/** Registers its own journal builder, archive loader and checker. */
	public static class OwnServicesPlugin extends DefaultCreditPlugin {
		@Override
		public void registerService(RegisterServiceArgs args) {
			args.setJournalBuilder(bills -> Collections.singletonList(new JournalGroup("own", Collections.emptyList())));
			args.setArchiveLoader((scheme, values) -> new ArchiveCollection(scheme));
			args.setChecker((group, archives) -> new CheckResult(false, "error", group.getMainEntityKey()));
		}
	}

	private static CreditPluginProxy proxy(CreditScheme scheme) {
		return new CreditPluginProxy(scheme, CreditContext.get(), new CreditServiceFacade());
	}

	/**
	 * Flattens the journals in group order into their dimension values, the input loadArchives
	 * takes.
	 */
	private static List<DimensionValue> valuesOf(List<JournalGroup> groups) {
		return groups.stream().flatMap(group -> group.getJournals().stream()).map(Journal::getDimensionValue)
				.collect(Collectors.toList());
	}

	@Test
	public void defaultPluginsGiveRequiredFieldsAndBills() {
		CreditScheme scheme = customerScheme();
		assertEquals(Arrays.asList("billno", "customer", "amount"), proxy(scheme).getRequireFields("sal_order"));

		save(bill("SO-1", 1001L, "10"));
		save(bill("SO-2", 1002L, "20"));
		// With the INIT action, the proxy is expected to load the stored bills in the order they
		// were saved.
		CreditContext.get().setCreditAction("INIT");
		List<DynamicObject> bills = proxy(scheme).loadBills();
		assertEquals(Arrays.asList("SO-1", "SO-2"),
				bills.stream().map(bill -> bill.getString("billno")).collect(Collectors.toList()));
	}

	@Test
	public void unknownPluginNamesStrategyAndPlugin() {
		try {
			// The constructor is expected to throw KDBizException naming the strategy as "Sales
			// order (BS01)" together with the missing class name.
			proxy(scheme("PERPETUAL", "amount", "kd.scmc.ccm.NoSuchPlugin", role("CUSTOMER", true)));
			fail();
		} catch (KDBizException e) {
			assertTrue(e.getMessage().contains("Sales order (BS01)") && e.getMessage().contains("kd.scmc.ccm.NoSuchPlugin"));
		}
	}

	@Test
	public void checkPassesBillWithinBalanceAndUpdateOccupiesIt() {
		CreditScheme scheme = customerScheme();
		generate(scheme, value(scheme, 1001L), value(scheme, 1002L));
		CreditPluginProxy proxy = proxy(scheme);
		// Both archives open at 1000: the 600 bill for SO-1 is expected to pass, and the 1500 bill
		// for SO-2 to fail with a message naming 1002.
		List<JournalGroup> groups = proxy.buildJournals(Arrays.asList(bill("SO-1", 1001L, "600"),
				bill("SO-2", 1002L, "1500")));
		ArchiveCollection archives = proxy.loadArchives(valuesOf(groups));

		List<CheckResult> results = proxy.check(groups, archives);
		assertTrue(results.get(0).isSuccess());
		assertEquals("SO-1", results.get(0).getBillno());
		assertFalse(results.get(1).isSuccess());
		assertTrue(results.get(1).getMessage().contains("1002"));

		// Only the group that passed is updated.
		List<JournalGroup> passed = groups.subList(0, 1);
		// With false the bill occupies credit: balance 1000 − 600 = 400, reducesum 600, and the
		// journal records the archive id. The assertions assume the 1001 archive loads first.
		proxy.update(passed, archives, false);
		DynamicObject archive = load("ccm_archive").get(0);
		assertEquals(new BigDecimal("400"), archive.getBigDecimal("balance"));
		assertEquals(new BigDecimal("600"), archive.getBigDecimal("reducesum"));
		assertEquals(archive.getLong("id"), passed.get(0).getJournals().get(0).getArchiveId());

		// With true the same update is reversed, returning the balance to 1000 and reducesum to
		// zero.
		proxy.update(passed, archives, true);
		assertEquals(new BigDecimal("1000"), load("ccm_archive").get(0).getBigDecimal("balance"));
		assertEquals(BigDecimal.ZERO, load("ccm_archive").get(0).getBigDecimal("reducesum"));
	}

	@Test
	public void registeredServicesReplaceTheFacade() {
		CreditPluginProxy proxy = proxy(scheme("PERPETUAL", "amount", OwnServicesPlugin.class.getName(),
				role("CUSTOMER", true)));
		List<JournalGroup> groups = proxy.buildJournals(Arrays.asList(bill("SO-1", 1001L, "10")));

		assertEquals("own", groups.get(0).getMainEntityKey());
		assertEquals(0, proxy.loadArchives(valuesOf(groups)).size());
		// Null archives are passed because the registered checker never reads them.
		assertEquals("own", proxy.check(groups, null).get(0).getMessage());
	}
}

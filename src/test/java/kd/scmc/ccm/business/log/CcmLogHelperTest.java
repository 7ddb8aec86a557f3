/*
 * Tests CcmLogHelper's flow. startCreditLogForService opens a log for a set of bills, the write
 * calls add one entry line each, and writeCreditLog stores a single ccm_creditlog and clears the
 * context's log info. The other tests cover the notes written for empty lists and the exception
 * path.
 */
package kd.scmc.ccm.business.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ccm.business.CreditTestCase;
import kd.scmc.ccm.business.archives.ArchiveCollection;
import kd.scmc.ccm.business.archives.CreditArchive;
import kd.scmc.ccm.business.check.CheckResult;
import kd.scmc.ccm.business.core.CreditContext;
import kd.scmc.ccm.business.journal.Journal;
import kd.scmc.ccm.business.journal.JournalGroup;
import kd.scmc.ccm.business.scheme.CreditScheme;

public class CcmLogHelperTest extends CreditTestCase {

	/**
	 * SO-1 appears twice; the test expects only two bill numbers in the log, so duplicates are
	 * expected to count once.
	 */
	private static final DynamicObject[] BILLS = { bill("SO-1", 1001L, "10"), bill("SO-2", 1002L, "20"),
			bill("SO-1", 1001L, "10") };

	@Test
	public void operationLogIsWrittenWithItsEntries() {
		CreditScheme scheme = customerScheme();
		JournalGroup group = new JournalGroup("sal_order", Collections.singletonList(
				new Journal(1L, "sal_order", "SO-1", "OCCUPY", "submit", new BigDecimal("10"), value(scheme, 1001L))));
		// One archive for 1001 with balance 1 is expected to appear as "1001:1" in both the before
		// and the after entry.
		ArchiveCollection archives = new ArchiveCollection(scheme);
		archives.add(new CreditArchive(entity("ccm_archive", "dimensionvalue", "1001", "balance", BigDecimal.ONE)));

		CcmLogHelper.startCreditLogForService(BILLS, "submit", "test");
		CcmLogHelper.writeCreateSchemeLog(Arrays.asList(scheme));
		CcmLogHelper.writeCreateJournalLog(scheme, Arrays.asList(group));
		CcmLogHelper.writeArchiveBeforeLog(scheme, archives);
		CcmLogHelper.writeArchiveAfterLog(scheme, archives);
		// Of these two results, only the failed one is expected in the entries, as the last line.
		CcmLogHelper.writeCreditLog(Arrays.asList(new CheckResult(true, "warning", "passed"),
				new CheckResult(false, "error", "over the balance")));

		List<DynamicObject> logs = load("ccm_creditlog");
		assertEquals(1, logs.size());
		DynamicObject log = logs.get(0);
		assertEquals("sal_order", log.getString("entity"));
		assertEquals("submit", log.getString("operation"));
		assertEquals(2, log.getString("billnos").split(",").length);
		assertEquals("test", log.getString("source"));
		// Each line is tagged with the scheme number after "$$". The journal line lists bill
		// number and amount, as in SO-1:10.
		assertEquals(Arrays.asList("creditscheme:[S01]", "creditjournal$$S01:[[SO-1:10]]", "archive_before$$S01:[1001:1]",
				"archive_after$$S01:[1001:1]", "success:false,messagetype:error,message:over the balance"),
				Arrays.asList(log.getString("entries").split("\n")));
		// Writing the credit log is expected to leave the context with no log info.
		assertNull(CreditContext.get().getLogInfo());
	}

	@Test
	public void emptySchemeAndJournalListsAreNoted() {
		// No archive entries are written here, so only two lines are expected: a fixed notice for
		// the empty scheme list, and a notice tagged with S01 for the group that has no journals.
		CcmLogHelper.startCreditLogForService(BILLS, "submit", "test");
		CcmLogHelper.writeCreateSchemeLog(Collections.emptyList());
		CcmLogHelper.writeCreateJournalLog(customerScheme(),
				Arrays.asList(new JournalGroup("sal_order", Collections.emptyList())));
		CcmLogHelper.writeCreditLog(Collections.emptyList());

		assertEquals("不存在可用的信控方案\ncreditjournal$$S01:单据策略取值过程未能匹配生成流水。",
				load("ccm_creditlog").get(0).getString("entries"));
	}

	@Test
	public void exceptionIsLoggedAndTurnedIntoAFailedResult() {
		Exception exp = new IllegalStateException("boom");
		// collectExpLog alone is expected to store a log whose main message is exp.toString() and
		// whose detail holds the stack trace, which names this test method.
		CcmLogHelper.collectExpLog(exp);
		List<CheckResult> results = new ArrayList<>();
		// The failed result is expected to be an error naming the operation and the exception
		// text, listing the bill numbers of all the bills.
		CcmLogHelper.collectUpdateExpResult(BILLS, "submit", results, exp.toString());

		DynamicObject log = load("ccm_creditlog").get(0);
		assertEquals(exp.toString(), log.getString("mainexpmsg"));
		assertTrue(log.getString("expmsg").contains("exceptionIsLoggedAndTurnedIntoAFailedResult"));
		CheckResult result = results.get(0);
		assertFalse(result.isSuccess());
		assertEquals("error", result.getMessageType());
		assertTrue(result.getMessage().contains("submit") && result.getMessage().contains("boom"));
		assertTrue(result.getBillno().contains("SO-1") && result.getBillno().contains("SO-2"));
	}
}

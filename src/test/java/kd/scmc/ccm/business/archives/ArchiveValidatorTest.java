/*
 * Tests ArchiveValidator.validate on journal groups against loaded archives. A group whose
 * dimension value has no archive is expected to give a failed result that names the scheme, and to
 * be removed from the list passed in. That result is a warning by default and an error when the
 * third argument is true. A CUSUNICODE dimension is expected to go unreported while the
 * isctrcusunicode parameter is false.
 */
package kd.scmc.ccm.business.archives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import kd.scmc.ccm.business.CreditTestCase;
import kd.scmc.ccm.business.check.CheckResult;
import kd.scmc.ccm.business.core.DimensionValue;
import kd.scmc.ccm.business.journal.Journal;
import kd.scmc.ccm.business.journal.JournalGroup;
import kd.scmc.ccm.business.plugin.DefaultCreditPlugin;
import kd.scmc.ccm.business.scheme.CreditScheme;
import kd.scmc.ccm.business.service.CreditServiceFacade;

public class ArchiveValidatorTest extends CreditTestCase {

	/**
	 * Each group holds one OCCUPY journal of 10 for the given bill number and dimension value.
	 */
	private static JournalGroup group(String billNo, DimensionValue value) {
		return new JournalGroup("sal_order", Collections.singletonList(
				new Journal(1L, "sal_order", billNo, "OCCUPY", "submit", BigDecimal.TEN, value)));
	}

	/**
	 * Loads archives only for the values given, so a call with no values loads none.
	 */
	private static ArchiveCollection archivesOf(CreditScheme scheme, DimensionValue... values) {
		return new CreditServiceFacade().loadArchives(scheme, Arrays.asList(values));
	}

	@Test
	public void groupWithoutArchiveFailsAndIsRemoved() {
		CreditScheme scheme = customerScheme();
		DimensionValue withArchive = value(scheme, 1001L);
		generate(scheme, withArchive);
		JournalGroup covered = group("SO-1", withArchive);
		// A mutable ArrayList is needed because validate removes groups from it; a list from
		// Arrays.asList would reject the removal.
		List<JournalGroup> groups = new ArrayList<>(Arrays.asList(covered, group("SO-2", value(scheme, 1002L))));

		List<CheckResult> results = new ArchiveValidator().validate(groups, archivesOf(scheme, withArchive));

		assertEquals(1, results.size());
		assertFalse(results.get(0).isSuccess());
		assertEquals("warning", results.get(0).getMessageType());
		assertEquals("SO-2", results.get(0).getBillno());
		assertTrue(results.get(0).getMessage().contains("Customer credit"));
		// Only the group whose value has an archive is expected to remain.
		assertEquals(Arrays.asList(covered), groups);

		// The value 1003 has no archive, and no archives are loaded, so the flag alone turns the
		// result into an error.
		List<JournalGroup> forUpdate = new ArrayList<>(Arrays.asList(group("SO-3", value(scheme, 1003L))));
		assertEquals("error", new ArchiveValidator().validate(forUpdate, archivesOf(scheme), true).get(0)
				.getMessageType());
	}

	@Test
	public void unicodeDimensionIsNotReportedWhenParameterIsOff() {
		// The parameter is stored as a property of a ccm_sysparam object, where SysParamHelper
		// reads it.
		save(entity("ccm_sysparam", "isctrcusunicode", false));
		CreditScheme scheme = scheme("PERPETUAL", "amount", DefaultCreditPlugin.class.getName(),
				role("CUSUNICODE", true));
		List<JournalGroup> groups = new ArrayList<>(Arrays.asList(group("SO-1", value(scheme, "U1"))));

		assertTrue(new ArchiveValidator().validate(groups, archivesOf(scheme)).isEmpty());
		// The group is expected to stay in the list, not be removed.
		assertEquals(1, groups.size());
	}
}

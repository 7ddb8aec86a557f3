/*
 * Tests ArchiveGenerator through the shared builders. It checks the period dates, effect state and
 * opening balance for each validity and quota type, the role fields named by position, and the
 * chain ids. It also expects no archives when the only role is uncontrolled.
 */
package kd.scmc.ccm.business.archives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ccm.business.CreditTestCase;
import kd.scmc.ccm.business.plugin.DefaultCreditPlugin;
import kd.scmc.ccm.business.scheme.CreditScheme;
import kd.scmc.ccm.common.util.DateUtils;

public class ArchiveGeneratorTest extends CreditTestCase {

	@Test
	public void perpetualAmountSchemeGivesEffectiveArchives() {
		CreditScheme scheme = customerScheme();
		// Two dimension values are expected to give two archives, both saved to the store.
		DynamicObject[] archives = generate(scheme, value(scheme, 1001L), value(scheme, 1002L));

		assertEquals(2, archives.length);
		assertEquals(2, load("ccm_archive").size());
		DynamicObject archive = archives[0];
		Date today = DateUtils.getStartOfDay(new Date());
		assertEquals("ISEFFECT", archive.getString("effectstate"));
		assertEquals(today, archive.getDate("begindate"));
		// A perpetual scheme is expected to run from the start of today to the end of the day 100
		// years later.
		assertEquals(DateUtils.getEndOfDay(DateUtils.getYearsLaterDate(today, 100)), archive.getDate("enddate"));
		assertEquals(new BigDecimal("1000"), archive.getBigDecimal("quota"));
		assertEquals(new BigDecimal("1000"), archive.getBigDecimal("balance"));
		assertEquals("1001", archive.getString("dimensionvalue"));
		// The first role's value goes to role1, and its base-data key goes to roletype1.
		assertEquals(1001L, archive.get("role1"));
		assertEquals("bd_customer", archive.get("roletype1"));
		// The first archive of a chain is expected to carry its own id as relatedid.
		assertEquals(archive.getLong("id"), archive.getLong("relatedid"));
	}

	@Test
	public void yearSchemeStartsPendingFromYearBeginAndJoinsEarlierChain() {
		CreditScheme scheme = scheme("YEAR", "days", DefaultCreditPlugin.class.getName(), role("CUSTOMER", true));
		// Tomorrow's month and day are still ahead this year, so the period starts a year before.
		Date tomorrow = new Date(System.currentTimeMillis() + 24L * 3600 * 1000);
		scheme.getRawScheme().set("yearbegindate", tomorrow);
		// Generating twice for the same value: the first archive is expected to be pending with
		// the 30-day default, and the second to join the first one's chain through relatedid.
		DynamicObject first = generate(scheme, value(scheme, 1001L))[0];
		DynamicObject second = generate(scheme, value(scheme, 1001L))[0];

		Date begin = DateUtils.getStartOfDay(DateUtils.getYearsLaterDate(tomorrow, -1));
		assertEquals("NOEFFECT", first.getString("effectstate"));
		assertEquals(new BigDecimal("30"), first.getBigDecimal("balance"));
		assertEquals(begin, first.getDate("begindate"));
		assertEquals(DateUtils.getEndOfDay(DateUtils.getYearsLaterDate(begin, 1)), first.getDate("enddate"));
		assertEquals(first.getLong("id"), first.getLong("relatedid"));
		assertEquals(first.getLong("relatedid"), second.getLong("relatedid"));
	}

	@Test
	public void uncontrolledValuesGiveNoArchives() {
		CreditScheme scheme = scheme("PERPETUAL", "amount", DefaultCreditPlugin.class.getName(),
				role("CUSTOMER", false));
		// The result is expected to be null, not an empty array.
		assertNull(generate(scheme, value(scheme, 1001L)));
	}
}

/*
 * Tests ArchiveEffectService.effect on archives saved directly and linked by relatedid. A pending
 * archive is expected to become effective and take over the sums of its chain's effective archive,
 * which expires. A pending archive with no effective partner is expected to become effective
 * unchanged. A DataSet of rows is accepted as input as well.
 */
package kd.scmc.ccm.business.archives;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.ccm.business.CreditTestCase;
import kd.scmc.ccm.common.util.OrmFacade;

public class ArchiveEffectServiceTest extends CreditTestCase {

	private static DynamicObject archive(String effectState, long relatedId, String balance, String increase,
			String reduce) {
		return save(entity("ccm_archive", "effectstate", effectState, "relatedid", relatedId, "balance",
				new BigDecimal(balance), "increasesum", new BigDecimal(increase), "reducesum", new BigDecimal(reduce)));
	}

	/**
	 * Reads the archive again by id, so the assertions see the stored state rather than the object
	 * held in memory.
	 */
	private static DynamicObject reload(DynamicObject archive) {
		return new OrmFacade().load("ccm_archive", "id",
				new QFilter[] { new QFilter("id", "=", archive.getLong("id")) })[0];
	}

	@Test
	public void pendingArchiveTakesOverTheEffectiveOnesSums() {
		// Worked numbers for chain 7: the pending archive starts at 1000 and is expected to end at
		// 1000 + 100 − 300 = 800, copying increase 100 and reduce 300. Chain 8 has no effective
		// archive, so its 500 is expected to stay.
		DynamicObject old = archive("ISEFFECT", 7L, "200", "100", "300");
		DynamicObject pending = archive("NOEFFECT", 7L, "1000", "0", "0");
		DynamicObject alone = archive("NOEFFECT", 8L, "500", "0", "0");

		new ArchiveEffectService().effect(new DynamicObject[] { pending, alone });

		DynamicObject effective = reload(pending);
		assertEquals("ISEFFECT", effective.getString("effectstate"));
		assertEquals(new BigDecimal("800"), effective.getBigDecimal("balance"));
		assertEquals(new BigDecimal("100"), effective.getBigDecimal("increasesum"));
		assertEquals(new BigDecimal("300"), effective.getBigDecimal("reducesum"));
		assertEquals("EXPRIED", reload(old).getString("effectstate"));
		assertEquals("ISEFFECT", reload(alone).getString("effectstate"));
		assertEquals(new BigDecimal("500"), reload(alone).getBigDecimal("balance"));
	}

	@Test
	public void dataSetActivatesPendingRows() {
		DynamicObject pending = archive("NOEFFECT", 9L, "1000", "0", "0");

		// The query has no filter and selects id and effectstate, so every stored archive reaches
		// effect as a row.
		new ArchiveEffectService().effect(QueryServiceHelper.queryDataSet("ccm_archive", "id,effectstate", null));

		assertEquals("ISEFFECT", reload(pending).getString("effectstate"));
	}
}

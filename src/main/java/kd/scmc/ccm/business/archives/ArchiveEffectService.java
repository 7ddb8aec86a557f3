/*
 * Moves credit archives from NOEFFECT to ISEFFECT, carrying over the running sums of the archive
 * each one replaces. The DataSet overload only picks the ids of NOEFFECT rows, reloads those
 * archives and hands them to the array overload. That overload uses the shared relatedid to find
 * the ISEFFECT archive each pending one succeeds, copies its increase and reduce sums, recomputes
 * the balance and marks the predecessor EXPRIED. matchIsEffectedArchive does the pairing, and all
 * writes go through the OrmFacade created in the constructor.
 */
package kd.scmc.ccm.business.archives;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.scmc.ccm.common.util.OrmFacade;

public class ArchiveEffectService {

    private OrmFacade ormFacade;

    public ArchiveEffectService() {
        this.ormFacade = new OrmFacade();
    }

    /**
     * 加载数据集中未生效的信用档案并使其生效
     * 
     * @param dataSet
     *            信用档案数据集
     */
    public void effect(DataSet dataSet) {

        LinkedList<Long> archiveIds = new LinkedList<Long>();

        for (Row row : dataSet) {
            if ("NOEFFECT".equals(row.getString("effectstate"))) {
                archiveIds.add(row.getLong("id"));
            }
        }

        DynamicObject[] archives = this.ormFacade.load("ccm_archive",
                "scheme,dimensionvalue,balance,increasesum,reducesum,effectstate,relatedid",
                new QFilter[]{new QFilter("id", "in", archiveIds)});

        effect(archives);

    }

    public void effect(DynamicObject[] archives) {

        // Pending archives are gathered together with their relatedid, which is the key linking an
        // archive to the one it follows.
        ArrayList<DynamicObject> noEffectArchives = new ArrayList<DynamicObject>(archives.length);
        HashSet<Long> noEffectRelatedIds = new HashSet<Long>(archives.length);

        for (DynamicObject archive : archives) {

            String effectState = archive.getString("effectstate");

            if ("NOEFFECT".equals(effectState)) {
                noEffectArchives.add(archive);
                noEffectRelatedIds.add(archive.getLong("relatedid"));
            }

        }

        // When nothing is pending there is no query and no update at all.
        if (noEffectArchives.size() == 0) {
            return;
        }

        // Only ISEFFECT archives that share a pending archive's relatedid are loaded, so each
        // pending archive can find the predecessor it takes over from.
        QFilter isEffectedArchiveFilter = new QFilter("relatedid", "in", noEffectRelatedIds);
        isEffectedArchiveFilter.and(new QFilter("effectstate", "=", "ISEFFECT"));

        DynamicObject[] isEffectedArchives = this.ormFacade.load("ccm_archive",
                "scheme,dimensionvalue,balance,increasesum,reducesum,effectstate,relatedid",
                new QFilter[]{isEffectedArchiveFilter});

        ArrayList<DynamicObject> isEffectedArchiveList = new ArrayList<DynamicObject>(archives.length);
        ArrayList<DynamicObject> onlyEffectArchiveList = new ArrayList<DynamicObject>(16);
        ArrayList<DynamicObject> noEffectedArchiveList = new ArrayList<DynamicObject>(16);

        DynamicObject isEffectedArchive = null;

        BigDecimal balance = null;

        for (DynamicObject noEffectArchive : noEffectArchives) {

            isEffectedArchive = matchIsEffectedArchive(isEffectedArchives, noEffectArchive);

            // With no predecessor the archive simply becomes effective and keeps its own sums and
            // balance.
            if (isEffectedArchive == null) {

                noEffectArchive.set("effectstate", "ISEFFECT");
                onlyEffectArchiveList.add(noEffectArchive);
                continue;
            }

            // The predecessor's period sums move to the new archive, and its balance grows by
            // their difference; e.g. an own balance of 1000 with increasesum 200 and reducesum 50
            // gives 1000 + (200 - 50) = 1150.
            noEffectArchive.set("increasesum", isEffectedArchive.getBigDecimal("increasesum"));
            noEffectArchive.set("reducesum", isEffectedArchive.getBigDecimal("reducesum"));

            // 额度余额:额度余额+（当期增量-当前减量）
            balance = noEffectArchive.getBigDecimal("balance")
                    .add(isEffectedArchive.getBigDecimal("increasesum")
                            .subtract(isEffectedArchive.getBigDecimal("reducesum")));

            noEffectArchive.set("balance", balance);
            noEffectArchive.set("effectstate", "ISEFFECT");

            noEffectedArchiveList.add(noEffectArchive);
            isEffectedArchiveList.add(isEffectedArchive);

        }

        // Each matched predecessor is retired with state EXPRIED, so only the new archive stays
        // ISEFFECT for that relatedid.
        for (DynamicObject expiredArchive : isEffectedArchiveList) {
            expiredArchive.set("effectstate", "EXPRIED");
        }

        // Retired archives are written first, then the archives that had no predecessor, then the
        // successors; the last two lists are only saved when they are non-empty.
        this.ormFacade.update(isEffectedArchiveList.toArray(new DynamicObject[0]));

        if (onlyEffectArchiveList.size() > 0) {
            this.ormFacade.update(onlyEffectArchiveList.toArray(new DynamicObject[0]));
        }

        if (noEffectedArchiveList.size() > 0) {
            this.ormFacade.update(noEffectedArchiveList.toArray(new DynamicObject[0]));
        }

    }

    /**
     * Linear scan that returns the first loaded ISEFFECT archive whose relatedid equals the
     * pending one's, or null when none matches.
     */
    private DynamicObject matchIsEffectedArchive(DynamicObject[] isEffectedArchives, DynamicObject noEffectArchive) {

        for (DynamicObject isEffectedArchive : isEffectedArchives) {

            if (noEffectArchive.getLong("relatedid") == isEffectedArchive.getLong("relatedid")) {
                return isEffectedArchive;
            }

        }

        return null;

    }

}

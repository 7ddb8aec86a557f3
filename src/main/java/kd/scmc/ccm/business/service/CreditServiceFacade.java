/*
 * Implements the default credit steps on plain ccm objects. buildJournals turns each bill into a
 * one-journal group, loadArchives fetches the matching effective archives, check compares each
 * group's summed amounts with archive balances without changing them, and updateBalance moves
 * amounts into reducesum and out of balance, then saves. The joined dimension value text links
 * journals to archives in the last three steps.
 */
package kd.scmc.ccm.business.service;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;
import kd.scmc.ccm.business.archives.ArchiveCollection;
import kd.scmc.ccm.business.archives.CreditArchive;
import kd.scmc.ccm.business.check.CheckResult;
import kd.scmc.ccm.business.core.CreditContext;
import kd.scmc.ccm.business.core.DimensionValue;
import kd.scmc.ccm.business.core.Role;
import kd.scmc.ccm.business.journal.Journal;
import kd.scmc.ccm.business.journal.JournalGroup;
import kd.scmc.ccm.business.scheme.BillStrategy;
import kd.scmc.ccm.business.scheme.CreditScheme;
import kd.scmc.ccm.common.util.OrmFacade;

/**
 * The default credit services: journals from bills, archives, check and balance update.
 */
public class CreditServiceFacade {

    /**
     * One ORM facade shared by archive loading and saving.
     */
    private OrmFacade ormFacade = new OrmFacade();

    /**
     * One group a bill, with one journal of the bill's amount on the dimension value that the bill
     * strategy's role fields give.
     */
    public List<JournalGroup> buildJournals(CreditScheme scheme, CreditContext context, List<DynamicObject> bills) {
        String entityKey = context.getEntityKey();
        // Null when the scheme has no row for the context's entity, and the next line then fails.
        BillStrategy billStrategy = scheme.getBillStrategy(entityKey);
        Map<Role, String> roleFields = billStrategy.getRoleFields();
        List<Role> roles = scheme.getDimension().getRoles();
        // One id per bill, fetched in a single batch; journal i takes id i.
        long[] journalIds = DB.genLongIds("ccm_journal", bills.size());
        List<JournalGroup> journalGroups = new ArrayList<>(bills.size());
        for (int i = 0; i < bills.size(); i++) {
            DynamicObject bill = bills.get(i);
            Object[] values = new Object[roles.size()];
            // Values follow the dimension's role order, so getValue joins them as archives store
            // them: a customer id 101 gives "101", two roles give "101_7".
            for (int j = 0; j < values.length; j++) {
                values[j] = bill.get(roleFields.get(roles.get(j)));
            }
            Journal journal = new Journal(journalIds[i], entityKey, bill.getString("billno"),
                    context.getCreditAction(), context.getOperationKey(),
                    bill.getBigDecimal(billStrategy.getAmountField()), new DimensionValue(scheme.getDimension(), values));
            // One journal per group, in an unmodifiable list, in bill order.
            journalGroups.add(new JournalGroup(entityKey, Collections.singletonList(journal)));
        }
        return journalGroups;
    }

    /**
     * The scheme's effective archives of those dimension values.
     */
    public ArchiveCollection loadArchives(CreditScheme scheme, List<DimensionValue> dimensionValues) {
        List<String> values = dimensionValues.stream().map(DimensionValue::getValue).collect(Collectors.toList());
        // Only archives of this scheme with those dimension values and the ISEFFECT state are
        // read, with just the listed fields.
        DynamicObject[] rawArchives = ormFacade.load("ccm_archive", "scheme,dimensionvalue,balance,reducesum,effectstate",
                new QFilter[]{new QFilter("scheme", "=", scheme.getId()), new QFilter("dimensionvalue", "in", values),
                        new QFilter("effectstate", "=", "ISEFFECT")});
        ArchiveCollection archives = new ArchiveCollection(scheme);
        for (DynamicObject rawArchive : rawArchives) {
            archives.add(new CreditArchive(rawArchive));
        }
        return archives;
    }

    /**
     * One result a group. It fails when the group's amounts on an archive exceed the archive's
     * balance; journals without an archive are not checked.
     */
    public List<CheckResult> check(CreditScheme scheme, List<JournalGroup> journalGroups, ArchiveCollection archives) {
        List<CheckResult> results = new ArrayList<>(journalGroups.size());
        for (JournalGroup journalGroup : journalGroups) {
            // Starts passed with message type warning; only a shortfall below changes it.
            CheckResult result = new CheckResult(scheme, journalGroup.getMainEntityKey());
            Map<CreditArchive, BigDecimal> amounts = new LinkedHashMap<>();
            for (Journal journal : journalGroup.getJournals()) {
                // The result keeps the bill number of the group's last journal.
                result.setBillno(journal.getBillNo());
                CreditArchive archive = archives.get(journal.getDimensionValue());
                if (archive != null) {
                    // Journals on one archive are summed; the map is keyed by archive instance,
                    // and the collection returns one instance per value.
                    amounts.merge(archive, journal.getAmount(), BigDecimal::add);
                }
            }
            for (Map.Entry<CreditArchive, BigDecimal> amount : amounts.entrySet()) {
                DynamicObject rawArchive = amount.getKey().getRawArchive();
                BigDecimal balance = rawArchive.getBigDecimal("balance");
                // Only an amount strictly above the balance fails: on a balance of 1000, 1000
                // passes and 1500 fails.
                if (amount.getValue().compareTo(balance) > 0) {
                    String message = ResManager.loadKDString("信用档案“%1$s”的额度余额%2$s不足。", "CreditServiceFacade_0",
                            "scmc-ccm-business", new Object[0]);
                    result.setSuccess(false);
                    // The message names the archive's dimension value and balance; when several
                    // archives fall short, the last one's message stays.
                    result.setMessage(String.format(message, rawArchive.getString("dimensionvalue"), balance));
                }
            }
            results.add(result);
        }
        return results;
    }

    /**
     * Occupies each journal's amount on its archive: reducesum up and balance down, the reverse
     * when isReverse. The journal keeps the archive id, and the archives are saved.
     */
    public CheckResult updateBalance(JournalGroup journalGroup, ArchiveCollection archives, boolean isReverse) {
        // Always returned as passed; the update does no balance check, so a balance can go below
        // zero.
        CheckResult result = new CheckResult(archives.getScheme(), journalGroup.getMainEntityKey());
        List<DynamicObject> rawArchives = new ArrayList<>();
        for (Journal journal : journalGroup.getJournals()) {
            result.setBillno(journal.getBillNo());
            CreditArchive archive = archives.get(journal.getDimensionValue());
            // A journal with no loaded archive is skipped and keeps archive id zero.
            if (archive == null) {
                continue;
            }
            DynamicObject rawArchive = archive.getRawArchive();
            // Occupying 600 on a 1000 balance adds 600 to reducesum and leaves balance 400; with
            // isReverse the amount is negated, undoing that.
            BigDecimal amount = isReverse ? journal.getAmount().negate() : journal.getAmount();
            rawArchive.set("reducesum", rawArchive.getBigDecimal("reducesum").add(amount));
            rawArchive.set("balance", rawArchive.getBigDecimal("balance").subtract(amount));
            journal.setArchiveId(rawArchive.getLong("id"));
            rawArchives.add(rawArchive);
        }
        // All touched archives are saved in one call, after every journal is applied.
        ormFacade.update(rawArchives.toArray(new DynamicObject[0]));
        return result;
    }
}

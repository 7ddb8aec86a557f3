/*
 * Runs one credit occupation end to end against a customer credit scheme. It saves a customer
 * role, a one-role dimension, a sales-order bill strategy and a scheme whose entry row ties
 * sal_order to that strategy, then creates archives for two customers. With the thread's
 * CreditContext set to sal_order, submit and OCCUPY, a CreditPluginProxy builds one journal group
 * per bill, loads the archives, checks the groups and updates balances for the groups that passed.
 * The credit log is written around each step, and each customer's archive balance is printed at
 * the end.
 */
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.scmc.ccm.business.archives.ArchiveCollection;
import kd.scmc.ccm.business.archives.ArchiveGenerator;
import kd.scmc.ccm.business.check.CheckResult;
import kd.scmc.ccm.business.core.CreditContext;
import kd.scmc.ccm.business.core.DimensionValue;
import kd.scmc.ccm.business.journal.JournalGroup;
import kd.scmc.ccm.business.log.CcmLogHelper;
import kd.scmc.ccm.business.plugin.CreditPluginProxy;
import kd.scmc.ccm.business.plugin.DefaultCreditPlugin;
import kd.scmc.ccm.business.scheme.CreditScheme;
import kd.scmc.ccm.business.service.CreditServiceFacade;
import kd.scmc.ccm.common.util.OrmFacade;

/**
 * A customer credit scheme of 1000 for each of two customers; one sales order within it, one over it.
 */
public class CreditExample {

    static final OrmFacade orm = new OrmFacade();

    /**
     * Builds an entity from alternating key and value arguments and saves it at once; an odd
     * argument count fails on the missing last value.
     */
    static DynamicObject saved(String type, Object... keyValues) {
        DynamicObject entity = new DynamicObject(new DynamicObjectType(type));
        for (int i = 0; i < keyValues.length; i += 2) {
            entity.set((String) keyValues[i], keyValues[i + 1]);
        }
        orm.save(new DynamicObject[] { entity });
        return entity;
    }

    /**
     * Builds a sales order in memory only, without saving it; the amount string becomes an exact
     * BigDecimal.
     */
    static DynamicObject bill(String billNo, long customer, String amount) {
        DynamicObject bill = new DynamicObject(new DynamicObjectType("sal_order", "billno", "customer", "amount"));
        bill.set("billno", billNo);
        bill.set("customer", customer);
        bill.set("amount", new BigDecimal(amount));
        return bill;
    }

    static DynamicObjectCollection rows(DynamicObject row) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.add(row);
        return rows;
    }

    public static void main(String[] args) {
        DynamicObject role = saved("ccm_role", "roletype", "CUSTOMER", "basedata", "bd_customer", "iscontroled", true);
        DynamicObject dimension = saved("ccm_dimension", "entryentity", rows(saved("ccm_dimension_entry", "role", role)));
        DynamicObject strategy = saved("ccm_billstrategy", "number", "BS01", "name", "Sales order", "plugintype", "java",
                "pluginname", DefaultCreditPlugin.class.getName(), "amountfield", "amount",
                "entryentity", rows(saved("ccm_billstrategy_entry", "role", role, "field", "customer")));
        CreditScheme scheme = new CreditScheme(saved("ccm_creditscheme", "number", "S01", "name", "Customer credit",
                "validity", "PERPETUAL", "quotatype", "amount", "defaultquota", new BigDecimal("1000"),
                "dimension", dimension, "entryentity", rows(saved("ccm_creditscheme_entry", "billentity", "sal_order",
                        "billstrategy", strategy))));
        // Each customer's id becomes its single dimension value, matching the dimension's one
        // customer role.
        long alice = saved("bd_customer", "name", "Alice").getLong("id");
        long bob = saved("bd_customer", "name", "Bob").getLong("id");
        List<DimensionValue> customers = Arrays.asList(new DimensionValue(scheme.getDimension(), alice),
                new DimensionValue(scheme.getDimension(), bob));
        new ArchiveGenerator().autoGenerate(scheme, customers);

        // The context is per thread, and the default journal builder reads its entity key to pick
        // the bill strategy, so these setters must run before buildJournals.
        CreditContext context = CreditContext.get();
        context.setEntityKey("sal_order");
        context.setOperationKey("submit");
        context.setCreditAction("OCCUPY");
        List<DynamicObject> bills = Arrays.asList(bill("SO-001", alice, "600"), bill("SO-002", bob, "1500"));
        CcmLogHelper.startCreditLogForService(bills.toArray(new DynamicObject[0]), "submit", "example");
        CcmLogHelper.writeCreateSchemeLog(Collections.singletonList(scheme));

        CreditPluginProxy proxy = new CreditPluginProxy(scheme, context, new CreditServiceFacade());
        List<JournalGroup> groups = proxy.buildJournals(bills);
        CcmLogHelper.writeCreateJournalLog(scheme, groups);
        ArchiveCollection archives = proxy.loadArchives(customers);
        CcmLogHelper.writeArchiveBeforeLog(scheme, archives);
        List<CheckResult> results = proxy.check(groups, archives);
        List<JournalGroup> passed = new ArrayList<>();
        // Results pair with groups by index. If each archive holds a 1000 balance, SO-001 (600)
        // passes and SO-002 (1500) fails, since only an amount above the balance fails.
        for (int i = 0; i < results.size(); i++) {
            CheckResult result = results.get(i);
            System.out.println(result.getBillno() + ": " + (result.isSuccess() ? "passed" : "failed, " + result.getMessage()));
            if (result.isSuccess()) {
                passed.add(groups.get(i));
            }
        }
        // Only the passed groups reach the update, so SO-002's 1500 is not passed on to it.
        proxy.update(passed, archives, false);
        CcmLogHelper.writeArchiveAfterLog(scheme, archives);
        CcmLogHelper.writeCreditLog(results);

        // archives.get returns null for a customer with no effective archive, so this print relies
        // on both archives having been loaded.
        for (DimensionValue customer : customers) {
            System.out.println("customer " + customer.getValue() + " balance: "
                    + archives.get(customer).getRawArchive().getBigDecimal("balance"));
        }
    }
}

package kd.scmc.ccm.business.log;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.scmc.ccm.business.core.CreditContext;
import kd.scmc.ccm.common.util.OrmFacade;

/**
 * The credit log of one operation, kept on the current CreditContext until it is written as a
 * ccm_creditlog entity.
 */
public class CcmLogInfo {

    private final String entityName;
    private final String opKey;
    private final Set<String> billNos;
    private final String source;
    private final List<String> entries = new ArrayList<String>();

    private CcmLogInfo(String entityName, String opKey, Set<String> billNos, String source) {
        this.entityName = entityName;
        this.opKey = opKey;
        this.billNos = billNos;
        this.source = source;
    }

    public static CcmLogInfo doCreate(String entityName, String opKey, Set<String> billNos, String source) {
        return new CcmLogInfo(entityName, opKey, billNos, source);
    }

    /**
     * Adds an entry to the current operation's log; nothing when no log was started.
     */
    public static void collectCcmLogInfo(String message) {
        CcmLogInfo logInfo = CreditContext.get().getLogInfo();
        if (logInfo != null) {
            logInfo.entries.add(message);
        }
    }

    /**
     * Adds the value's text under the key.
     */
    public static void collectCcmLogInfo(String key, Object value) {
        collectCcmLogInfo(key + ":" + value);
    }

    /**
     * Saves the current operation's log and clears it from the context.
     */
    public static void writeCreditLog() {
        CcmLogInfo logInfo = CreditContext.get().getLogInfo();
        if (logInfo == null) {
            return;
        }
        DynamicObject creditLog = newCreditLog();
        creditLog.set("entity", logInfo.entityName);
        creditLog.set("operation", logInfo.opKey);
        creditLog.set("billnos", String.join(",", logInfo.billNos));
        creditLog.set("source", logInfo.source);
        creditLog.set("entries", String.join("\n", logInfo.entries));
        new OrmFacade().save(new DynamicObject[] { creditLog });
        CreditContext.get().setLogInfo(null);
    }

    public static void writeExpCreditLog(String mainExpMsg, String expMsg) {
        DynamicObject creditLog = newCreditLog();
        creditLog.set("mainexpmsg", mainExpMsg);
        creditLog.set("expmsg", expMsg);
        new OrmFacade().save(new DynamicObject[] { creditLog });
    }

    private static DynamicObject newCreditLog() {
        return new DynamicObject(EntityMetadataCache.getDataEntityType("ccm_creditlog"));
    }
}

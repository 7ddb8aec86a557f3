/*
 * Static helpers that feed the credit-control log for one operation. startCreditLogForService
 * builds a CcmLogInfo from the bills and stores it on the current CreditContext. The write and
 * collect methods add scheme, journal, archive snapshot, lock and failure entries through
 * CcmLogInfo's static collect methods, and writeCreditLog finishes by calling
 * CcmLogInfo.writeCreditLog. Per-scheme entries use a category key joined with "$$" and the scheme
 * number, or the scheme id when there is no number. Some methods catch any Exception and only log
 * its message, so a logging failure there does not interrupt the credit operation.
 */
package kd.scmc.ccm.business.log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scmc.ccm.business.archives.ArchiveCollection;
import kd.scmc.ccm.business.check.CheckResult;
import kd.scmc.ccm.business.core.CreditContext;
import kd.scmc.ccm.business.journal.Journal;
import kd.scmc.ccm.business.journal.JournalGroup;
import kd.scmc.ccm.business.scheme.CreditScheme;

public class CcmLogHelper {
    private static final Log logger = LogFactory.getLog(CcmLogHelper.class);

    /**
     * 记录信控操作的表单日志信息
     * @param bills 传入的集合
     * @param opKey 操作逻辑
     * @param source 来源
     */
    public static void startCreditLogForService(DynamicObject[] bills, String opKey, String source) {
        // A null or empty array returns at once, and no log info is put on the context.
        if (bills == null || bills.length <= 0) {
            return;
        }
        try {
            DynamicObjectType dt = bills[0].getDynamicObjectType();
            String name = dt.getName();
            // The key field is decided once from the first bill's type: "billno" if that type has
            // the property, otherwise "id". For example, bills of a type without billno contribute
            // their id strings, and the Set drops duplicate numbers.
            String mainInfoProKey = (dt.getProperty("billno") != null) ? "billno" : "id";
            Set<String> billNoList = Arrays.stream(bills).map(
                bill -> bill.getString(mainInfoProKey)).collect(Collectors.toSet());
            collectBizBillNo(bills);
            // 记录信控表单日志
            CcmLogInfo logInfo = CcmLogInfo.doCreate(name, opKey, billNoList, source);
            CreditContext.get().setLogInfo(logInfo);
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
    }

    /**
     * 收集信控方案日志
     * @param usefulSchemeList 可用的方案集合
     */
    public static void writeCreateSchemeLog(List<CreditScheme> usefulSchemeList) {
        try {
            // A null or empty list records a localized "no usable credit scheme" message instead
            // of the list.
            if (usefulSchemeList == null || usefulSchemeList.size() <= 0) {
                CcmLogInfo.collectCcmLogInfo(ResManager.loadKDString("不存在可用的信控方案", "CcmLogHelper_0", "scmc-ccm-business", new Object[0]));
            } else {
                CcmLogInfo.collectCcmLogInfo("creditscheme", usefulSchemeList);
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
    }

    /**
     * 收集信控流水日志
     * @param scheme 信控方案
     * @param journalGroupList 流水日志
     */
    public static void writeCreateJournalLog(CreditScheme scheme, List<JournalGroup> journalGroupList) {
        try {
            // 有方案但未生成流水时记录提示信息
            boolean flag = false;
            if (scheme != null && journalGroupList != null && journalGroupList.size() > 0) {
                for (JournalGroup journalGroup : journalGroupList) {
                    List<Journal> journals = journalGroup.getJournals();
                    if (journals.size() > 0) {
                        flag = true;
                        break;
                    }
                }
            }
            String schemeinfo = "";
            if (scheme != null) {
                // The scheme number is preferred and the id is the fallback. For example, a scheme
                // with no number and id 1001 gives the key "creditjournal$$1001", and with no
                // scheme nothing follows the separator.
                schemeinfo = (scheme.getNumber() != null) ? scheme.getNumber() : String.valueOf(scheme.getId());
            }
            if (flag) {
                CcmLogInfo.collectCcmLogInfo("creditjournal".concat("$$").concat(schemeinfo), journalGroupList);
            } else {
                CcmLogInfo.collectCcmLogInfo("creditjournal".concat("$$").concat(schemeinfo),
                    ResManager.loadKDString("单据策略取值过程未能匹配生成流水。", "CcmLogHelper_1", "scmc-ccm-business", new Object[0]));
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
    }

    /**
     * 操作前快照日志
     * @param scheme 信控方案
     * @param archiveCollection 信控档案
     */
    public static void writeArchiveBeforeLog(CreditScheme scheme, ArchiveCollection archiveCollection) {
        // The snapshot is taken only for a given scheme and a non-empty collection, and the
        // collection's toString is the logged content. There is no try/catch here, so exceptions
        // reach the caller, unlike the methods above.
        if (scheme != null && archiveCollection != null && archiveCollection.size() > 0) {
            String schemeinfo = (scheme.getNumber() != null) ? scheme.getNumber() : String.valueOf(scheme.getId());
            CcmLogInfo.collectCcmLogInfo("archive_before".concat("$$").concat(schemeinfo), archiveCollection.toString());
        }
    }

    /**
     * 操作后快照日志
     * @param scheme 信控方案
     * @param archiveCollection 信控档案
     */
    public static void writeArchiveAfterLog(CreditScheme scheme, ArchiveCollection archiveCollection) {
        // Same guard and key scheme as the before-snapshot, under "archive_after", so the two
        // entries can be paired per scheme.
        if (scheme != null && archiveCollection != null && archiveCollection.size() > 0) {
            String schemeinfo = (scheme.getNumber() != null) ? scheme.getNumber() : String.valueOf(scheme.getId());
            CcmLogInfo.collectCcmLogInfo("archive_after".concat("$$").concat(schemeinfo), archiveCollection.toString());
        }
    }

    /**
     * 日志-查询档案未能加锁成功档案明细
     * @param unlockArchiveList 未能加锁的档案明细
     */
    public static void writeUnLockArchiveLog(List<CheckResult> unlockArchiveList) {
        // Nothing is recorded for a null or empty list.
        if (unlockArchiveList != null && unlockArchiveList.size() > 0) {
            CcmLogInfo.collectCcmLogInfo("nogetcreditlock", unlockArchiveList);
        }
    }

    /**
     * 汇总失败的信控结果并写入信控日志
     * @param resultList 信控结果
     */
    public static void writeCreditLog(List<CheckResult> resultList) {
        // resultList must not be null. Only failed results are formatted and joined with "$$". For
        // example, two failures produce "success:false,messagetype:…,message:…$$success:false,…".
        if (resultList.size() > 0) {
            StringBuilder resultStr = new StringBuilder();
            for (int i = 0; i < resultList.size(); i++) {
                CheckResult result = resultList.get(i);
                boolean success = result.isSuccess();
                if (!success) {
                    String formatMsg = String.format("success:%1$s,messagetype:%2$s,message:%3$s", success, result.getMessageType(), result.getMessage());
                    if (resultStr.length() == 0) {
                        resultStr.append(formatMsg);
                    } else {
                        resultStr.append("$$").append(formatMsg);
                    }
                }
            }
            if (resultStr.length() > 0) {
                CcmLogInfo.collectCcmLogInfo(resultStr.toString());
            }
        }
        // 信控日志写入
        CcmLogInfo.writeCreditLog();

    }

    /**
     * Returns the Set's toString of the bill numbers, and the "$$" marker is always one of its
     * elements. For example, bills A and B give something like "[$$, A, B]", in HashSet order.
     * Null bills are skipped.
     */
    private static String collectBizBillNo(DynamicObject[] bills) {
        String bizBillNo = "$$";
        Set<String> bizBillNoList = new HashSet<>(16);
        bizBillNoList.add(bizBillNo);
        if (bills == null || bills.length <= 0) {
            return bizBillNoList.toString();
        }
        DynamicObjectType dt = bills[0].getDynamicObjectType();

        for (DynamicObject bill : bills) {
            if (bill == null) {
                continue;
            }
            // Whether billno or id is read is decided by the first bill's type, and every bill is
            // read that way.
            bizBillNo = (dt.getProperty("billno") != null) ? bill.getString("billno") : bill.getString("id");
            bizBillNoList.add(bizBillNo);
        }
        return bizBillNoList.toString();
    }

    /**
     * 异常堆栈日志写入
     * @param exp 异常
     */
    public static void collectExpLog(Exception exp) {
        // The exception's toString is the short message, and the detail appends the whole stack
        // trace array's text.
        String mainExpMsg = exp.toString();
        String expMsg = mainExpMsg.concat(Arrays.toString(exp.getStackTrace()));
        CcmLogInfo.writeExpCreditLog(mainExpMsg, expMsg);
    }

    /**
     * 捕获异常后，将异常信息存储到结果集合中
     * @param bills 正常传入信控方法中的单据数组
     * @param opKey 操作标识
     * @param resultList 信控返回结果集合
     * @param mainExpMsg 异常信息
     */
    public static void collectUpdateExpResult(DynamicObject[] bills, String opKey, List<CheckResult> resultList,
                                              String mainExpMsg) {
        // Builds a failed result of type "error", with the localized text filled with opKey and
        // the exception message. Its billno is the collected set string, so a single result names
        // every bill in the call.
        CheckResult result = new CheckResult(false, "error",
            String.format(
                ResManager.loadKDString("操作：%1$s 在调用信控更新时存在异常：%2$s", "CcmLogHelper_2", "scmc-ccm-business", new Object[0]),
                opKey, mainExpMsg));
        result.setBillno(collectBizBillNo(bills));
        resultList.add(result);
    }
}

/*
 * Wraps one credit scheme's plugin around the stages of a credit run. The constructor picks a
 * plugin, which is the scheme's recalculate plugin when the context action is "INIT" and otherwise
 * the bill strategy's plugin. It initialises that plugin and lets it register services into a
 * RegisterServiceArgs. buildJournals, loadArchives and check use the registered JournalBuilder,
 * ArchiveLoader or CreditChecker when one was set, and otherwise fall back to CreditServiceFacade.
 * The plugin's before and after hooks are fired around journal building, and its after hook
 * follows archive loading. update always goes through the facade.
 */
package kd.scmc.ccm.business.plugin;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scmc.ccm.business.archives.ArchiveCollection;
import kd.scmc.ccm.business.archives.ArchiveLoader;
import kd.scmc.ccm.business.check.CheckResult;
import kd.scmc.ccm.business.check.CreditChecker;
import kd.scmc.ccm.business.core.CreditContext;
import kd.scmc.ccm.business.core.DimensionValue;
import kd.scmc.ccm.business.journal.Journal;
import kd.scmc.ccm.business.journal.JournalBuilder;
import kd.scmc.ccm.business.journal.JournalGroup;
import kd.scmc.ccm.business.plugin.event.AfterBuildJournalArgs;
import kd.scmc.ccm.business.plugin.event.AfterLoadArchiveArgs;
import kd.scmc.ccm.business.plugin.event.BeforeBuildJournalArgs;
import kd.scmc.ccm.business.plugin.event.RegisterServiceArgs;
import kd.scmc.ccm.business.recalculate.IRecalculatePlugin;
import kd.scmc.ccm.business.recalculate.RecalculateStrategy;
import kd.scmc.ccm.business.scheme.BillStrategy;
import kd.scmc.ccm.business.scheme.CreditScheme;
import kd.scmc.ccm.business.service.CreditServiceFacade;

public class CreditPluginProxy {

    private static final Log logger = LogFactory.getLog(CreditPluginProxy.class);

    private CreditScheme scheme;

    private CreditContext context;

    private CreditServiceFacade facade;

    /**
     * Chosen once in the constructor, and every hook and delegated call goes to this instance.
     */
    private ICreditPlugin plugin;

    /**
     * Filled by the plugin during registration. Its builder, loader and checker getters later
     * decide, stage by stage, whether plugin services or the facade are used.
     */
    private RegisterServiceArgs registerServiceArgs;

    public CreditPluginProxy(CreditScheme scheme, CreditContext context, CreditServiceFacade facade) {
        this.scheme = scheme;
        this.context = context;
        this.facade = facade;

        // The plugin must exist before registerService runs, because registration calls into it.
        this.plugin = createPluginInstance(scheme, context);
        // register services
        this.registerService();
    }

    /**
     * The entity key in the context selects the strategy on either path. Begin and end times are
     * logged for tracing.
     */
    private ICreditPlugin createPluginInstance(CreditScheme scheme, CreditContext context) {
        
        long beginCreatePluginInsTime = System.currentTimeMillis();
        logger.info("信用插件调用 createPluginInstance begin: "+new Date(beginCreatePluginInsTime));

        boolean isInit = "INIT".equals(context.getCreditAction());
        logger.info("信用插件调用 createPluginInstance isInit ："+isInit);
        // 初始模式下使用重算插件
        if (isInit)
        {
            RecalculateStrategy recalculateStrategy = scheme.getRecalculateStrategy(context.getEntityKey());
            String recalculatePlugType = recalculateStrategy.getPluginType();
            String recalculatePlugName = recalculateStrategy.getPluginName(); 
            // No try/catch on this path, so a failure from the factory or from init reaches the
            // caller unchanged.
            IRecalculatePlugin recalculatePlugin = PluginFactory.getRecalculatePlugin(recalculatePlugType, recalculatePlugName);
            recalculatePlugin.init(scheme, context);

            logger.info("信用插件调用 createPluginInstance recalculatePlugin ："+recalculatePlugName+"-----schemeid: "+ scheme.getId());
            logger.info("信用插件调用 createPluginInstance recalculatePlugin end ："+new Date(System.currentTimeMillis()));
            return recalculatePlugin;
        }

        BillStrategy billSetting = scheme.getBillStrategy(context.getEntityKey());
        String billPlugType = billSetting.getPluginType();
        String billPlugName = billSetting.getPluginName();

        ICreditPlugin plugin;
        // Any RuntimeException from lookup or init becomes a KDBizException naming the strategy
        // name (blank if null), its number and the plugin name.
        try {
            plugin = PluginFactory.getCreditPlugin(billPlugType, billPlugName);
            plugin.init(scheme, context);
        } catch (RuntimeException e) {
            // 信用控制管理单据策略：%1$s (%2$s) 中的插件%3$s无法识别, 请联系管理员处理。
            throw new KDBizException(ResManager.loadKDString(
                    "“信用控制管理”的单据策略：%1$s (%2$s) 中的插件“%3$s”无法识别，请联系管理员处理。",
                    "CreditPluginProxy_0", "scmc-ccm-business", new Object[]{
                            billSetting.getName() != null ? billSetting.getName().toString() : "",
                            billSetting.getNumber(), billPlugName}));
        }

        logger.info("信用插件调用 createPluginInstance creditPlugin ："+billPlugName+"-----schemeid: "+ scheme.getId());
        logger.info("信用插件调用 createPluginInstance creditPlugin end ："+new Date(System.currentTimeMillis()));
        return plugin;
    }

    private void registerService() {
        // The plugin may set a journal builder, archive loader or checker on these args. The same
        // instance is read by later stages, so replacing it would drop those registrations.
        this.registerServiceArgs = new RegisterServiceArgs(scheme, context);
        this.plugin.registerService(registerServiceArgs);
    }

    public List<JournalGroup> buildJournals(List<DynamicObject> bills) {
        // plugin before buildJournals
        BeforeBuildJournalArgs beforeBuildJournalArgs = new BeforeBuildJournalArgs(scheme, context);
        // The before-hook runs before the builder is chosen, so its args carry only the scheme and
        // context.
        this.plugin.beforeBuildJournal(beforeBuildJournalArgs);

        // buildJournals
        JournalBuilder journalBuilder = this.registerServiceArgs.getJournalBuilder();
        List<JournalGroup> journalGroups;
        // Without a plugin-registered builder, the facade builds the groups from the scheme,
        // context and bills.
        if (journalBuilder == null) {
            
                journalGroups = this.facade.buildJournals(scheme, context, bills);

                // The facade result may be null, so the size is logged as 0 in that case and the
                // loop is skipped.
                if(journalGroups == null){
                    logger.info("信用 buildJournals 未调用插件前构造的journalGroups size ：{}",0);
                }else{
                    logger.info("信用 buildJournals 未调用插件前构造的journalGroups size ：{}",journalGroups.size());
                    
                    // Null groups and null journals are skipped only for logging, and the list
                    // itself is returned unchanged.
                    for (JournalGroup journalGroup : journalGroups) {
                        if(journalGroup == null){
                            continue;
                        }
                        for (Journal journal : journalGroup.getJournals()) {
                            if(journal == null){
                                logger.info("信用 buildJournals 未调用插件前构造的journalGroups 中的journal is null!");
                                continue;
                            }
                            logger.info("信用 buildJournals 未调用插件前构造的journalGroups 中的journal.getJournalId：{}",journal.getJournalId());
                            logger.info("信用 buildJournals 未调用插件前构造的journalGroups 中的journal.getArchiveId：{}",journal.getArchiveId());
                            logger.info("信用 buildJournals 未调用插件前构造的journalGroups 中的journal.getMainEntityKey()：{}",journal.getMainEntityKey());
                            logger.info("信用 buildJournals 未调用插件前构造的journalGroups 中的journal.getBillNo：{}",journal.getBillNo());
                            logger.info("信用 buildJournals 未调用插件前构造的journalGroups 中的journal.getAction：{}",journal.getAction());
                            logger.info("信用 buildJournals 未调用插件前构造的journalGroups 中的journal.getOp：{}",journal.getOp());
                            logger.info("信用 buildJournals 未调用插件前构造的journalGroups 中的journal.getAmount：{}",journal.getAmount());
                     }
                   }
                }
        } else {
            journalGroups = journalBuilder.buildJournals(bills);
            logger.info("信用 buildJournals 调用插件buildJournals构造的journalGroups size ：{}",journalGroups != null?journalGroups.size():0);
        }

        // plugin after buildJournals
        AfterBuildJournalArgs afterBuildJournalArgs = new AfterBuildJournalArgs(scheme, context);
        // The hook gets the same list object that this method returns. A plugin affects the result
        // by changing that list or its groups, while a different list set on the args is not what
        // this method returns.
        afterBuildJournalArgs.setJournalGroups(journalGroups);
        afterBuildJournalArgs.setBills(bills);
        this.plugin.afterBuildJournal(afterBuildJournalArgs);

        logger.info("信用 buildJournals 调用的插件 ：" + this.plugin.getClass());

        // Logs the groups again after the hook, so plugin changes can be compared with the earlier
        // dump.
        if(journalGroups != null){
            logger.info("信用 buildJournals 调用插件后的journalGroups size ：{}",journalGroups.size());
            
            for (JournalGroup afterPluginJournalGroup : journalGroups) {
                if(afterPluginJournalGroup == null){
                    continue;
                }
                for (Journal afterPluginJournal : afterPluginJournalGroup.getJournals()) {
                    if(afterPluginJournal == null){
                        logger.info("信用 buildJournals 调用插件后的journalGroups 中的journal is null");
                        continue;
                    }
                    logger.info("信用 buildJournals 调用插件后的journalGroups 中的journal.getJournalId：{}",afterPluginJournal.getJournalId());
                    logger.info("信用 buildJournals 调用插件后的journalGroups 中的journal.getArchiveId：{}",afterPluginJournal.getArchiveId());
                    logger.info("信用 buildJournals 调用插件后的journalGroups 中的journal.getMainEntityKey()：{}",afterPluginJournal.getMainEntityKey());
                    logger.info("信用 buildJournals 调用插件后的journalGroups 中的journal.getBillNo：{}",afterPluginJournal.getBillNo());
                    logger.info("信用 buildJournals 调用插件后的journalGroups 中的journal.getAction：{}",afterPluginJournal.getAction());
                    logger.info("信用 buildJournals 调用插件后的journalGroups 中的journal.getOp：{}",afterPluginJournal.getOp());
                    logger.info("信用 buildJournals 调用插件后的journalGroups 中的journal.getAmount：{}",afterPluginJournal.getAmount());
                 }
               }
        }else{
            logger.info("信用 buildJournals 调用插件后的journalGroups size ：{}",0);
        }

        logger.info("信用 buildJournals end ："+new Date(System.currentTimeMillis()));

        return journalGroups;
    }

    public ArchiveCollection loadArchives(List<DimensionValue> dimensionValues) {
        ArchiveLoader archiveLoader = this.registerServiceArgs.getArchiveLoader();
        ArchiveCollection archives=new ArchiveCollection(scheme);

        // Either branch replaces the initial empty collection with the loaded one.
        if (archiveLoader == null) {
            archives = this.facade.loadArchives(scheme, dimensionValues);
        } else {
            archives = archiveLoader.loadArchives(scheme, dimensionValues);
        }

        // plugin after load archives
        AfterLoadArchiveArgs afterLoadArchiveArgs = new AfterLoadArchiveArgs(scheme, context);
        // The after-hook args are built from the scheme and context only, and the loaded archives
        // are not passed in.
        this.plugin.afterLoadArchive(afterLoadArchiveArgs);

        return archives;
    }

    public List<CheckResult> check(List<JournalGroup> journalGroups, ArchiveCollection archives) {
        CreditChecker checker = this.registerServiceArgs.getChecker();
        // With no registered checker, the facade checks the whole list. A custom checker runs once
        // per group, giving one result per group in list order.
        if (checker == null) {
            return this.facade.check(scheme, journalGroups, archives);
        } else {
            List<CheckResult> results = new LinkedList<>();
            for (JournalGroup journalGroup : journalGroups) {
                CheckResult checkResult = checker.check(journalGroup, archives);
                results.add(checkResult);
            }
            return results;
        }
    }

    /**
     * Each group updates balances through the facade, with isReverse passed through unchanged, and
     * results keep group order.
     */
    public List<CheckResult> update(List<JournalGroup> journalGroups, ArchiveCollection archives, boolean isReverse) {
        List<CheckResult> results = new LinkedList<>();
        for (JournalGroup journalGroup : journalGroups) {
            CheckResult checkResult = this.facade.updateBalance(journalGroup, archives, isReverse);
            results.add(checkResult);
        }
        return results;
    }

    public List<DynamicObject> loadBills() {
        // Casts the plugin to IRecalculatePlugin, so a plugin that is not one throws
        // ClassCastException.
        return ((IRecalculatePlugin) this.plugin).loadBills();
    }

    public List<String> getRequireFields(String entityKey) {
        // Delegates to the plugin, which decides the fields it needs for the given entity.
        return this.plugin.getRequiredFields(entityKey);
    }
}

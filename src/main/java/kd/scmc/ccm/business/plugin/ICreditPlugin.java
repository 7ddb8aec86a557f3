/*
 * Declares the plugin contract: init hands over the scheme and context, registerService may supply
 * services, three hooks run around journal building and archive loading, and getRequiredFields
 * names the bill fields to load.
 */
package kd.scmc.ccm.business.plugin;

import java.util.List;

import kd.scmc.ccm.business.core.CreditContext;
import kd.scmc.ccm.business.plugin.event.AfterBuildJournalArgs;
import kd.scmc.ccm.business.plugin.event.AfterLoadArchiveArgs;
import kd.scmc.ccm.business.plugin.event.BeforeBuildJournalArgs;
import kd.scmc.ccm.business.plugin.event.RegisterServiceArgs;
import kd.scmc.ccm.business.scheme.CreditScheme;

/**
 * A bill strategy's plugin: it may register its own services and hooks around the credit steps.
 */
public interface ICreditPlugin {

    /**
     * Call first; DefaultCreditPlugin reads the scheme stored here.
     */
    void init(CreditScheme scheme, CreditContext context);

    void registerService(RegisterServiceArgs args);

    void beforeBuildJournal(BeforeBuildJournalArgs args);

    void afterBuildJournal(AfterBuildJournalArgs args);

    void afterLoadArchive(AfterLoadArchiveArgs args);

    List<String> getRequiredFields(String entityKey);
}

/*
 * Serves as the base credit plugin: init keeps the scheme and context, the hooks do nothing and
 * registerService sets no service. getRequiredFields lists the bill fields the default journal
 * builder reads.
 */
package kd.scmc.ccm.business.plugin;

import java.util.ArrayList;
import java.util.List;

import kd.scmc.ccm.business.core.CreditContext;
import kd.scmc.ccm.business.plugin.event.AfterBuildJournalArgs;
import kd.scmc.ccm.business.plugin.event.AfterLoadArchiveArgs;
import kd.scmc.ccm.business.plugin.event.BeforeBuildJournalArgs;
import kd.scmc.ccm.business.plugin.event.RegisterServiceArgs;
import kd.scmc.ccm.business.scheme.BillStrategy;
import kd.scmc.ccm.business.scheme.CreditScheme;

/**
 * The module's own credit plugin. It registers no service, so the facade's defaults run.
 */
public class DefaultCreditPlugin implements ICreditPlugin {

    /**
     * Null until init; getRequiredFields and subclasses read it, so init must come first.
     */
    protected CreditScheme scheme;

    protected CreditContext context;

    @Override
    public void init(CreditScheme scheme, CreditContext context) {
        this.scheme = scheme;
        this.context = context;
    }

    @Override
    public void registerService(RegisterServiceArgs args) {
    }

    @Override
    public void beforeBuildJournal(BeforeBuildJournalArgs args) {
    }

    @Override
    public void afterBuildJournal(AfterBuildJournalArgs args) {
    }

    @Override
    public void afterLoadArchive(AfterLoadArchiveArgs args) {
    }

    /**
     * billno, the bill strategy's role fields and its amount field.
     */
    @Override
    public List<String> getRequiredFields(String entityKey) {
        // Null when the scheme has no entry row for this entity, and then getRoleFields throws
        // NullPointerException.
        BillStrategy billStrategy = scheme.getBillStrategy(entityKey);
        List<String> fields = new ArrayList<>();
        fields.add("billno");
        // For the example's sales order this yields billno, customer, amount; two roles read from
        // one field add it twice.
        fields.addAll(billStrategy.getRoleFields().values());
        fields.add(billStrategy.getAmountField());
        return fields;
    }
}

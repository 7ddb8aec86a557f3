/*
 * Carries only the scheme and context to the beforeBuildJournal hook.
 */
package kd.scmc.ccm.business.plugin.event;

import kd.scmc.ccm.business.core.CreditContext;
import kd.scmc.ccm.business.scheme.CreditScheme;

public class BeforeBuildJournalArgs extends CreditPluginEventArgs {

    public BeforeBuildJournalArgs(CreditScheme scheme, CreditContext context) {
        super(scheme, context);
    }
}

/*
 * Carries only the scheme and context to the afterLoadArchive hook.
 */
package kd.scmc.ccm.business.plugin.event;

import kd.scmc.ccm.business.core.CreditContext;
import kd.scmc.ccm.business.scheme.CreditScheme;

public class AfterLoadArchiveArgs extends CreditPluginEventArgs {

    public AfterLoadArchiveArgs(CreditScheme scheme, CreditContext context) {
        super(scheme, context);
    }
}

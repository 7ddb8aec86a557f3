/*
 * Base of all event arguments here, fixing the scheme and context at construction.
 */
package kd.scmc.ccm.business.plugin.event;

import kd.scmc.ccm.business.core.CreditContext;
import kd.scmc.ccm.business.scheme.CreditScheme;

/**
 * What every plugin event hands on: the scheme and the context.
 */
public class CreditPluginEventArgs {

    /**
     * Both final; subclasses add their own settable fields.
     */
    private final CreditScheme scheme;
    private final CreditContext context;

    public CreditPluginEventArgs(CreditScheme scheme, CreditContext context) {
        this.scheme = scheme;
        this.context = context;
    }

    public CreditScheme getScheme() {
        return scheme;
    }

    public CreditContext getContext() {
        return context;
    }
}

/*
 * Collects the services a plugin supplies in registerService: a journal builder, an archive loader
 * and a checker, any of which it may set; a later set replaces an earlier one.
 */
package kd.scmc.ccm.business.plugin.event;

import kd.scmc.ccm.business.archives.ArchiveLoader;
import kd.scmc.ccm.business.check.CreditChecker;
import kd.scmc.ccm.business.core.CreditContext;
import kd.scmc.ccm.business.journal.JournalBuilder;
import kd.scmc.ccm.business.scheme.CreditScheme;

/**
 * The services a plugin registers; those it leaves null are the facade's.
 */
public class RegisterServiceArgs extends CreditPluginEventArgs {

    /**
     * All three start null; DefaultCreditPlugin sets none of them.
     */
    private JournalBuilder journalBuilder;
    private ArchiveLoader archiveLoader;
    private CreditChecker checker;

    public RegisterServiceArgs(CreditScheme scheme, CreditContext context) {
        super(scheme, context);
    }

    public JournalBuilder getJournalBuilder() {
        return journalBuilder;
    }

    public void setJournalBuilder(JournalBuilder journalBuilder) {
        this.journalBuilder = journalBuilder;
    }

    public ArchiveLoader getArchiveLoader() {
        return archiveLoader;
    }

    public void setArchiveLoader(ArchiveLoader archiveLoader) {
        this.archiveLoader = archiveLoader;
    }

    public CreditChecker getChecker() {
        return checker;
    }

    public void setChecker(CreditChecker checker) {
        this.checker = checker;
    }
}

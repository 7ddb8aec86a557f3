/*
 * Passes the freshly built journal groups and their bills, beside the scheme and context, to a
 * plugin's afterBuildJournal hook; both lists are null until set.
 */
package kd.scmc.ccm.business.plugin.event;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ccm.business.core.CreditContext;
import kd.scmc.ccm.business.journal.JournalGroup;
import kd.scmc.ccm.business.scheme.CreditScheme;

public class AfterBuildJournalArgs extends CreditPluginEventArgs {

    /**
     * The setter stores the reference itself, so a hook that edits the list edits the one it was
     * given.
     */
    private List<JournalGroup> journalGroups;
    private List<DynamicObject> bills;

    public AfterBuildJournalArgs(CreditScheme scheme, CreditContext context) {
        super(scheme, context);
    }

    public List<JournalGroup> getJournalGroups() {
        return journalGroups;
    }

    public void setJournalGroups(List<JournalGroup> journalGroups) {
        this.journalGroups = journalGroups;
    }

    public List<DynamicObject> getBills() {
        return bills;
    }

    public void setBills(List<DynamicObject> bills) {
        this.bills = bills;
    }
}

package kd.scmc.ccm.business.check;

import kd.scmc.ccm.business.archives.ArchiveCollection;
import kd.scmc.ccm.business.journal.JournalGroup;

/**
 * Checks one journal group against the archives, in place of the facade's default.
 */
public interface CreditChecker {

	CheckResult check(JournalGroup journalGroup, ArchiveCollection archives);
}

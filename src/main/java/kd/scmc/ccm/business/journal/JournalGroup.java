/*
 * Groups the journals of one bill under its entity key, so a check or update yields one result for
 * them.
 */
package kd.scmc.ccm.business.journal;

import java.util.List;

/**
 * The journals of one bill.
 */
public class JournalGroup {

	private final String mainEntityKey;
	private final List<Journal> journals;

	public JournalGroup(String mainEntityKey, List<Journal> journals) {
		this.mainEntityKey = mainEntityKey;
		// Kept as given, not copied.
		this.journals = journals;
	}

	public String getMainEntityKey() {
		return mainEntityKey;
	}

	public List<Journal> getJournals() {
		return journals;
	}

	@Override
	public String toString() {
		return journals.toString();
	}
}

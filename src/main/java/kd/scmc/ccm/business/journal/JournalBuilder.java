package kd.scmc.ccm.business.journal;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Builds the journal groups of bills, in place of the facade's default.
 */
public interface JournalBuilder {

	List<JournalGroup> buildJournals(List<DynamicObject> bills);
}

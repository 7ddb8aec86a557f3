/*
 * Holds one journal as built from a bill: its id, entity, bill number, credit action, operation,
 * amount and the dimension value that locates its archive. All but the archive id are fixed at
 * construction.
 */
package kd.scmc.ccm.business.journal;

import java.math.BigDecimal;

import kd.scmc.ccm.business.core.DimensionValue;

/**
 * One credit journal: the amount that a bill's operation puts on one dimension value's archive.
 */
public class Journal {

	private final long journalId;
	/**
	 * Zero until the balance update finds this journal's archive and records that archive's id; a
	 * journal with no archive keeps zero.
	 */
	private long archiveId;
	private final String mainEntityKey;
	private final String billNo;
	private final String action;
	private final String op;
	private final BigDecimal amount;
	private final DimensionValue dimensionValue;

	public Journal(long journalId, String mainEntityKey, String billNo, String action, String op, BigDecimal amount,
			DimensionValue dimensionValue) {
		this.journalId = journalId;
		this.mainEntityKey = mainEntityKey;
		this.billNo = billNo;
		this.action = action;
		this.op = op;
		this.amount = amount;
		this.dimensionValue = dimensionValue;
	}

	public long getJournalId() {
		return journalId;
	}

	public long getArchiveId() {
		return archiveId;
	}

	public void setArchiveId(long archiveId) {
		this.archiveId = archiveId;
	}

	public String getMainEntityKey() {
		return mainEntityKey;
	}

	public String getBillNo() {
		return billNo;
	}

	public String getAction() {
		return action;
	}

	public String getOp() {
		return op;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public DimensionValue getDimensionValue() {
		return dimensionValue;
	}

	@Override
	public String toString() {
		return billNo + ":" + amount;
	}
}

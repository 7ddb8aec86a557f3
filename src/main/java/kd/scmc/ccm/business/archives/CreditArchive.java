/*
 * Wraps a ccm_archive object; callers read and change balance and reducesum directly on the
 * wrapped object.
 */
package kd.scmc.ccm.business.archives;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * One credit archive, read from its ccm_archive object.
 */
public class CreditArchive {

	private final DynamicObject rawArchive;

	public CreditArchive(DynamicObject rawArchive) {
		this.rawArchive = rawArchive;
	}

	public DynamicObject getRawArchive() {
		return rawArchive;
	}

	@Override
	public String toString() {
		return rawArchive.getString("dimensionvalue") + ":" + rawArchive.getBigDecimal("balance");
	}
}

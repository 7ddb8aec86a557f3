/*
 * Holds a scheme's loaded archives keyed by their dimensionvalue text, so a DimensionValue finds
 * its archive through the same joined string that getValue builds; insertion order is kept.
 */
package kd.scmc.ccm.business.archives;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.scmc.ccm.business.core.DimensionValue;
import kd.scmc.ccm.business.scheme.CreditScheme;

/**
 * A scheme's archives, one per dimension value.
 */
public class ArchiveCollection {

	private final CreditScheme scheme;
	private final Map<String, CreditArchive> archives = new LinkedHashMap<String, CreditArchive>();

	public ArchiveCollection(CreditScheme scheme) {
		this.scheme = scheme;
	}

	public CreditScheme getScheme() {
		return scheme;
	}

	public void add(CreditArchive archive) {
		// An archive whose dimensionvalue is already present replaces the earlier one.
		archives.put(archive.getRawArchive().getString("dimensionvalue"), archive);
	}

	/**
	 * @return the archive of that dimension value, or null
	 */
	public CreditArchive get(DimensionValue dimensionValue) {
		return dimensionValue == null ? null : archives.get(dimensionValue.getValue());
	}

	public int size() {
		return archives.size();
	}

	@Override
	public String toString() {
		return archives.values().toString();
	}
}

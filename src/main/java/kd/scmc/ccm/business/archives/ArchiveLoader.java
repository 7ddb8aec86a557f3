package kd.scmc.ccm.business.archives;

import java.util.List;

import kd.scmc.ccm.business.core.DimensionValue;
import kd.scmc.ccm.business.scheme.CreditScheme;

/**
 * Loads the archives of dimension values, in place of the facade's default.
 */
public interface ArchiveLoader {

	ArchiveCollection loadArchives(CreditScheme scheme, List<DimensionValue> dimensionValues);
}

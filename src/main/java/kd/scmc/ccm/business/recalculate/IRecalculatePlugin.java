package kd.scmc.ccm.business.recalculate;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ccm.business.plugin.ICreditPlugin;

/**
 * A recalculate strategy's plugin: it also loads the bills to recalculate.
 */
public interface IRecalculatePlugin extends ICreditPlugin {

	List<DynamicObject> loadBills();
}

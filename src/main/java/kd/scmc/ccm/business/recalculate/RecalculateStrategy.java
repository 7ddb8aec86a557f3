/*
 * Wraps a recalculate strategy object and reads its plugin type and class name, the two inputs
 * PluginFactory.getRecalculatePlugin takes.
 */
package kd.scmc.ccm.business.recalculate;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * The plugin that recalculates one bill entity's credit.
 */
public class RecalculateStrategy {

	private final DynamicObject rawStrategy;

	public RecalculateStrategy(DynamicObject rawStrategy) {
		this.rawStrategy = rawStrategy;
	}

	public String getPluginType() {
		return rawStrategy.getString("plugintype");
	}

	public String getPluginName() {
		return rawStrategy.getString("pluginname");
	}
}

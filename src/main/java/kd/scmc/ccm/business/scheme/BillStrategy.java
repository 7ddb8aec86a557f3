package kd.scmc.ccm.business.scheme;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ccm.business.core.Role;

/**
 * How a scheme reads one bill entity: the plugin that runs it, the bill field that holds each
 * role's value (its entry rows) and the bill's amount field.
 */
public class BillStrategy {

	private final DynamicObject rawStrategy;

	public BillStrategy(DynamicObject rawStrategy) {
		this.rawStrategy = rawStrategy;
	}

	public String getNumber() {
		return rawStrategy.getString("number");
	}

	public String getName() {
		return rawStrategy.getString("name");
	}

	public String getPluginType() {
		return rawStrategy.getString("plugintype");
	}

	public String getPluginName() {
		return rawStrategy.getString("pluginname");
	}

	public Map<Role, String> getRoleFields() {
		Map<Role, String> roleFields = new LinkedHashMap<Role, String>();
		for (DynamicObject entry : rawStrategy.getDynamicObjectCollection("entryentity")) {
			roleFields.put(new Role(entry.getDynamicObject("role")), entry.getString("field"));
		}
		return roleFields;
	}

	public String getAmountField() {
		return rawStrategy.getString("amountfield");
	}
}

package kd.scmc.ccm.business.recalculate;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ccm.business.plugin.DefaultCreditPlugin;
import kd.scmc.ccm.common.util.OrmFacade;

/**
 * The module's own recalculate plugin: the context entity's stored bills, with the required fields.
 */
public class DefaultRecalculatePlugin extends DefaultCreditPlugin implements IRecalculatePlugin {

	@Override
	public List<DynamicObject> loadBills() {
		String entityKey = context.getEntityKey();
		return Arrays.asList(new OrmFacade().load(entityKey, String.join(",", getRequiredFields(entityKey)), null));
	}
}

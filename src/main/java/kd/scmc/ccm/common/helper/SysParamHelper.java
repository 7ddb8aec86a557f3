package kd.scmc.ccm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ccm.common.util.OrmFacade;

/**
 * Reads the module's parameters, stored as the properties of a ccm_sysparam object.
 */
public class SysParamHelper {

	/**
	 * @return the parameter's value, or null when it is not set
	 */
	public static Object getCCMSysParam(String name) {
		DynamicObject[] params = new OrmFacade().load("ccm_sysparam", name, null);
		return params.length == 0 ? null : params[0].get(name);
	}
}

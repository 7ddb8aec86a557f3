package kd.scmc.ccm.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Loads and saves entities through the platform's data service.
 */
public class OrmFacade {

	public DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
		return BusinessDataServiceHelper.load(entityName, selectProperties, filters);
	}

	/**
	 * @return the saved objects, with their ids; the array is a DynamicObject[]
	 */
	public Object[] save(DynamicObject[] objects) {
		return BusinessDataServiceHelper.save(objects);
	}

	public void update(DynamicObject[] objects) {
		BusinessDataServiceHelper.update(objects);
	}
}

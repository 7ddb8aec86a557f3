// Stand-in for the host platform's class: rows of the named fields of the stored entities.
package kd.bos.servicehelper;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

	/** Each row is keyed by the field names as written, e.g. role.basedata. */
	public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
		DynamicObjectCollection rows = new DynamicObjectCollection();
		for (DynamicObject stored : BusinessDataServiceHelper.load(entity, selectFields, filters)) {
			DynamicObject row = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
			for (String field : selectFields.split(",")) {
				row.set(field.trim(), stored.get(field.trim()));
			}
			rows.add(row);
		}
		return rows;
	}

	public static DataSet queryDataSet(String entity, String selectFields, QFilter[] filters) {
		return new DataSet(query(entity, selectFields, filters));
	}
}

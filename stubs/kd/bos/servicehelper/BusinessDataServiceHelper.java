// Stand-in for the host platform's data service: entities kept in memory tables, one per entity name.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

	private static final Map<String, Map<Long, DynamicObject>> tables = new HashMap<String, Map<Long, DynamicObject>>();

	/**
	 * Copies of the stored entities that pass every filter (null: all). The copies hold every
	 * property, not only the selected ones.
	 */
	public static synchronized DynamicObject[] load(String entity, String selectProperties, QFilter[] filters) {
		List<DynamicObject> found = new ArrayList<DynamicObject>();
		for (DynamicObject stored : table(entity).values()) {
			boolean match = true;
			for (int i = 0; filters != null && i < filters.length; i++) {
				match = match && filters[i].test(stored);
			}
			if (match) {
				found.add(stored.copy());
			}
		}
		return found.toArray(new DynamicObject[0]);
	}

	/** Gives an id to each object that has none, then stores them. */
	public static synchronized Object[] save(DynamicObject[] objects) {
		for (DynamicObject object : objects) {
			if (object.getLong("id") == 0) {
				object.set("id", DB.genLongIds(object.getDynamicObjectType().getName(), 1)[0]);
			}
		}
		update(objects);
		return objects;
	}

	public static synchronized void update(DynamicObject[] objects) {
		for (DynamicObject object : objects) {
			table(object.getDynamicObjectType().getName()).put(object.getLong("id"), object.copy());
		}
	}

	/** Empties every table. */
	public static synchronized void clear() {
		tables.clear();
	}

	private static Map<Long, DynamicObject> table(String entity) {
		return tables.computeIfAbsent(entity, name -> new LinkedHashMap<Long, DynamicObject>());
	}
}

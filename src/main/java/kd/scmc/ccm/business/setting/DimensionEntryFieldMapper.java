package kd.scmc.ccm.business.setting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.scmc.ccm.business.core.Dimension;
import kd.scmc.ccm.business.core.Role;
import kd.scmc.ccm.common.util.OrmFacade;

/**
 * Maps a dimension's roles to the archive fields that hold them: the role at position i keeps its
 * value in "role" + (i + 1) and its base-data entity key in "roletype" + (i + 1).
 */
public class DimensionEntryFieldMapper {

	private final List<String> roleFieldKeys = new ArrayList<String>();
	private final Map<String, String> baseDataKeys = new LinkedHashMap<String, String>();

	public DimensionEntryFieldMapper(Long dimensionId) {
		DynamicObject rawDimension = new OrmFacade().load("ccm_dimension", "entryentity",
				new QFilter[] { new QFilter("id", "=", dimensionId) })[0];
		List<Role> roles = new Dimension(rawDimension).getRoles();
		for (int i = 0; i < roles.size(); i++) {
			roleFieldKeys.add("role" + (i + 1));
			baseDataKeys.put("roletype" + (i + 1), roles.get(i).getBasedataEntityKey());
		}
	}

	public List<String> getRoleFieldKeys() {
		return roleFieldKeys;
	}

	public List<String> getFieldTypeKeys() {
		return new ArrayList<String>(baseDataKeys.keySet());
	}

	public String getBaseDataKey(String fieldTypeKey) {
		return baseDataKeys.get(fieldTypeKey);
	}
}

/*
 * Narrows a credit scheme's dimension values to those whose every role value counts as controlled.
 * Roles flagged as controlled pass outright, and CUSUNICODE roles need only a non-blank value.
 * Each other role's value must appear in a ccm_controlstatus row with controlstatus 1, grouped
 * under that row's role basedata key. A single query fetches those rows for all candidate ids
 * first, then a second pass checks each input against the grouped ids.
 */
package kd.scmc.ccm.business.setting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.ccm.business.core.DimensionValue;
import kd.scmc.ccm.business.core.Role;
import kd.scmc.ccm.business.scheme.CreditScheme;

public class DimensionValueControlledHelper {

	public List<DimensionValue> getControlledDimensionValues(CreditScheme scheme,
			List<DimensionValue> dimensionValues) {

		// 获取额度方案包含的维度的角色列表
		List<Role> roles = scheme.getDimension().getRoles();
		// Gathers ids only from non-blank values of roles not flagged as controlled, since only
		// those need the status lookup; each value must parse as a Long.
		List<Long> roleValueIdList = new LinkedList<Long>();

		for (DimensionValue dimensionValue : dimensionValues) {
			for (Role role : roles) {
				String roleType = role.getRoleType();
				if ("CUSUNICODE".equals(roleType)) {
					continue;
				}
				Object roleValue = dimensionValue.getValue(role);
				if (StringUtils.isNotBlank(roleValue) && !role.getIsControled()) {
					roleValueIdList.add(Long.valueOf(String.valueOf(roleValue)));
				}
			}
		}
		DynamicObjectCollection controledStatusList = QueryServiceHelper.query("ccm_controlstatus",
				"role.basedata,rolevalueid",
				new QFilter[] { new QFilter("rolevalueid", "in", roleValueIdList),
						new QFilter("controlstatus", "=", "1") });
		// Maps each role.basedata key to its set of controlled value ids; rows with a blank key
		// are skipped.
		Map<String, Set<Long>> controlRoleIdMap = new HashMap<>(16);
		for (DynamicObject cs : controledStatusList) {
			if (cs != null) {
				String roleBaseType = cs.getString("role.basedata");
				Long roleValueID = cs.getLong("rolevalueid");
				if (StringUtils.isNotBlank(roleBaseType) && controlRoleIdMap.get(roleBaseType) != null) {
					controlRoleIdMap.get(roleBaseType).add(roleValueID);
				} else if (StringUtils.isNotBlank(roleBaseType) && controlRoleIdMap.get(roleBaseType) == null) {
					Set<Long> controledRoleIds = new HashSet<>(16);
					controledRoleIds.add(roleValueID);
					controlRoleIdMap.put(roleBaseType, controledRoleIds);
				}
			}
		}

		// Kept values stay in input order.
		List<DimensionValue> controlledDimensionValues = new ArrayList<DimensionValue>(dimensionValues.size());

		for (DimensionValue dimensionValue : dimensionValues) {
			// Starts true so a value passes unless some role fails.
			boolean isControled = true;
			for (Role role : roles) {
				String roleType = role.getRoleType();
				String bdKey = role.getBasedataEntityKey();
				Object roleValue = dimensionValue.getValue(role);
				if ("CUSUNICODE".equals(roleType)) {
					if (StringUtils.isBlank(roleValue)) {
						isControled = false;
						break;
					} else {
						continue;
					}
				}
				// A blank value in any role excludes the whole dimension value.
				if (StringUtils.isBlank(roleValue)) {
					isControled = false;
					break;
				}
				if (role.getIsControled()) {
					isControled = true;
					continue;
				}
				// Ids match only under the role's own basedata key, e.g. value 100 passes only if
				// the map holds that key mapped to a set containing 100.
				if (controlRoleIdMap.get(bdKey) != null) {
					Set<Long> roleControledRoleIds = controlRoleIdMap.get(bdKey);
					// The set holds Long, so non-Long values such as the string "100" are parsed
					// first.
					if (roleValue instanceof Long) {
						isControled = roleControledRoleIds.contains(roleValue);
					} else {
						isControled = roleControledRoleIds.contains(Long.valueOf(roleValue.toString()));
					}
				} else {
					isControled = false;
				}
				// Stops at the first failing role.
				if (!isControled) {
					break;
				}
			}
			if (isControled) {
				controlledDimensionValues.add(dimensionValue);
			}
		}

		return controlledDimensionValues;
	}
}

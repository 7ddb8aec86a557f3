package kd.scmc.ccm.business.core;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A role of a credit dimension, read from its ccm_role object. Two roles with one id are equal.
 */
public class Role {

	private final DynamicObject rawRole;

	public Role(DynamicObject rawRole) {
		this.rawRole = rawRole;
	}

	public String getRoleType() {
		return rawRole.getString("roletype");
	}

	public String getBasedataEntityKey() {
		return rawRole.getString("basedata");
	}

	public boolean getIsControled() {
		return rawRole.getBoolean("iscontroled");
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Role && ((Role) obj).rawRole.getLong("id") == rawRole.getLong("id");
	}

	@Override
	public int hashCode() {
		return Long.hashCode(rawRole.getLong("id"));
	}
}

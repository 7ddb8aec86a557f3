package kd.scmc.ccm.business.core;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A credit dimension, read from its ccm_dimension object: the roles of its entry rows, in order.
 */
public class Dimension {

	private final long id;
	private final List<Role> roles = new ArrayList<Role>();

	public Dimension(DynamicObject rawDimension) {
		this.id = rawDimension.getLong("id");
		for (DynamicObject entry : rawDimension.getDynamicObjectCollection("entryentity")) {
			roles.add(new Role(entry.getDynamicObject("role")));
		}
	}

	public long getId() {
		return id;
	}

	public List<Role> getRoles() {
		return roles;
	}
}

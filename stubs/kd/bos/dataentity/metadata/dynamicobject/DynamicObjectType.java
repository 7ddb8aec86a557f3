// Stand-in for the host platform's class: an entity type with the properties it declares.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.Arrays;
import java.util.List;

public class DynamicObjectType {

	private final String name;
	private final List<String> properties;

	public DynamicObjectType(String name, String... properties) {
		this.name = name;
		this.properties = Arrays.asList(properties);
	}

	public String getName() {
		return name;
	}

	/** The declared property of that name, or null. */
	public String getProperty(String name) {
		return properties.contains(name) ? name : null;
	}
}

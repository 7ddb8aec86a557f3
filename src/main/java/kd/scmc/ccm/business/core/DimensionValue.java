package kd.scmc.ccm.business.core;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * One value per role of a dimension, in the order of its roles.
 */
public class DimensionValue {

	private final Dimension dimension;
	private final Object[] values;

	public DimensionValue(Dimension dimension, Object... values) {
		this.dimension = dimension;
		this.values = values;
	}

	public Dimension getDimension() {
		return dimension;
	}

	public Object getValue(Role role) {
		int index = dimension.getRoles().indexOf(role);
		return index < 0 ? null : values[index];
	}

	/**
	 * The values joined with "_", as an archive keeps them in its dimensionvalue.
	 */
	public String getValue() {
		return Arrays.stream(values).map(String::valueOf).collect(Collectors.joining("_"));
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof DimensionValue && ((DimensionValue) obj).dimension.getId() == dimension.getId()
				&& ((DimensionValue) obj).getValue().equals(getValue());
	}

	@Override
	public int hashCode() {
		return getValue().hashCode();
	}
}

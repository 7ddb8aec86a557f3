// Stand-in for the host platform's class: a condition "=" or "in" on one property, and-ed with others.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

	private final String property;
	private final String cp;
	private final Object value;
	private final List<QFilter> ands = new ArrayList<QFilter>();

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.cp = cp;
		this.value = value;
	}

	public QFilter and(QFilter filter) {
		ands.add(filter);
		return this;
	}

	public boolean test(DynamicObject entity) {
		Object actual = entity.get(property);
		boolean match = "in".equals(cp) ? ((Collection<?>) value).stream().anyMatch(v -> same(v, actual))
				: same(value, actual);
		for (QFilter filter : ands) {
			match = match && filter.test(entity);
		}
		return match;
	}

	// Compared as text, so 1, 1L and "1" are the same value.
	private static boolean same(Object expected, Object actual) {
		return String.valueOf(expected).equals(String.valueOf(actual));
	}
}

// Stand-in for the host platform's class.
package kd.bos.dataentity.utils;

import java.lang.reflect.Array;
import java.util.Collection;

public class ObjectUtils {

	public static boolean isEmpty(Object value) {
		return value == null || (value instanceof Collection && ((Collection<?>) value).isEmpty())
				|| (value.getClass().isArray() && Array.getLength(value) == 0);
	}
}

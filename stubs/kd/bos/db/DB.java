// Stand-in for the host platform's class: new ids, unique across all tables.
package kd.bos.db;

import java.util.concurrent.atomic.AtomicLong;

public class DB {

	private static final AtomicLong lastId = new AtomicLong(100000L);

	public static long[] genLongIds(String table, int count) {
		long[] ids = new long[count];
		for (int i = 0; i < count; i++) {
			ids[i] = lastId.incrementAndGet();
		}
		return ids;
	}
}

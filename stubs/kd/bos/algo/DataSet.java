// Stand-in for the host platform's class: query rows to iterate.
package kd.bos.algo;

import java.util.Iterator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class DataSet implements Iterable<Row> {

	private final List<DynamicObject> rows;

	public DataSet(List<DynamicObject> rows) {
		this.rows = rows;
	}

	@Override
	public Iterator<Row> iterator() {
		return rows.stream().map(Row::new).iterator();
	}
}

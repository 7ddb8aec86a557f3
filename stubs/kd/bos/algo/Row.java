// Stand-in for the host platform's class: one row of a DataSet.
package kd.bos.algo;

import kd.bos.dataentity.entity.DynamicObject;

public class Row {

	private final DynamicObject row;

	public Row(DynamicObject row) {
		this.row = row;
	}

	public String getString(String field) {
		return row.getString(field);
	}

	public Long getLong(String field) {
		return row.getLong(field);
	}
}

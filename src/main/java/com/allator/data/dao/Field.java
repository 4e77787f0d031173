/*
 * Holds one table field's name, its java.sql.Types code, and a value that only the constructor
 * sets and getValue reads.
 */
package com.allator.data.dao;

/**
 * @ClassName: Field <br>
 * 数据表的一个字段：名称、java.sql.Types类型及值
 */
public class Field {
	public String name;
	public int type;
	private Object value;

	public Field(String name, int type, Object value) {
		this.name = name;
		this.type = type;
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}

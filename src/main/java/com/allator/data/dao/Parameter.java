/*
 * Mutable holder pairing a java.sql.Types code and a ParameterDirection with the value of one
 * command parameter.
 */
package com.allator.data.dao;

/**
 * @ClassName: Parameter <br>
 * 数据库命令的参数：java.sql.Types类型、方向及值
 */
public class Parameter {
	public int type;
	public ParameterDirection direction;
	public Object value;

	public Parameter(int type, ParameterDirection direction, Object value) {
		this.type = type;
		this.direction = direction;
		this.value = value;
	}
}

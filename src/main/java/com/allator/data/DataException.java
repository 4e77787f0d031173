/*
 * Checked exception that DataTable throws when a column value cannot be read, wrapping the
 * underlying SQLException.
 */
package com.allator.data;

/**
 * @ClassName: DataException <br>
 * 数据层异常：读取结果集时数据无法转换
 */
public class DataException extends Exception {
	private static final long serialVersionUID = 1L;

	public DataException(String message, Throwable cause) {
		super(message, cause);
	}
}

package com.allator.data;

/**
 * @ClassName: ConnectionManager <br>
 * 数据库连接的公共设置
 */
public class ConnectionManager {
	/** 为true时，每条执行的数据库命令都输出到日志 */
	public static boolean outputStatementToLogger = false;
}

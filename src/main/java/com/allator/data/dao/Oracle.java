package com.allator.data.dao;

/**
 * @ClassName: Oracle <br>
 * Oracle数据库的命令
 */
public class Oracle extends Database {
}

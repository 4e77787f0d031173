package com.quanotix.engine;

/**
 * 本地数据库
 *
 */
public class DBService {
}

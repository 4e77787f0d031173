package com.quanotix.entity;

/**
 * 服务器返回的日期对象 {time: 毫秒, ...}，只用到毫秒数
 */
public class Time {
	private long time; // 毫秒

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}

/*
 * Data holder for one blacklisted user, with the linked bid, the reason and the listing date.
 */
package com.quanotix.entity;

/**
 * 黑名单用户
 */
public class BlackUser {
	private long id;
	private String blacklist_name; // 用户名
	private String bid_id; // 关联借款标编号
	private String reason; // 原因
	/**
	 * Unlike the bill entities, the date is kept as raw text rather than a Time, so it has to be
	 * parsed before display.
	 */
	private String time; // 服务器给的日期对象(JSON文本)，界面替换成 MM-dd

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getBlacklist_name() {
		return blacklist_name;
	}

	public void setBlacklist_name(String blacklist_name) {
		this.blacklist_name = blacklist_name;
	}

	public String getBid_id() {
		return bid_id;
	}

	public void setBid_id(String bid_id) {
		this.bid_id = bid_id;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}

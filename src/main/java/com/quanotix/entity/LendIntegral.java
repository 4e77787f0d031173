/*
 * Data holder for the credit points earned by one successful loan, with its title, bid number and
 * audit date.
 */
package com.quanotix.entity;

/**
 * 借款成功积分
 */
public class LendIntegral {
	private String title;
	private String bid_no;
	private int score;
	/**
	 * Kept as a String rather than a Time, so it must be parsed before display.
	 */
	private String audit_time; // 日期对象(JSON文本)

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBid_no() {
		return bid_no;
	}

	public void setBid_no(String bid_no) {
		this.bid_no = bid_no;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getAudit_time() {
		return audit_time;
	}

	public void setAudit_time(String audit_time) {
		this.audit_time = audit_time;
	}
}

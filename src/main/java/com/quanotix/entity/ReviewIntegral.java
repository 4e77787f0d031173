/*
 * Plain bean for points earned when an audit item is reviewed: the item name, the reviewer's
 * suggestion, an integer score and the audit time.
 */
package com.quanotix.entity;

/**
 * 资料审核积分
 */
public class ReviewIntegral {
	private String audit_item_name;
	private String suggestion;
	private int score;
	/**
	 * Stored as raw text, so any date parsing or formatting happens in the callers.
	 */
	private String audit_time; // 日期对象(JSON文本)

	public String getAudit_item_name() {
		return audit_item_name;
	}

	public void setAudit_item_name(String audit_item_name) {
		this.audit_item_name = audit_item_name;
	}

	public String getSuggestion() {
		return suggestion;
	}

	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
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

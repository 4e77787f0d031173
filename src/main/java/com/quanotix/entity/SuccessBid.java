/*
 * Plain bean for a fully repaid loan: a text id, title, small image file name, amount, period and
 * unit as strings, the rate as a string, and the repayment time in milliseconds. It has only
 * getters and setters.
 */
package com.quanotix.entity;

/**
 * 已还清的借款
 */
public class SuccessBid {
	private String id;
	private String title;
	private String small_image_filename;
	private double amount;
	private String period;
	private String period_unit;
	/**
	 * Kept as text, so any numeric use of the rate needs parsing by the caller.
	 */
	private String apr;
	private long repay_time; // 还款时间毫秒

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSmall_image_filename() {
		return small_image_filename;
	}

	public void setSmall_image_filename(String small_image_filename) {
		this.small_image_filename = small_image_filename;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getPeriod_unit() {
		return period_unit;
	}

	public void setPeriod_unit(String period_unit) {
		this.period_unit = period_unit;
	}

	public String getApr() {
		return apr;
	}

	public void setApr(String apr) {
		this.apr = apr;
	}

	public long getRepay_time() {
		return repay_time;
	}

	public void setRepay_time(long repay_time) {
		this.repay_time = repay_time;
	}
}

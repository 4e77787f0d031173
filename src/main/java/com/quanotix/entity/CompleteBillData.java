/*
 * Summarises one investment record for display: title, invested and total borrowed amounts, annual
 * rate, interest figures and overdue periods, all as strings. It also keeps the last repayment
 * time as a Time object. The class only stores and returns values.
 */
package com.quanotix.entity;

public class CompleteBillData {
	private String title; // 标题
	private String invest_amount;// 投标金额
	private String bid_amount; // 借款总金额
	private String bid_id; // 标ID
	/**
	 * The annual rate is kept as text, so callers must parse it before any arithmetic. A null or
	 * non-numeric value would fail there, not here.
	 */
	private String apr;// 年收益
	private String receiving_amount; // 利息总收益
	private String has_received_amount; // 已回收收益
	private String overdue_payback_period;
	/**
	 * Holds a reference to a Time object. The getter and setter pass it through without copying,
	 * so a change made through one reference shows through the other.
	 */
	private Time last_repay_time;// 回款时间

	public String getBid_id() {
		return bid_id;
	}

	public void setBid_id(String bid_id) {
		this.bid_id = bid_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInvest_amount() {
		return invest_amount;
	}

	public void setInvest_amount(String invest_amount) {
		this.invest_amount = invest_amount;
	}

	public String getBid_amount() {
		return bid_amount;
	}

	public void setBid_amount(String bid_amount) {
		this.bid_amount = bid_amount;
	}

	public String getApr() {
		return apr;
	}

	public void setApr(String apr) {
		this.apr = apr;
	}

	public String getReceiving_amount() {
		return receiving_amount;
	}

	public void setReceiving_amount(String receiving_amount) {
		this.receiving_amount = receiving_amount;
	}

	public String getOverdue_payback_period() {
		return overdue_payback_period;
	}

	public void setOverdue_payback_period(String overdue_payback_period) {
		this.overdue_payback_period = overdue_payback_period;
	}

	public String getHas_received_amount() {
		return has_received_amount;
	}

	public void setHas_received_amount(String has_received_amount) {
		this.has_received_amount = has_received_amount;
	}

	public Time getLast_repay_time() {
		return last_repay_time;
	}

	public void setLast_repay_time(Time last_repay_time) {
		this.last_repay_time = last_repay_time;
	}
}

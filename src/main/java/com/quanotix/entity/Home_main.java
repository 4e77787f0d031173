/*
 * Holds one listing shown on a home screen: id, remaining time, title, quality flag, remaining and
 * transfer amounts, maximum price, issue time, images, reason, term and unit, loan amount,
 * progress and rate. The accessors only store and return values, and toString builds a short
 * one-line summary.
 */
package com.quanotix.entity;

import java.math.BigDecimal;

public class Home_main {
	private long id;
	private long rest_time;
	private String title;
	private boolean is_quality_debt;//是否优质 借款
	/**
	 * debt_amount, transfer_price and max_price are floats, which hold about seven significant
	 * digits, while amount is a String and apr is a boxed Double.
	 */
	private float debt_amount;//理财剩余金额
	private float transfer_price; //理财总基本数
	private float max_price;
	private long issue_time;
	private String bid_image_filename;
	private String transfer_reason;//发布理财原因
	private int period_unit; //标单位 （月，日）1:月，2：天
	private String period; //投资月数
	private String amount; //借款金额
	/**
	 * An int that is 0 until set; nothing here bounds it to a percentage range.
	 */
	private int loan_schedule; //投标进度
	private String small_image_filename; // 图片名称(小)
	/**
	 * A boxed Double, so it is null until set; getApr returns that null, and assigning it to a
	 * double throws NullPointerException.
	 */
	private Double apr;//利率
	
	public long getId() {
		BigDecimal b  = new BigDecimal(23);
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTransfer_reason() {
		return transfer_reason;
	}
	public void setTransfer_reason(String transfer_reason) {
		this.transfer_reason = transfer_reason;
	}
 
	 
	
	public boolean isIs_quality_debt() {
		return is_quality_debt;
	}
	public void setIs_quality_debt(boolean is_quality_debt) {
		this.is_quality_debt = is_quality_debt;
	}

	public long getRest_time() {
		return rest_time;
	}
	public void setRest_time(long rest_time) {
		this.rest_time = rest_time;
	}
	public float getDebt_amount() {
		return debt_amount;
	}
	public void setDebt_amount(float debt_amount) {
		this.debt_amount = debt_amount;
	}
	public float getTransfer_price() {
		return transfer_price;
	}
	public void setTransfer_price(float transfer_price) {
		this.transfer_price = transfer_price;
	}
	public float getMax_price() {
		return max_price;
	}
	public void setMax_price(float max_price) {
		this.max_price = max_price;
	}
	/**
	 * Joins title, transfer_price, transfer_reason and rest_time with spaces and ends with a
	 * literal xx. A title "A", price 500, reason "R" and rest time 60 give "A 500.0 R 60 xx", and
	 * a null title or reason prints as null.
	 */
	@Override
	public String toString() {
		 
		return title+" "+transfer_price+" "+transfer_reason+" "+rest_time+" xx"; 
	}
	public long getIssue_time() {
		return issue_time;
	}
	public void setIssue_time(long issue_time) {
		this.issue_time = issue_time;
	}
	
	public String getBid_image_filename() {
		return bid_image_filename;
	}
	public void setBid_image_filename(String bid_image_filename) {
		this.bid_image_filename = bid_image_filename;
	}
	public int getPeriod_unit() {
		return period_unit;
	}
	public void setPeriod_unit(int period_unit) {
		this.period_unit = period_unit;
	}
	public String getPeriod() {
		return period;
	}
	public void setPeriod(String period) {
		this.period = period;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public int getLoan_schedule() {
		return loan_schedule;
	}
	public void setLoan_schedule(int loan_schedule) {
		this.loan_schedule = loan_schedule;
	}
	public String getSmall_image_filename() {
		return small_image_filename;
	}
	public void setSmall_image_filename(String small_image_filename) {
		this.small_image_filename = small_image_filename;
	}
	public Double getApr() {
		return apr;
	}
	public void setApr(Double apr) {
		this.apr = apr;
	}
	
}

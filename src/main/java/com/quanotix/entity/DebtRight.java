/*
 * Models one creditor's rights transfer listing: amounts and rate as floats, timing as seconds and
 * Time objects, a quality flag, a sort order and a status code. Most accessors read and write
 * their fields directly. toString joins title, price, reason and remaining time.
 */
package com.quanotix.entity;

import java.math.BigDecimal;

/**
 * 债权转让
 */
public class DebtRight {
	private long id; // 借款ID
	private String title; // 借款名称
	private String transfer_reason; // 转让原因
	/**
	 * The amounts and apr are floats, so values such as 0.1 are not exact and sums may drift by
	 * small fractions. Rounding is left to the caller.
	 */
	private float debt_amount;// 债权金额
	private float transfer_price; // 转让出价
	private float max_price; // 上限价格
	private float apr;// 年化收益
	/**
	 * The remaining time is a raw long kept separate from end_time, and the class never keeps the
	 * two in step.
	 */
	private long rest_time;// 剩余时间 结束时间秒
	private long issue_time; // 发布时间
	private boolean is_quality_debt; // 是否优质债权
	private Time end_time;// 结束时间
	private Time time; // 时间
	private int order;// 排序
	private Time repayment_time;// 回款时间 已回款或者逾期时间
	/**
	 * setStatus accepts any int without checking. An unset object reads 0, which is none of the
	 * listed codes.
	 */
	private int status; // 状态 正常 1 已转让(已成交等) 2投标中 3 已取消(取消或者已流标) 4

	public long getId() {
		BigDecimal bd = new BigDecimal(23);
		System.out.println(bd);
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

	@Override
	public String toString() {
		// Joins title, transfer_price, transfer_reason and rest_time with spaces and ends with a
		// literal xx, and null strings print as null. For example, title A, price 95.5, reason R
		// and rest 3600 give A 95.5 R 3600 xx.
		return title + " " + transfer_price + " " + transfer_reason + " "
				+ rest_time + " xx";
	}

	public float getApr() {
		return apr;
	}

	public void setApr(float apr) {
		this.apr = apr;
	}

	public long getIssue_time() {
		return issue_time;
	}

	public void setIssue_time(long issue_time) {
		this.issue_time = issue_time;
	}

	public Time getEnd_time() {
		return end_time;
	}

	public void setEnd_time(Time end_time) {
		this.end_time = end_time;
	}

	public Time getTime() {
		return time;
	}

	public void setTime(Time time) {
		this.time = time;
	}

	/**
	 * @Description 排序
	 */
	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public Time getRepayment_time() {
		return repayment_time;
	}

	public void setRepayment_time(Time repayment_time) {
		this.repayment_time = repayment_time;
	}

	/**
	 * 状态 正常 1 已转让(已成交等) 2投标中 3 已取消(取消或者已流标) 4
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}

/*
 * Data holder for one investment bill: its id, title, amount due this period, overdue flag, status
 * and receipt date.
 */
package com.quanotix.entity;

/**
 * 理财账单
 */
public class FinancialBilData {
	private String sign; // 账单id
	private String title;
	private double income_amounts; // 本期应收
	/**
	 * Here the overdue flag and status are ints, unlike the string fields in BorrowBill, so they
	 * are compared as numbers.
	 */
	private int is_overdue; // 0 未逾期
	private int status; // -7 已转让
	/**
	 * The receipt date uses the shared Time type rather than text.
	 */
	private Time receive_time; // 应收时间

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public double getIncome_amounts() {
		return income_amounts;
	}

	public void setIncome_amounts(double income_amounts) {
		this.income_amounts = income_amounts;
	}

	public int getIs_overdue() {
		return is_overdue;
	}

	public void setIs_overdue(int is_overdue) {
		this.is_overdue = is_overdue;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Time getReceive_time() {
		return receive_time;
	}

	public void setReceive_time(Time receive_time) {
		this.receive_time = receive_time;
	}
}

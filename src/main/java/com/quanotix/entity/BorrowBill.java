/*
 * Data holder for one borrowing bill: its id, title, overdue flag, status, amount due and period.
 */
package com.quanotix.entity;

/**
 * 借款账单
 */
public class BorrowBill {
	private String sign; // 账单id
	private String title;
	/**
	 * The overdue flag and status are strings, so checks compare text such as "0" or "-1", not
	 * numbers.
	 */
	private String is_overdue; // 0 未逾期
	private String status; // -1/-2 未还
	/**
	 * Only the amount due is numeric; the period is kept as text.
	 */
	private double repayment_amount; // 应还金额
	private String chechPeriod; // 期数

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

	public String getIs_overdue() {
		return is_overdue;
	}

	public void setIs_overdue(String is_overdue) {
		this.is_overdue = is_overdue;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public double getRepayment_amount() {
		return repayment_amount;
	}

	public void setRepayment_amount(double repayment_amount) {
		this.repayment_amount = repayment_amount;
	}

	public String getChechPeriod() {
		return chechPeriod;
	}

	public void setChechPeriod(String chechPeriod) {
		this.chechPeriod = chechPeriod;
	}
}

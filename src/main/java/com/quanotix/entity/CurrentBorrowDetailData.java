/*
 * Holds one current loan's details for display, all as strings with plain accessors: title,
 * amount, total interest, borrowNum, annual rate, per-period payment, and paid and remaining
 * period counts.
 */
package com.quanotix.entity;

public class CurrentBorrowDetailData {
	private String borrowTitle;
	private String borrowAmount;
	private String interestSum;
	private String borrowNum;
	private String annualRate;
	private String eachPayment;
	/**
	 * paidPeriods and remainPeriods are stored independently, and neither is computed from the
	 * other or from borrowNum. A caller that updates one must update the other.
	 */
	private String paidPeriods;
	private String remainPeriods;

	public String getBorrowTitle() {
		return borrowTitle;
	}
	public void setBorrowTitle(String borrowTitle) {
		this.borrowTitle = borrowTitle;
	}
	public String getBorrowAmount() {
		return borrowAmount;
	}
	public void setBorrowAmount(String borrowAmount) {
		this.borrowAmount = borrowAmount;
	}
	public String getInterestSum() {
		return interestSum;
	}
	public void setInterestSum(String interestSum) {
		this.interestSum = interestSum;
	}
	public String getBorrowNum() {
		return borrowNum;
	}
	public void setBorrowNum(String borrowNum) {
		this.borrowNum = borrowNum;
	}
	public String getAnnualRate() {
		return annualRate;
	}
	public void setAnnualRate(String annualRate) {
		this.annualRate = annualRate;
	}
	public String getEachPayment() {
		return eachPayment;
	}
	public void setEachPayment(String eachPayment) {
		this.eachPayment = eachPayment;
	}
	public String getPaidPeriods() {
		return paidPeriods;
	}
	public void setPaidPeriods(String paidPeriods) {
		this.paidPeriods = paidPeriods;
	}
	public String getRemainPeriods() {
		return remainPeriods;
	}
	public void setRemainPeriods(String remainPeriods) {
		this.remainPeriods = remainPeriods;
	}

}

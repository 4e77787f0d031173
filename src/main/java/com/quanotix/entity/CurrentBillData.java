/*
 * Carries a bill's repayment figures alongside error and msg fields, all as strings: amount,
 * expiry date, method, principal, annual rate, interest, and received and remaining amounts and
 * counts. The class does not link error to the other fields. It only stores what it is given and
 * checks nothing.
 */
package com.quanotix.entity;

public class CurrentBillData {

	private String repayAmount;
	private String expiryDate;
	private String repayWay;
	private String repayCapital;
	private String annualRate;
	private String interestSum;
	private String receivedAmount;
	/**
	 * The counts of received and remaining periods are strings too, and nothing checks that they
	 * add up to a total.
	 */
	private String receivedNum;
	private String remainNum;
	private String remainAmount;
	/**
	 * Kept as a string rather than a flag or number, so the meaning of each error value is left to
	 * the code that fills and reads it.
	 */
	private String error;
	private String msg;// 返回信息

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getRepayAmount() {
		return repayAmount;
	}

	public void setRepayAmount(String repayAmount) {
		this.repayAmount = repayAmount;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getRepayWay() {
		return repayWay;
	}

	public void setRepayWay(String repayWay) {
		this.repayWay = repayWay;
	}

	public String getRepayCapital() {
		return repayCapital;
	}

	public void setRepayCapital(String repayCapital) {
		this.repayCapital = repayCapital;
	}

	public String getAnnualRate() {
		return annualRate;
	}

	public void setAnnualRate(String annualRate) {
		this.annualRate = annualRate;
	}

	public String getInterestSum() {
		return interestSum;
	}

	public void setInterestSum(String interestSum) {
		this.interestSum = interestSum;
	}

	public String getReceivedAmount() {
		return receivedAmount;
	}

	public void setReceivedAmount(String receivedAmount) {
		this.receivedAmount = receivedAmount;
	}

	public String getReceivedNum() {
		return receivedNum;
	}

	public void setReceivedNum(String receivedNum) {
		this.receivedNum = receivedNum;
	}

	public String getRemainNum() {
		return remainNum;
	}

	public void setRemainNum(String remainNum) {
		this.remainNum = remainNum;
	}

	public String getRemainAmount() {
		return remainAmount;
	}

	public void setRemainAmount(String remainAmount) {
		this.remainAmount = remainAmount;
	}

}

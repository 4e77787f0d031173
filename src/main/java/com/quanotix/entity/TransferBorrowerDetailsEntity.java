/*
 * Carries the details shown for a transferred borrowing, all kept as strings. It only stores and
 * returns values: no amount, rate or date is parsed, formatted or checked. A caller that needs
 * arithmetic or date comparison must convert the values itself, and null or empty values pass
 * through unchanged.
 */
package com.quanotix.entity;

public class TransferBorrowerDetailsEntity {

	private String borrowid;//借款ID
	private String borrowerName;//借款人
	private String borrowType;//借款类型
	private String borrowTitle;//标题
	/**
	 * Amounts here and below are text, so "1000" and "1000.00" are kept as they arrive and compare
	 * as different strings.
	 */
	private String bidCapital;//出售本金
	private String annualRate;//年利率
	private String interestSum;//已收利息
	/**
	 * The date is text in whatever format the source supplies, so sorting these strings orders
	 * them by character, not by date.
	 */
	private String expiryDate;//到期时间
	private String receivedAmount;//已代收金额
	private String collectCapital;//待收本金
	
	
	
	public String getBorrowid() {
		return borrowid;
	}
	public void setBorrowid(String borrowid) {
		this.borrowid = borrowid;
	}
	public String getBorrowerName() {
		return borrowerName;
	}
	public void setBorrowerName(String borrowerName) {
		this.borrowerName = borrowerName;
	}
	public String getBorrowType() {
		return borrowType;
	}
	public void setBorrowType(String borrowType) {
		this.borrowType = borrowType;
	}
	public String getBorrowTitle() {
		return borrowTitle;
	}
	public void setBorrowTitle(String borrowTitle) {
		this.borrowTitle = borrowTitle;
	}
	public String getBidCapital() {
		return bidCapital;
	}
	public void setBidCapital(String bidCapital) {
		this.bidCapital = bidCapital;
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
	public String getExpiryDate() {
		return expiryDate;
	}
	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}
	public String getCollectCapital() {
		return collectCapital;
	}
	public void setCollectCapital(String collectCapital) {
		this.collectCapital = collectCapital;
	}
	
	
}

/*
 * Holds the options for publishing a loan: interest rate bounds, maximum copies, minimum
 * investment, purpose entries, tender times, period choices by year, month and day, and a loan
 * image. It is a passive bean, and no method checks the values against each other.
 */
package com.quanotix.entity;

import java.util.List;

//借款发布实体类

public class ReleaseBorrow {

	/**
	 * Nothing enforces minInterestRate <= maxInterestRate. Any pair is stored, for example 12.0
	 * and 8.0, so callers that rely on the order must check it.
	 */
	private float minInterestRate;// 最小利率
	private float maxInterestRate;// 最大利率
	private int maxCopies;// 发布借款的最大份数
	/**
	 * Every list field here is null until set. The setters keep the caller's list reference
	 * without copying it, so later changes to that list are visible through the getter.
	 */
	private List<BorrowPurpose> purpose;// 借款意向数组
	private List<String> tenderTimeArray;//竞标时间
	private int minInvestAmount;//最小投资额
	/**
	 * The three period lists are separate. Each holds text choices for its own unit, and nothing
	 * merges or cross-checks them.
	 */
	private List<String> periodYearArray;//借款期限（年为单位）
	private List<String> periodMonthArray;//借款期限（月为单位）
	private List<String> periodDayArray;//借款期限（天为单位）
	private String loanImageFilename;//借款图片
	/**
	 * An int with no constraint here. Its meaning is defined by whatever code reads it alongside
	 * loanImageFilename.
	 */
	private int loanImageType;
	
	
	public float getMinInterestRate() {
		return minInterestRate;
	}
	public void setMinInterestRate(float minInterestRate) {
		this.minInterestRate = minInterestRate;
	}
	public float getMaxInterestRate() {
		return maxInterestRate;
	}
	public void setMaxInterestRate(float maxInterestRate) {
		this.maxInterestRate = maxInterestRate;
	}
	public int getMaxCopies() {
		return maxCopies;
	}
	public void setMaxCopies(int maxCopies) {
		this.maxCopies = maxCopies;
	}
	public List<BorrowPurpose> getPurpose() {
		return purpose;
	}
	public void setPurpose(List<BorrowPurpose> purpose) {
		this.purpose = purpose;
	}
	public List<String> getTenderTimeArray() {
		return tenderTimeArray;
	}
	public void setTenderTimeArray(List<String> tenderTimeArray) {
		this.tenderTimeArray = tenderTimeArray;
	}
	public int getMinInvestAmount() {
		return minInvestAmount;
	}
	public void setMinInvestAmount(int minInvestAmount) {
		this.minInvestAmount = minInvestAmount;
	}
	public List<String> getPeriodYearArray() {
		return periodYearArray;
	}
	public void setPeriodYearArray(List<String> periodYearArray) {
		this.periodYearArray = periodYearArray;
	}
	public List<String> getPeriodMonthArray() {
		return periodMonthArray;
	}
	public void setPeriodMonthArray(List<String> periodMonthArray) {
		this.periodMonthArray = periodMonthArray;
	}
	public List<String> getPeriodDayArray() {
		return periodDayArray;
	}
	public void setPeriodDayArray(List<String> periodDayArray) {
		this.periodDayArray = periodDayArray;
	}
	public String getLoanImageFilename() {
		return loanImageFilename;
	}
	public void setLoanImageFilename(String loanImageFilename) {
		this.loanImageFilename = loanImageFilename;
	}
	public int getLoanImageType() {
		return loanImageType;
	}
	public void setLoanImageType(int loanImageType) {
		this.loanImageType = loanImageType;
	}
	
}

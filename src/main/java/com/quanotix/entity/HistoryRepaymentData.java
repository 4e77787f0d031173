/*
 * Holds one past repayment row: the borrow title, the amount still to collect, overdue and
 * paid-off flags and a total count, each stored without checks.
 */
package com.quanotix.entity;

public class HistoryRepaymentData {
	private String borrowTitle;// 标题
	private String repayAmount;// 待收回
	private int isOverdue;// 逾期预警 0 正常 1 逾期
	/**
	 * An int flag that defaults to 0; nothing here limits it to 0 or 1.
	 */
	private int isRepay;// 是否已还清
	/**
	 * A String, so the count is kept as given text and is null until set.
	 */
	private String totalNum;
	
	public String getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}

	public String getBorrowTitle() {
		return borrowTitle;
	}

	public void setBorrowTitle(String borrowTitle) {
		this.borrowTitle = borrowTitle;
	}

	public String getRepayAmount() {
		return repayAmount;
	}

	public void setRepayAmount(String repayAmount) {
		this.repayAmount = repayAmount;
	}

	public int getIsOverdue() {
		return isOverdue;
	}

	public void setIsOverdue(int isOverdue) {
		this.isOverdue = isOverdue;
	}

	public int getIsRepay() {
		return isRepay;
	}

	public void setIsRepay(int isRepay) {
		this.isRepay = isRepay;
	}

}

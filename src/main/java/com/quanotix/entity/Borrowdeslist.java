/*
 * Carries one bill row for display: title, amount, status, repayment time and overdue mark, all
 * held as strings with no parsing or checks.
 */
package com.quanotix.entity;

public class Borrowdeslist {

	/**
	 * The fields are public and also have getters and setters, so callers may write them either
	 * way, and both paths touch the same value.
	 */
	public String billtitle;

	public String billamount;

	public String status;

	public String repaymenttime;

	public String overduemark;
	
	public String getBilltitle() {
		return billtitle;
	}

	public void setBilltitle(String billtitle) {
		this.billtitle = billtitle;
	}

	public String getBillamount() {
		return billamount;
	}

	public void setBillamount(String billamount) {
		this.billamount = billamount;
	}
	
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRepaymenttime() {
		return repaymenttime;
	}

	public void setRepaymenttime(String repaymenttime) {
		this.repaymenttime = repaymenttime;
	}

	public String getOverduemark() {
		return overduemark;
	}

	public void setOverduemark(String overduemark) {
		this.overduemark = overduemark;
	}

	

}

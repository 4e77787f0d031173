/*
 * Holds the point values of a points rule set as plain ints, each 0 until set. The class only
 * stores these values and does no point arithmetic, so any fraction named in the comments below is
 * applied elsewhere.
 */
package com.quanotix.entity;

/**
 * 积分规则
 *
 */
public class IntegralRule {
	private int creditLimit;//信用额度 加多少分
	/**
	 * Like overDuePoints, this is a bare int with no formula given in this class.
	 */
	private int auditItemCount;
	private int investpoints;//成功投资加投资金额的1/100。
	private int normalPayPoints;//按期还款加还款金额1/100
	private int fullBidPoints;//满标金额加其1/100
	/**
	 * An int, so a deduction would be stored as a plain number; nothing here forces its sign.
	 */
	private int overDuePoints;
	
	
	public int getCreditLimit() {
		return creditLimit;
	}
	public void setCreditLimit(int creditLimit) {
		this.creditLimit = creditLimit;
	}
	public int getAuditItemCount() {
		return auditItemCount;
	}
	public void setAuditItemCount(int auditItemCount) {
		this.auditItemCount = auditItemCount;
	}
	public int getInvestpoints() {
		return investpoints;
	}
	public void setInvestpoints(int investpoints) {
		this.investpoints = investpoints;
	}
	public int getNormalPayPoints() {
		return normalPayPoints;
	}
	public void setNormalPayPoints(int normalPayPoints) {
		this.normalPayPoints = normalPayPoints;
	}
	public int getFullBidPoints() {
		return fullBidPoints;
	}
	public void setFullBidPoints(int fullBidPoints) {
		this.fullBidPoints = fullBidPoints;
	}
	public int getOverDuePoints() {
		return overDuePoints;
	}
	public void setOverDuePoints(int overDuePoints) {
		this.overDuePoints = overDuePoints;
	}
	
}

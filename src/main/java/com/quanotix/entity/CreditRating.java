/*
 * Data holder for a user's credit score, credit limit, rating icon, and the previous and excess
 * credit lines.
 */
package com.quanotix.entity;

/**
 * 信用等级与额度
 */
public class CreditRating {
	/**
	 * The score is an int while every credit line is a double, so limits can carry fractions.
	 */
	private int creditScore; // 信用积分
	private double creditLimit; // 信用额度
	/**
	 * Text naming the rating icon, not a numeric grade.
	 */
	private String creditRating; // 等级图标
	private double lastCreditLine; // 上次额度
	private double overCreditLine; // 超额额度

	public int getCreditScore() {
		return creditScore;
	}

	public void setCreditScore(int creditScore) {
		this.creditScore = creditScore;
	}

	public double getCreditLimit() {
		return creditLimit;
	}

	public void setCreditLimit(double creditLimit) {
		this.creditLimit = creditLimit;
	}

	public String getCreditRating() {
		return creditRating;
	}

	public void setCreditRating(String creditRating) {
		this.creditRating = creditRating;
	}

	public double getLastCreditLine() {
		return lastCreditLine;
	}

	public void setLastCreditLine(double lastCreditLine) {
		this.lastCreditLine = lastCreditLine;
	}

	public double getOverCreditLine() {
		return overCreditLine;
	}

	public void setOverCreditLine(double overCreditLine) {
		this.overCreditLine = overCreditLine;
	}
}

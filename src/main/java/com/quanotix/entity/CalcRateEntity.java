/*
 * Holds the numeric results of an investment rate calculation as doubles, each with a plain getter
 * and setter and no computation of its own.
 */
package com.quanotix.entity;

public class CalcRateEntity {
    private double amount;//投资金额
    private double earning;//预期收益
    private double serviceFee;//服务费
    private double interest;//利息
    private double award;//奖励
    private double monPay;//每月还款
    /**
     * Nothing here derives sum from the other fields. Whoever fills this object must set it,
     * otherwise it reads 0.0.
     */
    private double sum;//合计
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public double getEarning() {
		return earning;
	}
	public void setEarning(double earning) {
		this.earning = earning;
	}
	public double getServiceFee() {
		return serviceFee;
	}
	public void setServiceFee(double serviceFee) {
		this.serviceFee = serviceFee;
	}
	public double getInterest() {
		return interest;
	}
	public void setInterest(double interest) {
		this.interest = interest;
	}
	public double getMonPay() {
		return monPay;
	}
	public void setMonPay(double monPay) {
		this.monPay = monPay;
	}
	public double getSum() {
		return sum;
	}
	public void setSum(double sum) {
		this.sum = sum;
	}
	public double getAward() {
		return award;
	}
	public void setAward(double award) {
		this.award = award;
	}

}

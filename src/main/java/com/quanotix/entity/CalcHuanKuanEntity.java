/*
 * Holds the result of a repayment calculation: monthly rate, monthly payment and total as strings,
 * plus a list of per-period rows. Each row is an inner ChildHuanKuan, so creating one needs an
 * enclosing CalcHuanKuanEntity instance.
 */
package com.quanotix.entity;

import java.util.List;

public class CalcHuanKuanEntity {
	private String monRate;
	private String monPay;
	private String allPay;
	/**
	 * Stored as given by setList, and the getter returns that same reference. It stays null until
	 * setList is called.
	 */
	private List<ChildHuanKuan> list;

	public String getMonRate() {
		return monRate;
	}
	public void setMonRate(String monRate) {
		this.monRate = monRate;
	}
	public String getAllPay() {
		return allPay;
	}
	public void setAllPay(String allPay) {
		this.allPay = allPay;
	}
	public String getMonPay() {
		return monPay;
	}
	public void setMonPay(String monPay) {
		this.monPay = monPay;
	}

	public List<ChildHuanKuan> getList() {
		return list;
	}
	public void setList(List<ChildHuanKuan> list) {
		this.list = list;
	}

	/**
	 * Non-static inner class, so construct it as outer.new ChildHuanKuan(). Its text fields hold
	 * formatted values, while monPay and stillPay are doubles that can be used in arithmetic
	 * without parsing.
	 */
	public class ChildHuanKuan
	{
		private String period;
		private String monPayAmount;
		private String monPayInterest;
		private double monPay;
		private double stillPay;
		public String getMonPayAmount() {
			return monPayAmount;
		}
		public void setMonPayAmount(String monPayAmount) {
			this.monPayAmount = monPayAmount;
		}
		public String getMonPayInterest() {
			return monPayInterest;
		}
		public void setMonPayInterest(String monPayInterest) {
			this.monPayInterest = monPayInterest;
		}
		public double getMonPay() {
			return monPay;
		}
		public void setMonPay(double monPay) {
			this.monPay = monPay;
		}

		public double getStillPay() {
			return stillPay;
		}
		public void setStillPay(double stillPay) {
			this.stillPay = stillPay;
		}
		public String getPeriod() {
			return period;
		}
		public void setPeriod(String period) {
			this.period = period;
		}

	}

}

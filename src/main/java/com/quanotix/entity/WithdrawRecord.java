/*
 * Plain bean for one withdrawal: id, status code, amount, bank name, account, and two server date
 * objects for when it was requested and when it was paid.
 */
package com.quanotix.entity;

/**
 * 提现记录
 */
public class WithdrawRecord {
	private long id;
	private int status; // 2 成功
	private double amount;
	private String bank_name;
	private String account;
	private Time time; // 申请时间
	/**
	 * This field starts null until set and no default is supplied, so readers must check it before
	 * calling getTime.
	 */
	private Time pay_time; // 付款时间

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public Time getTime() {
		return time;
	}

	public void setTime(Time time) {
		this.time = time;
	}

	public Time getPay_time() {
		return pay_time;
	}

	public void setPay_time(Time pay_time) {
		this.pay_time = pay_time;
	}
}

/*
 * Data holder for one funds transaction, plus the account figures recorded with it: the total, the
 * amount to receive, the frozen amount and the available balance.
 */
package com.quanotix.entity;

/**
 * 资金记录
 */
public class FundsRecords {
	private long id;
	private String name; // 交易名称
	/**
	 * The type is a plain int code; nothing here checks that it stays within 1 to 5.
	 */
	private int type; // 交易类型 1..5
	private double amount; // 交易金额
	private Time time;
	/**
	 * The four balance fields are doubles stored on every record, so each row carries its own set
	 * of account figures.
	 */
	private double user_balance; // 账户总额
	private double recieve_amount; // 待收金额
	private double freeze; // 冻结金额
	private double balance; // 可用余额

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public Time getTime() {
		return time;
	}

	public void setTime(Time time) {
		this.time = time;
	}

	public double getUser_balance() {
		return user_balance;
	}

	public void setUser_balance(double user_balance) {
		this.user_balance = user_balance;
	}

	public double getRecieve_amount() {
		return recieve_amount;
	}

	public void setRecieve_amount(double recieve_amount) {
		this.recieve_amount = recieve_amount;
	}

	public double getFreeze() {
		return freeze;
	}

	public void setFreeze(double freeze) {
		this.freeze = freeze;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}
}

/*
 * Holds one month's promotion income summary. It has int year and month fields plus member counts
 * and a reward amount, all as Strings. There is no logic; each field has only a getter and setter.
 */
package com.quanotix.entity;

public class PromoteIncome {

	//推广-推广收益实体类
	private int year;//年份
	private int month;//月份
	
	/**
	 * The counts are Strings, so summing or comparing them across months means parsing them first.
	 */
	private String invalid_user_account;// 非法会员个数
	private String effective_user_account;// 有效会员个数
	private String cps_reward;// 推广金额
	private String spread_user_account;// 推广会员
	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public int getMonth() {
		return month;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public String getInvalid_user_account() {
		return invalid_user_account;
	}
	public void setInvalid_user_account(String invalid_user_account) {
		this.invalid_user_account = invalid_user_account;
	}
	public String getEffective_user_account() {
		return effective_user_account;
	}
	public void setEffective_user_account(String effective_user_account) {
		this.effective_user_account = effective_user_account;
	}
	public String getCps_reward() {
		return cps_reward;
	}
	public void setCps_reward(String cps_reward) {
		this.cps_reward = cps_reward;
	}
	public String getSpread_user_account() {
		return spread_user_account;
	}
	public void setSpread_user_account(String spread_user_account) {
		this.spread_user_account = spread_user_account;
	}
	
	
}

/*
 * Holds the signed-in user's account data: login credentials, balances, credit information, and
 * whether a trading password is set. Login state depends only on id, through isLogged.
 */
package com.quanotix.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 当前用户（登录返回的 JSON，另存到 SharedPreferences "user_info"）
 */
public class User {
	private String id; // 用户id，空表示未登录
	private String username;
	/**
	 * Stores the already-encrypted form; nothing in this class encrypts or decrypts it.
	 */
	private String pwd; // 3DES 加密后的密码
	private String headImg; // 头像路径
	private String cookieId; // 网页登录用
	private double accountAmount; // 账户总额
	private double availableBalance; // 可用余额
	private String creditRating; // 信用等级图标
	private double creditLimit; // 信用额度
	private boolean payPassword; // 是否已设置交易密码

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getCookieId() {
		return cookieId;
	}

	public void setCookieId(String cookieId) {
		this.cookieId = cookieId;
	}

	public double getAccountAmount() {
		return accountAmount;
	}

	public void setAccountAmount(double accountAmount) {
		this.accountAmount = accountAmount;
	}

	public double getAvailableBalance() {
		return availableBalance;
	}

	public void setAvailableBalance(double availableBalance) {
		this.availableBalance = availableBalance;
	}

	public String getCreditRating() {
		return creditRating;
	}

	public void setCreditRating(String creditRating) {
		this.creditRating = creditRating;
	}

	public double getCreditLimit() {
		return creditLimit;
	}

	public void setCreditLimit(double creditLimit) {
		this.creditLimit = creditLimit;
	}

	public boolean isPayPassword() {
		return payPassword;
	}

	public void setPayPassword(boolean payPassword) {
		this.payPassword = payPassword;
	}

	/** 有 id 即已登录 */
	@JSONField(serialize = false)
	public boolean isLogged() {
		// The @JSONField(serialize = false) annotation keeps this derived flag out of fastjson
		// output, so it is never saved as a field. A null or zero-length id means not logged in.
		// An id made only of spaces still passes, because no trim is done.
		return id != null && id.length() > 0;
	}
}

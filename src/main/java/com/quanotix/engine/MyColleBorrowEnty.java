/*
 * Plain data holder for one borrow record. It has private fields with matching getters and setters
 * and no checks, so any value is stored as given, including null for creditLevel,
 * small_image_filename and title.
 */
package com.quanotix.engine;

import com.quanotix.entity.CreditLevel;

public class MyColleBorrowEnty {
	/**
	 * The setter stores the reference it receives, and the getter returns that same object.
	 */
	private CreditLevel creditLevel;
	/**
	 * 投标年利率
	 */
	private float apr;
	/**
	 * 确定借款状态
	 */
	private int status;
	/**
	 * 总共投标人数
	 */
	private int user_item_count_true;
	/**
	 * Unlike user_item_count_true, this field has no doc comment. Both default to 0 until set.
	 */
	private int product_item_count;
	/**
	 * 待还款本息
	 */
	private double capital_interest_sum;
	/**
	 * 期限
	 */
	private int period;
	/**
	 * 产品小图
	 */
	private String small_image_filename;
	/**
	 * 借款ID
	 */
	private long id;
	/**
	 * 借款金额
	 */
	private long amount;
	/**
	 * 借款标题
	 */
	private String title;
	/**
	 * 期限类型
	 */
	private int period_unit;
	public CreditLevel getCreditLevel() {
		return creditLevel;
	}
	public void setCreditLevel(CreditLevel creditLevel) {
		this.creditLevel = creditLevel;
	}
	public float getApr() {
		return apr;
	}
	public void setApr(float apr) {
		this.apr = apr;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getUser_item_count_true() {
		return user_item_count_true;
	}
	public void setUser_item_count_true(int user_item_count_true) {
		this.user_item_count_true = user_item_count_true;
	}
	public int getProduct_item_count() {
		return product_item_count;
	}
	public void setProduct_item_count(int product_item_count) {
		this.product_item_count = product_item_count;
	}
	/**
	 * Money-like values use three types here: apr is float, capital_interest_sum is double and
	 * amount is long. Any conversion between them is left to callers.
	 */
	public double getCapital_interest_sum() {
		return capital_interest_sum;
	}
	public void setCapital_interest_sum(double capital_interest_sum) {
		this.capital_interest_sum = capital_interest_sum;
	}
	public int getPeriod() {
		return period;
	}
	public void setPeriod(int period) {
		this.period = period;
	}
	public String getSmall_image_filename() {
		return small_image_filename;
	}
	public void setSmall_image_filename(String small_image_filename) {
		this.small_image_filename = small_image_filename;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getAmount() {
		return amount;
	}
	public void setAmount(long amount) {
		this.amount = amount;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * period alone does not fix a duration; read it together with period_unit. Both are raw ints
	 * with no range check.
	 */
	public int getPeriod_unit() {
		return period_unit;
	}
	public void setPeriod_unit(int period_unit) {
		this.period_unit = period_unit;
	}
}

/*
 * Describes a borrow product through text fields, required and optional material lists, and three
 * boolean flags, each with a plain getter and setter. Rate, fee, period and time values are all
 * Strings, so no numeric parsing or range check happens here. The lists stay null until set.
 */
package com.quanotix.entity;

import java.util.List;

public class BorrowProductDetails {
	private String productFeatures;// 产品特点
	public String getProductFeatures() {
		return productFeatures;
	}
	public void setProductFeatures(String productFeatures) {
		this.productFeatures = productFeatures;
	}

	private String limitRange; // 借款额度
	public String getLimitRange() {
		return limitRange;
	}
	public void setLimitRange(String limitRange) {
		this.limitRange = limitRange;
	}

	/**
	 * The list is stored by reference and may be null; null and an empty list stay distinct.
	 */
	private List<String> reviewMaterial;// 审核资料
	public List<String> getReviewMaterial() {
		return reviewMaterial;
	}
	public void setReviewMaterial(List<String> reviewMaterial) {
		this.reviewMaterial = reviewMaterial;
	}

	/**
	 * Kept separate from reviewMaterial; nothing here checks for overlap or duplicates between the
	 * two lists.
	 */
	private List<String> optReviewMaterial;// 可选资料
	public List<String> getOptReviewMaterial() {
		return optReviewMaterial;
	}
	public void setOptReviewMaterial(List<String> optReviewMaterial) {
		this.optReviewMaterial = optReviewMaterial;
	}

	private String applyconditons;// 申请条件
	public String getApplyconditons() {
		return applyconditons;
	}
	public void setApplyconditons(String applyconditons) {
		this.applyconditons = applyconditons;
	}

	private String suitsCrowd; // 适用人群
	public String getSuitsCrowd() {
		return suitsCrowd;
	}
	public void setSuitsCrowd(String suitsCrowd) {
		this.suitsCrowd = suitsCrowd;
	}

	/**
	 * This is a String like the other numeric-looking fields, so callers parse it before any
	 * calculation.
	 */
	private String loanRate; // 年利率
	public String getLoanRate() {
		return loanRate;
	}
	public void setLoanRate(String loanRate) {
		this.loanRate = loanRate;
	}

	private String tenderTime; // 招标时间
	public String getTenderTime() {
		return tenderTime;
	}
	public void setTenderTime(String tenderTime) {
		this.tenderTime = tenderTime;
	}

	private String uditTime; // 审核时间
	public String getUditTime() {
		return uditTime;
	}
	public void setUditTime(String uditTime) {
		this.uditTime = uditTime;
	}

	private String poundage; // 手续费
	public String getPoundage() {
		return poundage;
	}
	public void setPoundage(String poundage) {
		this.poundage = poundage;
	}

	/**
	 * The period is held as text, and unlike MyColleBorrowEnty there is no separate unit field.
	 */
	private String periodMonth;// 期限
	public String getPeriodMonth() {
		return periodMonth;
	}
	public void setPeriodMonth(String periodMonth) {
		this.periodMonth = periodMonth;
	}

	private String repayWay; // 还款方式
	public String getRepayWay() {
		return repayWay;
	}
	public void setRepayWay(String repayWay) {
		this.repayWay = repayWay;
	}
	// 是否完善个人信息
	private boolean isAddBaseInfo;
	/**
	 * All three flags default to false, so an unset login or verification state reads the same as
	 * false.
	 */
	public boolean isAddBaseInfo() {
		return isAddBaseInfo;
	}
	public void setIsAddBaseInfo(boolean isAddBaseInfo) {
		this.isAddBaseInfo = isAddBaseInfo;
	}
	// 是否登录
	private boolean isLogin;
	public boolean isLogin() {
		return isLogin;
	}
	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
	// 是否验证邮箱
	private boolean isEmailVerified;
	public boolean isEmailVerified() {
		return isEmailVerified;
	}
	public void setIsEmailVerified(boolean isEmailVerified) {
		this.isEmailVerified = isEmailVerified;
	}
}

/*
 * Describes one member brought in by promotion: id, name, bid and invest amounts, reward as
 * Strings, an activity flag and a promotion time. It is a plain bean without logic.
 */
package com.quanotix.entity;

public class PromoteMember {
	
	private String pro_id;// 被推广会员ID
	private String pro_name;// 被推广会员
	private String bid_amount;// 投标金额
	private String invest_amount;// 投资金额
	private String cps_award;// 获取奖励
	/**
	 * is_active has two readers, isIs_active() and getIsIs_active(), and both return this same
	 * primitive.
	 */
	private boolean is_active;// 是否有效期 1-无效；2-有效
	/**
	 * A boxed Long, so it can be null when no time has been set, and unboxing a null value would
	 * throw.
	 */
	private Long pro_time;// 推广时间
	
	public String getPro_id() {
		return pro_id;
	}
	public void setPro_id(String pro_id) {
		this.pro_id = pro_id;
	}
	public String getPro_name() {
		return pro_name;
	}
	public void setPro_name(String pro_name) {
		this.pro_name = pro_name;
	}
	public String getBid_amount() {
		return bid_amount;
	}
	public void setBid_amount(String bid_amount) {
		this.bid_amount = bid_amount;
	}
	public String getInvest_amount() {
		return invest_amount;
	}
	public void setInvest_amount(String invest_amount) {
		this.invest_amount = invest_amount;
	}
	public String getCps_award() {
		return cps_award;
	}
	public void setCps_award(String cps_award) {
		this.cps_award = cps_award;
	}
	public boolean isIs_active() {
		return is_active;
	}
	public void setIs_active(boolean is_active) {
		this.is_active = is_active;
	}
	/**
	 * Autoboxes the primitive field, so the result is never null.
	 */
	public Boolean getIsIs_active() {
		return is_active;
	}
	public Long getPro_time() {
		return pro_time;
	}
	public void setPro_time(Long pro_time) {
		this.pro_time = pro_time;
	}
}

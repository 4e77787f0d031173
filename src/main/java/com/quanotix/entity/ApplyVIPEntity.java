/*
 * Holds VIP application pricing and time settings as five ints, with plain getters and setters and
 * no validation.
 */
package com.quanotix.entity;

public class ApplyVIPEntity {
	/**
	 * Every field defaults to 0, so an unset discount or fee reads as 0 rather than as absent.
	 */
	private int vipDiscount;
	private int vipFee;         //VIP费用
	private int vipTimeType;    //申请时期类型
	private int vipMinTimeType; //VIP时间类型
	private int vipMinTimeLength; //VIP最小时间长度
	public int getVipDiscount() {
		return vipDiscount;
	}
	public void setVipDiscount(int vipDiscount) {
		this.vipDiscount = vipDiscount;
	}
	public int getVipFee() {
		return vipFee;
	}
	public void setVipFee(int vipFee) {
		this.vipFee = vipFee;
	}
	public int getVipTimeType() {
		return vipTimeType;
	}
	public void setVipTimeType(int vipTimeType) {
		this.vipTimeType = vipTimeType;
	}
	public int getVipMinTimeType() {
		return vipMinTimeType;
	}
	public void setVipMinTimeType(int vipMinTimeType) {
		this.vipMinTimeType = vipMinTimeType;
	}
	public int getVipMinTimeLength() {
		return vipMinTimeLength;
	}
	public void setVipMinTimeLength(int vipMinTimeLength) {
		this.vipMinTimeLength = vipMinTimeLength;
	}
}

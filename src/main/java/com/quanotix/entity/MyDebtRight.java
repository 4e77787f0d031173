/*
 * Describes one debt-right transfer: ids of the transfer and the loan bid, title and reason,
 * amounts as floats, an end time and a rate. Only setEnd_time has logic; every other accessor
 * stores or returns its field as is.
 */
package com.quanotix.entity;

public class MyDebtRight {
	private long id;
	private long invest_transfer_id;
	private long bid_id; // 借款标id
	private String transfer_title;// 债权标题
	private String transfer_reason;// 转让原因
	private boolean is_quality_debt;// 是否优质债权 0.优质债权，1.普通债权
	private float debt_amount;// 债权总额
	private float transfer_price;// 转让价格
	private float max_offer_price;// 最大竞价金额
	private OptTime end_time;// 结束时间
	private float apr;// 年利率
	
	public long getInvest_transfer_id() {
		return invest_transfer_id;
	}
	public void setInvest_transfer_id(long invest_transfer_id) {
		this.invest_transfer_id = invest_transfer_id;
	}
	public String getTransfer_title() {
		return transfer_title;
	}
	public void setTransfer_title(String transfer_title) {
		this.transfer_title = transfer_title;
	}
	public String getTransfer_reason() {
		return transfer_reason;
	}
	public void setTransfer_reason(String transfer_reason) {
		this.transfer_reason = transfer_reason;
	}
	public boolean isIs_quality_debt() {
		return is_quality_debt;
	}
	public void setIs_quality_debt(boolean is_quality_debt) {
		this.is_quality_debt = is_quality_debt;
	}
	public float getDebt_amount() {
		return debt_amount;
	}
	public void setDebt_amount(float debt_amount) {
		this.debt_amount = debt_amount;
	}
	public float getTransfer_price() {
		return transfer_price;
	}
	public void setTransfer_price(float transfer_price) {
		this.transfer_price = transfer_price;
	}
	public float getMax_offer_price() {
		return max_offer_price;
	}
	public void setMax_offer_price(float max_offer_price) {
		this.max_offer_price = max_offer_price;
	}
	public OptTime getEnd_time() {
		return end_time;
	}
	/**
	 * A null argument is replaced by a new OptTime stamped with System.currentTimeMillis(). For
	 * example, setEnd_time(null) at 1,000,000 ms stores an OptTime whose getTime() returns
	 * 1,000,000. After any call this field is non-null, but before the first call getEnd_time()
	 * still returns null.
	 */
	public void setEnd_time(OptTime time) {
		this.end_time = (time==null?new OptTime():time);
		if (time == null)
			this.end_time.setTime(System.currentTimeMillis());
	}
	public float getApr() {
		return apr;
	}
	public void setApr(float apr) {
		this.apr = apr;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getBid_id() {
		return bid_id;
	}
	public void setBid_id(long bid_id) {
		this.bid_id = bid_id;
	}
	
	
}

/*
 * Describes one bid an investor is still collecting on: amounts, periods, transfer state and
 * identifiers. Period counts and IDs are kept as strings. The pending and received amounts are
 * doubles, while period, period_unit and the transfer fields are ints. The class only stores
 * values and checks or derives nothing.
 */
package com.quanotix.entity;

public class CollectingBillData {
	private String has_payback_period; // 已还月数
	private String overdue_payback_period; // 逾期月数
	private String bid_amount;// 借款总金额
	private double receiving_amount; // 待收
	private double has_received_amount; // 已收
	private String name; // 投标人名字
	private String bid_id; // 标ID
	/**
	 * The order ID is separate from bid_id, and both are strings.
	 */
	private String id;// 订单ID
	/**
	 * period and period_unit are separate ints, and the meaning of each unit code is not defined
	 * here.
	 */
	private int period;
	private int period_unit;
	private String title;// 借款标题
	private int transfer_status;// 转让状态
	/**
	 * Defaults to false when unset. It is read through getIs_sec_bid, a boolean getter with a get
	 * prefix.
	 */
	private boolean is_sec_bid;// 是否秒标
	/**
	 * Int field, so with no transfer set it reads 0, which this class does not distinguish from a
	 * real ID of 0.
	 */
	private int transfers_id;

	public int getTransfers_id() {
		return transfers_id;
	}

	public void setTransfers_id(int transfers_id) {
		this.transfers_id = transfers_id;
	}

	public boolean getIs_sec_bid() {
		return is_sec_bid;
	}

	public void setIs_sec_bid(boolean is_sec_bid) {
		this.is_sec_bid = is_sec_bid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTransfer_status() {
		return transfer_status;
	}

	public void setTransfer_status(int transfer_status) {
		this.transfer_status = transfer_status;
	}

	public String getBid_amount() {
		return bid_amount;
	}

	public void setBid_amount(String bid_amount) {
		this.bid_amount = bid_amount;
	}

	public double getReceiving_amount() {
		return receiving_amount;
	}

	public void setReceiving_amount(double receiving_amount) {
		this.receiving_amount = receiving_amount;
	}

	public double getHas_received_amount() {
		return has_received_amount;
	}

	public void setHas_received_amount(double has_received_amount) {
		this.has_received_amount = has_received_amount;
	}

	public String getHas_payback_period() {
		return has_payback_period;
	}

	public void setHas_payback_period(String has_payback_period) {
		this.has_payback_period = has_payback_period;
	}

	public String getOverdue_payback_period() {
		return overdue_payback_period;
	}

	public void setOverdue_payback_period(String overdue_payback_period) {
		this.overdue_payback_period = overdue_payback_period;
	}

	public int getPeriod_unit() {
		return period_unit;
	}

	public void setPeriod_unit(int period_unit) {
		this.period_unit = period_unit;
	}

	public String getBid_id() {
		return bid_id;
	}

	public void setBid_id(String bid_id) {
		this.bid_id = bid_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}

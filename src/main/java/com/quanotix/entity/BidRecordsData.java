/*
 * Data holder for one investment record: the bid, the amount invested, its transfer state and the
 * time it was placed.
 */
package com.quanotix.entity;

/**
 * 投标记录
 */
public class BidRecordsData {
	private String bid_id; // 标编号
	private double invest_amount; // 投标金额
	/**
	 * No meaning is assigned here to values other than -1, 0 and 1; a record that was never set
	 * reads as 0.
	 */
	private int transfer_status; // -1 已转让 0 正常 1 转让中
	private Time time; // 投标时间

	public String getBid_id() {
		return bid_id;
	}

	public void setBid_id(String bid_id) {
		this.bid_id = bid_id;
	}

	public double getInvest_amount() {
		return invest_amount;
	}

	public void setInvest_amount(double invest_amount) {
		this.invest_amount = invest_amount;
	}

	public int getTransfer_status() {
		return transfer_status;
	}

	public void setTransfer_status(int transfer_status) {
		this.transfer_status = transfer_status;
	}

	public Time getTime() {
		return time;
	}

	public void setTime(Time time) {
		this.time = time;
	}
}

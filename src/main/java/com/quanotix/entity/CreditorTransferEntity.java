/*
 * Data holder for one debt transfer listing: its type, title, floor price, highest bid, status and
 * deadline.
 */
package com.quanotix.entity;

/**
 * 债权转让
 */
public class CreditorTransferEntity {
	private String type; // 1 定向转让
	private String title;
	/**
	 * Both prices are strings, so they must be parsed before any comparison; an unset price is
	 * null.
	 */
	private String transfer_price; // 转让底价
	private String max_price; // 最高出价
	/**
	 * No status values are defined here; an unset entity reads as 0.
	 */
	private int status;
	private Time end_time; // 截止时间

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTransfer_price() {
		return transfer_price;
	}

	public void setTransfer_price(String transfer_price) {
		this.transfer_price = transfer_price;
	}

	public String getMax_price() {
		return max_price;
	}

	public void setMax_price(String max_price) {
		this.max_price = max_price;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Time getEnd_time() {
		return end_time;
	}

	public void setEnd_time(Time end_time) {
		this.end_time = end_time;
	}
}

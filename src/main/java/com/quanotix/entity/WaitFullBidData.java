/*
 * Plain holder for one bid entry that pairs text identifiers with integer counts. It has getters
 * and setters only and checks no value.
 */
package com.quanotix.entity;

public class WaitFullBidData {
	
	private String bid_id;
	private String title;
	private String image_filename;
	/**
	 * These ints and loan_schedule default to 0 when never set, so a 0 can't be told apart from
	 * missing data.
	 */
	private int product_item_count;
	private int user_item_count;
	private int loan_schedule;
	
	public String getBid_id() {
		return bid_id;
	}
	public void setBid_id(String bid_id) {
		this.bid_id = bid_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImage_filename() {
		return image_filename;
	}
	public void setImage_filename(String image_filename) {
		this.image_filename = image_filename;
	}
	public int getProduct_item_count() {
		return product_item_count;
	}
	public void setProduct_item_count(int product_item_count) {
		this.product_item_count = product_item_count;
	}
	public int getUser_item_count() {
		return user_item_count;
	}
	public void setUser_item_count(int user_item_count) {
		this.user_item_count = user_item_count;
	}
	public int getLoan_schedule() {
		return loan_schedule;
	}
	public void setLoan_schedule(int loan_schedule) {
		this.loan_schedule = loan_schedule;
	}
	

}

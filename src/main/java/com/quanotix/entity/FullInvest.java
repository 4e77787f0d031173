/*
 * Holds one loan product's summary for display: number, rate, image name, id, amount already
 * invested, title and term with its unit, each stored and returned unchanged.
 */
package com.quanotix.entity;

public class FullInvest {
	
	private String num; // 详标编号 
	private String apr; // 利率
	private String bid_image_filename; // 图片名称
	private int product_id; //详标id
	/**
	 * A boxed Double, so it is null until set, and unboxing that null into a double throws
	 * NullPointerException.
	 */
	private Double has_invested_amount;// 已投金额
	private String title ;//标题
	/**
	 * The term is text while its unit is an int, so "3" with unit 1 means three months, and with
	 * unit 2 it means three days.
	 */
	private String period; //投资月数
	private int period_unit; //标单位 （月，日）1:月，2：天
	
	
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getApr() {
		return apr;
	}
	public void setApr(String apr) {
		this.apr = apr;
	}
	public String getBid_image_filename() {
		return bid_image_filename;
	}
	public void setBid_image_filename(String bid_image_filename) {
		this.bid_image_filename = bid_image_filename;
	}
	public int getProduct_id() {
		return product_id;
	}
	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}
	public Double getHas_invested_amount() {
		return has_invested_amount;
	}
	public void setHas_invested_amount(Double has_invested_amount) {
		this.has_invested_amount = has_invested_amount;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getPeriod_unit() {
		return period_unit;
	}
	public void setPeriod_unit(int period_unit) {
		this.period_unit = period_unit;
	}
	public String getPeriod() {
		return period;
	}
	public void setPeriod(String period) {
		this.period = period;
	}
	
	


}

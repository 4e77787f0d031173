/*
 * Holds one credit rating rule: id, name, minimum number of audit items, required items, overdue
 * allowance, suggestion, minimum credit score and image filename. Each field is reached through a
 * plain getter and setter, with no checks.
 */
package com.quanotix.entity;

//信用规则对象

public class RatingRule {

	private long id; //信用规则id
	private String name;  //产品名字
	/**
	 * An int here, while Invest stores minAuditItems as a String, so copying between the two needs
	 * a conversion.
	 */
	private int min_audit_items; // 最小审核项
	private String must_items; // 必要审核项
	private String is_allow_overdue; // 是否允许逾期,0：允许，1：不允许
	private String suggest; //推荐
	/**
	 * Kept as a String, so comparing a score against it means parsing it first. Nothing here
	 * checks that the text is numeric.
	 */
	private String min_credit_score;//信用最低分数
	private String image_filename;
	
	public String getMin_credit_score() {
		return min_credit_score;
	}
	public void setMin_credit_score(String min_credit_score) {
		this.min_credit_score = min_credit_score;
	}
	public String getImage_filename() {
		return image_filename;
	}
	public void setImage_filename(String image_filename) {
		this.image_filename = image_filename;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getMin_audit_items() {
		return min_audit_items;
	}
	public void setMin_audit_items(int min_audit_items) {
		this.min_audit_items = min_audit_items;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMust_items() {
		return must_items;
	}
	public void setMust_items(String must_items) {
		this.must_items = must_items;
	}
	public String getIs_allow_overdue() {
		return is_allow_overdue;
	}
	public void setIs_allow_overdue(String is_allow_overdue) {
		this.is_allow_overdue = is_allow_overdue;
	}
	public String getSuggest() {
		return suggest;
	}
	public void setSuggest(String suggest) {
		this.suggest = suggest;
	}
	
}

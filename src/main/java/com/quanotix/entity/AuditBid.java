/*
 * Data holder for one bid under audit or tender: its title, image, material counts and progress.
 */
package com.quanotix.entity;

/**
 * 审核中/招标中的借款（资料审核进度）
 */
public class AuditBid {
	private String id;
	private String title;
	private String small_image_filename; // 图片
	/**
	 * Both material counts are strings, so comparing passed items with required items means
	 * parsing them first; each stays null until set.
	 */
	private String product_item_count; // 产品要求的资料数
	private String user_item_count_true; // 已通过的资料数
	/**
	 * Progress is an int, so fractional percentages are not kept.
	 */
	private int loan_schedule; // 借款进度 %
	/**
	 * The total row count is stored on each item rather than on the list.
	 */
	private int totalNum; // 总条数

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSmall_image_filename() {
		return small_image_filename;
	}

	public void setSmall_image_filename(String small_image_filename) {
		this.small_image_filename = small_image_filename;
	}

	public String getProduct_item_count() {
		return product_item_count;
	}

	public void setProduct_item_count(String product_item_count) {
		this.product_item_count = product_item_count;
	}

	public String getUser_item_count_true() {
		return user_item_count_true;
	}

	public void setUser_item_count_true(String user_item_count_true) {
		this.user_item_count_true = user_item_count_true;
	}

	public int getLoan_schedule() {
		return loan_schedule;
	}

	public void setLoan_schedule(int loan_schedule) {
		this.loan_schedule = loan_schedule;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
}

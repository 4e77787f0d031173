/*
 * Data holder for one selectable audit subject. It combines server fields with two values kept
 * locally: a computed credit limit and a selection flag.
 */
package com.quanotix.entity;

/**
 * 可选的审核科目
 */
public class ChooseReivewSub {
	private long id;
	private String name;
	private String type; // 类型名称
	private int originType; // 资料类型
	/**
	 * The audit fee is a float, so sums of many fees can show rounding error.
	 */
	private float auditFee;
	private int creditScore;
	/**
	 * Stays 0 until the local computation sets it; a score of 20 with a factor of 100 would give
	 * 2000.
	 */
	private int creditLimit; // creditScore × 额度系数，本地算
	/**
	 * Starts false, so every subject begins unchecked.
	 */
	private boolean inSelected; // 本地勾选

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getOriginType() {
		return originType;
	}

	public void setOriginType(int originType) {
		this.originType = originType;
	}

	public float getAuditFee() {
		return auditFee;
	}

	public void setAuditFee(float auditFee) {
		this.auditFee = auditFee;
	}

	public int getCreditScore() {
		return creditScore;
	}

	public void setCreditScore(int creditScore) {
		this.creditScore = creditScore;
	}

	public int getCreditLimit() {
		return creditLimit;
	}

	public void setCreditLimit(int creditLimit) {
		this.creditLimit = creditLimit;
	}

	public boolean isInSelected() {
		return inSelected;
	}

	public void setInSelected(boolean inSelected) {
		this.inSelected = inSelected;
	}
}

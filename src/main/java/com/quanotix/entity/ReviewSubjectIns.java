/*
 * Describes one audit subject: id, name, type, validity period, audit cycle, credit score, fee and
 * description, all passed straight through setters. creditLimit is stored alongside them but is
 * not computed in this class.
 */
package com.quanotix.entity;

/**
 * 审核科目说明
 */
public class ReviewSubjectIns {
	private long id;
	private String name;
	private String type;
	private int period; // 有效期(月)
	private int audit_cycle; // 审核周期(天)
	private int credit_score;
	private double audit_fee;
	private String description;
	/**
	 * setCredit_score does not touch this field, so whoever changes the score must also reset the
	 * limit.
	 */
	private int creditLimit; // credit_score × 额度系数，本地算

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

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public int getAudit_cycle() {
		return audit_cycle;
	}

	public void setAudit_cycle(int audit_cycle) {
		this.audit_cycle = audit_cycle;
	}

	public int getCredit_score() {
		return credit_score;
	}

	public void setCredit_score(int credit_score) {
		this.credit_score = credit_score;
	}

	public double getAudit_fee() {
		return audit_fee;
	}

	public void setAudit_fee(double audit_fee) {
		this.audit_fee = audit_fee;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getCreditLimit() {
		return creditLimit;
	}

	public void setCreditLimit(int creditLimit) {
		this.creditLimit = creditLimit;
	}
}

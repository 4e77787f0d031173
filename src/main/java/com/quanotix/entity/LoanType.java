/*
 * Data holder for one loan product: its id, name, target group, image, application conditions and
 * allowed amount range.
 */
package com.quanotix.entity;

/**
 * 借款产品
 */
public class LoanType {
	/**
	 * The id is a string here, unlike the int ids in NameId.
	 */
	private String id;
	private String name;
	private String fitCrowd; // 适合人群
	private String smallImageFilename;
	private String applicantCondition; // 申请条件
	/**
	 * The minimum and maximum amounts are strings, so an input check must parse both before
	 * comparing; either is null if unset.
	 */
	private String minAmount;
	private String maxAmount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFitCrowd() {
		return fitCrowd;
	}

	public void setFitCrowd(String fitCrowd) {
		this.fitCrowd = fitCrowd;
	}

	public String getSmallImageFilename() {
		return smallImageFilename;
	}

	public void setSmallImageFilename(String smallImageFilename) {
		this.smallImageFilename = smallImageFilename;
	}

	public String getApplicantCondition() {
		return applicantCondition;
	}

	public void setApplicantCondition(String applicantCondition) {
		this.applicantCondition = applicantCondition;
	}

	public String getMinAmount() {
		return minAmount;
	}

	public void setMinAmount(String minAmount) {
		this.minAmount = minAmount;
	}

	public String getMaxAmount() {
		return maxAmount;
	}

	public void setMaxAmount(String maxAmount) {
		this.maxAmount = maxAmount;
	}
}

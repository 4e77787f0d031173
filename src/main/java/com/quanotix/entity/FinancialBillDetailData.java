/*
 * Data holder for the header of an investment bill detail: title, bill number, platform name,
 * hotline, user name and bill date, all kept as strings.
 */
package com.quanotix.entity;

/**
 * 理财账单详情
 */
public class FinancialBillDetailData {
	private String billTitle;
	private String billNo;
	private String platformName;
	private String hotline;
	private String userName;
	/**
	 * The date is stored as text, so a caller that needs only the day must cut or parse it.
	 */
	private String billDate; // yyyy-MM-dd...

	public String getBillTitle() {
		return billTitle;
	}

	public void setBillTitle(String billTitle) {
		this.billTitle = billTitle;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getPlatformName() {
		return platformName;
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

	public String getHotline() {
		return hotline;
	}

	public void setHotline(String hotline) {
		this.hotline = hotline;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getBillDate() {
		return billDate;
	}

	public void setBillDate(String billDate) {
		this.billDate = billDate;
	}
}

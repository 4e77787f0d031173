/*
 * Describes one debt transfer that went through: its type code, the assignee, the success time,
 * and the pending principal and bid. The type is an int and the rest are strings.
 */
package com.quanotix.entity;

//待收-成功转让的债权转让
public class CreditorStatusSuccessEntity {
	/**
	 * Int type code. The class defines no constants for its values, and an unset object reads 0.
	 */
	private int transferType; //类型
	private String assigneeName;//受让人名字
	private String successTransferTime;//成功转让时间
	private String collectCapital;//待收本金
	private String collectBid;//待收借款标
	/**
	 * Stored as free text, and nothing here ties its value to transferType.
	 */
	private String transferStatus;//取消理由
	public String getTransferStatus() {
		return transferStatus;
	}
	public void setTransferStatus(String transferStatus) {
		this.transferStatus = transferStatus;
	}
	public int getTransferType() {
		return transferType;
	}
	public void setTransferType(int transferType) {
		this.transferType = transferType;
	}
	public String getAssigneeName() {
		return assigneeName;
	}
	public void setAssigneeName(String assigneeName) {
		this.assigneeName = assigneeName;
	}
	public String getSuccessTransferTime() {
		return successTransferTime;
	}
	public void setSuccessTransferTime(String successTransferTime) {
		this.successTransferTime = successTransferTime;
	}
	public String getCollectCapital() {
		return collectCapital;
	}
	public void setCollectCapital(String collectCapital) {
		this.collectCapital = collectCapital;
	}
	public String getCollectBid() {
		return collectBid;
	}
	public void setCollectBid(String collectBid) {
		this.collectBid = collectBid;
	}
	
}

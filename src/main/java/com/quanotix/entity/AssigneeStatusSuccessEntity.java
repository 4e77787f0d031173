/*
 * Plain holder for six assignee values: status, way, assignee name, transfer time, collected
 * capital and collected bid. Each has a getter and setter with no checks.
 */
package com.quanotix.entity;

public class AssigneeStatusSuccessEntity {
    private String assigneeStatus;                          //转让状态
    /**
     * This is the only int field. AssigneeStatusAuctionEntity has a field of the same name and
     * type, but the two classes are unrelated, with no conversion between them.
     */
    private int assigneeWay;                                //转让方式
    private String assigneeName;
    /**
     * The time is a String, so no date parsing or format check happens here.
     */
    private String successTransferTime;
    private String collectCapital;                          //已收本金
    private String collectBid;                          //已收投标
	public String getAssigneeStatus() {
		return assigneeStatus;
	}
	public void setAssigneeStatus(String assigneeStatus) {
		this.assigneeStatus = assigneeStatus;
	}
	public int getAssigneeWay() {
		return assigneeWay;
	}
	public void setAssigneeWay(int assigneeWay) {
		this.assigneeWay = assigneeWay;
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

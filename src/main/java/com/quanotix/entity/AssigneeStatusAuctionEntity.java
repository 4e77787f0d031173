/*
 * Plain holder for six assignee values: status and way, collected capital, highest bid, offer
 * price and sign. Each has a getter and setter with no checks.
 */
package com.quanotix.entity;

public class AssigneeStatusAuctionEntity {
    private String assigneeStatus;
    /**
     * assigneeWay is the only int. Capital, bid and offer price are Strings, so parsing and
     * formatting stay with the caller.
     */
    private int assigneeWay;
    private String collectCapital;                          //已收本金
    private String hightestBid;                          //最高出价
    private String offerPrice;                          //出价
    private String sign;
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
	public String getCollectCapital() {
		return collectCapital;
	}
	public void setCollectCapital(String collectCapital) {
		this.collectCapital = collectCapital;
	}
	public String getHightestBid() {
		return hightestBid;
	}
	public void setHightestBid(String hightestBid) {
		this.hightestBid = hightestBid;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getOfferPrice() {
		return offerPrice;
	}
	public void setOfferPrice(String offerPrice) {
		this.offerPrice = offerPrice;
	}
}

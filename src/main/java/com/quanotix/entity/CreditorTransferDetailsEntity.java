/*
 * Holds the details shown for one creditor's rights transfer, all as strings: assignee name, debt
 * amount, pending principal, reason, bid deadline, bid deposit, title and raised funds. Each field
 * has a plain getter and setter, and nothing is validated or derived.
 */
package com.quanotix.entity;

public class CreditorTransferDetailsEntity {
      private String transferName;//受让人姓名
      private String debtAmount;//债权金额
      private String collectCapital;//待收本金
      private String transferReason;//转让原因
      /**
       * The deadline is a string, so comparing it with the current time needs parsing by the
       * caller. Its format is not fixed here.
       */
      private String transferDeadline;//投标截至时间
      private String transferBP;//投标保证金
      private String transferTitle;//标题
      /**
       * This amount, like debtAmount and collectCapital, is a string, so summing them requires
       * parsing, and a null stays null.
       */
      private String receiveCorpus;//募集资金
      
      
	public String getReceiveCorpus() {
		return receiveCorpus;
	}
	public void setReceiveCorpus(String receiveCorpus) {
		this.receiveCorpus = receiveCorpus;
	}
	public String getTransferTitle() {
		return transferTitle;
	}
	public void setTransferTitle(String transferTitle) {
		this.transferTitle = transferTitle;
	}
	public String getTransferBP() {
		return transferBP;
	}
	public void setTransferBP(String transferBP) {
		this.transferBP = transferBP;
	}
	public String getTransferDeadline() {
		return transferDeadline;
	}
	public void setTransferDeadline(String transferDeadline) {
		this.transferDeadline = transferDeadline;
	}
	public String getTransferReason() {
		return transferReason;
	}
	public void setTransferReason(String transferReason) {
		this.transferReason = transferReason;
	}
	public String getCollectCapital() {
		return collectCapital;
	}
	public void setCollectCapital(String collectCapital) {
		this.collectCapital = collectCapital;
	}
	public String getTransferName() {
		return transferName;
	}
	public void setTransferName(String transferName) {
		this.transferName = transferName;
	}
	public String getDebtAmount() {
		return debtAmount;
	}
	public void setDebtAmount(String debtAmount) {
		this.debtAmount = debtAmount;
	}
}

/*
 * Holds one creditor right offered for transfer as a plain bean: transfer and auction figures, the
 * borrower's profile and history counts, the attention state, a list of audit materials and a
 * status code with a message. No method here computes, validates or copies anything, so whatever a
 * setter receives is exactly what the matching getter returns. Most fields are private behind
 * getter and setter pairs. Seven are public, and writing one of them directly has the same effect
 * as calling its setter.
 */
package com.quanotix.entity;

import java.util.List;

public class DebtRightDetail {
	
	/**
	 * Kept as a String rather than a number, so any formatting is whatever the caller supplied; it
	 * is null until setBonus is called.
	 */
	private String bonus;//奖励
	/**
	 * A short that is 0 when never set; this class gives no meaning to particular values.
	 */
	private short bonusType;//奖励类型
	
	
	private String receiveTime;//开始计息时间
	private String sign;
	/**
	 * Like sign, this is stored and returned as given, with no check or derivation in this class.
	 */
	private String debtUserIdSign;
	
	/**
	 * error and msg sit beside the debt data, so one object can carry a status code and message
	 * along with the payload; error stays 0 unless setError is called.
	 */
	private int error;
	
	private boolean vipStatus;//判断用户是否是vip
	/**
	 * Stored as a String while awardScale is a float, and nothing here multiplies them, so
	 * bidAward is not kept in step with bonus or awardScale on its own.
	 */
	private String bidAward;//奖励扩大后的总和
	private float awardScale;//奖励扩大倍数
	
	private String msg;
	private String attentionId;//表示此债权已被关注的id
	
	private String attentionDebtId;//关注的债权id
	
	/**
	 * Null until setList is called; the getter returns the same list reference that was set, so
	 * later changes to that list show through this object.
	 */
	private List<AuditSubject> list;//项目审核材料
	
	
	
	private String debtNo;//债权编号
	
	public double getMaxOfferPrice() {
		return maxOfferPrice;
	}

	public void setMaxOfferPrice(double maxOfferPrice) {
		this.maxOfferPrice = maxOfferPrice;
	}

	/**
	 * Declared after its accessors, which Java allows anywhere in a class body; a double, so it
	 * reads 0.0 until set.
	 */
	private double maxOfferPrice;//最高投标价格

	
	private double auctionBasePrice;//拍卖底价
	
	/**
	 * A short status code that is 0 when unset; the allowed values are not defined in this class.
	 */
	private short creditorStatus ;//债权状态
	
	/**
	 * A short flag rather than a boolean, so callers compare it against numbers; it is 0 when
	 * never set.
	 */
	private short isCollect;//是否能关注
	
	
	public short getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(short isCollect) {
		this.isCollect = isCollect;
	}

	public short getCreditorStatus() {
		return creditorStatus;
	}

	public void setCreditorStatus(short creditorStatus) {
		this.creditorStatus = creditorStatus;
	}

	public boolean isVipStatus() {
		return vipStatus;
	}

	public void setVipStatus(boolean vipStatus) {
		this.vipStatus = vipStatus;
	}

	public short getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(short auditStatus) {
		this.auditStatus = auditStatus;
	}

	private short auditStatus;//审核状态

	

	private String schedules;//债权进度	
	private String creditorid;//债权ID
	private String creditorTitle;//债权名称
	/**
	 * Typed as Object, so getRemainTime can return any type and a caller must check or cast the
	 * value before using it; null until set.
	 */
	private Object remainTime; //剩余时间
	
	private double principal ;//本金
	private String creditorReason;//出让原因
	
	
	private double apr;// 项目标利率 (页面通用)
	
	private double corpus;//转让本金(页面通用)
	private double amount;//本次购买金额
	
	private double hasReceiveMoney;//已收回利息 (页面通用)
	/**
	 * Unlike the neighbouring money fields, which are doubles, this one is a String, so it is
	 * never summed or compared numerically here.
	 */
	private String remainReceiveMoney;//待收回金额(页面通用)
	private double receiveCorpus;//已收回本金 (页面通用)
	private double receiveMoney;//转让本息(页面通用)
	private boolean hasOverdue;//倘若已逾期为true，否则为false(页面通用)
	
	/**
	 * A String rather than a boolean, so the follow state is whatever text the caller sets.
	 */
	private String isFollow;//关注或还是已关注
	private String imgpath;//身份证图片路径
	private String borrowerId;//借款人id
	private String borrowerheadImg;
	private String creditRating;//信用等级
	private String borrowername;//借款人姓名
	
	/**
	 * These private counts are separate from the public SuccessBorrowNum, NormalRepaymentNum and
	 * OverdueRepamentNum further down; setting one never updates the other, so each must be filled
	 * on its own.
	 */
	private int borrowSuccessNum;//成功借款次数
	private int borrowFailureNum;//失败借款次数
	private int repaymentNormalNum;//正常还款次数
	private int repaymentOverdueNum;//逾期还款次数
	private String borrowDetails;//借款描述
	/**
	 * A public field that also has a getter and a setter; assigning it directly and calling
	 * setAuditSubjectName have the same effect.
	 */
	public String AuditSubjectName;//认证项名称
	public String CBOAuditDetails;//认证项详情
	private String registrationTime;//注册时间
	
	
	/**
	 * A String, unlike the int borrowSuccessNum above, so it holds whatever text the caller gives
	 * and is null until set.
	 */
	public String SuccessBorrowNum;//成功借款次数
	public int NormalRepaymentNum;//正常还款次数
	public int OverdueRepamentNum;//逾期还款次数
	private String reimbursementAmount;
	
	/**
	 * A public double that reads 0.0 until set and is also reachable through getBorrowingAmount
	 * and setBorrowingAmount.
	 */
	public double BorrowingAmount;//借款金额
	public int FinancialBidNum;//理财出借笔数
	
	private double paymentAmount;//待还本金
	
	public double getPaymentAmount() {
		return paymentAmount;
	}

	public void setPaymentAmount(double paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	public String getBidAward() {
		return bidAward;
	}

	public void setBidAward(String bidAward) {
		this.bidAward = bidAward;
	}

	public List<AuditSubject> getList() {
		return list;
	}

	public void setList(List<AuditSubject> list) {
		this.list = list;
	}

	public short getBonusType() {
		return bonusType;
	}

	public void setBonusType(short bonusType) {
		this.bonusType = bonusType;
	}

	public float getAwardScale() {
		return awardScale;
	}

	public void setAwardScale(float awardScale) {
		this.awardScale = awardScale;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getCorpus() {
		return corpus;
	}

	public void setCorpus(double corpus) {
		this.corpus = corpus;
	}

	public double getApr() {
		return apr;
	}

	public void setApr(double apr) {
		this.apr = apr;
	}

	public double getReceiveMoney() {
		return receiveMoney;
	}

	public void setReceiveMoney(double receiveMoney) {
		this.receiveMoney = receiveMoney;
	}

	public double getHasReceiveMoney() {
		return hasReceiveMoney;
	}

	public void setHasReceiveMoney(double hasReceiveMoney) {
		this.hasReceiveMoney = hasReceiveMoney;
	}

	public String getRemainReceiveMoney() {
		return remainReceiveMoney;
	}

	public void setRemainReceiveMoney(String remainReceiveMoney) {
		this.remainReceiveMoney = remainReceiveMoney;
	}

	public double getReceiveCorpus() {
		return receiveCorpus;
	}

	public void setReceiveCorpus(double receiveCorpu) {
		this.receiveCorpus = receiveCorpu;
	}

	public boolean isHasOverdue() {
		return hasOverdue;
	}

	public void setHasOverdue(boolean hasOverdue) {
		this.hasOverdue = hasOverdue;
	}

	public int getFinancialBidNum() {
		return FinancialBidNum;
	}

	/**
	 * Assigns the field without this because Java names are case-sensitive: the lower-case
	 * parameter does not shadow FinancialBidNum.
	 */
	public void setFinancialBidNum(int financialBidNum) {
		FinancialBidNum = financialBidNum;
	}

	
	public double getBorrowingAmount() {
		return BorrowingAmount;
	}

	public void setBorrowingAmount(double borrowingAmount) {
		BorrowingAmount = borrowingAmount;
	}

	public String getReimbursementAmount() {
		return reimbursementAmount;
	}

	public void setReimbursementAmount(String reimbursementAmount) {
		this.reimbursementAmount = reimbursementAmount;
	}

	public String getSuccessBorrowNum() {
		return SuccessBorrowNum;
	}

	public void setSuccessBorrowNum(String successBorrowNum) {
		SuccessBorrowNum = successBorrowNum;
	}

	public int getNormalRepaymentNum() {
		return NormalRepaymentNum;
	}

	public void setNormalRepaymentNum(int normalRepaymentNum) {
		NormalRepaymentNum = normalRepaymentNum;
	}

	public int getOverdueRepamentNum() {
		return OverdueRepamentNum;
	}

	public void setOverdueRepamentNum(int overdueRepamentNum) {
		OverdueRepamentNum = overdueRepamentNum;
	}

	public String getRegistrationTime() {
		return registrationTime;
	}

	public void setRegistrationTime(String registrationTime) {
		this.registrationTime = registrationTime;
	}

	public String getCBOAuditDetails() {
		return CBOAuditDetails;
	}

	/**
	 * cBOAuditDetails and CBOAuditDetails are different identifiers, so this plain assignment
	 * writes the public field.
	 */
	public void setCBOAuditDetails(String cBOAuditDetails) {
		CBOAuditDetails = cBOAuditDetails;
	}

	public String getAuditSubjectName() {
		return AuditSubjectName;
	}

	public void setAuditSubjectName(String auditSubjectName) {
		AuditSubjectName = auditSubjectName;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	public String getBorrowDetails() {
		return borrowDetails;
	}

	public void setBorrowDetails(String borrowDetails) {
		this.borrowDetails = borrowDetails;
	}

	public int getRepaymentNormalNum() {
		return repaymentNormalNum;
	}

	public void setRepaymentNormalNum(int repaymentNormalNum) {
		this.repaymentNormalNum = repaymentNormalNum;
	}

	public int getRepaymentOverdueNum() {
		return repaymentOverdueNum;
	}

	public void setRepaymentOverdueNum(int repaymentOverdueNum) {
		this.repaymentOverdueNum = repaymentOverdueNum;
	}

	public int getBorrowSuccessNum() {
		return borrowSuccessNum;
	}

	public void setBorrowSuccessNum(int borrowSuccessNum) {
		this.borrowSuccessNum = borrowSuccessNum;
	}

	public int getBorrowFailureNum() {
		return borrowFailureNum;
	}

	public void setBorrowFailureNum(int borrowFailureNum) {
		this.borrowFailureNum = borrowFailureNum;
	}

	public String getBorrowername() {
		return borrowername;
	}

	public void setBorrowername(String borrowername) {
		this.borrowername = borrowername;
	}

	public String getCreditRating() {
		return creditRating;
	}

	public void setCreditRating(String creditRating) {
		this.creditRating = creditRating;
	}

	public String getBorrowerId() {
		return borrowerId;
	}

	public void setBorrowerId(String borrowerId) {
		this.borrowerId = borrowerId;
	}

	public String getBorrowerheadImg() {
		return borrowerheadImg;
	}

	public void setBorrowerheadImg(String borrowerheadImg) {
		this.borrowerheadImg = borrowerheadImg;
	}

	public String getCreditorReason() {
		return creditorReason;
	}

	public void setCreditorReason(String creditorReason) {
		this.creditorReason = creditorReason;
	}

	public String getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(String isFollow) {
		this.isFollow = isFollow;
	}

	public double getPrincipal() {
		return principal;
	}

	public void setPrincipal(double principal) {
		this.principal = principal;
	}

	public double getAuctionBasePrice() {
		return auctionBasePrice;
	}

	public void setAuctionBasePrice(double auctionBasePrice) {
		this.auctionBasePrice = auctionBasePrice;
	}

	public String getCreditorTitle() {
		return creditorTitle;
	}

	public void setCreditorTitle(String creditorTitle) {
		this.creditorTitle = creditorTitle;
	}

	public Object getRemainTime() {
		return remainTime;
	}

	public void setRemainTime(Object remainTime) {
		this.remainTime = remainTime;
	}

	public String getCreditorid() {
		return creditorid;
	}

	public void setCreditorid(String creditorid) {
		this.creditorid = creditorid;
	}

	public String getSchedules() {
		return schedules;
	}

	public void setSchedules(String schedules) {
		this.schedules = schedules;
	}


	public String getDebtNo() {
		return debtNo;
	}

	public void setDebtNo(String debtNo) {
		this.debtNo = debtNo;
	}

	public String getAttentionDebtId() {
		return attentionDebtId;
	}

	public void setAttentionDebtId(String attentionDebtId) {
		this.attentionDebtId = attentionDebtId;
	}

	public String getAttentionId() {
		return attentionId;
	}

	public void setAttentionId(String attentionId) {
		this.attentionId = attentionId;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Returns 0 when setError was never called, so a stored 0 looks the same as an unset code.
	 */
	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getDebtUserIdSign() {
		return debtUserIdSign;
	}

	public void setDebtUserIdSign(String debtUserIdSign) {
		this.debtUserIdSign = debtUserIdSign;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getBonus() {
		return bonus;
	}

	public void setBonus(String bonus) {
		this.bonus = bonus;
	}
	
}

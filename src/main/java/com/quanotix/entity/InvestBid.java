/*
 * Carries the figures shown when a user bids on a loan: borrower and account balances, loan terms,
 * minimum and average tender sizes, password settings, and a result code with message. It is a
 * plain bean with no logic. Most fields are private, but Name and InvestmentAmount are public, so
 * they can be written either directly or through their accessors.
 */
package com.quanotix.entity;

/**
 * 投资竞标对应的实体类
 */
public class InvestBid {
    private String borrowid;// 对应产品id(productID)
    /**
     * Public and capitalised. getName and setName read and write this same field, so the bean
     * property is "name", while direct access uses Name.
     */
    public String Name; // 借款人的真实姓名
    private double accountAmount; // 账户余额
    private String creditRating; // 信用评级
    private double availableBalance; // 可用余额
    private String schedules; // 还款计划
    private double borrowAmount; // 贷款金额
    private String annualRate; // 年化利率
    private String isDayThe; // 是否提前还款
    private String deadline; // 借款期限
    private String paymentMode; // 还款方式
    private String paymentTime; // 还款时间
    /**
     * Public like Name. setInvestmentAmount assigns this field, so a direct write and a setter
     * call have the same effect.
     */
    public double InvestmentAmount;// 对应投资金额、认投金额(即将得到的利息按用户填写的金额相对应)
    private double needAmount; // 所需要的金额
    private double minTenderedSum; // 最小投标金额
    private String investNum; // 投标数量
    private String title; // 借款标题
    private String views;// 人气
    /**
     * The getter is getIsDealPassword, so the bean property is "isDealPassword". The next field
     * uses isPayPassword, which gives the property "payPassword"; the two naming styles differ.
     */
    private boolean isDealPassword; // 是否设置交易密码
    private boolean payPassword;// 是否开启动态密码
    /**
     * An int that defaults to 0, which the list above treats as the normal result. An instance
     * whose error was never set therefore reports success.
     */
    private int error;// 0.按照提供参数返回正确的JsonList格式 ；
                      // 1.类型不匹配,按照提供参数返回JsonList格式 ；2.交易密码错误 ；3.没有权限；4，余额不足
    private String msg;// 错误信息
    /**
     * An int, while the other amounts in this class are doubles, so a fractional threshold cannot
     * be stored here.
     */
    private int needAccount;// 开启动态密码多需要的金额
    private double averageInvestAmount;// 平均投标金额

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getBorrowid() {
        return borrowid;
    }

    public void setBorrowid(String borrowid) {
        this.borrowid = borrowid;
    }

    public String getName() {
        return Name;
    }

    /**
     * Writes the public Name field, so calling setName and assigning Name directly are
     * interchangeable.
     */
    public void setName(String name) {
        Name = name;
    }

    public String getCreditRating() {
        return creditRating;
    }

    public void setCreditRating(String creditRating) {
        this.creditRating = creditRating;
    }

    public double getAccountAmount() {
        return accountAmount;
    }

    public void setAccountAmount(double accountAmount) {
        this.accountAmount = accountAmount;
    }

    public double getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(double availableBalance) {
        this.availableBalance = availableBalance;
    }

    public String getSchedules() {
        return schedules;
    }

    public void setSchedules(String schedules) {
        this.schedules = schedules;
    }

    public double getBorrowAmount() {
        return borrowAmount;
    }

    public void setBorrowAmount(double borrowAmount) {
        this.borrowAmount = borrowAmount;
    }

    public String getAnnualRate() {
        return annualRate;
    }

    public void setAnnualRate(String annualRate) {
        this.annualRate = annualRate;
    }

    public String getIsDayThe() {
        return isDayThe;
    }

    public void setIsDayThe(String isDayThe) {
        this.isDayThe = isDayThe;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getPaymentTime() {
        return paymentTime;
    }

    public void setPaymentTime(String paymentTime) {
        this.paymentTime = paymentTime;
    }

    public double getInvestmentAmount() {
        return InvestmentAmount;
    }

    public void setInvestmentAmount(double investmentAmount) {
        InvestmentAmount = investmentAmount;
    }

    public double getNeedAmount() {
        return needAmount;
    }

    public void setNeedAmount(double needAmount) {
        this.needAmount = needAmount;
    }

    public double getMinTenderedSum() {
        return minTenderedSum;
    }

    public void setMinTenderedSum(double minTenderedSum) {
        this.minTenderedSum = minTenderedSum;
    }

    public String getInvestNum() {
        return investNum;
    }

    public void setInvestNum(String investNum) {
        this.investNum = investNum;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public boolean isPayPassword() {
        return payPassword;
    }

    public void setPayPassword(boolean payPassword) {
        this.payPassword = payPassword;
    }

    public boolean getIsDealPassword() {
        return isDealPassword;
    }

    public void setIsDealPassword(boolean isDealPassword) {
        this.isDealPassword = isDealPassword;
    }

    public int getNeedAccount() {
        return needAccount;
    }

    public void setNeedAccount(int needAccount) {
        this.needAccount = needAccount;
    }

    public double getAverageInvestAmount() {
        return averageInvestAmount;
    }

    public void setAverageInvestAmount(double averageInvestAmount) {
        this.averageInvestAmount = averageInvestAmount;
    }

}

/*
 * Holds investment statistics for one month and year: total invested, interest already received
 * back, average purchase amount and average term, plus two borrowing figures. The accessors only
 * store and return values.
 */
package com.quanotix.entity;

/*
 * 理财统计数据实体类
 */
public class FinancialStatisticalEntity {
	
	
	/**
	 * Every amount here is a String, so it carries the caller's formatting and is never parsed or
	 * summed in this class.
	 */
	private String  invest_amount; 	    //投资总金额
	
	private String invest_fee_back; 	   //已收回利息
	
	private String average_invest_amount; 	   //平均购买金额
	
	private String  average_invest_month;  //平均投资期限
	
	/**
	 * month and year are ints that stay 0 until set; nothing here keeps month within 1 to 12.
	 */
	private int month; //月份
	
	private int year; //年份

	/**
	 * The accessor names keep the underscores, so under JavaBeans naming the property is
	 * invest_amount, matching the field.
	 */
	public String getInvest_amount() {
		return invest_amount;
	}

	public void setInvest_amount(String invest_amount) {
		this.invest_amount = invest_amount;
	}

	public String getInvest_fee_back() {
		return invest_fee_back;
	}

	public void setInvest_fee_back(String invest_fee_back) {
		this.invest_fee_back = invest_fee_back;
	}

	public String getAverage_invest_amount() {
		return average_invest_amount;
	}

	public void setAverage_invest_amount(String average_invest_amount) {
		this.average_invest_amount = average_invest_amount;
	}

	public String getAverage_invest_month() {
		return average_invest_month;
	}

	public void setAverage_invest_month(String average_invest_month) {
		this.average_invest_month = average_invest_month;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}
	
	//借款统计
	
	private String average_loan_amount; //平均借款金额

	private String invest_count; //借款次数
	
	public String getAverage_loan_amount() {
		return average_loan_amount;
	}

	public void setAverage_loan_amount(String average_loan_amount) {
		this.average_loan_amount = average_loan_amount;
	}

	public String getInvest_count() {
		return invest_count;
	}

	public void setInvest_count(String invest_count) {
		this.invest_count = invest_count;
	}
	
}

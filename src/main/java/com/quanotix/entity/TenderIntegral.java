/*
 * Plain bean for points gained by placing a bid: the bid's title and number, a name, an integer
 * score and the investment time.
 */
package com.quanotix.entity;

/**
 * 投标积分
 */
public class TenderIntegral {
	private String title;
	private String bid_no;
	private String name;
	private int score;
	/**
	 * Left as text, so parsing the date is up to whoever reads it.
	 */
	private String invest_time; // 日期对象(JSON文本)

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBid_no() {
		return bid_no;
	}

	public void setBid_no(String bid_no) {
		this.bid_no = bid_no;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getInvest_time() {
		return invest_time;
	}

	public void setInvest_time(String invest_time) {
		this.invest_time = invest_time;
	}
}

/*
 * Data holder for the credit calculator: a list of materials with their credit scores, plus the
 * amount that one credit point allows.
 */
package com.quanotix.entity;

import java.util.List;

/**
 * 信用计算器：可选资料及每积分可借金额
 */
public class CalcXinYongEntity {
	/**
	 * The list is null until set, not empty.
	 */
	private List<Child> list; // 资料列表
	private int amountKey; // 每一信用积分可借的金额

	public List<Child> getList() {
		return list;
	}

	public void setList(List<Child> list) {
		this.list = list;
	}

	public int getAmountKey() {
		return amountKey;
	}

	public void setAmountKey(int amountKey) {
		this.amountKey = amountKey;
	}

	/** 一项资料及其信用积分 */
	public static class Child {
		private String name;
		private int creditScore;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getCreditScore() {
			return creditScore;
		}

		public void setCreditScore(int creditScore) {
			this.creditScore = creditScore;
		}
	}
}

/*
 * Adds a text period to the fields inherited from LendIntegral.
 */
package com.quanotix.entity;

/**
 * 还款积分：借款成功积分加期数
 */
public class RepayIntegral extends LendIntegral {
	private String period;

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}
}

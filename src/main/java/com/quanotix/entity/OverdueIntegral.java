package com.quanotix.entity;

/**
 * 逾期扣分
 */
public class OverdueIntegral extends RepayIntegral {
}

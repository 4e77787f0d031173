/*
 * Supplies Comparator instances that put DebtRight records in ascending order by order value, debt
 * amount, rate, remaining time, end time or repayment time. getComp turns a numeric sort choice
 * into one of these comparators. The two time comparators place records with a null time after
 * those that have one.
 */
package com.quanotix.compare;

import com.quanotix.entity.DebtRight;

import java.util.Comparator;

/**
 * Debt order right util
 */
public class SortDebt {
	public static final Comparator<DebtRight> defaultAsc = new Comparator<DebtRight>() {
		public int compare(DebtRight o1, DebtRight o2) {
			return o1.getOrder() - o2.getOrder();
		}
	};
	public static final Comparator<DebtRight> debtAmountAsc = new Comparator<DebtRight>() {
		public int compare(DebtRight o1, DebtRight o2) {
			return SortUtils.compare(o1.getDebt_amount(), o2.getDebt_amount());
		}
	};
	public static final Comparator<DebtRight> aprAsc = new Comparator<DebtRight>() {
		public int compare(DebtRight o1, DebtRight o2) {
			return SortUtils.compare(o1.getApr(), o2.getApr());
		}
	};
	public static final Comparator<DebtRight> restTimeAsc = new Comparator<DebtRight>() {
		public int compare(DebtRight o1, DebtRight o2) {
			return SortUtils.compare(o1.getRest_time(), o2.getRest_time());
		}
	};
	public static final Comparator<DebtRight> endTimeAsc = new Comparator<DebtRight>() {
		public int compare(DebtRight o1, DebtRight o2) {
			if (o1.getEnd_time() == null || o2.getEnd_time() == null)
				return (o1.getEnd_time() == null ? 1 : 0) - (o2.getEnd_time() == null ? 1 : 0);
			// When both times are present they are compared as getTime millisecond values.
			return SortUtils.compare(o1.getEnd_time().getTime(), o2
					.getEnd_time().getTime());
		}
	};

	public static Comparator<DebtRight> repaymentAsc = new Comparator<DebtRight>() {
		public int compare(DebtRight o1, DebtRight o2) {
			if (o1.getRepayment_time() == null
					|| o2.getRepayment_time() == null)
				return (o1.getRepayment_time() == null ? 1 : 0) - (o2.getRepayment_time() == null ? 1 : 0);

			return SortUtils.compare(o1.getRepayment_time().getTime(), o2
					.getRepayment_time().getTime());

		}
	};

	/**
	 * Indexes 0 to 4 select default, amount, rate, end time and repayment order, and any other
	 * index returns null.
	 */
	public static Comparator<DebtRight> getComp(int index) {
		Comparator<DebtRight> comp = null;
		switch (index) {
		case 0:
			comp = defaultAsc;
			break;
		case 1:
			comp = debtAmountAsc;
			break;
		case 2:
			comp = aprAsc;
			break;
		case 3:
			comp = endTimeAsc;
			break;
		case 4:
			comp = repaymentAsc;
			break;
		default:
			break;
		}
		return comp;
	}
}

/*
 * Provides Comparator instances that put Invest records in ascending order by order value, amount,
 * rate, loan schedule or repayment time. getComp maps a numeric sort choice to one of them.
 */
package com.quanotix.compare;

import com.quanotix.entity.Invest;

import java.util.Comparator;

public class SortInvest {
	public static Comparator<Invest> defaultAsc = new Comparator<Invest>() {

		public int compare(Invest o1, Invest o2) {
			return o1.getOrder() - o2.getOrder();
		}
	};
	public static Comparator<Invest> amountAsc = new Comparator<Invest>() {

		public int compare(Invest o1, Invest o2) {
			return SortUtils.compare(o1.getAmount(), o2.getAmount());
		}
	};

	public static Comparator<Invest> aprAsc = new Comparator<Invest>() {

		public int compare(Invest o1, Invest o2) {
			// Both rates go through Double.valueOf, so the double overload of SortUtils.compare is
			// the one chosen.
			return SortUtils.compare(Double.valueOf(o1.getApr()),
					Double.valueOf(o2.getApr()));
		}

	};

	public static Comparator<Invest> scheduleAsc = new Comparator<Invest>() {

		public int compare(Invest o1, Invest o2) {
			return SortUtils
					.compare(Double.valueOf(o1.getLoan_schedule()),
							Double.valueOf(o2.getLoan_schedule()));
		}
	};

	public static Comparator<Invest> repaymentAsc = new Comparator<Invest>() {

		public int compare(Invest o1, Invest o2) {
			// Items without a repayment time go last
			if (o1.getRepayment_time() == null && o2.getRepayment_time() != null)
				return 1;
			if (o1.getRepayment_time() != null && o2.getRepayment_time() == null)
				return -1;
			// When both times exist they are compared as millisecond values, and two missing times
			// compare as equal.
			if (o1.getRepayment_time() != null && o2.getRepayment_time() != null)
				return SortUtils.compare(o1.getRepayment_time().getTime(), o2
						.getRepayment_time().getTime());
			else
				return 0;
		}
	};

	/**
	 * Projects order
	 * 
	 * @return Comparator<Invest>
	 */
	public static Comparator<Invest> getComp(int index) {
		// Indexes 0 to 4 choose default, amount, rate, schedule and repayment order, and comp
		// stays null for any other index.
		Comparator<Invest> comp = null;
		switch (index) {
		case 0:
			comp = defaultAsc;
			break;
		case 1:
			comp = amountAsc;
			break;
		case 2:
			comp = aprAsc;
			break;
		case 3:
			comp = scheduleAsc;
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

/*
 * Checks the three screens an investor reaches from one receivable bill (its current period, its
 * loan and the repayment history) after the first of three periods is paid, and that another
 * investor's bill is refused.
 */
package com.quanotix.bills;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.quanotix.activity.CurrentBillActivity;
import com.quanotix.activity.CurrentBorrowDetail;
import com.quanotix.activity.HistoryRepaymentActivity;
import com.quanotix.server.BillOps;
import com.quanotix.server.ServerState.Loan;
import com.quanotix.server.ServerState.User;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** A receivable bill's current period, its loan and its history, opened as FinancialBillDetailActivity opens them. */
public class CurrentBillTest extends BillCase {

	/**
	 * The screens read the receipt's id from the "billId" extra, as a string.
	 */
	private Intent bill(BillOps.Receipt rc) {
		return new Intent().putExtra("billId", String.valueOf(rc.id));
	}

	@Test
	public void currentBillItsLoanAndItsHistory() {
		User inv = loggedIn("investor", 0);
		User b = state.addUser("borrower", "x"), other = state.addUser("other", "x");
		// 9000 over 3 months, of which this investor holds 6000, two thirds of each period; once
		// the first period is paid, 1 period is received and 2 remain.
		Loan l = repaying(b, "教育培训借款", 12, 3, 1, inv, 6000, other, 3000);
		b.balance = 10000;
		escrowPays(schedule(l).get(0));
		List<BillOps.Receipt> mine = BillOps.receipts(state, inv.id);
		BillOps.Receipt first = mine.get(0), second = mine.get(1);

		device.launch(CurrentBillActivity.class, bill(second));
		device.shows("本期应收金额：" + second.amount() + " 元",
				"到期日期：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(second.period.due)),
				"还款方式：按月还款、等额本息", "本期应收本金：" + (int) second.principal + " 元", "年利率：12 %",
				"已收金额：" + first.amount() + " 元", "已收期数：1 期", "剩余期数：2 期");

		device.launch(CurrentBorrowDetail.class, bill(second));
		device.shows("借款标题：教育培训借款", "借款金额：9000 元", "借款期数：3 期", "已还期数：1 期", "剩余期数：2 期",
				"每期还款：" + schedule(l).get(1).amount() + " 元");

		device.launch(HistoryRepaymentActivity.class, bill(second));
		device.shows("教育培训借款 第1期", "教育培训借款 第3期", "已收款", "未收款", "￥" + first.amount(), "￥" + mine.get(2).amount());

		// another investor's bill is not shown
		device.launch(CurrentBillActivity.class, bill(BillOps.receipts(state, other.id).get(0)));
		// The receipt belongs to other, not the logged-in investor, so only the error toast shows
		// and no amount.
		device.toast("账单不存在 id:-3");
		assertFalse(device.showsNow("本期应收金额"));
	}
}

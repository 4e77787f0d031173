/*
 * Tests repayment from both sides. The borrower pays a bill through the escrow plugin, and the
 * server moves money only when the escrow reports payment, by notice or through request 89. Later
 * periods, paid periods and short balances are refused, and each period splits among investors by
 * their shares. Money moves once per period, so a repeated notice changes nothing.
 */
package com.quanotix.bills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.ips.p2p.utils.IPSp2pPluginAssist;
import com.quanotix.activity.BorrowBillActivity;
import com.quanotix.activity.CollectingBillActivity;
import com.quanotix.activity.CompleteBillActivity;
import com.quanotix.bjwje.R;
import com.quanotix.server.BillOps;
import com.quanotix.server.ServerState;
import com.quanotix.server.ServerState.Loan;
import com.quanotix.server.ServerState.User;

import org.junit.Test;

/** Repaying a bill through the escrow; an already-paid bill, the order of periods, the balance; the split among investors. */
public class RepayTest extends BillCase {

	@Test
	public void repayingABillPaysTheInvestorsOnlyOnceTheEscrowHasPaid() {
		// The last loggedIn call leaves the borrower as the app's user.
		User inv1 = loggedIn("touzi1", 0), inv2 = loggedIn("touzi2", 0);
		User b = loggedIn("borrower", 500);
		b.ipsAccount = "IPS" + b.id;
		Loan l = repaying(b, "短期周转借款", 12, 1, 3, inv1, 3000, inv2, 1000);
		BillOps.Period p = schedule(l).get(0);
		// 4000 at 12% a year for one month, all at once (type 3): the interest is 4000 × 0.12 / 12
		// = 40, so the period is 4040.
		assertEquals("a month's interest at 12%", 4040, p.amount(), 0.001);

		device.launch(BorrowBillActivity.class, null);
		device.shows("短期周转借款 第1期");
		openBill("短期周转借款 第1期");
		device.shows("4040 元");

		// a run: the escrow stays unpaid, nothing changes
		Bundle before = IPSp2pPluginAssist.getLastParams();
		device.click(R.id.btn_paybill);
		// The Bundles are compared by reference: the wait ends when the plugin holds a new Bundle,
		// which shows the pay click reached it.
		device.until(() -> IPSp2pPluginAssist.getLastParams() != before);
		device.idle(100);
		// The plugin is called with type 105, the amount to two decimals and the borrower's escrow
		// account.
		assertEquals(105, IPSp2pPluginAssist.getLastType());
		assertEquals("4040.00", IPSp2pPluginAssist.getLastParams().getString("pOutAmt"));
		assertEquals(b.ipsAccount, IPSp2pPluginAssist.getLastParams().getString("pOutAcctNo"));
		assertFalse(device.current.isFinishing());
		assertFalse(p.paid);
		// The 500 plus the 4000 released; unchanged, because the escrow did not pay.
		assertEquals(4500, b.balance, 0.001);

		// the test's escrow pays
		IPSp2pPluginAssist.setPaid(true);
		device.click(R.id.btn_paybill);
		device.until(() -> device.current.isFinishing());
		assertEquals("还款成功", device.lastToast());
		assertTrue(p.paid);
		// 4500 − 4040 = 460. The investors get principal plus interest by share: 3000 + 30 and
		// 1000 + 10.
		assertEquals(460, b.balance, 0.001);
		assertEquals(3030, inv1.balance, 0.001);
		assertEquals(1010, inv2.balance, 0.001);
		// This was the only period, so the loan is repaid.
		assertEquals(ServerState.LOAN_REPAID, l.status);

		// the investor's receivable bill is a completed one now
		logIn(inv1);
		device.launch(CompleteBillActivity.class, null);
		device.idle(600);
		device.shows("短期周转借款", "￥3000", "￥30");
		device.launch(CollectingBillActivity.class, null);
		device.idle(600);
		device.toast("暂无数据");
		assertFalse(device.showsNow("短期周转借款"));
	}

	/**
	 * Calls request 89 as the app does, for user u and the period's bill id.
	 */
	private JSONObject repay(User u, BillOps.Period p) {
		return call("89", "id", String.valueOf(u.id), "billId", String.valueOf(p.id));
	}

	@Test
	public void anAlreadyPaidBillOrALaterOneOrTooLittleMoneyIsNotPaid() {
		User inv = state.addUser("touzi", "x");
		User b = loggedIn("borrower", 0);
		Loan l = repaying(b, "门店扩张借款", 12, 3, 1, inv, 9000);
		BillOps.Period first = schedule(l).get(0), third = schedule(l).get(2);

		// without an escrow account: the app offers to open one
		device.launch(BorrowBillActivity.class, null);
		openBill("门店扩张借款 第1期");
		device.shows("门店扩张借款");
		device.click(R.id.btn_paybill);
		device.until(() -> device.dialog() != null);
		assertTrue(device.dialogTexts().contains("暂未开通资金托管账户，是否立即开通？"));

		b.ipsAccount = "IPS" + b.id;
		// The third period is refused while the first is unpaid.
		assertEquals("请先偿还第1期账单", repay(b, third).getString("msg"));
		b.balance = 100;
		// 100 is below the first period's amount: request 89 returns -999, the escrow notice -3,
		// and the period stays unpaid.
		assertEquals(-999, repay(b, first).getIntValue("error"));
		assertEquals("an escrow notice does not overdraw either", -3, escrowPays(first).getIntValue("error"));
		assertFalse(first.paid);

		b.balance = 9000;
		// With 9000 the notice goes through and returns error -1; the sole investor receives the
		// whole period.
		assertEquals(-1, escrowPays(first).getIntValue("error"));
		double left = b.balance, got = inv.balance;
		assertEquals(9000 - first.amount(), left, 0.001);
		assertEquals(first.amount(), got, 0.001);
		// paid already: refused, and a repeated notice moves no money
		JSONObject again = repay(b, first);
		assertEquals(-3, again.getIntValue("error"));
		assertEquals("该账单已还款", again.getString("msg"));
		escrowPays(first);
		assertEquals(left, b.balance, 0.001);
		assertEquals(got, inv.balance, 0.001);
		// Two periods remain, so the loan is still repaying.
		assertEquals(ServerState.LOAN_REPAYING, l.status);

		// its detail offers no payment
		device.launch(BorrowBillActivity.class, null);
		openBill("门店扩张借款 第1期");
		device.shows("门店扩张借款");
		assertEquals(View.GONE, device.current.findViewById(R.id.btn_paybill).getVisibility());
	}

	@Test
	public void theScheduleAndItsSplitAmongSeveralInvestors() {
		User b = state.addUser("borrower", "x"), a = state.addUser("a", "x"), c = state.addUser("c", "x"),
				d = state.addUser("d", "x");
		b.balance = 20000;
		// equal instalments, 12% a year: 3400.22 a month, the interest on what is left
		Loan l = repaying(b, "等额本息", 12, 3, 1, a, 5000, c, 3000, d, 2000);
		// The monthly rate is 1%: 10000 × 0.01 × 1.01³ / (1.01³ − 1) = 3400.22. In period 1 the
		// interest is 100 and the principal 3300.22. The 6699.78 left gives interest 67 and
		// principal 3333.22, and the last 3366.56 gives interest 33.67.
		double[][] expected = { { 3300.22, 100 }, { 3333.22, 67 }, { 3366.56, 33.67 } };
		for (int k = 0; k < 3; k++) {
			BillOps.Period p = schedule(l).get(k);
			assertEquals(expected[k][0], p.principal, 0.001);
			assertEquals(expected[k][1], p.interest, 0.001);
			double sp = 0, si = 0;
			for (BillOps.Receipt rc : p.receipts) {
				sp += rc.principal;
				si += rc.interest;
			}
			assertEquals("the investors' parts make up the period", p.principal, sp, 0.001);
			assertEquals(p.interest, si, 0.001);
			assertEquals(3, p.receipts.size());
			// The shares 5000, 3000 and 2000 of 10000 are half, 0.3 and a fifth of each period,
			// within a cent for rounding.
			assertEquals(p.amount() / 2, p.receipts.get(0).amount(), 0.011);
			assertEquals(p.amount() * 0.3, p.receipts.get(1).amount(), 0.011);
			assertEquals(p.amount() / 5, p.receipts.get(2).amount(), 0.011);
		}
		escrowPays(schedule(l).get(0));
		assertEquals(schedule(l).get(0).receipts.get(0).amount(), a.balance, 0.001);
		assertEquals(schedule(l).get(0).receipts.get(1).amount(), c.balance, 0.001);
		assertEquals(schedule(l).get(0).receipts.get(2).amount(), d.balance, 0.001);
		// 20000 plus the 10000 released, less the first instalment.
		assertEquals(20000 + 10000 - 3400.22, b.balance, 0.001);

		// interest monthly, the principal at the end; all at once (by days for a loan in days)
		Loan monthly = repaying(b, "按月付息", 12, 12, 2, a, 1200);
		assertEquals(12, schedule(monthly).size());
		assertEquals(12, schedule(monthly).get(0).amount(), 0.001);
		// 1200 at 12% gives 12 interest a month, and the last period adds the 1200 principal.
		assertEquals(1212, schedule(monthly).get(11).amount(), 0.001);
		Loan days = loan(b, "按天", 3650, 10, 30, 1, 3, ServerState.LOAN_FULL);
		state.addInvest(a.id, days.id, 3650);
		BillOps.release(state, days);
		assertEquals(1, schedule(days).size());
		// 3650 at 10% for 30 days: 3650 × 0.10 × 30 / 365 = 30.
		assertEquals(30, schedule(days).get(0).interest, 0.001);
		// The due date is compared within an hour, 3600000 ms.
		assertEquals("30 days on", days.fullTime + 30 * ServerState.DAY, schedule(days).get(0).due, 3600000);
	}
}

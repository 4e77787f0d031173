/*
 * Exercises the bid screen: its checks on amount, balance and transaction password, the call to
 * the escrow plugin, and a full loan refusing bids. investor gives the logged-in user the password
 * "pay123" and, if asked, an escrow account. bidScreen opens the loan's details through
 * InvestDetailsTest.details and clicks through to InvestBidActivity. bid fills the amount and
 * password and submits. With the plugin set to paid, a valid bid lowers the balance, adds an
 * investment and finishes the screen. By the test's numbers, loan 101 starts with 30000 of 50000
 * invested.
 */
package com.quanotix.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ips.p2p.utils.IPSp2pPluginAssist;
import com.quanotix.AppTest;
import com.quanotix.activity.InvestBidActivity;
import com.quanotix.bjwje.R;
import com.quanotix.huanxun.OpenActivity;
import com.quanotix.server.BillOps;
import com.quanotix.server.ServerState;

import org.junit.Test;

public class InvestBidTest extends AppTest {

	/** an investor with a transaction password and, if asked, an escrow account */
	private ServerState.User investor(double balance, boolean escrow) {
		ServerState.User u = loggedIn("touzi", balance);
		u.dealPwd = "pay123";
		// A null account makes a bid offer to open an escrow account instead of calling the
		// plugin.
		u.ipsAccount = escrow ? "IPS" + u.id : null;
		return u;
	}

	/** the bid screen, opened from the loan's details */
	private Activity bidScreen(String borrowId, String title) {
		InvestDetailsTest.details(device, borrowId, title);
		Activity bid = device.clickTo(R.id.invest_bt, InvestBidActivity.class);
		device.until(() -> device.text(R.id.invest_desc_title).equals(title));
		return bid;
	}

	private void bid(String amount, String pwd) {
		device.type(R.id.invest_tender_money, amount);
		device.type(R.id.invest_pwd, pwd);
		device.click(R.id.invest_bid_bt);
	}

	@Test
	public void bidGoesThroughTheEscrowAndMovesTheMoney() {
		ServerState.User u = investor(10000, true);
		ServerState.Loan loan = state.loans.get(101L);
		final Activity bid = bidScreen("101", loan.title);
		// The count before the bid proves that the unpaid attempt adds no investment.
		int before = state.invests.size();
		// unpaid: the escrow answers without paying, nothing moves
		bid("1000", "pay123");
		// The wait ends once the plugin has been called with type 104; the idle lets any reply be
		// handled before the screen is checked.
		device.until(() -> IPSp2pPluginAssist.getLastType() == 104);
		device.idle(100);
		assertFalse(bid.isFinishing());
		// The amount reaches the plugin with two decimals: "1000" becomes "1000.00".
		assertEquals("1000.00", IPSp2pPluginAssist.getLastParams().getString("pTrdAmt"));
		assertEquals(10000, u.balance, 0.001);
		assertEquals(before, state.invests.size());
		// paid: the escrow's notice books the bid
		IPSp2pPluginAssist.setPaid(true);
		// The click reuses the amount and password still in the fields.
		device.click(R.id.invest_bid_bt);
		device.until(() -> bid.isFinishing());
		device.toast("投标成功");
		assertEquals(9000, u.balance, 0.001);
		ServerState.Invest last = state.invests.get(state.invests.size() - 1);
		// The three fields are joined so that a mismatch shows all of them; the amount is a
		// double, hence "1000.0".
		assertEquals(u.id + " 101 1000.0", last.userId + " " + last.loanId + " " + last.amount);
		// 30000 + 1000 = 31000 of 50000 gives the 62% that the details must show next.
		assertEquals(31000, state.invested(loan), 0.001);
		// the details show the new progress
		InvestDetailsTest.details(device, "101", "62%");
	}

	@Test
	public void bidChecksAmountBalanceAndPassword() {
		ServerState.User u = investor(30000, true);
		// This snapshot of the last plugin params is compared by identity later to prove that the
		// plugin was never called.
		Bundle none = IPSp2pPluginAssist.getLastParams();
		bidScreen("101", state.loans.get(101L).title);
		assertEquals("￥30000.00", device.text(R.id.invest_balance));
		// Remaining amount: 50000 - 30000 = 20000, shown with grouping, while the balance has
		// none.
		assertEquals("￥20,000.00", device.text(R.id.invest_diff));
		bid("", "pay123");
		device.toast("请输入投标金额");
		// 30001 exceeds the balance of 30000; 30 is under the minimum of 50; 20001 exceeds the
		// remaining 20000.
		bid("30001", "pay123");
		device.toast("可用余额不足，请充值。");
		bid("30", "pay123");
		device.toast("投标金额不能低于最低投标金额50元");
		bid("20001", "pay123");
		device.toast("投标金额不能超过剩余可投金额20000元");
		bid("1000", "wrong1");
		device.toast("交易密码错误");
		// without an escrow account the app offers to open one
		u.ipsAccount = null;
		// With no escrow account, a dialog appears and confirming it leads to OpenActivity;
		// neither the balance nor the loan's investment changes.
		bid("1000", "pay123");
		device.until(() -> device.dialog() != null);
		assertSame("the escrow was not asked", none, IPSp2pPluginAssist.getLastParams());
		device.confirm();
		assertTrue(device.screen(), device.current instanceof OpenActivity);
		assertEquals(30000, u.balance, 0.001);
		assertEquals(30000, state.invested(state.loans.get(101L)), 0.001);
	}

	@Test
	public void anAmountThatIsNoNumberIsRefused() {
		ServerState.User u = investor(30000, true);
		bidScreen("101", state.loans.get(101L).title);
		// "." cannot be read as an amount, so the screen refuses it and the balance stays
		// untouched.
		bid(".", "pay123");
		device.toast("请输入正确的投标金额");
		assertEquals(30000, u.balance, 0.001);
	}

	@Test
	public void aFullLoanRefusesBids() {
		ServerState.User u = investor(50000, true);
		// Paid is set before the screen opens so that the first bid goes through.
		IPSp2pPluginAssist.setPaid(true);
		final Activity bid = bidScreen("101", state.loans.get(101L).title);
		// a second screen opened before the loan fills
		Intent again = new Intent(bid.getIntent());
		// 20000 fills what remains, so the loan becomes full, with its release step set at
		// fullTime plus RELEASE_AFTER, and the balance drops from 50000 to 30000.
		bid("20000", "pay123");
		device.until(() -> bid.isFinishing());
		ServerState.Loan loan = state.loans.get(101L);
		assertEquals(ServerState.LOAN_FULL, loan.status);
		assertEquals("released when the back office's time comes", loan.fullTime + BillOps.RELEASE_AFTER, loan.stepTime);
		assertEquals(30000, u.balance, 0.001);
		// the full loan's details offer no bid
		InvestDetailsTest.details(device, "101", "100%");
		assertEquals(View.GONE, device.current.findViewById(R.id.invest_bt).getVisibility());
		// and the stand-in refuses one from a screen opened before
		device.launch(InvestBidActivity.class, again);
		device.until(() -> device.text(R.id.invest_desc_title).equals(loan.title));
		bid("100", "pay123");
		device.toast("该借款标已满标待放款，不能投标");
		assertEquals(30000, u.balance, 0.001);
		assertEquals(50000, state.invested(loan), 0.001);
	}
}

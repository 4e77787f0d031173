/*
 * Follows loans through the borrower's state screens (in review, bidding, repaying, repaid) and
 * the investor's bid lists. The server state is changed directly and a screen is relaunched or
 * refreshed to see the change. Setting stepTime to 1 makes the loan's pending timed step due, so
 * the next request advances it. Refreshing and paging are checked against rows already shown.
 */
package com.quanotix.bills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.quanotix.activity.AuditBidActivity;
import com.quanotix.activity.BidRecordsActivity;
import com.quanotix.activity.CallBidActivity;
import com.quanotix.activity.InvestDetailsActivity;
import com.quanotix.activity.PayBidActivity;
import com.quanotix.activity.SuccessBidActivity;
import com.quanotix.activity.WaitFullBidActivity;
import com.quanotix.bjwje.R;
import com.quanotix.server.BillOps;
import com.quanotix.server.CreditOps;
import com.quanotix.server.ServerState;
import com.quanotix.server.ServerState.Loan;
import com.quanotix.server.ServerState.User;
import com.quanotix.view.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** The borrower's loans and the investor's bids, each listed in the screen of its state. */
public class LoanStatesTest extends BillCase {

	@Test
	public void aLoanMovesThroughTheBorrowersStateLists() {
		User b = loggedIn("borrower", 100);
		User other = state.addUser("other", "x");
		Loan l = loan(b, "门店装修借款", 10000, 12, 2, 0, 1, ServerState.LOAN_AUDIT);

		device.launch(AuditBidActivity.class, null);
		// The loan's product asks for three materials, and none has passed yet.
		device.shows("门店装修借款", "须提交资料:  3", "已通过资料:  0");
		// the reviewer passes the ID card (the credit materials' state)
		state.area(CreditOps.Credit.class).item(b.id, 1).status = CreditOps.ITEM_PASSED;
		device.launch(AuditBidActivity.class, null);
		device.shows("门店装修借款", "已通过资料:  1");
		ListView list = (ListView) device.current.findViewById(R.id.lv_audit_bid);
		// Clicking position 1 starts InvestDetailsActivity with the loan's id as the "borrowId"
		// string extra.
		list.performItemClick(list.getChildAt(1), 1, 1);
		android.content.Intent details = device.started();
		assertEquals(InvestDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(String.valueOf(l.id), details.getStringExtra("borrowId"));

		// the back office passes the review when its time comes: bidding; others' bids fill it
		l.stepTime = 1;
		// With the review due and 4000 of 10000 invested, the bidding list shows 40% and the audit
		// list is empty.
		state.addInvest(other.id, l.id, 4000);
		device.launch(CallBidActivity.class, null);
		device.shows("门店装修借款", "40%", "已通过资料:  3");
		device.launch(AuditBidActivity.class, null);
		device.toast("暂无内容");

		state.addInvest(other.id, l.id, 6000);
		l.status = ServerState.LOAN_FULL;
		l.stepTime = 1; // and releases the full loan when its time comes
		device.launch(PayBidActivity.class, null);
		// The borrower's 100 at the start plus the 10000 raised gives 10100.
		assertEquals("the money raised goes to the borrower", 10100, b.balance, 0.001);
		assertEquals(2, schedule(l).size());
		String due = new SimpleDateFormat("yyyy-MM-dd").format(new Date(schedule(l).get(0).due));
		device.shows("门店装修借款", "还款中", "￥10000", "2期", due);

		b.balance = 20000;
		// With 20000 the borrower covers both periods; paying the last one marks the loan repaid.
		for (BillOps.Period p : schedule(l))
			escrowPays(p);
		assertEquals(ServerState.LOAN_REPAID, l.status);
		device.launch(SuccessBidActivity.class, null);
		device.shows("门店装修借款", "已还清", "最后还款");
		device.launch(PayBidActivity.class, null);
		// The repaid loan has left the repaying list, which now shows its empty toast.
		device.toast("暂无内容");
		assertFalse(device.showsNow("门店装修借款"));
	}

	@Test
	public void theInvestorsBidsListedAndThoseWaitingForTheLoanToFill() {
		User inv = loggedIn("investor", 0);
		// Three loans already in the state; the test uses only their titles, ids and the owner of
		// 105.
		Loan open = state.loans.get(101L), full = state.loans.get(106L), repaying = state.loans.get(105L);
		state.addInvest(inv.id, open.id, 500);
		state.addInvest(inv.id, full.id, 800);
		User b = state.users.get(repaying.userId);
		Loan mine = repaying(b, "已放款的借款", 12, 3, 1, inv, 3000);

		device.launch(BidRecordsActivity.class, null);
		device.shows("￥500.0", "￥800.0", "￥3000.0", String.valueOf(open.id), String.valueOf(mine.id), "正常");

		device.launch(WaitFullBidActivity.class, null);
		device.shows(open.title, full.title, "100%");
		assertFalse("a repaying loan waits no more", device.showsNow("已放款的借款"));
		// The open loan's progress is shown as the integer part of state.schedule(open) followed
		// by %.
		assertTrue(device.showsNow((int) state.schedule(open) + "%"));
	}

	/** the list pulled down finds nothing more: the loan shown leaves it */
	private void refreshedWithout(String title) {
		((XListView.IXListViewListener) device.current).onRefresh();
		// onRefresh is called on the current activity as its list listener. The refresh finds
		// nothing, so the toast shows, and the idle lets the list redraw before the row is checked
		// gone.
		device.toast("暂无内容");
		device.idle(1000);
		assertFalse(device.showsNow(title));
	}

	@Test
	public void aLoanThatPassedReviewLeavesTheAuditListOnRefresh() {
		Loan l = loan(loggedIn("borrower", 100), "门店装修借款", 10000, 12, 2, 0, 1, ServerState.LOAN_AUDIT);
		device.launch(AuditBidActivity.class, null);
		device.shows("门店装修借款");
		// The review comes due, so the next refresh drops the loan from the audit list.
		l.stepTime = 1;
		refreshedWithout("门店装修借款");
	}

	@Test
	public void aRepaidLoanLeavesTheRepayingListOnRefresh() {
		Loan l = repaying(loggedIn("borrower", 20000), "门店装修借款", 12, 2, 1, state.addUser("inv", "x"), 10000);
		device.launch(PayBidActivity.class, null);
		device.shows("门店装修借款");
		for (BillOps.Period p : schedule(l))
			escrowPays(p);
		refreshedWithout("门店装修借款");
	}

	@Test
	public void moreRepaidLoansLoadBelowTheRowsShown() {
		User b = loggedIn("borrower", 0);
		// 19 repaid loans, one more than the 18 the first page holds.
		for (int i = 1; i <= 19; i++)
			loan(b, "还清的借款" + i, 1000, 12, 1, 0, 1, ServerState.LOAN_REPAID);
		SuccessBidActivity bids = (SuccessBidActivity) device.launch(SuccessBidActivity.class, null);
		ListView list = (ListView) bids.findViewById(R.id.lv_pay_bid);
		device.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 18 + 2);
		// Scrolling to row 18 gives a first visible position above 0, which must stay the same
		// after the 19th loan loads below.
		list.setSelection(18);
		device.idle(50);
		int first = list.getFirstVisiblePosition();
		assertTrue(first > 0);
		bids.onLoadMore();
		device.idle(1000);
		device.until(() -> list.getAdapter().getCount() == 19 + 2);
		device.idle(50);
		assertEquals(first, list.getFirstVisiblePosition());
	}
}

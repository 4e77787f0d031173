/*
 * Follows an investor's receivable bills. The collecting list counts received periods and shows
 * the amounts due, and the loan moves to the completed list once both periods are paid. A row's
 * menu also opens the blacklist form, where an empty reason stores nothing and a second entry for
 * the same borrower is refused.
 */
package com.quanotix.bills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.quanotix.activity.AddBlacklistActivity;
import com.quanotix.activity.CollectingBillActivity;
import com.quanotix.activity.CompleteBillActivity;
import com.quanotix.bjwje.R;
import com.quanotix.pulltorefresh.PullToRefreshExListView;
import com.quanotix.server.BillOps;
import com.quanotix.server.ServerState.Loan;
import com.quanotix.server.ServerState.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Receivable bills turn into completed ones as the borrower repays; a receivable bill's borrower goes to the blacklist. */
public class ReceivableBillsTest extends BillCase {

	/**
	 * Sums this user's receipts for the loan, either each whole amount or its interest alone,
	 * rounded to cents: 60.125 becomes 6012.5, rounds to 6013, and gives 60.13.
	 */
	private double sum(Loan l, long userId, boolean interestOnly) {
		double s = 0;
		for (BillOps.Receipt rc : BillOps.receipts(state, userId))
			if (rc.period.loanId == l.id)
				s += interestOnly ? rc.interest : rc.amount();
		return Math.round(s * 100) / 100.0;
	}

	@Test
	public void receivableBillsBecomeCompletedOnes() {
		User inv = loggedIn("investor", 0);
		User b = state.addUser("zhaolei", "x"), other = state.addUser("other", "x");
		Loan l = repaying(b, "经营周转借款", 12, 2, 1, inv, 6000, other, 2000);
		b.balance = 10000;

		device.launch(CollectingBillActivity.class, null);
		device.idle(600);
		String total = "￥" + String.format("%.2f", sum(l, inv.id, false));
		// The investor holds 6000 of 8000. Before any payment 0 of 2 periods are received, and the
		// total is every receipt, formatted with two decimals.
		device.shows("经营周转借款", "0/2", total, "正常");

		escrowPays(schedule(l).get(0));
		device.launch(CollectingBillActivity.class, null);
		device.idle(600);
		// After period 1 the row shows 1/2 and the period's first receipt, which matches the first
		// investment, this investor's.
		device.shows("经营周转借款", "1/2", "￥" + schedule(l).get(0).receipts.get(0).amount());

		escrowPays(schedule(l).get(1));
		device.launch(CollectingBillActivity.class, null);
		device.idle(600);
		// With both periods paid nothing is left to collect, so the list shows its empty toast.
		device.toast("暂无数据");
		assertFalse(device.showsNow("经营周转借款"));

		device.launch(CompleteBillActivity.class, null);
		device.idle(600);
		// invested, loan amount, rate and the interest earned
		device.shows("经营周转借款", "￥6000", "￥8000", "12%", "￥" + sum(l, inv.id, true));
	}

	@Test
	public void aReceivableBillsBorrowerGoesToTheBlacklistOnce() {
		User inv = loggedIn("investor", 0);
		User b = state.addUser("zhaolei", "x");
		Loan l = repaying(b, "经营周转借款", 12, 3, 1, inv, 5000);
		device.launch(CollectingBillActivity.class, null);
		device.idle(600);
		device.shows("经营周转借款");
		ListView list = ((PullToRefreshExListView) device.current.findViewById(R.id.lv_collecting)).getRefreshableView();
		// The menu button is looked for among the visible rows, skipping children that lack it.
		View row = null;
		for (int i = 0; i < list.getChildCount() && row == null; i++)
			if (list.getChildAt(i).findViewById(R.id.collecting_bill_plus) != null)
				row = list.getChildAt(i);
		row.findViewById(R.id.collecting_bill_plus).performClick();
		// Robolectric keeps the last popup window shown, here the one the row's button opened.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.collecting_blacklist).performClick();
		device.follow();
		assertTrue(device.current instanceof AddBlacklistActivity);
		device.shows("zhaolei", String.valueOf(l.id));

		// no reason: the app's message, nothing stored
		device.click(R.id.blacklist_add_bt);
		assertEquals("请输入加入黑名单的原因", device.lastToast());
		BillOps.Blacklist black = state.area(BillOps.Blacklist.class);
		assertEquals(0, black.list.size());

		device.type(R.id.blacklist_reason_et, "逾期不还");
		device.click(R.id.blacklist_add_bt);
		// On success the form finishes, and the entry records the borrower, the investor, the
		// reason and the loan id as a string.
		device.until(() -> device.current.isFinishing());
		assertEquals("已加入黑名单", device.lastToast());
		assertEquals(1, black.list.size());
		assertEquals(b.id, black.list.get(0).blackUserId);
		assertEquals(inv.id, black.list.get(0).userId);
		assertEquals("逾期不还", black.list.get(0).reason);
		assertEquals(String.valueOf(l.id), black.list.get(0).bidId);

		// twice: refused, still one
		device.launch(AddBlacklistActivity.class, new android.content.Intent().putExtra("bid_id", String.valueOf(l.id))
				.putExtra("name", "zhaolei"));
		// A new form for the same loan and name: the borrower is already listed, so the entry is
		// refused and the form stays open.
		device.type(R.id.blacklist_reason_et, "再加一次");
		device.click(R.id.blacklist_add_bt);
		device.toast("该用户已在黑名单中");
		assertFalse(device.current.isFinishing());
		assertEquals(1, black.list.size());
	}
}

/*
 * Drives the borrower's bill list with two repaying loans. It covers the repaid-state filter,
 * title search from two fields, the rule that only the earliest unpaid period offers payment, and
 * paging. Each filter or search waits with until, since the list reloads from requests that answer
 * later.
 */
package com.quanotix.bills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.quanotix.activity.BorrowBillActivity;
import com.quanotix.activity.BorrowdeslistActivity;
import com.quanotix.bjwje.R;
import com.quanotix.server.ServerState.Loan;
import com.quanotix.server.ServerState.User;

import org.junit.Test;

/** The borrower's bills with search and filters, a bill's detail and its loan's periods. */
public class LoanBillsTest extends BillCase {

	@Test
	public void theBorrowersBillsSearchFilterAndDetail() {
		User b = loggedIn("borrower", 1000);
		User inv = state.addUser("inv", "x");
		Loan shop = repaying(b, "门店扩张借款", 12, 3, 1, inv, 9000);
		repaying(b, "设备采购借款", 10, 2, 3, inv, 2000);
		escrowPays(schedule(shop).get(0));
		// On release the borrower received both loans' money, 9000 and 2000; the paid first period
		// of the shop loan is then taken back out.
		assertEquals(1000 + 9000 + 2000 - schedule(shop).get(0).amount(), b.balance, 0.001);

		device.launch(BorrowBillActivity.class, null);
		device.shows("门店扩张借款 第1期", "门店扩张借款 第2期", "门店扩张借款 第3期", "设备采购借款 第1期", "已还", "未还");
		device.settle(300); // the screen asks several times as it starts: let those answers arrive before filtering

		// 已还款 only
		device.select(R.id.lv_financial_isRepay, 1);
		// Index 1 of the repaid spinner keeps only paid periods, here the shop loan's first.
		device.until(() -> device.showsNow("门店扩张借款 第1期") && !device.showsNow("第2期") && !device.showsNow("设备采购借款"));
		device.select(R.id.lv_financial_isRepay, 0);
		device.shows("第2期");
		// search by title
		device.type(R.id.lv_financial_edit, "设备");
		device.until(() -> device.showsNow("设备采购借款 第1期") && !device.showsNow("门店扩张借款"));
		device.type(R.id.lv_financial_edit, "");
		device.shows("门店扩张借款 第3期");

		// the third period cannot be paid before the second
		openBill("门店扩张借款 第3期");
		device.shows("门店扩张借款", "尊敬的 用户  borrower您好！", String.valueOf(schedule(shop).get(2).amount()));
		// The pay button is GONE here because period 2 is still unpaid.
		assertEquals(View.GONE, device.current.findViewById(R.id.btn_paybill).getVisibility());

		device.launch(BorrowBillActivity.class, null);
		device.shows("门店扩张借款 第2期");
		openBill("门店扩张借款 第2期");
		device.shows("门店扩张借款", "按月还款、等额本息", String.valueOf(schedule(shop).get(1).amount()), "400-800-2015",
				"北京网金e", b.balance + " 元");
		// Period 2 is the earliest unpaid one, so its detail offers payment.
		assertEquals(View.VISIBLE, device.current.findViewById(R.id.btn_paybill).getVisibility());

		// the loan's periods
		device.clickTo(R.id.tv_pay_des, BorrowdeslistActivity.class);
		device.shows("门店扩张借款 (第1期)", "门店扩张借款 (第2期)", "门店扩张借款 (第3期)", "已还", "未还");
		assertFalse(device.showsNow("设备采购借款"));
	}

	@Test
	public void theTopSearchFieldSearchesForWhatIsTypedInIt() {
		User b = loggedIn("borrower", 1000);
		User inv = state.addUser("inv", "x");
		repaying(b, "门店扩张借款", 12, 3, 1, inv, 9000);
		repaying(b, "设备采购借款", 10, 2, 3, inv, 2000);
		device.launch(BorrowBillActivity.class, null);
		device.shows("门店扩张借款 第1期", "设备采购借款 第1期");
		device.settle(300);
		device.type(R.id.top_transfer_search_edit, "设备");
		// Typing is not enough: the Enter key's up event on the field is what runs the search.
		device.current.findViewById(R.id.top_transfer_search_edit)
				.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		device.until(() -> device.showsNow("设备采购借款 第1期") && !device.showsNow("门店扩张借款"));
	}

	@Test
	public void aFilterChosenAfterLoadingMoreListsItsFirstPageOnly() {
		User b = loggedIn("borrower", 1000);
		Loan l = repaying(b, "长期借款", 12, 20, 1, state.addUser("inv", "x"), 20000);
		escrowPays(schedule(l).get(0));
		BorrowBillActivity bills = (BorrowBillActivity) device.launch(BorrowBillActivity.class, null);
		ListView list = (ListView) bills.findViewById(R.id.lv_borrow_bill);
		// A 20-period loan whose first page shows 18 periods; the adapter counts two rows beyond
		// the bills.
		device.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 18 + 2);
		device.settle(300);
		bills.onLoadMore();
		device.idle(1000);
		// Loading more adds the remaining two periods.
		device.until(() -> list.getAdapter().getCount() == 20 + 2);
		// 已还款: the one paid period
		device.select(R.id.lv_financial_isRepay, 1);
		// A filter chosen after paging reloads from the first page, so only the one paid period
		// remains rather than 20 rows.
		device.until(() -> list.getAdapter().getCount() == 1 + 2);
	}
}

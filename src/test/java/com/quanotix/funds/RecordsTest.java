/*
 * Checks four screens, all fed from records placed directly in the server state: the funds records
 * with their type and end-date filters, the financial bills list with its paid filter, search and
 * detail, and the monthly statistics. Times are set relative to now, which is taken once per test
 * instance. That keeps each record on the intended side of the date filter and the month switch.
 */
package com.quanotix.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;

import com.quanotix.AppTest;
import com.quanotix.activity.FinancialBillDetailActivity;
import com.quanotix.activity.FinancialBillsActivity;
import com.quanotix.activity.FinancialStatisticalActivity;
import com.quanotix.activity.FundsActivity;
import com.quanotix.bjwje.R;
import com.quanotix.server.BillOps;
import com.quanotix.server.FundsOps;
import com.quanotix.server.ServerState;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;

/** Funds records (97) with their filters, financial bills (35, 36) and statistics (61). */
public class RecordsTest extends AppTest {

	private static final long DAY = ServerState.DAY;
	private final long now = System.currentTimeMillis();

	@Test
	public void fundsRecordsShowWhatTheUserDidAndFilterByTypeAndDate() {
		ServerState.User u = loggedIn("lin", 2000);
		// A recharge five days ago, a bid two days ago and a withdrawal now give three records of
		// different ages for the date filter.
		FundsOps.record(state, u.id, FundsOps.RECHARGE, "充值", 5000).time = now - 5 * DAY;
		state.addInvest(u.id, 101, 2000).time = now - 2 * DAY;
		FundsOps.record(state, u.id, FundsOps.WITHDRAW, "提现", 1000);
		device.launch(FundsActivity.class, null);
		device.until(() -> device.texts().contains("+￥5,000.00"));
		assertTrue(device.texts().contains("-￥2,000.00") && device.texts().contains("-￥1,000.00"));

		// by type: bids only
		((Spinner) device.current.findViewById(R.id.funds_spinner)).setSelection(3);
		search(() -> device.texts().contains("-￥2,000.00") && !device.texts().contains("-￥1,000.00"));
		assertFalse(device.texts().contains("+￥5,000.00"));

		// all types up to three days ago: the recharge, with the balance it left
		((Spinner) device.current.findViewById(R.id.funds_spinner)).setSelection(0);
		// An end date three days back keeps the recharge, five days old, and drops the bid, two
		// days old, and the withdrawal, made now.
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DATE, -3);
		device.click(R.id.time_two);
		DatePickerDialog d = (DatePickerDialog) device.dialog();
		d.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs pending tasks so the chosen date is in place before searching.
		device.idle(10);
		search(() -> device.texts().contains("+￥5,000.00") && !device.texts().contains("-￥2,000.00"));
		// The balance shown for the one remaining record is the 5000 of the recharge.
		assertEquals("￥5,000.00", device.text(R.id.funds_kyje));
	}

	@Test
	public void billsAndStatisticsComeFromTheUsersInvestments() {
		ServerState.User u = loggedIn("xu", 0);
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.add(Calendar.MONTH, -1);
		ServerState.Loan l = loan(state.users.get(1L), "回款测试借款", 9000, 12, 3, 0, 1, ServerState.LOAN_REPAYING);
		// A full time one hour after the bid puts both in last month.
		l.fullTime = lastMonth.getTimeInMillis() + 3600000;
		state.addInvest(u.id, l.id, 9000).time = lastMonth.getTimeInMillis();
		state.addInvest(u.id, 101, 3000);
		List<BillOps.Period> s = BillOps.schedule(state, l);
		s.get(0).paid = true;
		// Marks period 1 as paid one day before it fell due, so it shows as received.
		s.get(0).paidTime = s.get(0).due - DAY;

		device.launch(FinancialBillsActivity.class, null);
		final ListView list = device.list(R.id.lv_financial_list);
		device.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertTrue(device.texts().contains("回款测试借款 第1期") && device.texts().contains("已收"));
		// the filters' first layout asks again; let those answers arrive before choosing
		device.settle(300);
		((Spinner) device.current.findViewById(R.id.lv_financial_isRepay)).setSelection(2);
		device.until(() -> list.getAdapter().getCount() == 2 && !device.texts().contains("已收"));
		// The first remaining row is period 2, which the detail then shows.
		list.performItemClick(null, 0, 0);
		assertTrue(device.follow() instanceof FinancialBillDetailActivity);
		device.until(() -> device.texts().contains("尊敬的xu用户"));
		assertTrue(device.texts().contains("回款测试借款 第2期"));

		// this month: the bid in loan 101; the month before: the 9000 one
		device.launch(FinancialStatisticalActivity.class, null);
		// This month holds only the 3000 bid in loan 101.
		device.until(() -> device.text(R.id.financial_sta_count).equals("1") && device.text(R.id.financial_sta_sum).equals("￥3000"));
		device.click(R.id.financial_sta_prev_mouth);
		// The month before holds only the 9000 bid.
		assertEquals("￥9000", device.text(R.id.financial_sta_sum));
		assertEquals("12%", device.text(R.id.financial_sta_repay));
	}

	@Test
	public void aSearchThatFindsNoBillsEmptiesTheList() {
		// Loan 105 yields three bills, none of which matches the keyword typed below.
		state.addInvest(loggedIn("xu", 0).id, 105L, 1000);
		device.launch(FinancialBillsActivity.class, null);
		final ListView list = device.list(R.id.lv_financial_list);
		device.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		device.settle(300);
		device.type(R.id.lv_financial_edit, "装修");
		device.until(() -> list.getAdapter().getCount() == 0);
	}

	/**
	 * Clicks search, then waits until the list shows the expected rows.
	 */
	private void search(java.util.function.BooleanSupplier shown) {
		device.click(R.id.search);
		device.until(shown);
	}
}

package com.quanotix.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

/** Funds records (97) with their filters, financial bills (35, 36) and statistics (61). */
public class RecordsTest extends AppTest {

	private static final long DAY = ServerState.DAY;
	private final long now = System.currentTimeMillis();
	private Activity screen;

	@Test
	public void fundsRecordsShowWhatTheUserDidAndFilterByTypeAndDate() {
		ServerState.User u = loggedIn("lin", 2000);
		FundsOps.record(state, u.id, FundsOps.RECHARGE, "充值", 5000).time = now - 5 * DAY;
		state.addInvest(u.id, 101, 2000).time = now - 2 * DAY;
		FundsOps.record(state, u.id, FundsOps.WITHDRAW, "提现", 1000);
		screen = device.launch(FundsActivity.class, null);
		device.until(() -> device.texts().contains("+￥5,000.00"));
		assertTrue(device.texts().contains("-￥2,000.00") && device.texts().contains("-￥1,000.00"));

		// by type: bids only
		((Spinner) screen.findViewById(R.id.funds_spinner)).setSelection(3);
		search(() -> device.texts().contains("-￥2,000.00") && !device.texts().contains("-￥1,000.00"));
		assertFalse(device.texts().contains("+￥5,000.00"));

		// all types up to three days ago: the recharge, with the balance it left
		((Spinner) screen.findViewById(R.id.funds_spinner)).setSelection(0);
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DATE, -3);
		screen.findViewById(R.id.time_two).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		device.idle(10);
		search(() -> device.texts().contains("+￥5,000.00") && !device.texts().contains("-￥2,000.00"));
		assertEquals("￥5,000.00", ((TextView) screen.findViewById(R.id.funds_kyje)).getText().toString());
	}

	@Test
	public void billsAndStatisticsComeFromTheUsersInvestments() {
		ServerState.User u = loggedIn("xu", 0);
		ServerState.Loan l = new ServerState.Loan();
		l.id = state.nextId();
		l.userId = 1;
		l.no = "J2015T" + l.id;
		l.title = "回款测试借款";
		l.amount = 9000;
		l.apr = 12;
		l.period = 3;
		l.repaymentType = 1;
		l.status = ServerState.LOAN_REPAYING;
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.add(Calendar.MONTH, -1);
		state.addInvest(u.id, l.id, 9000).time = lastMonth.getTimeInMillis();
		l.fullTime = lastMonth.getTimeInMillis() + 3600000;
		state.loans.put(l.id, l);
		state.addInvest(u.id, 101, 3000);
		List<BillOps.Period> s = BillOps.schedule(state, l);
		s.get(0).paid = true;
		s.get(0).paidTime = s.get(0).due - DAY;

		screen = device.launch(FinancialBillsActivity.class, null);
		final ListView list = ((com.quanotix.pulltorefresh.PullToRefreshListView) screen.findViewById(R.id.lv_financial_list))
				.getRefreshableView();
		device.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertTrue(device.texts().contains("回款测试借款 第1期") && device.texts().contains("已收"));
		// the filters' first layout asks again; let those answers arrive before choosing
		device.settle(300);
		((Spinner) screen.findViewById(R.id.lv_financial_isRepay)).setSelection(2);
		device.until(() -> list.getAdapter().getCount() == 2 && !device.texts().contains("已收"));
		list.performItemClick(null, 0, 0);
		screen = device.follow();
		assertTrue(screen instanceof FinancialBillDetailActivity);
		device.until(() -> device.texts().contains("尊敬的xu用户"));
		assertTrue(device.texts().contains("回款测试借款 第2期"));

		// this month: the bid in loan 101; the month before: the 9000 one
		screen = device.launch(FinancialStatisticalActivity.class, null);
		device.until(() -> text(R.id.financial_sta_count).equals("1") && text(R.id.financial_sta_sum).equals("￥3000"));
		screen.findViewById(R.id.financial_sta_prev_mouth).performClick();
		assertEquals("￥9000", text(R.id.financial_sta_sum));
		assertEquals("12%", text(R.id.financial_sta_repay));
	}

	private void search(java.util.function.BooleanSupplier shown) {
		screen.findViewById(R.id.search).performClick();
		device.until(shown);
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}

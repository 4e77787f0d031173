package com.quanotix.bills;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quanotix.AppTest;
import com.quanotix.activity.BorrowBillDetailActivity;
import com.quanotix.bjwje.R;
import com.quanotix.server.BillOps;
import com.quanotix.server.ServerState;
import com.quanotix.server.ServerState.Loan;
import com.quanotix.server.ServerState.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The bills tests' common ground: loans of a user in a state, investments, repayment as the escrow completes it. */
abstract class BillCase extends AppTest {

	/** a loan of the borrower (product 1), made as a published loan is, in the given state */
	protected Loan loan(User borrower, String title, double amount, double apr, int period, int unit, int type, int status) {
		Loan l = new Loan();
		l.id = state.nextId();
		l.userId = borrower.id;
		l.productId = 1;
		l.no = "J" + l.id;
		l.title = title;
		l.amount = amount;
		l.apr = apr;
		l.period = period;
		l.periodUnit = unit;
		l.repaymentType = type;
		l.minInvest = 50;
		l.status = status;
		l.time = System.currentTimeMillis() - 5 * ServerState.DAY;
		l.endTime = l.time + 10 * ServerState.DAY;
		state.loans.put(l.id, l);
		return l;
	}

	/** a repaying loan whose investors put in the amounts, released to the borrower */
	protected Loan repaying(User borrower, String title, double apr, int months, int type, Object... investorsAndAmounts) {
		double sum = 0;
		for (int i = 1; i < investorsAndAmounts.length; i += 2)
			sum += ((Number) investorsAndAmounts[i]).doubleValue();
		Loan l = loan(borrower, title, sum, apr, months, 0, type, ServerState.LOAN_FULL);
		for (int i = 0; i < investorsAndAmounts.length; i += 2)
			state.addInvest(((User) investorsAndAmounts[i]).id, l.id, ((Number) investorsAndAmounts[i + 1]).doubleValue());
		BillOps.release(state, l);
		return l;
	}

	protected List<BillOps.Period> schedule(Loan l) {
		return BillOps.schedule(state, l);
	}

	/** the escrow's notification of a paid repayment, as IPSp2pPluginAssist posts it */
	protected com.alibaba.fastjson.JSONObject escrowPays(BillOps.Period p) {
		Map<String, String> n = new HashMap<String, String>();
		n.put("OPT", "IpsRepay");
		n.put("billId", String.valueOf(p.id));
		n.put("pErrCode", "MG00000F");
		return server.call(n);
	}

	/** waits until the screen shows every text (each one a part of some text on it) */
	protected void shows(final String... parts) {
		try {
			waitFor(parts);
		} catch (AssertionError e) {
			throw new AssertionError(java.util.Arrays.toString(parts) + " not on " + device.screen());
		}
	}

	private void waitFor(final String... parts) {
		device.until(() -> {
			for (String p : parts) {
				boolean found = false;
				for (String t : device.texts())
					found |= t.contains(p);
				if (!found)
					return false;
			}
			return true;
		});
	}

	protected boolean showsNow(String part) {
		for (String t : device.texts())
			if (t.contains(part))
				return true;
		return false;
	}

	/** in BorrowBillActivity: clicks the bill row that shows the text, which opens its detail */
	protected void openBill(String text) {
		android.widget.ListView list = (android.widget.ListView) device.current.findViewById(R.id.lv_borrow_bill);
		for (int i = 0; i < list.getChildCount(); i++) {
			android.view.View row = list.getChildAt(i);
			android.widget.TextView t = (android.widget.TextView) row.findViewById(R.id.tv_bill_title);
			if (t != null && text.equals(t.getText().toString())) {
				list.performItemClick(row, list.getPositionForView(row), i);
				device.follow();
				org.junit.Assert.assertTrue(device.current instanceof BorrowBillDetailActivity);
				return;
			}
		}
		throw new AssertionError("no bill " + text + " on " + device.screen());
	}

	/** the activity the current screen asked to start, taken so that it is not opened */
	protected Intent started() {
		return shadowOf(device.current).getNextStartedActivity();
	}
}

package com.quanotix.bills;

import com.quanotix.AppTest;
import com.quanotix.activity.BorrowBillDetailActivity;
import com.quanotix.server.BillOps;
import com.quanotix.server.ServerState;
import com.quanotix.server.ServerState.Loan;
import com.quanotix.server.ServerState.User;

import java.util.List;

/** The bills tests' common ground: loans of a user in a state, investments, repayment as the escrow completes it. */
abstract class BillCase extends AppTest {

	/** a repaying loan whose investors put in the amounts, released to the borrower */
	protected Loan repaying(User borrower, String title, double apr, int months, int type, Object... investorsAndAmounts) {
		// Arguments come as investor, amount pairs; the loan's amount is the sum of the
		// odd-indexed amounts, so the investments fill it exactly.
		double sum = 0;
		for (int i = 1; i < investorsAndAmounts.length; i += 2)
			sum += ((Number) investorsAndAmounts[i]).doubleValue();
		Loan l = loan(borrower, title, sum, apr, months, 0, type, ServerState.LOAN_FULL);
		for (int i = 0; i < investorsAndAmounts.length; i += 2)
			state.addInvest(((User) investorsAndAmounts[i]).id, l.id, ((Number) investorsAndAmounts[i + 1]).doubleValue());
		// Released only after every investment is added; the borrower is credited the whole sum,
		// as LoanBillsTest's balance check shows.
		BillOps.release(state, l);
		return l;
	}

	protected List<BillOps.Period> schedule(Loan l) {
		return BillOps.schedule(state, l);
	}

	/** the escrow's notification of a paid repayment, as IPSp2pPluginAssist posts it */
	protected com.alibaba.fastjson.JSONObject escrowPays(BillOps.Period p) {
		return call("IpsRepay", "billId", String.valueOf(p.id), "pErrCode", "MG00000F");
	}

	/** in BorrowBillActivity: taps the bill row that shows the text, which opens its detail */
	protected void openBill(String text) {
		device.tapRow(text);
		// A tap that opens anything else fails here rather than later.
		org.junit.Assert.assertTrue(device.current instanceof BorrowBillDetailActivity);
	}
}

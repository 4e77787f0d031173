package com.quanotix.transfer;

import android.widget.ListView;
import android.widget.Spinner;

import com.quanotix.AppTest;
import com.quanotix.activity.CreditorActivity;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.CreditorTransferEntity;
import com.quanotix.pulltorefresh.PullToRefreshListView;
import com.quanotix.server.ServerState;
import com.quanotix.server.TransferOps;

/** The transfer tests' common ground: debts and bids in the stand-in, the pages of CreditorActivity, the transfer form. */
abstract class TransferCase extends AppTest {

	/** a debt of the holder's investment in the loan, open for bids for days, as OPT 43 makes one */
	protected ServerState.Debt debt(ServerState.User holder, long loanId, double amount, double price, String reason) {
		ServerState.Invest i = state.addInvest(holder.id, loanId, amount);
		ok(call("43", "id", holder.id + "", "invest_id", i.id + "", "transferTitle", reason, "transferBP", price + "",
				"transferWay", "2", "transferPeriods", "5", "transferReason", reason));
		ServerState.Debt last = null;
		for (ServerState.Debt d : state.debts.values())
			last = d;
		return last;
	}

	/** a bid as AuctionActivity sends it (OPT 33, the transaction password of user()) */
	protected com.alibaba.fastjson.JSONObject bid(ServerState.User u, ServerState.Debt d, double price) {
		return call("33", "id", u.id + "", "creditorId", d.id + "", "offerPrice", price + "", "dealPwd",
				DataHandler.encrypt3DES("deal123"));
	}

	protected ServerState.User user(String name, double balance) {
		ServerState.User u = state.addUser(name, "secret1");
		u.balance = balance;
		u.dealPwd = "deal123";
		return u;
	}

	protected TransferOps.Transfer transfer(ServerState.Debt d) {
		return TransferOps.transfer(state, d);
	}

	protected int bids(ServerState.Debt d) {
		int n = 0;
		for (TransferOps.Bid b : state.area(TransferOps.Market.class).bids)
			if (b.debtId == d.id)
				n++;
		return n;
	}

	/** the list of a page of CreditorActivity (0 my transfers, 1 the debts I bid for), the page chosen */
	protected ListView page(int page) {
		device.launch(CreditorActivity.class, null);
		device.click(page == 0 ? R.id.rb_left : R.id.rb_right);
		return ((PullToRefreshListView) device.current.findViewById(R.id.pager).findViewById(page + 1)).getRefreshableView();
	}

	/** a page of CreditorActivity: its only item once loaded, tapped */
	protected CreditorTransferEntity open(int page) {
		final ListView list = page(page);
		device.until(() -> list.getAdapter().getCount() == 1);
		CreditorTransferEntity e = (CreditorTransferEntity) list.getAdapter().getItem(0);
		tap(list, 0);
		return e;
	}

	/** clicks the list's row as a user taps it */
	protected void tap(ListView list, int position) {
		list.performItemClick(null, position + list.getHeaderViewsCount(), 0);
		device.idle(10);
	}

	/** fills CreditorTransferActivity's form and publishes the transfer */
	protected void putUp(String title, String price, int periods, String reason) {
		device.type(R.id.creditor_transfer_transferTitle, title);
		device.type(R.id.creditor_transfer_transferBP, price);
		((Spinner) device.current.findViewById(R.id.creditor_transfer_transferPeriods)).setSelection(periods);
		device.type(R.id.creditor_transfer_transferReason, reason);
		device.click(R.id.creditor_transfer_commit);
	}
}

package com.quanotix.transfer;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotix.AppTest;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.pulltorefresh.PullToRefreshListView;
import com.quanotix.server.ServerState;
import com.quanotix.server.TransferOps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The transfer tests' common ground: debts in the stand-in, typing, clicking and reading the screen. */
abstract class TransferCase extends AppTest {

	/** a debt of the holder's investment in the loan, open for bids for days, as OPT 43 makes one */
	protected ServerState.Debt debt(ServerState.User holder, long loanId, double amount, double price, String reason) {
		ServerState.Invest i = state.addInvest(holder.id, loanId, amount);
		Map<String, String> p = DataHandler.getParameters("43");
		p.put("id", holder.id + "");
		p.put("invest_id", i.id + "");
		p.put("transferTitle", reason);
		p.put("transferBP", price + "");
		p.put("transferWay", "2");
		p.put("transferPeriods", "5");
		p.put("transferReason", reason);
		ok(server.call(p));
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

	/** logs the stand-in's user into the app, as LoginActivity leaves it */
	protected void as(ServerState.User u) {
		Map<String, String> p = DataHandler.getParameters("1");
		p.put("name", u.name);
		p.put("pwd", DataHandler.encrypt3DES(u.pwd));
		com.alibaba.fastjson.JSONObject a = ok(server.call(p));
		a.put("pwd", p.get("pwd"));
		com.quanotix.BaseApplication.getInstance()
				.setUser(com.alibaba.fastjson.JSON.parseObject(a.toJSONString(), com.quanotix.entity.User.class));
	}

	/** an OPT as the app would send it, answered by the stand-in */
	protected com.alibaba.fastjson.JSONObject call(String opt, String... kv) {
		Map<String, String> p = DataHandler.getParameters(opt);
		for (int i = 0; i < kv.length; i += 2)
			p.put(kv[i], kv[i + 1]);
		return server.call(p);
	}

	protected static com.alibaba.fastjson.JSONObject ok(com.alibaba.fastjson.JSONObject j) {
		if (j.getIntValue("error") != -1)
			throw new AssertionError(j.toJSONString());
		return j;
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

	protected void type(int id, String text) {
		((TextView) device.current.findViewById(id)).setText(text);
	}

	protected void click(int id) {
		device.current.findViewById(id).performClick();
		device.idle(10);
	}

	protected Intent extras(Object... kv) {
		Intent it = new Intent();
		for (int i = 0; i < kv.length; i += 2)
			if (kv[i + 1] instanceof Long)
				it.putExtra((String) kv[i], (Long) kv[i + 1]);
			else
				it.putExtra((String) kv[i], (String) kv[i + 1]);
		return it;
	}

	/** waits until the screen shows every text (each a part of some text on it) */
	protected void shows(final String... parts) {
		device.until(() -> {
			List<String> texts = device.texts();
			for (String p : parts) {
				boolean found = false;
				for (String t : texts)
					found |= t.contains(p);
				if (!found)
					return false;
			}
			return true;
		});
	}

	protected void toast(final String part) {
		device.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(part));
	}

	/** clicks the button of the dialog on top */
	protected void dialogClick(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		device.idle(10);
	}

	/** the texts of the dialog on top, if it shows */
	protected String dialogText() {
		android.app.Dialog dg = ShadowDialog.getLatestDialog();
		List<String> out = new ArrayList<String>();
		if (dg != null && dg.isShowing())
			collect(dg.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View v, List<String> out) {
		if (v instanceof TextView)
			out.add(((TextView) v).getText().toString());
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				collect(((android.view.ViewGroup) v).getChildAt(i), out);
	}

	/** the list's items as its adapter holds them */
	protected List<Object> rows(ListView list) {
		List<Object> out = new ArrayList<Object>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add(list.getAdapter().getItem(i));
		return out;
	}

	protected ListView list(int pullId) {
		return ((PullToRefreshListView) device.current.findViewById(pullId)).getRefreshableView();
	}

	/** clicks the list's row as a user taps it */
	protected void tap(ListView list, int position) {
		list.performItemClick(null, position + list.getHeaderViewsCount(), 0);
		device.idle(10);
	}

	/** the list of a page of CreditorActivity (0 my transfers, 1 the debts I bid for) */
	protected ListView creditorList(int page) {
		View pull = device.current.findViewById(R.id.pager).findViewById(page + 1);
		return ((PullToRefreshListView) pull).getRefreshableView();
	}

	protected boolean visible(int id) {
		return device.current.findViewById(id).getVisibility() == View.VISIBLE;
	}
}

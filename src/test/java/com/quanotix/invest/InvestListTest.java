package com.quanotix.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.quanotix.AppTest;
import com.quanotix.activity.InvestDetailsActivity;
import com.quanotix.activity.MainActivity2;
import com.quanotix.bjwje.R;
import com.quanotix.compare.SortInvest;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.Invest;
import com.quanotix.server.ServerState;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class InvestListTest extends AppTest {

	private ListView lv;

	private void openInvestTab() {
		device.launch(MainActivity2.class, null);
		device.click(R.id.main_tab_invest);
		lv = device.list(R.id.my_invest_prlv);
		device.until(() -> device.items(lv).size() == 6);
	}

	private List<String> ids() {
		return device.<Invest>items(lv).stream().map(Invest::getId).collect(Collectors.toList());
	}

	@Test
	public void listPagesRefreshesSearchesAndOpensALoan() {
		openInvestTab();
		// the stand-in's open loans: bidding ones first, newest first
		assertEquals(Arrays.asList("103", "102", "101", "104", "106", "105"), ids());
		assertTrue(device.texts().contains(state.loans.get(103L).title));
		// six more loans: a page holds ten, pulling up loads the next page
		long now = System.currentTimeMillis();
		for (int i = 0; i < 6; i++) {
			ServerState.Loan l = loan(state.users.get(1L), "新标" + i, 10000, 12, 3, 0, 0, ServerState.LOAN_RAISING);
			// Times 1 s apart make "新标0" the newest.
			l.time = now - i * 1000;
			l.endTime = now + 5 * ServerState.DAY;
		}
		device.pull(R.id.my_invest_prlv, true);
		device.until(() -> device.items(lv).size() == 10);
		assertEquals("新标0", ((Invest) lv.getAdapter().getItem(0)).getTitle());
		device.pull(R.id.my_invest_prlv, false);
		device.until(() -> device.items(lv).size() == 12);
		// 105 was last before and stays last, at index 11.
		assertEquals("105", ids().get(11));
		// the keyword narrows the list
		device.type(R.id.top_search_edit, "装修");
		device.until(() -> ids().equals(Arrays.asList("102")));
		// a loan opens its details
		int pos = lv.getHeaderViewsCount();
		lv.performItemClick(lv.getChildAt(pos), pos, lv.getAdapter().getItemId(pos));
		device.follow();
		assertTrue(device.current instanceof InvestDetailsActivity);
		device.until(() -> device.texts().contains("装修房屋借款"));
	}

	@Test
	public void filtersNarrowAndTabsOrderTheList() {
		openInvestTab();
		openFilters();
		View screen = ((FragmentActivity) device.current).getSupportFragmentManager().findFragmentByTag("screen").getView();
		ExpandableListView ex = (ExpandableListView) screen.findViewById(R.id.exlist);
		// 年利率 10%～15% and 信用借款: [10, 15) of product 1
		choose(ex, 0, 1);
		choose(ex, 3, 0);
		ok(screen);
		device.until(() -> ids().equals(Arrays.asList("101", "104", "105")));
		// and closing by a date: 101 raises till 7 days from now, 104 till 2 days from now
		openFilters();
		ex.collapseGroup(3);
		ex.expandGroup(4);
		ex.setSelectedChild(4, 0, true);
		device.idle(100);
		Calendar in3 = Calendar.getInstance();
		in3.add(Calendar.DATE, 3);
		datePicker(ex).updateDate(in3.get(Calendar.YEAR), in3.get(Calendar.MONTH), in3.get(Calendar.DATE));
		ok(screen);
		device.until(() -> ids().equals(Arrays.asList("104", "105")));
		// cleared, then 借款金额 5万～10万 (50 000 in, 100 000 out) and 投标进度 80% or more (101 has 60%)
		openFilters();
		screen.findViewById(R.id.bn_clear).performClick();
		choose(ex, 1, 2);
		choose(ex, 2, 2);
		ok(screen);
		device.until(() -> ids().equals(Arrays.asList("106")));
		openFilters();
		screen.findViewById(R.id.bn_clear).performClick();
		device.idle(100);
		ok(screen);
		device.until(() -> device.items(lv).size() == 6);

		// the tabs order by amount, rate, progress, repayment date as SortInvest does: first ascending, again descending
		int[] tabs = { R.id.top_invest2_tv, R.id.top_invest3_tv, R.id.top_invest4_tv, R.id.top_invest5_tv };
		for (int t = 0; t < tabs.length; t++)
			for (final boolean asc : new boolean[] { true, false }) {
				device.click(tabs[t]);
				// Each tab is clicked twice, ascending then descending. Requiring all six items
				// stops an empty or half-loaded list from passing as sorted.
				final Comparator<Invest> c = asc ? SortInvest.getComp(t + 1) : Collections.reverseOrder(SortInvest.getComp(t + 1));
				device.until(() -> {
					List<Invest> shown = device.items(lv), sorted = new ArrayList<Invest>(shown);
					Collections.sort(sorted, c);
					return shown.size() == 6 && shown.equals(sorted) && !shown.equals(Collections.emptyList());
				});
			}
	}

	/** the right icon slides the filters in */
	private void openFilters() {
		device.click(R.id.top_right_icon);
		device.idle(500);
	}

	/** the filter's OK: the list reloads half a second later */
	private void ok(View screen) {
		screen.findViewById(R.id.bn_ok).performClick();
		device.idle(600);
	}

	/** picks a child of a filter group, as a finger on the expanded group */
	private void choose(ExpandableListView ex, int g, int c) {
		for (int i = 0; i < ex.getExpandableListAdapter().getGroupCount(); i++)
			ex.collapseGroup(i);
		ex.expandGroup(g);
		device.idle(100);
		int flat = ex.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
		// The flat position minus the first visible one gives the child's index among the list's
		// shown views.
		ex.performItemClick(ex.getChildAt(flat - ex.getFirstVisiblePosition()), flat, g * 10 + c);
		device.idle(100);
	}

	private static DatePicker datePicker(ExpandableListView ex) {
		for (int i = 0; i < ex.getChildCount(); i++)
			if (ex.getChildAt(i) instanceof DatePicker)
				return (DatePicker) ex.getChildAt(i);
		throw new AssertionError("no date picker shown");
	}

	/** the platform, down for maintenance, answers the list with an error code: the tab offers to retry */
	@Test
	public void aListTheServerRefusesOffersARetry() throws Exception {
		device.launch(MainActivity2.class, null);
		device.until(() -> device.texts().contains(state.loans.get(101L).title));
		// Port 0 takes a free port. The server answers 200 with an error code in the body, so the
		// failure comes from the JSON and not from HTTP.
		HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		down.createContext("/", ex -> {
			byte[] b = "{\"error\":-3,\"msg\":\"maintenance\"}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		down.start();
		DataHandler.DOMAIN = "http://127.0.0.1:" + down.getAddress().getPort();
		device.click(R.id.main_tab_invest);
		device.see("加载失败，点击重试");
		// The app is pointed back at the normal server before the retry, so the retry can load the
		// six loans.
		down.stop(0);
		DataHandler.DOMAIN = server.url();
		((FragmentActivity) device.current).getSupportFragmentManager().findFragmentByTag("1").getView()
				.findViewById(R.id.loadStatusBox).performClick();
		lv = device.list(R.id.my_invest_prlv);
		device.until(() -> device.items(lv).size() == 6);
	}
}

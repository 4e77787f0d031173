/*
 * Tests of the home screens: MainActivity2's ads pager and loan list, pull-to-refresh, opening a
 * loan and an ad page, and MainActivity's tabs. They change the shared server state, always inside
 * a synchronized block on it, then check what the screens show after loading or refreshing.
 */
package com.quanotix.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.quanotix.AppTest;
import com.quanotix.activity.HomeWebActivity;
import com.quanotix.activity.InvestDetailsActivity;
import com.quanotix.activity.MainActivity;
import com.quanotix.activity.MainActivity2;
import com.quanotix.bjwje.R;
import com.quanotix.pagerindicator.AutoLoopViewPager;
import com.quanotix.pulltorefresh.PullToRefreshScrollView;
import com.quanotix.server.ServerState.Loan;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class HomeTest extends AppTest {

	@Test
	public void homeTabShowsAdsAndLoansRefreshesAndOpensThem() throws Exception {
		device.launch(MainActivity2.class, null);
		final Loan l = state.loans.get(101L);
		device.until(() -> device.texts().contains(l.title));
		// Loan 101 is shown at 60.0% progress before anything changes.
		assertTrue(device.texts().contains("60.0%"));
		// the looping pager holds the stand-in's three ads, with its indicator
		AutoLoopViewPager loop = (AutoLoopViewPager) device.current.findViewById(R.id.autoLoop);
		assertEquals(3, loop.getAdapter().getCount());
		assertTrue(device.current.findViewById(R.id.indy).getVisibility() == View.VISIBLE);

		// pull to refresh shows the loan's new progress
		synchronized (state) {
			state.addInvest(1, l.id, 10000);
		}
		((PullToRefreshScrollView) device.current.findViewById(R.id.home_container)).doPullRefreshing(true, 0);
		device.until(() -> device.texts().contains("80.0%"));
		assertEquals("已更新至最新数据", device.lastToast());

		// a loan opens its details
		ListView lv = (ListView) device.current.findViewById(R.id.home_invest_lv);
		int pos = 0;
		// The row is found by title, not assumed at a fixed position; a missing title runs past
		// the adapter's end and fails.
		while (!l.title.equals(((java.util.Map<?, ?>) lv.getAdapter().getItem(pos)).get("title")))
			pos++;
		lv.performItemClick(lv.getChildAt(pos), pos, pos);
		device.follow();
		assertTrue(device.current instanceof InvestDetailsActivity);
		assertEquals("101", device.current.getIntent().getStringExtra("borrowId"));
		device.current.finish();

		// the second ad has a page on the stand-in: HomeWebActivity loads it
		device.launch(MainActivity2.class, null);
		device.until(() -> device.texts().contains(l.title));
		loop = (AutoLoopViewPager) device.current.findViewById(R.id.autoLoop);
		// instantiateItem at position 1 builds the second ad's page, whose picture opens
		// HomeWebActivity.
		View page = (View) loop.getAdapter().instantiateItem(loop, 1);
		page.findViewById(R.id.mage).performClick();
		device.follow();
		assertTrue(device.current instanceof HomeWebActivity);
		String url = shadowOf((WebView) device.current.findViewById(R.id.mianWebview)).getLastLoadedUrl();
		assertEquals(server.url() + "/app/adPage?id=2", url);
		// The loaded address is fetched directly to check that the server serves the ad's page
		// text.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("资金托管，安全有保障"));
		}
	}

	@Test
	public void mainActivitysTabsShowTheirPages() {
		device.launch(MainActivity.class, null);
		device.click(R.id.main_tab_transfer);
		// The transfer tab moves the pager to page index 3.
		assertEquals(3, ((ViewPager) device.current.findViewById(R.id.main_vp)).getCurrentItem());
	}

	/** a full loan's product has no small picture: the answer lacks bid_image_filename, and the tab says it failed */
	@Test
	public void anAnswerMissingAFieldShowsTheRetryBox() {
		synchronized (state) {
			// Product 1 loses smallImageFilename, so the home answer lacks a field and the tab
			// falls back to its retry box.
			state.item("products", 1).remove("smallImageFilename");
		}
		device.launch(MainActivity2.class, null);
		device.see("加载失败，点击重试");
	}
}

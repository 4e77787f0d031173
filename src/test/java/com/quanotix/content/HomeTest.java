package com.quanotix.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.quanotix.AppTest;
import com.quanotix.activity.HomeWebActivity;
import com.quanotix.activity.InvestDetailsActivity;
import com.quanotix.activity.MainActivity2;
import com.quanotix.bjwje.R;
import com.quanotix.pagerindicator.AutoLoopViewPager;
import com.quanotix.pulltorefresh.PullToRefreshScrollView;
import com.quanotix.server.ServerState.Loan;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

	@Test
	public void homeTabShowsAdsAndLoansRefreshesAndOpensThem() throws Exception {
		device.launch(MainActivity2.class, null);
		System.err.println("STEP 31 " + System.currentTimeMillis());
		final Loan l = state.loans.get(101L);
		System.err.println("STEP 32 " + System.currentTimeMillis());
		device.until(() -> device.texts().contains(l.title));
		System.err.println("STEP 33 " + System.currentTimeMillis());
		assertTrue(device.texts().contains("60.0%"));
		System.err.println("STEP 34 " + System.currentTimeMillis());
		// the looping pager holds the stand-in's three ads, with its indicator
		AutoLoopViewPager loop = (AutoLoopViewPager) device.current.findViewById(R.id.autoLoop);
		System.err.println("STEP 36 " + System.currentTimeMillis());
		assertEquals(3, loop.getAdapter().getCount());
		System.err.println("STEP 37 " + System.currentTimeMillis());
		assertTrue(device.current.findViewById(R.id.indy).getVisibility() == View.VISIBLE);
		System.err.println("STEP 38 " + System.currentTimeMillis());

		// pull to refresh shows the loan's new progress
		synchronized (state) {
			state.addInvest(1, l.id, 10000);
		}
		((PullToRefreshScrollView) device.current.findViewById(R.id.home_container)).doPullRefreshing(true, 0);
		System.err.println("STEP 44 " + System.currentTimeMillis());
		device.until(() -> device.texts().contains("80.0%"));
		System.err.println("STEP 45 " + System.currentTimeMillis());
		assertEquals("已更新至最新数据", ShadowToast.getTextOfLatestToast());
		System.err.println("STEP 46 " + System.currentTimeMillis());

		// a loan opens its details
		ListView lv = (ListView) device.current.findViewById(R.id.home_invest_lv);
		System.err.println("STEP 49 " + System.currentTimeMillis());
		int pos = 0;
		System.err.println("STEP 50 " + System.currentTimeMillis());
		while (!l.title.equals(((java.util.Map<?, ?>) lv.getAdapter().getItem(pos)).get("title")))
			pos++;
		lv.performItemClick(lv.getChildAt(pos), pos, pos);
		System.err.println("STEP 53 " + System.currentTimeMillis());
		device.follow();
		System.err.println("STEP 54 " + System.currentTimeMillis());
		assertTrue(device.current instanceof InvestDetailsActivity);
		System.err.println("STEP 55 " + System.currentTimeMillis());
		assertEquals("101", device.current.getIntent().getStringExtra("borrowId"));
		System.err.println("STEP 56 " + System.currentTimeMillis());
		device.current.finish();
		System.err.println("STEP 57 " + System.currentTimeMillis());

		// the second ad has a page on the stand-in: HomeWebActivity loads it
		device.launch(MainActivity2.class, null);
		System.err.println("STEP 60 " + System.currentTimeMillis());
		device.until(() -> device.texts().contains(l.title));
		System.err.println("STEP 61 " + System.currentTimeMillis());
		loop = (AutoLoopViewPager) device.current.findViewById(R.id.autoLoop);
		System.err.println("STEP 62 " + System.currentTimeMillis());
		View page = (View) loop.getAdapter().instantiateItem(loop, 1);
		System.err.println("STEP 63 " + System.currentTimeMillis());
		page.findViewById(R.id.mage).performClick();
		System.err.println("STEP 64 " + System.currentTimeMillis());
		device.follow();
		System.err.println("STEP 65 " + System.currentTimeMillis());
		assertTrue(device.current instanceof HomeWebActivity);
		System.err.println("STEP 66 " + System.currentTimeMillis());
		String url = shadowOf((WebView) device.current.findViewById(R.id.mianWebview)).getLastLoadedUrl();
		System.err.println("STEP 67 " + System.currentTimeMillis());
		assertEquals(server.url() + "/app/adPage?id=2", url);
		System.err.println("STEP 68 " + System.currentTimeMillis());
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("资金托管，安全有保障"));
		}
	}
}

/*
 * Drives the news tab of the main screen against the server's content and checks four things: tabs
 * per news type, paging with its cache, a type with no news, and the gallery row at the top of
 * each list. Each test starts with openNews, which launches the main screen, switches to news and
 * waits for a known title. page and list then reach a tab's fragment through the tag the support
 * pager adapter gives it, so they only work once that fragment has been created.
 */
package com.quanotix.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.quanotix.AppTest;
import com.quanotix.Device;
import com.quanotix.activity.MainActivity2;
import com.quanotix.activity.NewsDetailActivity;
import com.quanotix.bjwje.R;
import com.quanotix.fragment.NewsPageFragment;
import com.quanotix.pulltorefresh.PullToRefreshListView;
import com.quanotix.utils.CacheUtils;

import java.util.Arrays;

import org.junit.Test;

public class NewsTest extends AppTest {

	/**
	 * Waiting for a title that only arrives with the first answer keeps the list counts checked
	 * later from racing the load.
	 */
	private void openNews(final String shown) {
		device.launch(MainActivity2.class, null);
		device.click(R.id.main_tab_news);
		device.until(() -> device.texts().contains(shown));
	}

	private void tab(String name) {
		Device.find(device.current.getWindow().getDecorView(), name).performClick();
	}

	/**
	 * The tag follows the "android:switcher:<pager id>:<position>" form that FragmentPagerAdapter
	 * uses; a position whose fragment has not been made yet gives null.
	 */
	private NewsPageFragment page(int index) {
		return (NewsPageFragment) ((FragmentActivity) device.current).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.news_pager + ":" + index);
	}

	private ListView list(int index) {
		return ((PullToRefreshListView) page(index).getView().findViewById(R.id.pullView)).getRefreshableView();
	}

	@Test
	public void newsTypesAreTabsEachWithItsNewsAndADetailToShare() {
		openNews("端午节假期还款安排公告");
		assertTrue(device.texts().containsAll(Arrays.asList("平台公告", "媒体报道", "行业资讯", "平台完成资金托管系统升级")));
		// Three news of the first type plus one row for the gallery gives 4.
		assertEquals(3 + 1, list(0).getCount()); // the ads' gallery heads the list
		tab("行业资讯");
		// The third tab is position 2 of the pager.
		assertEquals(2, ((ViewPager) device.current.findViewById(R.id.news_pager)).getCurrentItem());
		device.until(() -> device.texts().contains("网络借贷信息中介管理办法解读"));
		tab("平台公告");
		device.until(() -> device.texts().contains("端午节假期还款安排公告"));
		device.tapRow("端午节假期还款安排公告");
		assertTrue(device.current instanceof NewsDetailActivity);
		device.until(() -> "端午节假期还款安排公告".equals(device.text(R.id.news_title)));
		assertEquals("阅读次数:210", device.text(R.id.news_clicknum));
		assertTrue(device.web(R.id.news_content).contains("还款日顺延至节后第一个工作日"));
		// The detail showed 210 while the server now holds 211, so opening the detail counts one
		// read on the server.
		assertEquals(211, state.item("news", 2).getIntValue("read_count"));

		// share through the Umeng stand-in: the news page's link
		Intent send = device.share(R.id.top_right_ll);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(server.url() + "/front/wealthinfomation/newDetails?id=2"));
	}

	@Test
	public void pullingUpLoadsTheNextPageIntoTheListAndTheCache() {
		// Locking on state keeps the server from reading the news array while it grows.
		synchronized (state) {
			for (int i = 1; i <= 11; i++)
				state.arr("news").add(JSONObject.parseObject("{id:" + (100 + i) + ",typeId:1,title:'旧公告" + i
						+ "',author:'',content:'',read_count:0,millis:" + (i * 1000L) + "}"));
		}
		openNews("端午节假期还款安排公告");
		device.settle(300); // the tab asks for page 1 more than once: let those answers arrive before pulling up
		final ListView lv = list(0);
		// The three existing first-type news plus the eleven added make 14; the first page holds
		// 10, and the gallery row brings it to 11.
		assertEquals(10 + 1, lv.getCount());
		PullToRefreshListView pull = (PullToRefreshListView) page(0).getView().findViewById(R.id.pullView);
		assertTrue(pull.hasMoreData());
		page(0).onPullUpToRefresh(pull);
		// The second page brings the remaining 4, so the list holds the 14 news plus the gallery
		// row.
		device.until(() -> lv.getCount() == 14 + 1);
		assertFalse(pull.hasMoreData());
		// page 1 and page 2, each kept as one answer
		assertEquals(2, CacheUtils.readJson(device.current, "news1").size());
		// The added item with the smallest millis, number 1, lands in the second cached answer.
		assertTrue(CacheUtils.readJson(device.current, "news1").get(1).contains("旧公告1"));
	}

	@Test
	public void aTypeWithoutNewsShowsAnEmptyPage() {
		synchronized (state) {
			state.arr("newsTypes").add(JSONObject.parseObject("{id:9,name:'专题'}"));
		}
		openNews("专题");
		tab("专题");
		// The added type is the fourth tab, position 3, and its fragment appears only after the
		// tab is chosen.
		device.until(() -> page(3) != null && page(3).getView() != null);
		device.settle(300);
		PullToRefreshListView pull = (PullToRefreshListView) page(3).getView().findViewById(R.id.pullView);
		assertEquals(1, pull.getRefreshableView().getCount()); // only the gallery
		assertFalse(pull.hasMoreData());
		assertEquals(android.view.View.GONE, page(3).getView().findViewById(R.id.loadStatusBox).getVisibility());
	}

	/** a tap on the gallery's row (around its indicator) is on no news */
	@Test
	public void tappingTheGalleryRowOpensNoNews() {
		openNews("端午节假期还款安排公告");
		ListView lv = list(0);
		// Position 0 is the gallery row, not a news item.
		lv.performItemClick(lv.getChildAt(0), 0, lv.getItemIdAtPosition(0));
		device.idle(10);
		assertTrue(device.current instanceof MainActivity2);
	}
}

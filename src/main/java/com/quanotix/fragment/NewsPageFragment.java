/*
 * Shows one news category as a pull-to-refresh list, with an auto-looping banner of ads as the
 * list header. Every resume and every pull-down requests page 1 with refresh set, while a pull-up
 * requests the next page without it. All replies go through handNews: it clears the list on
 * refresh, parses the reply in processData, caches the raw JSON for the category and stamps
 * cachedTime. The fields page, refresh, hasMore and cachedTime are shared between these steps, and
 * the status box reuses the cached JSON when it is under thirty minutes old.
 */
package com.quanotix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.activity.NewsDetailActivity;
import com.quanotix.adapter.NewsAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.NewsAds;
import com.quanotix.entity.NewsDetail;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.L;
import com.quanotix.manager.ListViewUtils;
import com.quanotix.manager.Utils;
import com.quanotix.pagerindicator.AutoLoopViewPager;
import com.quanotix.pagerindicator.CirclePageIndicator;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.quanotix.pulltorefresh.PullToRefreshListView;
import com.quanotix.slidingmenu.lib.SlidingMenu;
import com.quanotix.slidingmenu.lib.ui.SlidingActivity;
import com.quanotix.utils.CacheUtils;
import com.quanotix.view.LoadStatusBox;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻分页
 * 
 */
@SuppressLint("HandlerLeak")
public class NewsPageFragment extends BaseFragment2 implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {
	private NewsAdapter newsAdp;
	private RequestQueue requen;
	private AutoLoopViewPager loopView;
	private PullToRefreshListView pullView;
	private LoadStatusBox box;
	/**
	 * When true, the next reply replaces the list and resets paging; when false, the reply is
	 * appended.
	 */
	private boolean refresh;
	/**
	 * Next page number to request. processData increments it after each non-empty reply, so once
	 * the first page has loaded it holds 2.
	 */
	private int page;
	private String categoryId;
	private String categoryName;
	private ArrayList<NewsAds> nas;
	/**
	 * Set to false once the adapter holds at least totleNum items, and passed to the list after
	 * every reply.
	 */
	private boolean hasMore;
	/**
	 * Time of the last successful reply, in milliseconds. While it is 0 the cache-age check in the
	 * status box click fails, because far more than CACHETIME has passed since 0.
	 */
	private long cachedTime;
	/**
	 * Thirty minutes: 1000 ms × 60 × 30 = 1,800,000 ms.
	 */
	private final long CACHETIME = 1000 * 60 * 30;

	public NewsPageFragment() {
	}

	/**
	 * The arguments must carry categoryId, categoryName, headSource and index, which
	 * NewsFragment's adapter supplies.
	 */
	public static NewsPageFragment getNewInstance(Bundle b) {
		NewsPageFragment fragment = new NewsPageFragment();
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requen = Volley.newRequestQueue(parent);
		Bundle b = getArguments();
		categoryId = b.getString("categoryId");
		categoryName = b.getString("categoryName");
		nas = b.getParcelableArrayList("headSource");
		hasMore = true;
		cachedTime = 0;
		// Restoring page and cachedTime keeps the paging position and cache age when the fragment
		// is recreated; page falls back to 1 if the key is missing.
		if (savedInstanceState != null) {
			page = savedInstanceState.getInt("page", 1);
			cachedTime = savedInstanceState.getLong("cachedTime");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View head = inflater.inflate(R.layout.news_gary, null);
		loopView = (AutoLoopViewPager) head.findViewById(R.id.autoLoop);
		// The banner adapter takes the ad list from the arguments, and LocalAdp adds a blank entry
		// when that list is null or empty.
		loopView.setAdapter(new LocalAdp(parent, nas));
		loopView.setBoundaryCaching(true);
		loopView.setAutoScrollDurationFactor(10.0);
		loopView.setInterval(3000);

		CirclePageIndicator indy = (CirclePageIndicator) head.findViewById(R.id.indy);
		indy.setViewPager(loopView);
		View tarView = inflater.inflate(R.layout.news_page, container, false);
		pullView = (PullToRefreshListView) tarView.findViewById(R.id.pullView);
		ListView lv = ListViewUtils.getListView(pullView, false, parent);
		// Pull-up loading and scroll loading start off; processData turns scroll loading on once a
		// non-empty page arrives.
		pullView.setPullLoadEnabled(false);
		pullView.setScrollLoadEnabled(false);
		lv.setOnItemClickListener(this);
		// Adding the banner as a header makes list position 0 the banner, which onItemClick skips.
		lv.addHeaderView(head);
		newsAdp = new NewsAdapter(parent, new ArrayList<NewsDetail>());
		lv.setAdapter(newsAdp);
		pullView.setOnRefreshListener(this);

		box = (LoadStatusBox) tarView.findViewById(R.id.loadStatusBox);
		box.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 缓存未过期时优先使用缓存数据
				if ((System.currentTimeMillis() - cachedTime) < CACHETIME) {
					// Uses the first cached entry that parses as JSON and returns. If none parses,
					// or the cache is empty or older than CACHETIME, it falls through to a fresh
					// request for page 1.
					List<String> list = CacheUtils.readJson(parent, "news" + categoryId);
					if (list.size() > 0) {
						for (String str : list) {
							try {
								// processData advances page and updates hasMore just as it does
								// for a network reply, but cachedTime is not renewed here.
								processData(new JSONObject(str));
								newsAdp.notifyDataSetChanged();
								pullView.setHasMoreData(hasMore);
								box.success();
								return;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
				Map<String, String> paraNews = DataHandler.getNewParameters("131");
				page = 1;
				paraNews.put("id", categoryId);
				paraNews.put("currPage", page + "");
				L.d("http   " + DataHandler.getBuildUrl(paraNews));
				refresh = true;
				DataHandler.sendSilenceRequest(requen, paraNews, parent, handNews);
			}
		});
		box.loading();

		// Only the first page (index 0) registers its banner with the SlidingMenu; the default of
		// -1 covers a missing key.
		int index = getArguments().getInt("index", -1);
		Activity activity = getActivity();
		if ((index == 0) && (activity instanceof SlidingActivity)) {
			SlidingMenu sMenu = ((SlidingActivity) activity).getSlidingMenu();
			sMenu.addIgnoredView(head);// 让SlidingMenu忽略viewpager的触摸事件
		}
		return tarView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume fetches page 1 again, and that reply replaces whatever the list holds.
		setOnResumeRequest();
	}

	/**
	 * Sends the same request as the status box fallback: code "131", this category's id, page 1
	 * and refresh set, through sendSilenceRequest into handNews.
	 */
	private void setOnResumeRequest() {
		Map<String, String> paraNews = DataHandler.getNewParameters("131");
		page = 1;
		paraNews.put("id", categoryId);
		paraNews.put("currPage", page + "");
		L.d("http--->" + DataHandler.getBuildUrl(paraNews));
		refresh = true;
		DataHandler.sendSilenceRequest(requen, paraNews, parent, handNews);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves cachedTime in the "timeCachingNews" preferences under the category id.
		parent.getSharedPreferences("timeCachingNews", Context.MODE_PRIVATE).edit().putLong(categoryId, cachedTime).apply();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("page", page);
		outState.putLong("cachedTime", cachedTime);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh = true;
		page = 1;
		requestNewsData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Leaves page unchanged, because processData already moved it past the last page loaded.
		refresh = false;
		requestNewsData();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (position == 0) // 轮播图所在的头部
			return;
		Intent it = new Intent(parent, NewsDetailActivity.class);
		it.putExtra("id", id + "");
		it.putExtra("name", categoryName);
		// The adapter index is position minus one because of the banner header.
		it.putExtra("read_times", newsAdp.getData().get(position - 1).getRead_count() + "");
		startActivity(it);
	}

	/**
	 * Unlike the other requests, this one uses sendListRequest and keeps refresh and page as the
	 * caller set them.
	 */
	private void requestNewsData() {
		Map<String, String> paraNews = DataHandler.getNewParameters("131");
		paraNews.put("id", categoryId);
		paraNews.put("currPage", page + "");
		L.d("http   " + DataHandler.getBuildUrl(paraNews));
		DataHandler.sendListRequest(requen, paraNews, parent, handNews);
	}

	@SuppressLint("HandlerLeak")
	private Handler handNews = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				// On refresh the adapter is emptied and paging reset just before parsing, so a
				// non-empty reply leaves page at 2.
				if (refresh) {
					newsAdp.clear();
					hasMore = true;
					page = 1;
				}
				try {
					processData((JSONObject) msg.obj);
					System.out.println("" + msg.obj);
					newsAdp.notifyDataSetChanged();
					pullView.setLastUpdatedLabel(Utils.getDate("MM-dd HH:mm", new Date()));
					// The last argument is !refresh, so CacheUtils receives refresh writes and
					// load-more writes differently under the key "news" plus categoryId.
					CacheUtils.writeJson(parent, msg.obj.toString(), "news" + categoryId, !refresh);
					cachedTime = System.currentTimeMillis();
					box.success();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				box.failed();
			}
			// Both pull states are ended whether the reply succeeded or failed.
			pullView.onPullDownRefreshComplete();
			pullView.onPullUpRefreshComplete();
			// 有更多数据的状态信息
			pullView.setHasMoreData(hasMore);
		};
	};

	private void processData(JSONObject json) throws JSONException {
		final JSONObject response = json;
		// totleNum is the server's total item count for the category; if the key is missing, a
		// JSONException goes to the caller.
		int total = response.getInt("totleNum");
		JSONArray ary = response.getJSONArray("list");
		List<NewsDetail> lews = new ArrayList<NewsDetail>();
		if (ary.length() > 0) {
			for (int i = 0; i < ary.length(); i++) {
				JSONObject jo = ary.getJSONObject(i);
				NewsDetail naid = JSON.parseObject(jo.toString(), NewsDetail.class);
				// Each item's nested time object supplies the millisecond timestamp stored on the
				// entry.
				naid.setMillTime(jo.getJSONObject("time").getLong("time"));
				lews.add(naid);
			}
			// page advances only when the reply has items, so an empty page is requested again on
			// the next pull-up.
			page++;
			if (!pullView.isScrollLoadEnabled()) {
				pullView.setScrollLoadEnabled(true);
			}
		}

		newsAdp.addAll(lews);
		// For example, with totleNum 25 and replies of 10, 10 and 5 items, the count reaches 25 on
		// the third reply and hasMore turns false. An empty first reply with totleNum 0 also ends
		// paging.
		if (total <= newsAdp.getCount()) {
			hasMore = false;
		}
	}

	/**
	 * 新闻中心轮播图
	 * 
	 */
	static class LocalAdp extends PagerAdapter {
		/**
		 * Starting id for newly inflated page views; each new view takes the next number.
		 */
		private int count = 100;
		private Queue<View> views = new LinkedList<View>();
		List<NewsAds> data;
		private LayoutInflater lay;
		Context context;

		LocalAdp(Context context, List<NewsAds> listNews) {
			this.data = listNews;
			// Makes getCount at least 1. When the list is non-null but empty, the blank entry is
			// added to the caller's own list.
			if (data == null || data.isEmpty()) {
				if (data == null) {
					data = new ArrayList<NewsAds>();
				}
				NewsAds na = new NewsAds();
				na.setId("0");
				na.setImage_filename("");
				na.setTitle("");
				na.setUrl("");
				na.setRead_count("");
				data.add(na);
			}
			lay = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Reuses a view that destroyItem queued, and inflates a new one only when the queue is
			// empty.
			View mage = views.poll();
			if (mage == null) {
				mage = lay.inflate(R.layout.news_gallery_page, null);
				mage.setId(count++);
			}
			// 添加点击事件
			ImageView iv = (ImageView) mage.findViewById(R.id.mage);
			// The listener keeps this position, so a tap opens the detail screen for the ad on
			// this page with its id and read count.
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(context, NewsDetailActivity.class);
					it.putExtra("id", data.get(position).getId());
					it.putExtra("read_times", data.get(position).getRead_count());
					context.startActivity(it);
				}
			});
			ImageManager.getInstance().displayImage(Utils.getImageUrl(data.get(position).getImage_filename()), iv, ImageManager.getViewsHeadOptions());

			TextView tv = (TextView) mage.findViewById(R.id.news_info);
			tv.setText(data.get(position).getTitle());
			container.addView(mage);
			return mage;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View mage = (View) object;
			// Queued for instantiateItem to reuse before it is removed from the container.
			views.add(mage);
			container.removeView(mage);
		}
	}
}

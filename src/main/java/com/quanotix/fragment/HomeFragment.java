/*
 * Builds a home screen inside a pull-to-refresh scroll view: a banner carousel, two bid lists and
 * two rotating text tickers, all filled from one JSON request. onActivityCreated runs initView and
 * then initData, which only prepares lists, the request queue and the loading box. The request is
 * sent from onResume when DataHandler.update is set, from a pull-down, or from a tap on the load
 * status box. successLisen fills the adapters, the carousel and the ticker lists and starts the
 * handler loop. errListen and the no-network branch share one reset path that clears isManually
 * and ends the pull-down.
 */
package com.quanotix.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.activity.HomeWebActivity;
import com.quanotix.activity.InvestDetailsActivity;
import com.quanotix.adapter.FullInvestAdapter;
import com.quanotix.adapter.HomeInvestAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.engine.DataService;
import com.quanotix.entity.FullInvest;
import com.quanotix.entity.NewsAds;
import com.quanotix.manager.ActivityUtils;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.L;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.quanotix.manager.Utils;
import com.quanotix.pagerindicator.AutoLoopViewPager;
import com.quanotix.pagerindicator.CirclePageIndicator;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.quanotix.pulltorefresh.PullToRefreshScrollView;
import com.quanotix.slidingmenu.lib.ui.SlidingActivity;
import com.quanotix.view.ListViewForScrollView;
import com.quanotix.view.LoadStatusBox;
import com.quanotix.view.RefreshableView;
import com.quanotix.view.ViewFlow;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @category 首页
 * 
 */
@SuppressLint("HandlerLeak")
public class HomeFragment extends BaseFragment implements
		OnItemClickListener, OnClickListener {
	/** 广告轮播的视图 **/
	private ViewFlow viewFlow;
	/**
	 * Message code for the ticker loop; the handler sends any other what value to its else branch.
	 */
	private static final int MSG_LOOP_SHOW = 1;
	public static boolean isRefresh;
	/** 添加一个标志是否手动刷新的标志 */
	public boolean isManually;
	/** 最新满标数据 */
	private LinkedList<FullInvest> listFull;
	/**
	 * Created once in initData around listFull, so each refresh changes what it shows by mutating
	 * listFull in place rather than replacing it.
	 */
	private FullInvestAdapter mAdapter2;
	/** 下拉刷新视图 */
	private RefreshableView mRefreshableView;
	/**
	 * Moves between loading, failed and success states; a tap on it reaches onClick, which sends
	 * the request again.
	 */
	private LoadStatusBox loadbox;
	/** 默认请求的域名*/
	private String DOMAIN;
	/** 默认请求的参数*/
	private Map<String, String> paraMap;
	/** 首页广告数据 */
	private ArrayList<NewsAds> newsAds;
	/** 可以下拉刷新的主视图 */
	private PullToRefreshScrollView mainLayout;
	/** 标题 */
	private TextView mTextView01;
	private TextView mTextView02;
	private ListViewForScrollView mListView;
	private AutoLoopViewPager loopView;
	private HomeInvestAdapter mAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates only the outer container; initView later inflates the content layout into the
		// scroll view's child.
		return inflater.inflate(R.layout.layout_home_container, container,
				false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initView must run first, because initData calls loadbox.loading() and loadbox is only
		// looked up in initView.
		initView();
		initData();
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
		// onResume is the only lifecycle path that sends the request, so the first load depends on
		// DataHandler.update being set here.
		if (DataHandler.update) {
			requestData();
			System.out.println("首页数据更新");
		}
	}
	/**
	 * One Volley queue, created in initData and reused by every requestData call.
	 */
	private RequestQueue requen;
	private ListViewForScrollView mListView2;

	/**
	 * 刷新完成的时候 调用此方法，设置更新时间-
	 * 
	 * @param updated
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Every outcome calls this; only the success path passes true, so the label always shows the
	 * time of the last successful refresh.
	 */
	private void resetPullDownView(boolean updated) {
		mainLayout.onPullDownRefreshComplete();
		if (updated) {
			// 如果刷新成功，则显示刷新时间
			mainLayout.setLastUpdatedLabel(mDateFormat
					.format(new Date()));
		}
	}
	void initView() {
		mainLayout = (PullToRefreshScrollView) fa
				.findViewById(R.id.home_container);
		mainLayout.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Stays hidden until successLisen makes it VISIBLE after a good response.
		mainLayout.setVisibility(View.INVISIBLE);
		/** 设置下拉刷新监听事件 */
		mainLayout
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Keeps a second pull from sending a duplicate request while one is
						// pending; the flag is cleared on success, on error and when there is no
						// network.
						if (!isManually) {
							isManually = true;
							requestData();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

					}

				});
		/** 将子View 添加到可刷新视图内 */
		View.inflate(fa, R.layout.layout_home_content,
				mainLayout.getRefreshableView());
		loadbox = (LoadStatusBox) fa.findViewById(R.id.loadStatusBox);
		loadbox.setOnClickListener(this);
		// The four lists work in pairs: ad_list holds first-ticker text and ad_list3 the matching
		// bid ids; ad_list2 and ad_list4 do the same for the second ticker. Index i of a text list
		// belongs to index i of its id list.
		ad_list = new ArrayList<String>();
		ad_list2 = new ArrayList<String>();
		ad_list3 = new ArrayList<String>();
		ad_list4 = new ArrayList<String>();
		tv_ad_invest1 = (TextView) fa.findViewById(R.id.ad_invest1);
		tv_ad_invest2 = (TextView) fa.findViewById(R.id.ad_invest2);
	}

	@Override
	protected void findViews() {
		super.findViews();
		mTextView01 = (TextView) fa.findViewById(R.id.mtextview01);
		mTextView01.setText(Html.fromHtml("优质<br>借款标"));
		mTextView02 = (TextView) fa.findViewById(R.id.mtextview02);
		mTextView02.setText(Html.fromHtml("最新<br>满标"));
		/** 借款标 */
		mListView = (ListViewForScrollView) fa
				.findViewById(R.id.home_invest_lv);
		mListView.setOnItemClickListener(this);
		/** 满标 */
		mListView2 = (ListViewForScrollView) fa
				.findViewById(R.id.home_full_lv);
		mListView2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 indexes listFull directly, which matches the rows because mAdapter2 wraps
				// the same list; the product id is passed as a String borrowId.
				int id=listFull.get(arg2).getProduct_id();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("borrowId", id+"");
				UIManager
						.switcher(fa, InvestDetailsActivity.class, map);
			}
		});
	}
    
	private  List<String>  ad_list ;
	private TextView tv_ad_invest1;
	/**
	 * Index of the ticker entry shown next; it wraps back to 0 based only on ad_list's size.
	 */
	private int count=0;
	
	private Handler mhandler=new Handler(){
	
		public void handleMessage(android.os.Message msg) {
			// On each tick, shows entry count of each text list if it exists and remembers the
			// paired id, so the click listeners below open the matching detail page.
			if (msg.what == MSG_LOOP_SHOW) {
				if(ad_list.size()>count){
				tv_ad_invest1.setText(Html.fromHtml(ad_list.get(count)));
				zxyz_id=ad_list3.get(count);
				}
				if(ad_list2.size()>count){
				tv_ad_invest2.setText(Html.fromHtml(ad_list2.get(count)));
				zxmb_id=ad_list4.get(count);
				}
				// The listeners are rebuilt on every tick and read zxyz_id and zxmb_id only when
				// clicked, so a click opens the id set by the latest tick.
				tv_ad_invest1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
					
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("borrowId", zxyz_id);
						UIManager
								.switcher(fa, InvestDetailsActivity.class, map);
						
					}
				});
				tv_ad_invest2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("borrowId", zxmb_id);
						UIManager
								.switcher(fa, InvestDetailsActivity.class, map);
						
						
					}
				});
				// Example: with 3 bids and 5 invests, count runs 0, 1, 2, 0, so the second ticker
				// only cycles through its first three entries; with no bids, count resets to 0 on
				// every tick.
				count++;
				if(count>=ad_list.size()){
					count=0;
				}
				// The handler reposts to itself every 5000 ms; successLisen removes any pending
				// message before restarting, so only one loop runs at a time.
				sendEmptyMessageDelayed(MSG_LOOP_SHOW, 5000);
			}else {
				mRefreshableView.finishRefresh();
				Toast.makeText(fa, R.string.toast_text,
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	/** 借款标数据 */
	List<Map<String, Object>> mData;
	List<Map<String, Object>> mData2;
	private void initData() {
		newsAds = new ArrayList<NewsAds>();
		// 最新满标
		listFull = new LinkedList<FullInvest>();
		mAdapter2 = new FullInvestAdapter(fa, listFull);
		DOMAIN = DataHandler.DOMAIN;
		// The request parameters are built once here and reused for every refresh.
		paraMap = DataHandler.getNewParameters("122");
		requen = Volley.newRequestQueue(fa);
		loadbox.loading();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// mData comes from the last successful response; the row's "id" entry becomes the
		// borrowId.
		String id = mData.get(arg2).get("id").toString();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("borrowId", id);
		UIManager
				.switcher(fa, InvestDetailsActivity.class, map);
	}

	private void requestData() {
		// Without a network, it does the same reset as errListen but sends no request.
		if (!DataHandler.isNetworkConnected(fa)) {
			isManually = false;
			resetPullDownView(false);
			loadbox.failed();
			ToastManager.show(fa, "请检查网络连接");
		} else {
			JsonObjectRequest request = new JsonObjectRequest(DataHandler
					.getBuildUrl(paraMap), null, successLisen, errListen);
			requen.add(request);
		}
	}
	
	@Override
	public void onClick(View arg0) {
		requestData();
	}
	
	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject arg0) {
			L.d("首页------" + arg0.toString());
			// Prints amounts with no grouping, up to 11 fraction digits and a trailing space; for
			// example, 5000.0 becomes "5000 ".
			DecimalFormat df=new DecimalFormat("############.########### ");
			try {
				// An "error" value of -1 is treated as success here; any other value goes through
				// errListen.
				if (arg0.getInt("error") == -1) {
					// listFull is cleared in place so that mAdapter2 keeps its list reference.
					listFull.clear();
					newsAds.clear();
					mData = DataService.getinvestmainData(arg0.toString());
					mAdapter = new HomeInvestAdapter(fa,
							mData, 1);
					mListView.setAdapter(mAdapter);
					JSONArray jary = arg0.optJSONArray("fullBids");
					if (jary != null) {
						for (int i = 0; i < jary.length(); i++) {
							JSONObject obj = jary.getJSONObject(i);
							System.out.println("最新满标： " + obj);
							// fastjson fills the object first; the lines after it overwrite apr,
							// amount, num, product id (from "id") and the image URL with values
							// read through org.json.
							FullInvest	f = JSON.parseObject(jary
									.getJSONObject(i)
									.toString(), FullInvest.class);
							String num = obj.getString("num");
							String apr=obj.getString("apr");
							String bid_image_filename=obj.getString("bid_image_filename");
							Double has_invested_amount=obj.getDouble("has_invested_amount");
							int product_id=obj.getInt("id");
							
							f.setApr(apr);
							f.setHas_invested_amount(has_invested_amount);
							f.setNum(num);
							f.setProduct_id(product_id);
							f.setBid_image_filename(Utils.getImageUrl(bid_image_filename));
							// Period fields and title are optional; if period_unit is missing,
							// period and title are skipped as well, but the item is still added.
							try {
								int period_unit = obj.getInt("period_unit");
								String period=obj.getString("period");
								f.setPeriod_unit(period_unit);
								f.setPeriod(period);
								String title=obj.getString("title");
								f.setTitle(title);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							listFull.add(f);
						}
					}
					mListView2.setAdapter(mAdapter2);
					// "homeAds" is required: getJSONArray throws if it is absent, which sends the
					// response to errListen even though both lists were already refilled.
					newsAds = (ArrayList<NewsAds>) JSON.parseArray(
							arg0.getJSONArray("homeAds").toString(),
							NewsAds.class);
					loopView = (AutoLoopViewPager) fa
							.findViewById(R.id.autoLoop);
					// A new carousel adapter is built on every success from the freshly parsed
					// ads.
					loopView.setAdapter(new LocalAdp(fa,newsAds));
					loopView.setBoundaryCaching(true);
					loopView.setAutoScrollDurationFactor(10d);
					loopView.setInterval(3000);
					loopView.startAutoScroll();
					
					CirclePageIndicator indy = (CirclePageIndicator) fa.findViewById(R.id.indy);
					indy.setViewPager(loopView);
					indy.requestLayout();
					((SlidingActivity) fa).getSlidingMenu().addIgnoredView(loopView);
					
					
					JSONArray jarybids = arg0.optJSONArray("bids");
					// Text and id lists are cleared together so their indexes stay paired.
					ad_list.clear();
					ad_list3.clear();
					Log.d("HomeFragment", "enclosing_method() "+jarybids);
					if (jarybids != null&&jarybids.length()>0) {
						for (int k = 0; k < jarybids.length(); k++) {
							JSONObject objabids = jarybids.getJSONObject(k);
							String bids_name=objabids.getString("userName");
							Double bids_amount=objabids.getDouble("amount");
							String bids_apr=objabids.getString("apr");
							String bids_strStatus=objabids.getString("strStatus");
							JSONObject time=objabids.getJSONObject("time");
							// The timestamp is read from a nested "time" object and then formatted
							// by ActivityUtils.getSimpleDate.
							long bids_time= time.getLong("time");
							// zxyz_id is also overwritten during parsing, so it holds the last
							// bid's id until the ticker's first tick resets it.
							zxyz_id=objabids.getString("id");
							ad_list3.add(zxyz_id);
							String release_time=ActivityUtils.getSimpleDate(bids_time);
							System.out.println("首页借款状态："+objabids.getString("strStatus"));
							ad_list.add("Ta在借款<br>会员"+bids_name+" "+release_time+"发布了借款金额￥"+df.format(bids_amount)+"年利率"+bids_apr+"%"+bids_strStatus+"...");
						}
						tv_ad_invest1.setText(Html.fromHtml(ad_list.get(0)));
					}
					ad_list2.clear();
					ad_list4.clear();
					
					JSONArray jaryinvest = arg0.optJSONArray("invests");
					Log.d("HomeFragment", "enclosing_method() "+jaryinvest);
					if (jaryinvest != null&&jaryinvest.length()>0) {
						for (int l = 0; l < jaryinvest.length(); l++) {
							JSONObject objainvest = jaryinvest.getJSONObject(l);
							String invest_name=objainvest.getString("userName");
							// Only the first character of the user name is shown, followed by
							// "***"; an empty name throws, and the exception is routed to
							// errListen by the catch below.
							String invest_name1=invest_name.substring(0,1);
							Double invest_amount=objainvest.getDouble("amount");
							zxmb_id=objainvest.getString("id");
							ad_list4.add(zxmb_id);
							ad_list2.add("Ta在理财<br>会员"+invest_name1
									+"***"+" "+"成功借出金额￥"+df.format(invest_amount)+",成功理财。");
						}
						tv_ad_invest2.setText(Html.fromHtml(ad_list2.get(0)));
						
					  // The ticker loop starts only when invests is non-empty; it is removed first
					  // so repeated refreshes never stack loops.
					  mhandler.removeMessages(MSG_LOOP_SHOW);
					  mhandler.sendEmptyMessage(MSG_LOOP_SHOW);
					}
					loadbox.success();
					mainLayout.setVisibility(View.VISIBLE);
					resetPullDownView(true);
					// The "updated" toast appears only for refreshes started by a pull-down.
					if(isManually){
						isManually=false;
						Toast.makeText(fa, "已更新至最新数据", Toast.LENGTH_SHORT).show();
					}
				} else {
					// 请求出现错误
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse failure is reported as a request error, but lists and views already
				// updated before the exception keep their new contents.
				errListen.onErrorResponse(new VolleyError("请求出现错误"));
			}
		}
	};
	
	/** 默认轮播数据适配器 */
	static class LocalAdp extends PagerAdapter {
		/**
		 * Carousel pager adapter over the ad list; it keeps page views that were removed and
		 * reuses them instead of inflating new ones.
		 */
		Context context;
		List<NewsAds> data;
		private LayoutInflater lay;

		LocalAdp(Context ct, List<NewsAds> listNews) {
			this.data = listNews;
			lay = LayoutInflater.from(ct);
			this.context = ct;

		}
		@Override
		public int getCount() {
			return data.size();
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
        /**
         * Ids given to newly inflated pages start at 100; they are used only in the destroy log.
         */
        private int count = 100;
		private Queue<View> views = new LinkedList<View>();

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Reuses a page from the queue filled by destroyItem and inflates a new one only when
			// the queue is empty.
			View mage = views.poll();
			if (mage == null) {
				mage = lay.inflate(R.layout.news_gallery_page, null);
				mage.setId(count++);
			}
			ImageView iv = (ImageView) mage.findViewById(R.id.mage);
			iv.setScaleType(ScaleType.FIT_XY);
			//广告点击监听步骤：1：给图片设置监听      2：监听内判断是否有网址      3：如果有网址存在，就用webView的形式显示该网址 
			iv.setOnClickListener(new OnClickListener() {
				
				// position is captured when the page is built; a click opens HomeWebActivity only
				// when that ad has a non-empty URL.
				@Override
				public void onClick(View v) {
                   //监听内判断是否有网址 
					if (!StringUtils.isEmpty(data.get(position).getUrl())) {
						// 指定有网址，就用webView去显示
						Intent it = new Intent(context, HomeWebActivity.class);
						it.putExtra("url", data.get(position)
								.getUrl());
						context.startActivity(it);
					}
				}
			});
			// 设置广告
			ImageManager.getInstance().displayImage(
			Utils.getImageUrl(data.get(position).getImage_filename()), iv,
					ImageManager.getViewsHeadOptions());
			// The page must be added to the container here, because isViewFromObject matches the
			// page by identity with the returned object.
			container.addView(mage);
			return mage;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View mage = (View) object;
			// The removed page is queued for reuse by instantiateItem rather than discarded.
			views.add(mage);
			Log.d("** des", mage.getId() + "  id" + " size " + views.size());
			container.removeView(mage);
		}
	}
	
	/**
	 * Shared by network errors, a non -1 "error" value and parse exceptions: it shows the message,
	 * marks the load as failed and clears isManually so another pull can refresh.
	 */
	private Response.ErrorListener errListen = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {

			ToastManager.show(fa, arg0.getMessage());
			
			loadbox.failed();
			isManually = false;
			resetPullDownView(false);
			L.d("activityHHH", "error: " + arg0.getMessage());
		}
	};
	private  List<String>  ad_list2 ;
	private TextView tv_ad_invest2;
	private  List<String>  ad_list3 ;
	private String zxyz_id;
	private  List<String>  ad_list4 ;
	private String zxmb_id;
}

/*
 * Shows a paged, searchable and sortable list of investment items loaded with Volley, inside a
 * sliding-menu activity. Every request goes through setRequest, which builds its URL from the
 * shared paraMap (keywords, sort tab and direction, screen filters, page). The reply goes to
 * refreshListen for page 1 or to loadMoreListen for later pages. Both parse rows into
 * newlistInvest and copy them into listInvest, the list the adapter draws, so listInvest is
 * refilled in place and never replaced. The sort tabs, the search box and the screen fragment in
 * the secondary menu all change paraMap and then start a pull refresh.
 */
package com.quanotix.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.activity.InvestDetailsActivity;
import com.quanotix.activity.BaseActivity;
import com.quanotix.adapter.InvestAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.compare.SortInvest;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.Invest;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.L;
import com.quanotix.manager.UIManager;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.quanotix.pulltorefresh.PullToRefreshListView;
import com.quanotix.slidingmenu.lib.SlidingMenu;
import com.quanotix.slidingmenu.lib.ui.SlidingActivity;
import com.quanotix.view.LoadStatusBox;
import com.quanotix.view.SearchEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资
 */
public class InvestFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {

	/**
	 * 标签
	 */
	private String TAG = InvestFragment.class.getSimpleName();
	/**
	 * 滑动界面
	 */
	private SlidingMenu sm;
	/**
	 * 时间戳格式器
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * 容器布局
	 */
	private View invest_mc;
	/**
	 * 声明控件
	 */
	private LoadStatusBox loadbox;
	/**
	 * List inside mInvestPullRefresh; its item clicks come to onItemClick.
	 */
	public ListView mInvestListView;
	public PullToRefreshListView mInvestPullRefresh;
	public InvestAdapter investAdapter;
	/**
	 * Rows the adapter shows. The adapter is bound to this instance in findViews, so it is only
	 * cleared and refilled.
	 */
	public List<Invest> listInvest;
	/**
	 * All rows received since the last page-1 reply, in server order, each tagged with its
	 * position through setOrder.
	 */
	public List<Invest> newlistInvest;
	/** 编辑搜索 **/
	SearchEditText top_search_edit;
	private List<Invest> listTemp;
	/**
	 * 控制是否为最新数据
	 */
	public static boolean isRefresh = false;
	/**
	 * 请求队列
	 */
	private RequestQueue requen;

	/**
	 * 排序图片
	 */
	private Map<Boolean, Drawable> orderIcon;
	/**
	 * 单项排序状态组
	 */
	private boolean[] orderState;

	/**
	 * 导航头标签列表
	 */
	private ArrayList<TextView> tvList;
	/**
	 * Underline buttons for the five tabs, kept in the same order as tvList so one index selects
	 * the same tab in both.
	 */
	private ArrayList<RadioButton> rbList;
	/**
	 * 导航头标签索引下标
	 */
	private int tabIndex = 0;
	/**
	 * 请求当前页
	 */
	private int currPage = 1;
	/**
	 * 请求参数
	 */
	private Map<String, String> paraMap;

	/**
	 * 下拉刷新回调：替换列表数据
	 */
	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {

			Log.i(TAG, jobj.toString());
			System.out.println("11:  " + jobj);
			// The pull-down spinner is ended first, whatever the reply holds.
			mInvestPullRefresh.onPullDownRefreshComplete();
			// Only error code -1 counts as success; any other code goes to errListen so it shows
			// the same failed state as a network error.
			if (JSONManager.getError(jobj) == -1) {
				loadbox.success();
				// The container stays hidden from onCreateView until the first good reply arrives
				// here.
				invest_mc.setVisibility(View.VISIBLE);
				// A fresh page 1 turns load-more back on after an empty later page switched it
				// off.
				mInvestPullRefresh.setHasMoreData(true);
				try {
					int len = jobj.getJSONArray("list").length();
					if (len > 0) {
						listInvest.clear();
						newlistInvest.clear();
						for (int i = 0; i < len; i++) {
							Invest invest = JSON.parseObject(jobj.getJSONArray("list").get(i).toString(), Invest.class);
							// Order is the row's index in this reply, starting at 0.
							invest.setOrder(i);
							newlistInvest.add(invest);
							System.out.println("借款标题： " + invest.getNo());
						}
						// Page 1 is now the last page loaded, so the next pull-up asks for page 2.
						currPage = 1;
						// The new rows must be copied into the adapter's list before the adapter
						// is notified.
						orderData();
						investAdapter.notifyDataSetChanged();
						mInvestPullRefresh.setLastUpdatedLabel(mDateFormat.format(new Date()));
					} else {
						// An empty page 1 empties the list on screen.
						listInvest.clear();
						newlistInvest.clear();
						investAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i(TAG, "handleMessage:" + newlistInvest.size());
			} else {
				errListen.onErrorResponse(new VolleyError("请求出现错误"));
			}
		}
	};

	/**
	 * 上拉加载回调：追加列表数据
	 */
	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {

			L.v(response.toString());
			mInvestPullRefresh.onPullUpRefreshComplete();
			try {
				// Rows are added only when error is -1 and totalNum is above zero; otherwise only
				// the pull-up spinner is ended.
				if (response.getInt("error") == -1 && response.getInt("totalNum") > 0) {
					JSONArray jary = response.getJSONArray("list");
					if (jary.length() != 0) {
						// Orders continue after the rows already held: with 10 rows held, the new
						// page's rows get 10, 11 and so on.
						int size = newlistInvest.size();
						// currPage advances only when a page brings rows, so a failed or empty
						// load asks for the same page next time.
						currPage++;
						for (int i = 0; i < jary.length(); i++) {
							Invest invest = JSON.parseObject(jary.getJSONObject(i).toString(), Invest.class);
							invest.setOrder(size + i);
							newlistInvest.add(invest);
							System.out.println("借款标题1： " + invest.getNo());
						}
						orderData();
						investAdapter.notifyDataSetChanged();
						return;
					}
					// A successful reply with an empty list means no further pages; load-more
					// stays off until the next page-1 reply.
					mInvestPullRefresh.setHasMoreData(false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 请求失败回调
	 */
	private Response.ErrorListener errListen = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {

			DataHandler.errorHandler(fa, error);
			// The failed box is clickable, and onClick reloads page 1 from it.
			loadbox.failed();
			// Both spinners are ended because this listener serves page-1 and later-page requests
			// alike.
			mInvestPullRefresh.onPullDownRefreshComplete();
			mInvestPullRefresh.onPullUpRefreshComplete();
			L.e("getMessage: " + error.getMessage() + "\r\ngetCause " + error.getCause());
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_invest, container, false);

		invest_mc = view.findViewById(R.id.invest_mc);
		// Hidden until refreshListen gets a good reply.
		invest_mc.setVisibility(View.INVISIBLE);
		loadbox = (LoadStatusBox) view.findViewById(R.id.loadStatusBox);
		// A click on the load box reaches onClick, which reloads page 1.
		loadbox.setOnClickListener(this);
		return view;
	}

	public void onAttach(Activity activity) {

		super.onAttach(activity);
	}

	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// The loading state shows until the first reply arrives.
		loadbox.loading();

	};

	@Override
	protected void findViews() {

		super.findViews();

		// The search box is looked up in the activity, not in this fragment's view.
		top_search_edit = (SearchEditText) fa.findViewById(R.id.top_search_edit);
		top_search_edit
				.setOnClearListener(new SearchEditText.ClearAction() {

					@Override
					public void onClear() {

						if (listInvest.isEmpty() && listInvest.isEmpty()) {
							mInvestPullRefresh.doPullRefreshing(true, 0);
						}
					}
				});

		top_search_edit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts on key release only, so one Enter press starts one refresh.
				if ((keyCode == KeyEvent.KEYCODE_ENTER)

						&& (event.getAction() == KeyEvent.ACTION_UP)) {
					// Starts a pull refresh with a 500 ms delay, then hides the soft keyboard if
					// it is open.
					mInvestPullRefresh.doPullRefreshing(true, 500);
					//  隐藏软键盘
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}

				}
				// Returning false lets the key event go on to the edit text's own handling.
				return false;
			}
		});

		top_search_edit
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void beforeTextChanged(
							CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void onTextChanged(
							CharSequence s, int start,
							int before, int count) {

						// Each change of the text starts a refresh at once, with no delay.
						mInvestPullRefresh.doPullRefreshing(true, 0);

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
		/** 参数列表 */
		paraMap = DataHandler.getNewParameters("10");
		/** 列表 **/
		mInvestPullRefresh = initPullRefresh(R.id.my_invest_prlv, this);
		mInvestListView = ((BaseActivity) fa)
				.getListView(mInvestPullRefresh);
		/** 列表数据集合 **/
		listInvest = new ArrayList<Invest>();
		newlistInvest = new ArrayList<Invest>();
		listTemp = new ArrayList<Invest>();
		/** 列表数据适配 **/
		investAdapter = new InvestAdapter(fa, listInvest, 2);
		// The adapter holds listInvest itself, which is why the listeners refill that list rather
		// than assign a new one.
		mInvestListView.setAdapter(investAdapter);
		mInvestListView.setOnItemClickListener(this);

	}

	@Override
	public void init() {

		// One request queue for this fragment; onDestroyView stops it.
		requen = Volley.newRequestQueue(getActivity());

		/** 初始化排序图片 */
		orderIcon = new HashMap<Boolean, Drawable>();
		// Key true gives the ascending arrow and false the descending one, matching the values
		// kept in orderState.
		orderIcon.put(true, getResources().getDrawable(R.drawable.order_asc));
		orderIcon.put(false, getResources().getDrawable(R.drawable.order_desc));

		/**
		 * 初始化细项目标排序状态， true升序，false降序
		 */
		orderState = new boolean[] { true, true, true, true };

		/** 初始化筛选界面 **/
		initSlidScreen();

		/** 投资页导航 **/
		tvList = new ArrayList<TextView>();
		rbList = new ArrayList<RadioButton>();
		TextView top_invest1_tv = (TextView) fa.findViewById(R.id.top_invest1_tv);
		TextView top_invest2_tv = (TextView) fa.findViewById(R.id.top_invest2_tv);
		TextView top_invest3_tv = (TextView) fa.findViewById(R.id.top_invest3_tv);
		TextView top_invest4_tv = (TextView) fa.findViewById(R.id.top_invest4_tv);
		TextView top_invest5_tv = (TextView) fa.findViewById(R.id.top_invest5_tv);
		RadioButton top_invest1_line = (RadioButton) fa
				.findViewById(R.id.top_invest1_line);
		RadioButton top_invest2_line = (RadioButton) fa
				.findViewById(R.id.top_invest2_line);
		RadioButton top_invest3_line = (RadioButton) fa
				.findViewById(R.id.top_invest3_line);
		RadioButton top_invest4_line = (RadioButton) fa
				.findViewById(R.id.top_invest4_line);
		RadioButton top_invest5_line = (RadioButton) fa
				.findViewById(R.id.top_invest5_line);
		// tvList order matches the tab index 0 to 4 used by onClick and setRequest; tabs 1 to 4
		// map to orderState slots 0 to 3.
		tvList.add(top_invest1_tv);
		tvList.add(top_invest2_tv);
		tvList.add(top_invest3_tv);
		tvList.add(top_invest4_tv);
		tvList.add(top_invest5_tv);
		// 选中
		rbList.add(top_invest1_line);
		rbList.add(top_invest2_line);
		rbList.add(top_invest3_line);
		rbList.add(top_invest4_line);
		rbList.add(top_invest5_line);
		// All five tabs route to onClick.
		top_invest1_tv.setOnClickListener(this);
		top_invest2_tv.setOnClickListener(this);
		top_invest3_tv.setOnClickListener(this);
		top_invest4_tv.setOnClickListener(this);
		top_invest5_tv.setOnClickListener(this);
		top_invest1_tv.setText(R.string.top_tab_default);
		top_invest2_tv.setText(R.string.top_tab_money);
		top_invest3_tv.setText(R.string.top_tab_rate);
		top_invest4_tv.setText(R.string.top_tab_schedule);
		top_invest5_tv.setText(R.string.top_tab_repayment);
		((BaseActivity) fa).changeNavText(tvList, 0);
		// The parent init runs after the tabs, icons and request queue exist.
		super.init();
	}

	/** 下拉刷新 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		// Pull-down always asks for page 1 and replaces the list.
		setRequest(1, refreshListen);
	}

	/** 上拉加载更多 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		// Pull-up asks for the page after the last one that brought rows.
		setRequest(currPage + 1, loadMoreListen);
	}

	/**
	 * 网络请求
	 * 
	 * @param listen
	 */
	private void setRequest(int currPage, Response.Listener<JSONObject> listen) {

		// Keywords are removed when the box is empty, so a cleared search no longer filters.
		if (!TextUtils.isEmpty(top_search_edit.getText()))
			paraMap.put("keywords", top_search_edit.getText().toString());
		else
			paraMap.remove("keywords");

		paraMap.put("minLevelStr", "-1");
		paraMap.put("maxLevelStr", "-1");
		// orderType comes from the tab and its direction: tab 0 gives 0; tab k gives 2k-1 when
		// ascending and 2k when descending. Example: tab index 2 ascending sends 3, descending
		// sends 4.
		int order = tabIndex * 2;
		if (order != 0) {
			if (orderState[tabIndex - 1])
				order--;
		}
		paraMap.put("orderType", order + "");
		// The page argument shadows the currPage field, so the field is not changed here; only the
		// two listeners set it.
		paraMap.put("currPage", currPage + "");
		// paraMap keeps every earlier setting, screen filters included, so they go along on each
		// request; with a null body Volley sends it as a GET.
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, listen, errListen);
		requen.add(request);
	}

	public void onResume() {

		super.onResume();
		// When DataHandler.update is set, resuming reloads page 1; the flag is not reset here.
		if (DataHandler.update) {
			setRequest(1, refreshListen);
			System.out.println("投资列表数据更新");
		}
		
		SlidingActivity sa = (SlidingActivity) fa;
		sm = sa.getSlidingMenu();
		/// 接管可能存储的筛选条件
		sm.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {

				// When the menu closes, the current screen criteria are copied into paraMap
				// without sending a request; they take effect on the next one.
				ScreendateFragment f = ((ScreendateFragment) getFragmentManager()
						.findFragmentByTag("screen"));
				if (f != null) {

					// Criteria arrive as five strings in fixed order: apr, amount, loanSchedule,
					// loanType, endDate.
					String[] checks = f.getScreenCriteria();
					paraMap.put("apr", checks[0]);
					paraMap.put("amount", checks[1]);
					paraMap.put("loanSchedule", checks[2]);
					paraMap.put("loanType", checks[3]);
					paraMap.put("endDate", checks[4]);
				}
			}
		});
	}

	/**
	 * 列表项点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Log.i(TAG, ">>>>" + view.getId() + ">>" + parent.getId() + "<<"
				+ R.id.my_invest_rlv);
		Map<String, Object> map = new HashMap<String, Object>();
		// The row id indexes listInvest, and that item's id is passed to the details screen under
		// "borrowId".
		map.put("borrowId", listInvest.get((int) id).getId());
		UIManager.switcher(fa, InvestDetailsActivity.class, map);
	}

	/** 控件点击事件监听器 */
	@Override
	public void onClick(View v) {

		/// 重新加载数据
		if (v.getId() == R.id.loadStatusBox)
			setRequest(1, refreshListen);
		/// 恢复旧标签
		else {
			// The previous tab's arrow is reset to the neutral icon; tab 0 never shows an arrow.
			if (tabIndex > 0)
				tvList
						.get(tabIndex)
						.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.order_non, 0);
			// index stays -1 for any other view, which leaves the tabs and the sort unchanged.
			int index = -1;
			switch (v.getId()) {
				case R.id.top_invest1_tv:
					index = 0;
					break;
				case R.id.top_invest2_tv:
					index = 1;
					break;
				case R.id.top_invest3_tv:
					index = 2;
					break;
				case R.id.top_invest4_tv:
					index = 3;
					break;
				case R.id.top_invest5_tv:
					index = 4;
					break;
			}
			/// 更换排序状态
			if (index > 0) {

				// Clicking the tab already selected flips its direction; a newly chosen tab keeps
				// its last direction. Example: tab 2 ascending clicked again becomes descending,
				// and setRequest then sends 4.
				if (tabIndex == index)
					orderState[index - 1] = !orderState[index - 1];
				tvList
						.get(index)
						.setCompoundDrawablesWithIntrinsicBounds(null, null, orderIcon
								.get(orderState[index - 1]), null);
			}
			if (index != -1) {

				// Starts a refresh so page 1 is loaded again with the new sort.
				mInvestPullRefresh.doPullRefreshing(true, 0);
				tabIndex = index;
				((BaseActivity) fa).changeNavText(tvList, index);
				/** 选中radioButton */
				rbList.get(index).setChecked(true);

			}
		}
	}

	/**
	 * 复制数据
	 */
	private void orderData() {
		// Replaces the adapter's rows with newlistInvest, keeping its order.
		listInvest.clear();
		listInvest.addAll(newlistInvest);
	}

	/**
	 * 排序
	 * 
	 * @param x 排序条件下标
	 */
	private void sort(int x) {
		if (!listInvest.isEmpty()) {
			if (x > 0 && !orderState[x - 1]) {

				// 降序
				Collections.sort(listInvest, Collections.reverseOrder(SortInvest.getComp(x)));
			} else
				// 升序
				Collections.sort(listInvest, SortInvest.getComp(x));
		}
	}

	/**
	 * 从债券表中筛选出推荐债券项
	 */
	private void pickTalent() {
		LinkedList<Invest> talentDebt = new LinkedList<Invest>();
		if (!newlistInvest.isEmpty()) {
			if (!talentDebt.isEmpty())
				talentDebt.clear();
			Iterator<Invest> it = newlistInvest.iterator();
			while (it.hasNext()) {

				Invest dr = it.next();
				if (dr.getIs_hot())
					talentDebt.add(dr);
			}
		}
		if (!listTemp.isEmpty())
			listTemp.clear();

		listTemp.addAll(listInvest);
		listInvest.clear();
		listInvest.addAll(talentDebt);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the request queue created in init when the view goes away.
		requen.stop();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.d("InvestFragment", " == " + hidden);
		// When the fragment is shown again, the screen fragment is shown again in the secondary
		// menu.
		if (!hidden) {
			initSecondMenu();
		}
	}

	/**
	 * 初始化滑动界面
	 */
	private void initSlidScreen() {
		SlidingActivity sa = (SlidingActivity) fa;
		sm = sa.getSlidingMenu();
		// The secondary menu layout is set only once, so an existing menu is kept.
		if (sm.getSecondaryMenu() == null)
			sm.setSecondaryMenu(R.layout.fragment_container);
		initSecondMenu();
		// 筛选
		fa.findViewById(R.id.top_right_icon).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The top-right icon toggles between the screen menu and the content.
						if (!sm.isSecondaryMenuShowing())
							sm.showSecondaryMenu();
						else
							sm.showContent();
					}
				});
	}

	/**
	 * 初始化二级菜单
	 */
	private void initSecondMenu() {
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		Fragment ft = getFragmentManager().findFragmentByTag(
				"TransitionScreen");
		// A fragment tagged "TransitionScreen" is hidden so only the screen fragment shows in the
		// menu.
		if (ft != null)
			trans.hide(ft);

		Fragment sf = getFragmentManager().findFragmentByTag("screen");
		// The screen fragment is created once under the tag "screen", the same tag the closed
		// listener in onResume looks up.
		if (sf == null) {
			ScreendateFragment screen = new ScreendateFragment();
			screen.setOnScreentListener(new ScreenFragment.ScreenListener() {
				@Override
				public void onScreen(String[] checks) {
					paraMap.put("apr", checks[0]);
					paraMap.put("amount", checks[1]);
					paraMap.put("loanSchedule", checks[2]);
					paraMap.put("loanType", checks[3]);
					paraMap.put("endDate", checks[4]);
					mInvestPullRefresh.doPullRefreshing(true, 500);
				}
			});
			trans.add(R.id.sliding_view, screen, "screen");
		} else
			trans.show(sf);

		trans.commit();

	}

}

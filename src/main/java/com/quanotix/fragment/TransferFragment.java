/*
 * Shows a pull-to-refresh list of debt transfers, fetched page by page, with a search box, five
 * sort tabs and a filter panel on the sliding menu's secondary side. Every fetch goes through
 * setRequest, which writes the current keywords, page and orderType into the shared paraMap and
 * queues a Volley request. refreshListen replaces the list from page 1, while loadMoreListen
 * appends the next page. Search input, sort tabs and filter changes update paraMap and then start
 * a pull refresh, unless isNativeOrder makes sorting local. The filter panel is a ScreenFragment
 * tagged "TransitionScreen".
 */
package com.quanotix.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.quanotix.activity.BaseActivity;
import com.quanotix.activity.MainActivity2;
import com.quanotix.activity.TransferInfoActivity;
import com.quanotix.adapter.TransferAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.compare.SortDebt;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.DebtRight;
import com.quanotix.manager.L;
import com.quanotix.pulltorefresh.PullToRefreshBase;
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

public class TransferFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {
	/**
	 * Static flag read in onResume; when set, the load box goes back to its loading state once and
	 * the flag is cleared.
	 */
	public static boolean isRefresh;
	
	// 债权转让悬浮按钮
	private View transfer_mc;
	SearchEditText top_transfer_search_edit;
	private SlidingMenu sm;

	/**
	 * listTransfer backs the adapter; talentDebt holds the entries flagged as quality debt, picked
	 * out by pickTalent.
	 */
	private LinkedList<DebtRight> listTransfer, talentDebt;
	/**
	 * Holds the full list while pickTalent swaps listTransfer for the quality entries; a refresh
	 * clears it along with listTransfer.
	 */
	private List<DebtRight> listTemp;

	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	
	private LoadStatusBox loadbox;

	// table nav text icon
	private Map<Boolean, Drawable> orderIcon;
	/**
	 * One ascending/descending flag per sortable tab: slot index-1 for tabs 1 to 4, since tab 0 is
	 * the default order and has no direction.
	 */
	private boolean orderState[];
	/**
	 * Set whenever the list data changes, so that pickTalent rebuilds talentDebt from scratch on
	 * its next run.
	 */
	private boolean expire;

	/**
	 * lastPos is the tab clicked most recently, currPage the last page merged into the list, and
	 * orderType the sort code sent to the server.
	 */
	private int tabIndex = 0;
	private int lastPos;
	private int currPage = 1;
	private int orderType = 0;
	private boolean isNativeOrder = false;
	private ArrayList<TextView> tvList;
	private ArrayList<RadioButton> rbList;

	private RequestQueue requen;

	/**
	 * Shared request parameters; filters, keywords, page and orderType are all written here before
	 * each request.
	 */
	private Map<String, String> paraMap;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.layout_transfer,
				container, false);
		transfer_mc = view.findViewById(R.id.transfer_mc);
		// The floating transfer button stays hidden until the first successful refresh makes it
		// visible.
		transfer_mc.setVisibility(View.INVISIBLE);
		loadbox=(LoadStatusBox)view.findViewById(R.id.loadStatusBox);
		loadbox.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		requen = Volley.newRequestQueue(fa);
		orderIcon = new HashMap<Boolean, Drawable>();
		orderIcon.put(true, getResources().getDrawable(R.drawable.order_asc));
		orderIcon.put(false, getResources().getDrawable(R.drawable.order_desc));
		// Every sortable tab starts in the true direction, so its first click sends the even
		// orderType code.
		orderState = new boolean[] { true, true, true, true };
		expire = true;
		lastPos = 0;
		loadbox.loading();
	}
	
	@Override
	protected void findViews() {
		super.findViews();
		top_transfer_search_edit = (SearchEditText)fa.findViewById(R.id.top_transfer_search_edit);
		// Clearing the search text refreshes only when both lists are empty.
		top_transfer_search_edit.setOnClearListener(new SearchEditText.ClearAction() {
			@Override
			public void onClear() {
				if (listTemp.isEmpty() && listTransfer.isEmpty()) {
					mTransferPullRefresh.doPullRefreshing(true, 0);
				}
			}
		});
		
		top_transfer_search_edit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter starts a refresh after 500 ms and hides the soft keyboard; returning false
				// lets the key event continue.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					mTransferPullRefresh.doPullRefreshing(true, 500);
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	                if(imm.isActive()){
	                	imm.hideSoftInputFromWindow(v.getApplicationWindowToken() , 0);
	                }
				}
				return false;
			}
		});
		top_transfer_search_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Each text change starts an immediate refresh, so typing sends one request per
				// change.
				mTransferPullRefresh.doPullRefreshing(true, 0);
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			@Override
			public void afterTextChanged(Editable arg0) {}
		});
	}
	
	@Override
	public void init() {
		mTransferPullRefresh = initPullRefresh(R.id.transfer_prlv, this);
		
		talentDebt = new LinkedList<DebtRight>();
		listTransfer = new LinkedList<DebtRight>();
		listTemp = new LinkedList<DebtRight>();
		// Request code "30" with zero filters and empty keywords as the starting parameters; the
		// filter panel overwrites apr, debtAmount and loanType later.
		paraMap = DataHandler.getNewParameters("30");
		paraMap.put("apr", "0");
		paraMap.put("debtAmount", "0");
		paraMap.put("loanType", "");
		paraMap.put("keywords", "");
		transferAdapter = new TransferAdapter(fa, listTransfer);
		
		mTransferListView = ((BaseActivity) fa).getListView(mTransferPullRefresh);
		mTransferListView.setAdapter(transferAdapter);
		mTransferPullRefresh.setOnRefreshListener(this);
		mTransferListView.setOnItemClickListener(this);
		
		// Sets up the filter panel before the tabs, so the secondary menu and its fragment exist
		// before the first request.
		initSlidScreen();
		
		// 初始化导航标签 tvList
		tvList = new ArrayList<TextView>();
		rbList = new ArrayList<RadioButton>();
		TextView top_nav1_tv = (TextView) fa.findViewById(R.id.top_transfer1_tv);
		TextView top_nav2_tv = (TextView) fa.findViewById(R.id.top_transfer2_tv);
		TextView top_nav3_tv = (TextView) fa.findViewById(R.id.top_transfer3_tv);
		TextView top_nav4_tv = (TextView) fa.findViewById(R.id.top_transfer4_tv);
		TextView top_nav5_tv = (TextView) fa.findViewById(R.id.top_transfer5_tv);
		RadioButton top_nav1_line=(RadioButton)fa.findViewById(R.id.top_transfer1_line);
		RadioButton top_nav2_line=(RadioButton)fa.findViewById(R.id.top_transfer2_line);
		RadioButton top_nav3_line=(RadioButton)fa.findViewById(R.id.top_transfer3_line);
		RadioButton top_nav4_line=(RadioButton)fa.findViewById(R.id.top_transfer4_line);
		RadioButton top_nav5_line=(RadioButton)fa.findViewById(R.id.top_transfer5_line);
		tvList.add(top_nav1_tv);
		tvList.add(top_nav2_tv);
		tvList.add(top_nav3_tv);
		tvList.add(top_nav4_tv);
		tvList.add(top_nav5_tv);
		
		rbList.add(top_nav1_line);
		rbList.add(top_nav2_line);
		rbList.add(top_nav3_line);
		rbList.add(top_nav4_line);
		rbList.add(top_nav5_line);
		
		top_nav1_tv.setOnClickListener(this);
		top_nav2_tv.setOnClickListener(this);
		top_nav3_tv.setOnClickListener(this);
		top_nav4_tv.setOnClickListener(this);
		top_nav5_tv.setOnClickListener(this);
		
		top_nav1_tv.setText(R.string.top_transfer_default);
		top_nav2_tv.setText(R.string.top_transfer_money);
		top_nav3_tv.setText(R.string.top_transfer_rate);
		top_nav4_tv.setText(R.string.top_transfer_time);
		top_nav5_tv.setText(R.string.top_transfer_repayment);
		
		((BaseActivity) fa).changeNavText(tvList, 0);

		// The parent init runs last, after the adapter, listeners and tab lists it may rely on are
		// in place.
		super.init();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (isRefresh) {
			isRefresh = false;
			loadbox.loading();
		}
		SlidingActivity sa = (SlidingActivity) fa;
		// The menu's closed listener is set again on every resume.
		sm = sa.getSlidingMenu();
		// Closing the menu copies the panel's current criteria into paraMap without starting a
		// request; the next refresh uses them.
		sm.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
				ScreenFragment screen = (ScreenFragment)getFragmentManager().findFragmentByTag("TransitionScreen");
				if (screen != null) {
					String [] checks = screen.getScreenCriteria();
					paraMap.put("apr", checks[0]);
					paraMap.put("debtAmount", checks[1]);
					// A loanType of "0" is sent as an empty string.
					paraMap.put("loanType", "0".equals(checks[2]) ? "" : checks[2]);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/************************** 请求从这里开始 **********************************/
	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {
		// Handles page-1 results: on success the list is rebuilt from the response, and any other
		// error code goes through errListen.
		@Override
		public void onResponse(JSONObject response) {
			L.v(response.toString());
			mTransferPullRefresh.onPullDownRefreshComplete();
			try {
				if (response.getInt("error") == -1) {
					loadbox.success();
					mTransferPullRefresh.setHasMoreData(true);
					transfer_mc.setVisibility(View.VISIBLE);
					// totalNum of 0 empties both lists and the adapter instead of parsing the list
					// array.
					if (response.getInt("totalNum") > 0) {
						listTransfer.clear();
						listTemp.clear();
	
						JSONArray jary = response.getJSONArray("list");
	
						for (int i = 0; i < jary.length(); i++) {
							System.out.println("list: " + jary.get(i));
							DebtRight dr = JSON.parseObject(jary
									.getJSONObject(i).toString(),DebtRight.class);
							// Each item stores its position in server order, e.g. the third item
							// gets 2.
							dr.setOrder(i);
							listTransfer.add(dr);
						}
						// The list is re-sorted locally only when a non-default tab is active;
						// currPage goes back to 1 so the next load more asks for page 2.
						orderData();
						currPage = 1;
						mTransferPullRefresh.onPullDownRefreshComplete();
						transferAdapter.notifyDataSetChanged();
						mTransferPullRefresh.setLastUpdatedLabel(mDateFormat.format(new Date()));
	
					} else {
						listTransfer.clear();
						listTemp.clear();
						transferAdapter.notifyDataSetChanged();
					}
				} else {
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
				}
	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Appends the next page; an empty array marks the end of data and leaves currPage as it is.
	 */
	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			mTransferPullRefresh.onPullUpRefreshComplete();
			L.v(response.toString());
			try {
				if (response.getInt("error") == -1) {
					if (response.getInt("totalNum") > 0) {
						JSONArray jary = response.getJSONArray("list");
						if (jary.length() == 0) {
							mTransferPullRefresh.setHasMoreData(false);
							return;
						}
						// currPage moves forward only when the page had items, so a failed or
						// empty load more asks for the same page again.
						currPage++;
						int size = listTransfer.size();
						for (int i = 0; i < jary.length(); i++) {
							DebtRight dr = JSON.parseObject(jary.getJSONObject(i).toString(),DebtRight.class);
							// Order keeps counting from the current size, e.g. with 10 items
							// loaded the new ones get 10, 11 and so on.
							dr.setOrder(size + i);
							listTransfer.add(dr);
							// Sorting and notifying run once per appended item, so the list is
							// sorted again as each item is added.
							orderData();
							transferAdapter.notifyDataSetChanged();
						}
						transferAdapter.notifyDataSetChanged();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
		
	/**
	 * Shared by both fetch paths and by refreshListen's error branch: both pull indicators are
	 * closed and the load box shows failure.
	 */
	private Response.ErrorListener errListen = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			DataHandler.errorHandler(fa, error);
			loadbox.failed();
			mTransferPullRefresh.onPullDownRefreshComplete();
			mTransferPullRefresh.onPullUpRefreshComplete();
			if (mTransferListView.getEmptyView() == null) {
				L.e("getMessage: " + error.getMessage() + "\r\ngetCause " + error.getCause());
			}
		}
	};
	/************************** 请求到这里结束 **********************************/
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		setRequest(1, refreshListen);
	}
	
	/**
	 * The currPage parameter is the page to request and is separate from the currPage field, which
	 * only the listeners change.
	 */
	private void setRequest(int currPage, Response.Listener<JSONObject> listener) {
		if (!TextUtils.isEmpty(top_transfer_search_edit.getText())) {
			paraMap.put("keywords", top_transfer_search_edit.getText().toString());
		}
		else {
			// With an empty search box the keywords key is removed altogether rather than sent
			// empty.
			paraMap.remove("keywords");
		}
		paraMap.put("currPage", currPage + "");
		paraMap.put("orderType", orderType + "");
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, listener, errListen);
		requen.add(request);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the page after the last merged one, e.g. page 3 after pages 1 and 2.
		setRequest(currPage + 1, loadMoreListen);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it = new Intent(getActivity(), TransferInfoActivity.class);
		// The click position is used directly as an index into listTransfer.
		it.putExtra("id", listTransfer.get(position).getId());
		it.putExtra("max_price", listTransfer.get(position).getMax_price() + "");
		startActivity(it);
	}

	@Override
	public void onClick(View v) {
		// Tapping the load box retries page 1.
		if (v.getId()==R.id.loadStatusBox) {
			setRequest(1, refreshListen);
		}
		else {
			int index = -1;
			// The previous tab's arrow is reset to neutral before the new tab is handled; tab 0
			// never has an arrow.
			if (lastPos > 0) {
				tvList.get(lastPos).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.order_non, 0);
			}

			switch (v.getId()) {
				// 默认排序
				case R.id.top_transfer1_tv:
					index = 0;
					// On the default tab the local sort runs only when switching from another tab.
					if (lastPos != index) {
						sort(index);
						transferAdapter.notifyDataSetChanged();
					}
				break;
				// 金额排序
				case R.id.top_transfer2_tv:
					index = 1;
				break;
				// 利率排序
				case R.id.top_transfer3_tv:
					index = 2;
				break;
				// 剩余期限排序
				case R.id.top_transfer4_tv:
					index = 3;
				break;
				// 还款排序
				case R.id.top_transfer5_tv:
					index = 4;
				break;
			}

			if (index > 0) {
				if (lastPos == index) {
					// Clicking the active tab again flips its direction; clicking another tab
					// keeps that tab's stored direction.
					orderState[index - 1] = !orderState[index - 1];
				}
				tvList.get(index).setCompoundDrawablesWithIntrinsicBounds(null, null, orderIcon.get(!orderState[index - 1]), null);
				// Tab index n gives 2n when its flag is true and 2n-1 when false, e.g. tab 2 gives
				// 4 or 3; the default tab sends 0.
				orderType = orderState[index - 1] ? index * 2 : index * 2 - 1;
			}
			else {
				orderType = 0;
			}
			// With local ordering the list is sorted in place; otherwise a refresh after 500 ms
			// fetches page 1 in the new order.
			if (isNativeOrder) {
				sort(index);
			}
			else {
				mTransferPullRefresh.doPullRefreshing(true, 500);
			}
			transferAdapter.notifyDataSetChanged();
			lastPos = index;
			// A view with no matching tab id leaves index at -1, so the highlighted tab and
			// tabIndex stay unchanged.
			if (index != -1) {
				tabIndex = index;
				((BaseActivity) fa).changeNavText(tvList, index);
				rbList.get(index).setChecked(true);
			}
		}
	}
	
	private void orderData() {
		// Marks the quality list stale and keeps the active tab's sort after the data changes.
		expire = true;
		if (lastPos > 0) {
			sort(lastPos);
		}
	}

	private void sort(int x) {
		if (isNativeOrder && !listTransfer.isEmpty()) {
			// Index 0, or a tab whose flag is true, uses SortDebt's comparator as is; a false flag
			// reverses it.
			if (x <= 0 || orderState[x - 1]) {
				Collections.sort(listTransfer, SortDebt.getComp(x));
			}
			else {
				Collections.sort(listTransfer, Collections.reverseOrder(SortDebt.getComp(x)));
			}
		}
	}

	private void pickTalent() {
		// Rebuilds talentDebt only when expire is set, then saves the full list in listTemp and
		// leaves only the quality entries in listTransfer.
		if (!listTransfer.isEmpty()) {
			if (expire) {
				if (!talentDebt.isEmpty()) {
					talentDebt.clear();
				}
				Iterator<DebtRight> it = listTransfer.iterator();
				DebtRight dr;
				while (it.hasNext()) {
					dr = it.next();
					if (dr.isIs_quality_debt()) {
						talentDebt.add(dr);
					}
				}
				expire = false;
			}
			if (!listTemp.isEmpty()) {
				listTemp.clear();
			}
			listTemp.addAll(listTransfer);
			listTransfer.clear();
			listTransfer.addAll(talentDebt);
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.d("TransferFragment", " == " + hidden);
		// Showing the fragment again brings back the filter panel and hides the "screen" fragment.
		if (!hidden) {
			initSecondMenu();
		}
	}

	private void initSlidScreen() { // 筛选屏幕
		SlidingActivity sa = (SlidingActivity) fa;
		sm = sa.getSlidingMenu();
		// The secondary menu layout is set only once; later calls reuse the existing container.
		if (sm.getSecondaryMenu() == null) {
			sm.setSecondaryMenu(R.layout.fragment_container);
		}
		initSecondMenu();
		fa.findViewById(R.id.top_right_icon2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The top-right icon toggles the secondary menu open and closed.
				if (!sm.isSecondaryMenuShowing()) {
					sm.showSecondaryMenu();
				}
				else {
					sm.showContent();
				}
			}
		});
	}
	

	private void initSecondMenu() { // 初始屏幕二级菜单
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		// Whatever is tagged "screen" is hidden so that only this list's filter panel shows in the
		// secondary menu.
		Fragment ft = getFragmentManager().findFragmentByTag("screen");
		if (ft != null) {
			trans.hide(ft);
		}
		Fragment sf = getFragmentManager().findFragmentByTag("TransitionScreen");
		// The panel is created only once; later calls show the existing one. Its listener applies
		// the chosen filters and refreshes after 500 ms.
		if (sf == null) {
			ScreenFragment screen = new ScreenFragment();
			screen.setOnScreentListener(new ScreenFragment.ScreenListener() {
				@Override
				public void onScreen(String[] checks) {
					paraMap.put("apr", checks[0]);
					paraMap.put("debtAmount", checks[1]);
					paraMap.put("loanType", "0".equals(checks[2]) ? "" : checks[2]);
					mTransferPullRefresh.doPullRefreshing(true, 500);
				}
			});
			trans.add(R.id.sliding_view, screen, "TransitionScreen");
		}
		else {
			trans.show(sf);
		}
		// hide, add and show happen together in this single commit.
		trans.commit();
	}
}

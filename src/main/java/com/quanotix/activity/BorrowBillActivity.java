/*
 * Shows a paged list of the user's borrow bills fetched as JSON through a Volley queue, filtered
 * by a repayment spinner, an overdue spinner and a search box. Every request is built from one
 * shared parameter map, BorrowBillMap, whose entries are rewritten before each call and turned
 * into a URL by DataHandler.getBuildUrl. Responses arrive in successLisen, refreshListen or
 * loadMoreListen, which parse the "page.page" array into BorrowBill rows appended to
 * listBorrowBill, the list mAdapter displays. onCreate runs initView before initData because
 * setRequest, called from initData, reads the spinners initView sets up. Tapping a row opens
 * BorrowBillDetailActivity with that bill's sign, status and chechPeriod.
 */
package com.quanotix.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Spinner;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.adapter.BorrowBillAdapter;
import com.quanotix.adapter.CusSpinAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.BorrowBill;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.L;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.quanotix.view.SearchEditText;
import com.quanotix.view.SearchEditText.ClearAction;
import com.quanotix.view.XListView;
import com.quanotix.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 借款账单
 */
public class BorrowBillActivity extends BaseActivity implements
		OnItemClickListener, IXListViewListener, OnItemSelectedListener {

	/**
	 * Backing list shared with mAdapter; responses append to it, page-1 reloads clear it, and
	 * onItemClick indexes into it, so it must be changed only on the main thread where Volley
	 * delivers responses.
	 */
	private LinkedList<BorrowBill> listBorrowBill;
	private BorrowBillAdapter mAdapter;
	private RequestQueue requen;
	private SearchEditText top_search_edit;
	private XListView mListView;
	private String TAG = "BorrowBillActivity";
	private String DOMAIN;
	private Spinner lv_financial_keyType;
	private Spinner lv_financial_isRepay;
	private Spinner lv_financial_isOverdue;

	/**
	 * Query parameters reused by every request, created by DataHandler.getNewParameters("87");
	 * values left in it persist, so a refresh or load-more repeats the last filters and key.
	 */
	private Map<String, String> BorrowBillMap;

	/**
	 * Spinner positions are sent as-is as payType and isOverType; page is the 1-based page number
	 * sent as currPage.
	 */
	private int payType = 0;
	private int isOverType = 0;
	private int keyType = 0;
	private String key = "";
	private int page = 1;
	protected static final int REFRESH_LIST = 0;
	private static final int SERVICE_ERR = 1;
	private boolean isInit = false;

	// 更新listView
	Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SERVICE_ERR:
				break;

			default:
				int totalNum = msg.what;
				break;
			}
		}
	};

	/**
	 * Public static flag; when set, onResume clears it before refreshing.
	 */
	public static boolean isRefresh;
	/**
	 * On a successful reply (error -1) the list is emptied and page reset to 1 before dataHandler
	 * appends, so the result replaces the rows instead of extending them; stopRefresh runs
	 * whatever the outcome.
	 */
	private Listener<JSONObject> refreshListen = new Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			Log.i(TAG, jobj.toString());

			if (JSONManager.getError(jobj) == -1) {
				listBorrowBill.clear();
				page = 1;
			}
			dataHandler(jobj);
			mListView.stopRefresh();
		}
	};
	/**
	 * page advances only on a successful reply whose totalNum is above zero; failed or empty
	 * replies leave it unchanged.
	 */
	private Listener<JSONObject> loadMoreListen = new Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {

			if (JSONManager.getError(jobj) == -1) {
				int totalNum = JSONManager.getInt(jobj, "totalNum");
				if (totalNum > 0) {
					// 页数加1
					page++;
				}
			}
			dataHandler(jobj);
			mListView.stopLoadMore();
		}

	};

	// 获取数据并解析,填充数据的方法
	private void dataHandler(JSONObject jobj) {
		// Error code -2 shows the login-expired dialog, -1 means success, and any other code shows
		// the server's msg text as a toast.
		if (JSONManager.getError(jobj) == -2) {
			UIManager.getLoginDialog(this, R.string.please_login_expired);
		} else if (JSONManager.getError(jobj) == -1) {
			int totalNum = JSONManager.getInt(jobj, "totalNum");
			// -1代表请求成功，判断totalNum是否有数据

			if ((JSONManager.getError(jobj) == -1) && (totalNum > 0)) {

				try {
					JSONArray jary = jobj.getJSONObject("page").getJSONArray(
							"page");
					// 判断JSONArray,读取JSONArray是否有内容
					if (jary.length() > 0) {
						for (int i = 0; i < jary.length(); i++) {
							JSONObject obj = jary.getJSONObject(i);
							// fastjson fills the bean first, then the core fields are set again
							// from org.json; getString and getDouble throw JSONException on a
							// missing key, which ends the loop but keeps rows already added.
							BorrowBill brrowBill = JSON.parseObject(jary
									.getJSONObject(i).toString(),
									BorrowBill.class);
							String sign = obj.getString("sign");
							String title = obj.getString("title");
							String is_overdue = obj.getString("is_overdue");
							String status = obj.getString("status");
							Double repayment_amount = obj
									.getDouble("repayment_amount");
							brrowBill.setIs_overdue(is_overdue);
							brrowBill.setRepayment_amount(repayment_amount);
							brrowBill.setSign(sign);
							brrowBill.setStatus(status);
							brrowBill.setTitle(title);
							// optString returns an empty string when chechPeriod is absent, so
							// this field never aborts the loop.
							brrowBill.setChechPeriod(obj.optString("chechPeriod"));
							listBorrowBill.add(brrowBill);
						}

						mListView.setAdapter(mAdapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Notifies even when nothing was parsed. Then pull-to-load is set from totalNum: 0
			// shows the empty toast and disables it, 18 or more enables it, and a value such as 10
			// leaves the current setting untouched.
			mAdapter.notifyDataSetChanged();

			// 控制总数据为0时给予提示，为总数据可以显示时加载更多数据
			if (totalNum == 0) {
				Toast.makeText(this,
						getString(R.string.tv_empty_info),
						Toast.LENGTH_LONG).show();
				mListView.setPullLoadEnable(false);
			} else if (totalNum >= 18) {
				mListView.setPullLoadEnable(true);
			}
			isInit = true;
		} else {
			Toast.makeText(this, JSONManager.getMsg(jobj), Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must come first: initData calls setRequest, which reads the spinners created
		// there.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_borrow_bill);
		TitleManager.showTitle(this, null, R.string.borrow_bill_title, true, 0,
				R.string.tv_back, 0);
		initView();
		initData();

	}

	@SuppressLint("NewApi")
	void initView() {

		// Search box in the title area; initData later points top_search_edit at a different
		// field, so setRequest reads that one, while this listener keeps using the view it
		// receives.
		top_search_edit = (SearchEditText) findViewById(R.id.top_transfer_search_edit);

		// 监听虚拟键盘回车
		top_search_edit.setOnKeyListener(new View.OnKeyListener() {
			// 监听enter键
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 监听是否是enter键
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					// 添加输入内容
					page = 1;
					// Resets page and writes the typed text into the shared map, so later refresh
					// and load-more pages keep the same key.
					key = ((SearchEditText) v).getText().toString();
					BorrowBillMap.put("key", "" + key);
					BorrowBillMap.put("currPage", "" + page);
					JsonObjectRequest request = new JsonObjectRequest(
							DataHandler.getBuildUrl(BorrowBillMap), null,
							successLisen, errListen);
					requen.add(request);
					mAdapter.notifyDataSetChanged();

					// Hides the soft keyboard once the search is sent.
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
				}
				// Returning false lets the key event continue to the view's default handling.
				return false;
			}
		});

		mListView = (XListView) findViewById(R.id.lv_borrow_bill);
		mListView.setOnItemClickListener(this);
		// Pull-up loading starts enabled; dataHandler and successLisen switch it off when a reply
		// reports no data.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);
		lv_financial_isRepay = (Spinner) findViewById(R.id.lv_financial_isRepay);
		lv_financial_isOverdue = (Spinner) findViewById(R.id.lv_financial_isOverdue);
		lv_financial_isRepay.setOnItemSelectedListener(this);
		lv_financial_isOverdue.setOnItemSelectedListener(this);

		// 是否逾期
		CusSpinAdapter isOverdue = new CusSpinAdapter(this,
				new ArrayList<String>());
		// The spinner position is what gets sent, so the order of entries in licai_type1 and
		// licai_type2 decides which number the server receives.
		String[] OverdueArr = this.getResources().getStringArray(
				R.array.licai_type1);
		isOverdue.addAll(OverdueArr);
		lv_financial_isOverdue.setAdapter(isOverdue);

		// 是否还款
		CusSpinAdapter isRepay = new CusSpinAdapter(this, new ArrayList<String>());
		String[] repayArr = this.getResources().getStringArray(
				R.array.licai_type2);
		isRepay.addAll(repayArr);
		lv_financial_isRepay.setAdapter(isRepay);

	}

	void initData() {
		DOMAIN = DataHandler.DOMAIN;
		// The list and adapter are created here, so none of the response listeners can run before
		// initData.
		listBorrowBill = new LinkedList<BorrowBill>();
		mAdapter = new BorrowBillAdapter(this, listBorrowBill);

		requen = Volley.newRequestQueue(this);
		BorrowBillMap = DataHandler.getNewParameters("87");
		BorrowBillMap.put("id", ((BaseApplication) this.getApplication())
				.getUser_2().getId());
		BorrowBillMap.put("payType", "" + payType);
		BorrowBillMap.put("currPage", "" + page);
		BorrowBillMap.put("isOverType", "" + isOverType);
		BorrowBillMap.put("keyType", "" + keyType);
		BorrowBillMap.put("key", "" + key);

		// When offline only the toast appears: no request is sent and the second search field gets
		// no listeners.
		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.show(this, "无法连接到网络");
		} else {
			JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(BorrowBillMap), null, successLisen,
					errListen);
			requen.add(request);

			// Rebinds top_search_edit to the field whose text setRequest sends as key.
			top_search_edit = (SearchEditText) findViewById(R.id.lv_financial_edit);
			// Clearing the field reloads page 1 only if the list is already empty.
			top_search_edit.setOnClearListener(new ClearAction() {
				@Override
				public void onClear() {
					if (listBorrowBill.isEmpty()) {

						setRequest(1, refreshListen);
					}
				}
			});

			top_search_edit.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// 监听是否是enter键
					if (keyCode == KeyEvent.KEYCODE_ENTER
							&& event.getAction() == KeyEvent.ACTION_UP) {
						// 添加输入内容
						setRequest(1, refreshListen);

						InputMethodManager imm = (InputMethodManager) v
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(
									v.getApplicationWindowToken(), 0);
						}
					}
					return false;
				}
			});

			// Every text change sends a page-1 request with the text at that moment, so typing
			// "abc" fires three requests.
			top_search_edit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					setRequest(1, refreshListen);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			setRequest(1, refreshListen);
		}

	}

	/**
	 * Reads spinner positions and search text at call time rather than from the fields, forces
	 * keyType to "0", and leaves the page field unchanged. Example: repay position 2, overdue
	 * position 1, text "car" and currPage 1 give payType=2, isOverType=1, currPage=1, key=car.
	 * Errors go to DataHandler.getEor.
	 */
	private void setRequest(int currPage, Listener<JSONObject> listener) {
		BorrowBillMap.put("payType", ""
				+ lv_financial_isRepay.getSelectedItemPosition());
		BorrowBillMap.put("isOverType", ""
				+ lv_financial_isOverdue.getSelectedItemPosition());
		BorrowBillMap.put("currPage", "" + currPage);
		BorrowBillMap.put("keyType", "0");
		BorrowBillMap.put("key", "" + top_search_edit.getText().toString());
		BorrowBillMap.put("id", ((BaseApplication) this.getApplication())
				.getUser_2().getId());
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(BorrowBillMap), null, listener,
				DataHandler.getEor(this, mListView));
		requen.add(request);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions are offset by one from list indices: position 1 maps to listBorrowBill
		// index 0.
		String billId = listBorrowBill.get(position - 1).getSign();
		String status = listBorrowBill.get(position - 1).getStatus();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("billId", billId);
		map.put("status", status);
		map.put("chechPeriod", listBorrowBill.get(position-1).getChechPeriod());
		UIManager.switcher(this, BorrowBillDetailActivity.class, map);
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// Resetting page to 1 makes successLisen clear the list before adding rows; the other
		// filters stay as last written to the map.
		page = 1;
		BorrowBillMap.put("currPage", "" + page);
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(BorrowBillMap), null, successLisen,
				errListen);
		requen.add(request);

		// Stops the refresh header after a fixed one-second delay, whether or not the reply has
		// arrived.
		refreshXlistView();// 刷新
		mAdapter.notifyDataSetChanged();
		mListView.setPullLoadEnable(true);// 设置可以加载更多
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs after onCreate, so the first display sends this refresh alongside the
		// requests from initData.
		if (isRefresh) {
			isRefresh = false;
			onRefresh();
		}
		onRefresh();
	}

	// 上拉加载更多
	@Override
	public void onLoadMore() {
		// page is advanced before the request, and successLisen steps it back when that page comes
		// back empty.
		page++;
		BorrowBillMap.put("currPage", "" + page);
		// Sends the request after one second on the main thread via hd; stopLoadMore runs at send
		// time, not when the reply arrives.
		hd.postDelayed(new Runnable() {
			@Override
			public void run() {
				JsonObjectRequest request = new JsonObjectRequest(
						DataHandler.getBuildUrl(BorrowBillMap), null,
						successLisen, errListen);
				requen.add(request);
				mAdapter.notifyDataSetChanged();
				mListView.stopLoadMore();
			}
		}, 1000);
	}

	// 访问网络拿到数据
	private Listener<JSONObject> successLisen = new Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			L.v("借款账单---87" + response.toString());
			try {
				// page is read when the reply arrives, so only replies that arrive while page is 1
				// clear the list.
				if (response.getInt("error") == -1) {
					if (page == 1) {
						listBorrowBill.clear();
					}
					// A missing totalNum, page or field makes the getter throw; the catch below
					// logs it and skips the remaining rows.
					int totalNum = response.getInt("totalNum");
					JSONObject jobj = response.getJSONObject("page");
					JSONArray jary = jobj.getJSONArray("page");
					if (jary.length() > 0) {
						for (int i = 0; i < jary.length(); i++) {
							JSONObject obj = jary.getJSONObject(i);

							BorrowBill brrowBill = JSON.parseObject(jary
									.getJSONObject(i).toString(),
									BorrowBill.class);
							String sign = obj.getString("sign");
							String title = obj.getString("title");
							String is_overdue = obj.getString("is_overdue");
							String status = obj.getString("status");
							Double repayment_amount = obj
									.getDouble("repayment_amount");
							brrowBill.setIs_overdue(is_overdue);
							brrowBill.setRepayment_amount(repayment_amount);
							brrowBill.setSign(sign);
							brrowBill.setStatus(status);
							brrowBill.setTitle(title);

							listBorrowBill.add(brrowBill);
						}
						mListView.setAdapter(mAdapter);
					} else {
						// An empty page is logged through errListen, steps page back so the next
						// load-more asks for the same page (page 3 becomes 2), and disables
						// pull-up loading.
						errListen.onErrorResponse(new VolleyError("0数据"));
						ToastManager.show(BorrowBillActivity.this, "暂无内容");
						page--;
						mListView.setPullLoadEnable(false);
					}

				} else if (response.getInt("error") == -2) {
					UIManager.getLoginDialog(BorrowBillActivity.this,
							R.string.please_login_expired);
				} else {
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
					ToastManager.show(BorrowBillActivity.this,
							response.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	// 访问网络拿到错误数据
	private ErrorListener errListen = new ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Only logs the message; no toast or list change happens on network errors routed
			// here.
			L.d("activityHHH", "error: " + error.getMessage());
		}
	};

	private void refreshXlistView() {
		// Delays one second, then ends both refresh and load-more animations and stamps the
		// current time in the header.
		hd.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.stopLoadMore();
				mListView.stopRefresh();
				mListView
						.setRefreshTime("最近更新于：" + new Date().toLocaleString());
			}
		}, 1000);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads both spinners whichever one fired, so changing either sends both current filters
		// with page reset to 1.
		payType = lv_financial_isRepay.getSelectedItemPosition();
		isOverType = lv_financial_isOverdue.getSelectedItemPosition();
		BorrowBillMap.put("payType", "" + payType);
		BorrowBillMap.put("isOverType", "" + isOverType);
		BorrowBillMap.put("keyType", "" + keyType);
		page = 1;
		BorrowBillMap.put("currPage", "" + page);
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(BorrowBillMap), null, successLisen,
				errListen);
		requen.add(request);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * No action; the last selected filters stay in the map.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}

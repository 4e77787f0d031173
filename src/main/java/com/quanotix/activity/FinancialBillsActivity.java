/*
 * Shows a paged, filterable list of the user's financial bills. Every filter change goes through
 * setRequest, which rebuilds the shared paraMap and queues a request. These changes are the two
 * spinners, the search box (each keystroke, Enter, or clear) and pull-down. Pull-up asks for the
 * next page. succListener either replaces the list, for page 1 or an empty result, or appends to
 * it. It then enables pull-up loading only while fewer rows are shown than the server's totalNum.
 * Tapping a row opens FinancialBillDetailActivity with the row's sign value as billId.
 */
package com.quanotix.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.adapter.CusSpinAdapter;
import com.quanotix.adapter.FinancialBilAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.FinancialBilData;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.quanotix.pulltorefresh.PullToRefreshListView;
import com.quanotix.view.SearchEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FinancialBillsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener,
		PullToRefreshBase.OnRefreshListener<ListView>{

	private ListView lv;
	private PullToRefreshListView pullLv;
	private Spinner lv_financial_isRepay;
	private Spinner lv_financial_isOverdue;
	private SearchEditText top_search_edit;

	/**
	 * Holds only the last page parsed from a response, not the whole list; the adapter holds the
	 * accumulated rows.
	 */
	private List<FinancialBilData> mData;
	private FinancialBilAdapter mAdapter;
	private RequestQueue requen;
	/**
	 * Created once in init and reused by every request, so each setRequest overwrites the same
	 * keys.
	 */
	private Map<String, String> paraMap;
	/**
	 * Reset to 1 by every filter or refresh action and raised by one on each pull-up.
	 */
	private int currPage = 1;
	/**
	 * Stays false until the first successful response, so the spinner selection callbacks Android
	 * fires when adapters are first set do not send a duplicate request.
	 */
	private boolean isInit = false;

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_financial_bills);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.financial_bills_title, true, 0, R.string.tv_back, 0);
	}

	protected void findViews() {
		super.findViews();
		pullLv = (PullToRefreshListView) findViewById(R.id.lv_financial_list);
		lv_financial_isRepay = (Spinner) findViewById(R.id.lv_financial_isRepay);
		lv_financial_isOverdue = (Spinner) findViewById(R.id.lv_financial_isOverdue);
		lv_financial_isRepay.setOnItemSelectedListener(this);
		lv_financial_isOverdue.setOnItemSelectedListener(this);
		lv = pullLv.getRefreshableView();
		lv.setOnItemClickListener(this);
		pullLv.setOnRefreshListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	protected void init() {
		super.init();
		paraMap = DataHandler.getNewParameters("35");
		requen = Volley.newRequestQueue(this);
		mData = new ArrayList<FinancialBilData>();
		CusSpinAdapter isRepay = new CusSpinAdapter(
				FinancialBillsActivity.this, new ArrayList<String>());
		String[] repayArr = getResources().getStringArray(
				R.array.financial_isRepay);
		// The spinner positions, not the item texts, are what setRequest sends, so the order of
		// these string arrays fixes the meaning of payType and isOverType.
		isRepay.addAll(repayArr);
		lv_financial_isRepay.setAdapter(isRepay);
		CusSpinAdapter isOverdue = new CusSpinAdapter(
				FinancialBillsActivity.this, new ArrayList<String>());
		String[] OverdueArr = getResources().getStringArray(
				R.array.financial_isOverdue);
		isOverdue.addAll(OverdueArr);
		lv_financial_isOverdue.setAdapter(isOverdue);
		lv_financial_isRepay.setOnItemSelectedListener(this);
		lv_financial_isOverdue.setOnItemSelectedListener(this);
		top_search_edit = (SearchEditText) findViewById(R.id.lv_financial_edit);
		top_search_edit.setOnClearListener(new SearchEditText.ClearAction() {
			@Override
			public void onClear() {
				// After clearing the search text, a reload is requested only when the last parsed
				// page is empty; otherwise the text change already triggers one through the
				// TextWatcher.
				if (mData.isEmpty()) {
					currPage = 1;
					setRequest();
				}

			}
		});
		top_search_edit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-up half of Enter reloads, so a single press sends one request
				// rather than two.
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_UP)) {
					currPage = 1;
					setRequest();
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
				}
				// Returning false leaves the key event unconsumed, so the view still handles it
				// normally.
				return false;
			}
		});
		top_search_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Fires on every character typed or deleted, so each edit sends a fresh page-1
				// search.
				currPage = 1;
				setRequest();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		// The first load, sent with the spinners at position 0 and an empty search key.
		setRequest();
	}
	
	private void setRequest(){
		// The selected index is sent as a string: the first item sends "0", the second "1".
		paraMap.put("payType", lv_financial_isRepay.getSelectedItemPosition() + "");
		paraMap.put("isOverType", lv_financial_isOverdue.getSelectedItemPosition() + "");
		paraMap.put("currPage", currPage + "");
		paraMap.put("keyType", "0");
		paraMap.put("key", top_search_edit.getText().toString() + "");
		paraMap.put("id", BaseApplication.getInstance().getUser_2().getId());
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, succListener, DataHandler.getEor(this));
		requen.add(request);
	}
	
	Response.Listener<JSONObject> succListener = new Response.Listener<JSONObject>(){
		@Override
		public void onResponse(JSONObject response) {
			Log.d("FinancialBillsActivity.succListener.new Listener() {...}", "onResponse() " + response);
			if (JSONManager.getError(response) == -1) {
				int totalNum = JSONManager.getInt(response, "totalNum");
				// A total of zero shows the empty-list toast and installs a fresh empty adapter,
				// clearing any rows shown from earlier filters.
				if(totalNum == 0) {
					ToastManager.show(fa, getString(R.string.tv_empty_info));
					mData = new ArrayList<FinancialBilData>();
					lv.setAdapter(mAdapter = new FinancialBilAdapter(fa, mData));
				} else {
					mData = JSON.parseArray(response.optJSONArray("list").toString(), FinancialBilData.class);
					// Page 1 replaces the adapter, and later pages are appended to it. For
					// example, with totalNum 25 and ten rows per page, the count goes 10, 20, 25,
					// and pull-up stays enabled only until 25 is reached.
					if(currPage == 1) {
						mAdapter = new FinancialBilAdapter(fa, mData);
						lv.setAdapter(mAdapter);
					} else {
						mAdapter.addData(mData);
					}
					pullLv.setHasMoreData(mAdapter.getCount() < totalNum);
					pullLv.setPullLoadEnabled(mAdapter.getCount() < totalNum ? true : false);
				}
				isInit = true;
			} else if (JSONManager.getError(response) == -2) {
				UIManager.getLoginDialog(fa, R.string.please_login_expired);
			} else {
				ToastManager.showShort(fa, JSONManager.getMsg(response));
			}
			// Runs for every outcome, including errors, so the refresh indicator always stops.
			pullLv.setPullCompletedAndDate(true);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
		FinancialBilData item = (FinancialBilData) mAdapter.getItem(pos);
		// Items with status -7 do not open the detail screen; a short toast is shown instead.
		if(item.getStatus() != -7) {
			Map<String, Object> p = new HashMap<String, Object>();
			// The detail screen receives this item's sign value under the key billId.
			p.put("billId", item.getSign());
			UIManager.switcher(this, FinancialBillDetailActivity.class, p);
		} else{
			ToastManager.showShort(fa, "该标的已转让");
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		if(isInit){
			currPage = 1;
			setRequest();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currPage = 1;
		setRequest();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Loads the next page with the current filters; the response appends because currPage is
		// no longer 1.
		currPage++;
		setRequest();
	}
}

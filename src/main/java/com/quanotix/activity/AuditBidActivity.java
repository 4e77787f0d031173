/*
 * Lists items under review for the logged-in user in an XListView, paging through requests built
 * from parameter set "90" with the user's id and a currPage value. initData makes the first
 * request if the network is reachable. onRefresh resets page to 1 and onLoadMore advances it, and
 * both send the same AuditMap with successLisen as the listener. successLisen turns each entry of
 * the "page" array into an AuditBid in listAudit, clearing the list first when page is 1. The
 * handler hd delays the stopping of the refresh and load indicators by one second.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.adapter.AuditBidAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.AuditBid;
import com.quanotix.manager.L;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.quanotix.manager.Utils;
import com.quanotix.view.XListView;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuditBidActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,XListView.IXListViewListener {
	private XListView				mListView;
	private LinkedList<AuditBid>	listAudit;
	protected static final int		REFRESH_LIST	= 0x00000000;
	 private static final int SERVICE_ERR = 1;
	/**
	 * Page number to request; it is raised before the load-more request is sent and lowered again
	 * when that page comes back empty.
	 */
	private int						page			= 1;
	private AuditBidAdapter			mAdapter;
	/**
	 * Shared request parameters; currPage is rewritten in place before every request.
	 */
	private Map<String, String>		AuditMap;
	private RequestQueue			requen;
	private String					DOMAIN;

	Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != SERVICE_ERR) {
				int what = msg.what;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audit_bid);
		TitleManager.showTitle(this, null, R.string.audit_bid_title, true, 0,
				R.string.tv_back, 0);
		initView();
		initData();
	}

	void initView() {
		mListView = (XListView) findViewById(R.id.lv_audit_bid);
		mListView.setOnItemClickListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);

	}

	void initData() {
		DOMAIN = DataHandler.DOMAIN;
		listAudit = new LinkedList<AuditBid>();
		mAdapter = new AuditBidAdapter(AuditBidActivity.this, listAudit);
		requen = Volley.newRequestQueue(this);

		AuditMap = DataHandler.getNewParameters("90");
		AuditMap.put("id",
				((BaseApplication) getApplication()).getUser_2().getId());
		AuditMap.put("currPage", page + "");
		// Without a connection only a toast is shown and no request is queued, leaving the list
		// empty until a pull refresh.
		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.show(AuditBidActivity.this, "无法连接到网络");
			
		} else {
			JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(AuditMap), null, successLisen,
					errListen);

			requen.add(request);
		}

	}

	private Response.Listener<JSONObject>		successLisen	= new Response.Listener<JSONObject>() {

															@Override
															public void onResponse(
																	JSONObject response) {
																L.d("审核中的借款--- "
																		+ response
																				.toString());
																try {
																	if (response.getInt("error") == -1) {
																		// Only a first-page response replaces the list;
																		// later pages are appended to what is already shown.
																		if(page==1){
																			listAudit.clear();
																			mAdapter.notifyDataSetChanged();
																		}
																	    int totalNum=response.getInt("totalNum");
																		JSONArray jary = response
																				.getJSONArray("page");
																		if (jary.length() > 0) {
																			for (int i = 0; i < jary
																					.length(); i++) {
																				JSONObject myjo = jary
																						.getJSONObject(i);
																				// fastjson fills the AuditBid from the whole entry,
																				// then the fields below are set again from the same
																				// entry through org.json, with the image file name
																				// turned into a full URL by Utils.getImageUrl. A
																				// missing key throws, which skips the rest of the
																				// page while entries already added stay in the list.
																				AuditBid audit = JSON
																						.parseObject(
																								jary.getJSONObject(
																										i)
																										.toString(),
																								AuditBid.class);

																				String id = myjo
																						.getString("id");
																				String title = myjo
																						.getString("title");
																				String small_image_filename = myjo
																						.getString("small_image_filename");
																				String product_item_count = myjo
																						.getString("product_item_count");
																				String user_item_count_true = myjo
																						.getString("user_item_count_true");
																				 
																				audit.setTitle(title);
																				audit.setId(id);
																				audit.setProduct_item_count(product_item_count);
																				audit.setSmall_image_filename(Utils
																						.getImageUrl(small_image_filename));
																				audit.setUser_item_count_true(user_item_count_true);
																				// Every item carries the response's totalNum.
																				audit.setTotalNum(totalNum);
																				listAudit.add(audit);
																			}

																			// Setting the adapter again redraws the list with
																			// the appended items.
																			mListView
																					.setAdapter(mAdapter);

																		} else {
																			errListen
																					.onErrorResponse(new VolleyError(
																							"0数据"));
																			ToastManager.show(
																					AuditBidActivity.this, "暂无内容");
																			// Steps the counter back so the page that came back
																			// empty is asked for again next time; e.g. load more
																			// moves page from 2 to 3, an empty reply puts it
																			// back to 2, and pull-up loading stays off until
																			// onRefresh turns it on again.
																			page--;
																			 mListView.setPullLoadEnable(false);
																		}

																	} else if (response
																			.getInt("error") == -2) {
																		{
																			UIManager
																					.getLoginDialog(
																							AuditBidActivity.this,
																							R.string.please_login_expired);
																		}
																	} else {
																		errListen
																				.onErrorResponse(new VolleyError(
																						"请求出现错误"));
																		ToastManager
																				.show(AuditBidActivity.this,
																						response.getString("msg"));
																	}
																} catch (Exception e) {
																	e.printStackTrace();
																}
															}
														};

	private Response.ErrorListener			errListen		= new Response.ErrorListener() {
																@Override
																public void onErrorResponse(
																		VolleyError error) {
																	// Errors are only logged; no message reaches the
																	// user from here.
																	L.d("activityHHH",
																			"error: "
																					+ error.getMessage());
																}
															};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The position is shifted down by one, so the row at position 1 reads the first entry of
		// listAudit.
		String id = listAudit.get(arg2 - 1).getId();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("borrowId", id + "");
		map.put("page_type", 1);
		System.out.println("mp：  " + id);
		UIManager.switcher(this, InvestDetailsActivity.class, map);
	}
	
	//下拉刷新
	@Override
	public void onRefresh() {
		// Resets to page 1 so successLisen clears the list before adding the fresh page.
		page=1;
		AuditMap.put("currPage", page + "");
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(AuditMap), null, successLisen,
				errListen);
		requen.add(request);
		// The indicators are stopped after a fixed one-second delay, not when the response
		// arrives.
		refreshXlistView();
		mAdapter.notifyDataSetChanged();
		mListView.setPullLoadEnable(true);
		
	}

	//加载更多
	@Override
	public void onLoadMore() {
		// The page is advanced before the request is made; successLisen undoes this when the page
		// comes back empty.
		page++;
		AuditMap.put("currPage", page + "");
		//等待时间,刷新界面
		hd.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				JsonObjectRequest request = new JsonObjectRequest(
						DataHandler.getBuildUrl(AuditMap), null, successLisen,
						errListen);
				requen.add(request);
				mAdapter.notifyDataSetChanged();
				mListView.stopLoadMore();
			}
		}, 1000);
		
	}
	/**
	 * Stops both indicators one second later and stamps the refresh time in the device's local
	 * date format.
	 */
	private void refreshXlistView() {
		hd.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mListView.stopLoadMore();
				mListView.stopRefresh();
				mListView.setRefreshTime("最近更新于："
						+ new Date().toLocaleString());
			}
		}, 1000);
	}
}

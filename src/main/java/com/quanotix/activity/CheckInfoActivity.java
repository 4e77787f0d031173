/*
 * Shows the signed-in user's review records as a pull-to-refresh list, loaded page by page from
 * the server with request code "94", and opens a record's detail screen when it is tapped.
 * successLisen parses each page into listCheckInfo, which the adapter displays, while onRefresh,
 * onLoadMore and the cancel path all rebuild or reuse CheckMap and the shared page counter before
 * queuing a request. The cancel button sends request "160", and a success there reloads page 1. A
 * RESULT_OK from the detail screen also triggers a refresh.
 */
package com.quanotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.adapter.CheckInfoAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.CheckInfo;
import com.quanotix.manager.L;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.quanotix.view.XListView;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName CheckInfoActivity
 * @Description 查看审核资料
 */
public class CheckInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
		XListView.IXListViewListener {

	
	protected static final int REFRESH_LIST = 0;
	private CheckInfoAdapter mAdapter;
	private LinkedList<CheckInfo> listCheckInfo;
	private XListView mListView;
	private String DOMAIN;
	/**
	 * Holds -1 until an item is tapped, then the list index of the tapped row.
	 */
	private int index = -1;
	/**
	 * The 1-based page sent as currPage: it is reset to 1 by refresh and cancel, incremented by
	 * load-more, and decremented when a page comes back empty.
	 */
	private int page = 1;
	/**
	 * Parameters for request 94. onLoadMore reuses this map and only overwrites id and currPage,
	 * so it must have been built by initData or onRefresh first.
	 */
	private Map<String, String> CheckMap;
	private static final int SERVICE_ERR = 1;
	private RequestQueue requen;
	/**
	 * Overwritten by every parsed row and every tap, so it holds whichever of those ran last.
	 */
	private String sign = "";
	private Button quxiao_bt;
	private Button tijiao_bt;

	/**
	 * Used here to post delayed runnables on the main thread. Neither message code triggers any
	 * work.
	 */
	Handler hd = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case SERVICE_ERR:
				break;
			case REFRESH_LIST:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so BaseActivity's onCreate runs with the views
		// already inflated.
		setContentView(R.layout.activity_check_info);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(CheckInfoActivity.this, null,
				R.string.tv_check_info,
				true, 0,
				R.string.tv_back, 0);
		
		initView();
		initData();
		
	}

	void initView() {
		quxiao_bt = (Button) findViewById(R.id.quxiaosc_bt);
		quxiao_bt.setOnClickListener(this);
		// Both buttons stay hidden until a response brings at least one row.
		quxiao_bt.setVisibility(View.GONE);
		
		tijiao_bt = (Button) findViewById(R.id.tijao_bt);
		tijiao_bt.setOnClickListener(this);
		tijiao_bt.setVisibility(View.GONE);
		
		mListView = (XListView) findViewById(R.id.check_info_lv);
		mListView.setOnItemClickListener(this);
		// Load-more starts off. onRefresh turns it on.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);
	}

	void initData() {
		DOMAIN = DataHandler.DOMAIN;

		listCheckInfo = new LinkedList<CheckInfo>();

		mAdapter = new CheckInfoAdapter(this, listCheckInfo);

		requen = Volley.newRequestQueue(this);
		// The base parameters come from getNewParameters, then the user id and currPage ("1" on
		// first load) are added, and the URL is built from the whole map.
		CheckMap = DataHandler.getNewParameters("94");
		CheckMap.put("id",
				((BaseApplication) getApplication()).getUser_2().getId());
		CheckMap.put("currPage", page + "");
		// When offline only a toast is shown and no request is made, so the list stays empty.
		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.show(this, "无法连接到网络");
		} else {
			JsonObjectRequest jr = new JsonObjectRequest(DataHandler
					.getBuildUrl(CheckMap), null, successLisen, errListen);

			requen.add(jr);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the list view's header row occupies position 0
		index = position - 1;
		// For example, a tap at position 3 gives index 2, the third record.
		String ids = listCheckInfo.get(index).getId();
		String mark = listCheckInfo.get(index).getMark();
		sign = listCheckInfo.get(index).getSign();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sign", sign);
		map.put("id", ids + "");
		map.put("mark", mark);
		// Request code 0. onActivityResult refreshes the list when the detail screen returns
		// RESULT_OK.
		UIManager
				.switcherFor(CheckInfoActivity.this, CheckInfoDetailActivity.class, 0, map);
	}

	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jo) {
			L.v("查看审核资料---94" + jo.toString());
			try {
				// Error -1 means success, -2 an expired login, and any other value shows the
				// server's msg.
				if (jo.getInt("error") == -1) {
					// Page 1 replaces the list, while later pages are appended to it.
					if (page == 1) {
						listCheckInfo.clear();
						mAdapter.notifyDataSetChanged();
					}

					jo.getInt("totalNum");
					JSONArray jary = jo.getJSONArray("page");
					if (jary.length()>0) {
						for (int i = 0; i < jary.length(); i++) {
							JSONObject obj = jary.getJSONObject(i);
							// fastjson builds the entity, then the listed fields are set again
							// from the org.json values.
							CheckInfo info = JSON.parseObject(jary
									.getJSONObject(i).toString(),
									CheckInfo.class);
							String no = obj.getString("no");
							String name = obj.getString("name");
							int status = obj.getInt("status");
							String mark = obj.getString("mark");
							String strStatus = obj.getString("strStatus");
							sign = obj.getString("sign");
							long time = 0L;
							// Expire time comes from the nested expire_time object's time field,
							// or stays 0 when that field is null.
							if (!obj.isNull("expire_time")) {
								JSONObject o = obj.getJSONObject("expire_time");
								time = o.getLong("time");
							}
							info.setSign(sign);
							info.setMark(mark);
							info.setNo(no);
							info.setName(name);
							info.setStatus(status);
							info.setStrStatus(strStatus);
							info.setExpiretime(time);

							listCheckInfo.add(info);
						}
						// The adapter is set again after each non-empty page.
						mListView.setAdapter(mAdapter);
						quxiao_bt.setVisibility(View.VISIBLE);
						tijiao_bt.setVisibility(View.VISIBLE);
					} else {
						errListen.onErrorResponse(new VolleyError("0数据"));
						ToastManager.show(CheckInfoActivity.this, "暂无内容");
						// Stepping back means the next load-more asks for the same page again: if
						// page 3 comes back empty, page becomes 2, and load-more requests 3 again.
						page = page - 1;
						mListView.setPullLoadEnable(false);
					}
				} else if(jo.getInt("error") == -2){
					UIManager.getLoginDialog(
							CheckInfoActivity.this,
							R.string.please_login_expired);
				}else {
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
					ToastManager.show(CheckInfoActivity.this,
							jo.getString("msg"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private Response.Listener<JSONObject> successLisen2 = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jo) {
			L.v("---159---160" + jo.toString());
			try {
				if (jo.getInt("error") == -1) {
					// After a successful cancel the list is reloaded from page 1 with freshly
					// built parameters.
					page = 1;
					CheckMap = DataHandler.getNewParameters("94");
					CheckMap.put("id",
							((BaseApplication) getApplication()).getUser_2()
									.getId());
					CheckMap.put("currPage", page + "");
					JsonObjectRequest jr = new JsonObjectRequest(DataHandler
							.getBuildUrl(CheckMap), null, successLisen,
							errListen);

					requen.add(jr);
					refreshXlistView();
					mAdapter.notifyDataSetChanged();
					ToastManager.show(CheckInfoActivity.this, jo.getString("msg"));
				} else if(jo.getInt("error") == -999){
					ToastManager.show(CheckInfoActivity.this, jo.getString("msg"));
				}else {
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
					ToastManager.show(CheckInfoActivity.this,
							jo.getString("msg"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private Response.ErrorListener errListen = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Errors are only logged. The refresh and load-more indicators are stopped by their
			// own timers, not here.
			L.d("activityHHH", "error: " + error.getMessage());
		}
	};

	@Override
	public void onRefresh() {
		// The map is rebuilt instead of reused, so the request goes out with fresh base
		// parameters.
		CheckMap = DataHandler.getNewParameters("94");
		CheckMap.put("id", ((BaseApplication) getApplication()).getUser_2()
				.getId());
		page = 1;
		CheckMap.put("currPage", page + "");
		JsonObjectRequest jr = new JsonObjectRequest(DataHandler
				.getBuildUrl(CheckMap), null, successLisen, errListen);
		requen.add(jr);
		// The spinner stops after one second whether or not the response has arrived.
		refreshXlistView();
		mAdapter.notifyDataSetChanged();
		mListView.setPullLoadEnable(true);
	}

	@Override
	public void onLoadMore() {
		// The page is incremented before the request. From page 1 this asks for currPage "2".
		page++;

		CheckMap.put("id", ((BaseApplication) getApplication()).getUser_2()
				.getId());
		CheckMap.put("currPage", page + "");
		// The request is queued after a one-second delay, and stopLoadMore runs right after
		// queuing, not when the response arrives.
		hd.postDelayed(new Runnable() {

			@Override
			public void run() {
			
				JsonObjectRequest jr = new JsonObjectRequest(DataHandler
						.getBuildUrl(CheckMap), null, successLisen, errListen);
				requen.add(jr);
				mAdapter.notifyDataSetChanged();
				mListView.stopLoadMore();
			}
		}, 1000);

	}

	private void refreshXlistView() {
		// Ends both the refresh and load-more animations and stamps the current local time as the
		// last update.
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

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.quxiaosc_bt:
			// Request 160 is keyed by userId. Its reply is handled by successLisen2.
			Map<String, String> cancelMap = DataHandler.getNewParameters("160");
			cancelMap.put("userId", ((BaseApplication) getApplication())
					.getUser_2().getId());
			JsonObjectRequest jr = new JsonObjectRequest(DataHandler
					.getBuildUrl(cancelMap), null, successLisen2, errListen);

			requen.add(jr);
			break;
		case R.id.tijao_bt:
			// Submit only shows a toast and sends no request.
			Toast.makeText(CheckInfoActivity.this, "提交资料后，请前往PC付款。", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK triggers a reload from page 1.
		if (resultCode == RESULT_OK) {
			onRefresh();
		}
	}
}

/*
 * Lists loans that are open for bidding, one page per request, in a pull-to-refresh, load-more
 * list. Every request uses the same parameter map with a changing currPage, and all responses go
 * to successLisen. Page 1 replaces the list and later pages append to it. When a page comes back
 * empty, the page counter is stepped back and load-more is turned off until the next refresh.
 * Tapping a row opens the investment details for that loan.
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
import com.quanotix.adapter.CallBidAdapter;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已审核通过 正在招标中的借款
 * 
 */
public class CallBidActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private CallBidAdapter mAdapter;
	private XListView mListView;
	private LinkedList<AuditBid> listAudit;
	private RequestQueue requen;
	private Map<String, String> AuditMap;
	private String DOMAIN;
	private static final int SERVICE_ERR = 1;
	protected static final int REFRESH_LIST = 0;
	List<Map<String, Object>> data;
	/**
	 * One-based page last requested; onLoadMore raises it before the response arrives, and an
	 * empty response lowers it again.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_bid);
		TitleManager.showTitle(this, null, R.string.call_bid_title, true, 0,
				R.string.tv_back, 0);
		initView();
		initData();

	}

	void initView() {
		mListView = (XListView) findViewById(R.id.lv_call_bid);
		mListView.setOnItemClickListener(this);
		mListView.setPullLoadEnable(true);// 上拉加载
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);// 下拉刷新
	}

	/**
	 * Its handleMessage does nothing; the handler is used only through postDelayed for the
	 * one-second delays below.
	 */
	Handler hd = new Handler() {
		@Override
		public void handleMessage(Message m) {
			switch (m.what) {
			case SERVICE_ERR:

				break;
			case REFRESH_LIST:

			default:
				break;
			}
		}
	};

	void initData() {
		// 获取图片的服务器地址
		DOMAIN = DataHandler.DOMAIN;
		listAudit = new LinkedList<AuditBid>();
		mAdapter = new CallBidAdapter(this, listAudit);
		requen = Volley.newRequestQueue(this);
		// This map is kept and reused by refresh and load-more, which only overwrite currPage.
		AuditMap = DataHandler.getNewParameters("91");
		AuditMap.put("id", ((BaseApplication) getApplication()).getUser_2().getId());
		AuditMap.put("currPage", page + "");
		// With no network the first page is never requested, and the list stays empty until the
		// user refreshes.
		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.show(this, "无法连接到网络");
		} else {
			JsonObjectRequest request = new JsonObjectRequest(DataHandler
					.getBuildUrl(AuditMap), null, successLisen, errListen);
			requen.add(request);
		}
	}

	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			L.v("招标中的借款---91" + jobj.toString());
			try {
				if (jobj.getInt("error") == -1) {
					// Page 1 replaces the current items, while any later page is added to the end.
					if (page==1) {
						listAudit.clear();
					}
					int totalNum = jobj.getInt("totalNum");
					JSONArray jary = jobj.getJSONArray("page");
					if (jary.length() > 0) {
						for (int i = 0; i < jary.length(); i++) {
							JSONObject obj = jary.getJSONObject(i);
							// Each item is first mapped by fastjson, then several fields are set
							// again from the raw object; a missing key throws and the catch below
							// drops the rest of the response.
							AuditBid audit = JSON.parseObject(jary
									.getJSONObject(i).toString(),
									AuditBid.class);
							String id = obj.getString("id");
							String title = obj.getString("title");
							String small_image_filename = obj
									.getString("small_image_filename");
							String product_item_count = obj
									.getString("product_item_count");
							String user_item_count_true = obj
									.getString("user_item_count_true");
							int loan_schedule = obj.getInt("loan_schedule");
							audit.setTitle(title);
							audit.setId(id);
							audit.setProduct_item_count(product_item_count);
							// The stored image filename is turned into a full URL before the
							// adapter uses it.
							audit.setSmall_image_filename(Utils
									.getImageUrl(small_image_filename));
							audit.setUser_item_count_true(user_item_count_true);
							// The response's total count is copied onto every item.
							audit.setTotalNum(totalNum);
							audit.setLoan_schedule(loan_schedule);
							listAudit.add(audit);
						}
						mListView.setAdapter(mAdapter);
					} else {
						// An empty page is logged through the error listener, the counter goes
						// back one page, and load-more is disabled. For example, if page 3 is
						// empty, page returns to 2.
						errListen.onErrorResponse(new VolleyError("0数据"));
						ToastManager.show(CallBidActivity.this, "暂无内容");
						page -= 1;
						mListView.setPullLoadEnable(false);
					}
				} else if (jobj.getInt("error")==-2) {
					UIManager.getLoginDialog(CallBidActivity.this, R.string.please_login_expired);
					
				} else {
					// Any error code other than -1 or -2 is logged and its message shown as a
					// toast.
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
					ToastManager.show(CallBidActivity.this,jobj.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Response.ErrorListener errListen = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			L.d("activityHHH", "error: " + arg0.getMessage());
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		 // List positions are one ahead of listAudit, so position 1 opens the first loan.
		 String rainfall_id =  listAudit.get(position-1).getId();
		 Map<String,Object> map = new HashMap<String,Object>();
		 map.put("borrowId", rainfall_id+"");
		 map.put("page_type", 0);
		 UIManager.switcher(this,InvestDetailsActivity.class, map);
	}

	// 刷新
	@Override
	public void onRefresh() {
		// Resets to the first page and re-enables load-more, since an earlier empty page may have
		// turned it off.
		page = 1;
		AuditMap.put("currPage", page + "");
		JsonObjectRequest request = new JsonObjectRequest(DataHandler
				.getBuildUrl(AuditMap), null, successLisen, errListen);
		requen.add(request);
		// The refresh indicator is stopped after one second whether or not the response has
		// arrived yet.
		refreshXlistView();
		mAdapter.notifyDataSetChanged();
		mListView.setPullLoadEnable(true);
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		// The page is raised now, but the request goes out one second later, and the load-more
		// spinner stops when it is sent, not when it is answered.
		page+=1;
		AuditMap.put("currPage", page + "");
		hd.postDelayed(new Runnable() {
			public void run() {
				JsonObjectRequest request = new JsonObjectRequest(DataHandler
						.getBuildUrl(AuditMap), null, successLisen, errListen);
				requen.add(request);
				mAdapter.notifyDataSetChanged();
				mListView.stopLoadMore();
			}
		}, 1000);
	}

	/**
	 * Stops both list indicators after one second and stamps the refresh time with the current
	 * local time.
	 */
	private void refreshXlistView() {
		hd.postDelayed(new Runnable() {
			public void run() {
				mListView.stopLoadMore();
				mListView.stopRefresh();
				mListView.setRefreshTime("最近更新于：" + new Date().toLocaleString());
			}
		}, 1000);
	}
}

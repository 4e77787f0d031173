/*
 * Lists the logged-in user's loans in repayment page by page, using parameter set "92" with the
 * user id and currPage. initData, onRefresh and onLoadMore all queue the same request built from
 * the shared payBidMap, and each rewrites currPage first. successLisen clears the list for page 1
 * and appends parsed PayBid items for later pages. When a page comes back empty, it rolls page
 * back and turns load-more off. Tapping a row opens InvestDetailsActivity for that borrow.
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
import com.quanotix.adapter.PayBidAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.PayBid;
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
 * 
 * 返回还款中的借贷（待还的投资）
 * 
 */
public class PayBidActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private RequestQueue requen;
	private LinkedList<PayBid> listpayBid;
	private PayBidAdapter mAdapter;
	private XListView mListView;
	private static final int SERVICE_ERR = 1;
	private String DOMAIN;
	private Map<String, String> payBidMap;
	/**
	 * Page sent as currPage. It starts at 1 and is changed by refresh, load-more and the
	 * empty-page rollback in successLisen.
	 */
	private int page = 1;
	protected static final int REFRESH_LIST = 0x0;
	List<Map<String, Object>> data;
	/**
	 * Neither message case does anything; the handler is used only for postDelayed on the main
	 * thread.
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
	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			L.v("还款中的借款---92" + response.toString());
			try {
				if (response.getInt("error") == -1) {
					// A page-1 response replaces the list rather than appending, so a refresh does
					// not duplicate rows already shown.
					if (page == 1) {
						listpayBid.clear();
						mAdapter.notifyDataSetChanged();
					}
					JSONArray jary = response.getJSONArray("page");
					if (jary.length() > 0) {
						for (int i = 0; i < jary.length(); i++) {
							JSONObject obj = jary.getJSONObject(i);
							// fastjson fills the object from the whole item, and then title, id,
							// image, time, period, amount and unit are read again and overwrite
							// it. getString or getDouble throw on a missing key, which ends the
							// loop through the catch below; items added before that stay in the
							// list.
							PayBid paydit = JSON.parseObject(jary.getJSONObject(i).toString(), PayBid.class);
							String title = obj.getString("title");
							String small_image_filename = obj.getString("small_image_filename");
							Double amount = obj.getDouble("amount");
							String period = obj.getString("period");
							String period_unit = obj.getString("period_unit");
							String id = obj.getString("id");
							long ment_time = 0;
							// repayment_time may be JSON null, in which case 0 is stored;
							// otherwise its nested "time" long is stored.
							if (!jary.getJSONObject(i).isNull("repayment_time")) {
								ment_time = jary.getJSONObject(i).getJSONObject("repayment_time").getLong("time");
							}
							paydit.setTitle(title);
							paydit.setId(id);
							paydit.setSmall_image_filename(Utils.getImageUrl(small_image_filename));
							paydit.setMent_time(ment_time);
							// Period is stored as display text, so "12" becomes "12期".
							paydit.setPeriod(period + "期");
							paydit.setAmount(amount);
							paydit.setPeriod_unit(period_unit);
							listpayBid.add(paydit);

						}

						mListView.setAdapter(mAdapter);
					} else {
						errListen.onErrorResponse(new VolleyError("0数据"));
						ToastManager.show(PayBidActivity.this, "暂无内容");
						// Undoes the increment from onLoadMore so the next attempt asks for the
						// same page again. For example, asking for page 3 and getting nothing
						// leaves page at 2. Load-more then stays off until onRefresh enables it.
						page = page - 1;
						mListView.setPullLoadEnable(false);
					}

				} else if (response.getInt("error") == -2) {

					// -2 shows a login dialog instead of a toast, and the list is left unchanged.
					UIManager.getLoginDialog(PayBidActivity.this, R.string.please_login_expired);

				} else {

					errListen.onErrorResponse(new VolleyError("请求出现错误"));
					ToastManager.show(PayBidActivity.this, response.getString("msg"));

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	private Response.ErrorListener errListen = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			L.d("activityHHH", "error: " + error.getMessage());

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_bid);
		TitleManager.showTitle(PayBidActivity.this, null, R.string.pay_bid_title, true, 0, R.string.tv_back, 0);
		initView();
		initData();
	}

	void initView() {
		mListView = (XListView) findViewById(R.id.lv_pay_bid);
		mListView.setOnItemClickListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);
	}

	void initData() {
		DOMAIN = DataHandler.DOMAIN;
		listpayBid = new LinkedList<PayBid>();
		mAdapter = new PayBidAdapter(PayBidActivity.this, listpayBid);

		requen = Volley.newRequestQueue(this);
		payBidMap = DataHandler.getNewParameters("92");
		payBidMap.put("id", ((BaseApplication) getApplication()).getUser_2().getId());
		payBidMap.put("currPage", page+"");

		if (!DataHandler.isNetworkConnected(PayBidActivity.this)) {
			ToastManager.show(PayBidActivity.this, "无法连接到网络");
		} else {
			JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(payBidMap), null, successLisen,
					errListen);
			requen.add(request);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The list position is taken as one ahead of the listpayBid index, so position 1 opens
		// item 0.
		String id = listpayBid.get(arg2 - 1).getId();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("borrowId", id + "");
		map.put("page_type", 3);
		UIManager.switcher(PayBidActivity.this, InvestDetailsActivity.class, map);
	}

	@Override
	public void onRefresh() {
		// The request is queued at once. refreshXlistView stops the indicators after a fixed
		// one-second delay, not when the response arrives.
		page = 1;
		payBidMap.put("currPage", page+"");
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(payBidMap), null, successLisen,
				errListen);
		requen.add(request);
		refreshXlistView();
		mAdapter.notifyDataSetChanged();
		mListView.setPullLoadEnable(true);
	}

	@Override
	public void onLoadMore() {
		// currPage is updated now, but the request is queued one second later. The footer stops
		// loading right after queuing, without waiting for the response.
		page++;
		payBidMap.put("currPage", page+"");
		hd.postDelayed(new Runnable() {

			@Override
			public void run() {
				JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(payBidMap), null, successLisen,
						errListen);
				requen.add(request);
				mAdapter.notifyDataSetChanged();
				mListView.stopLoadMore();
			}
		}, 1000);
	}

	private void refreshXlistView() {
		hd.postDelayed(new Runnable() {

			@Override
			public void run() {
				mListView.stopLoadMore();
				mListView.stopRefresh();
				mListView.setRefreshTime("最近更新于：" + new Date().toLocaleString());
			}
		}, 1000);

	}

}

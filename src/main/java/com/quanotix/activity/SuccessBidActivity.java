/*
 * Shows a paged list of the user's successful loans, fetched with request code "93". initData
 * builds the list, adapter, queue and shared parameter map, then asks for page 1. successLisen
 * turns each returned item into a SuccessBid and appends it, clearing the list first for page 1.
 * onRefresh and onLoadMore rewrite currPage in the same map and send it again, and a tap opens
 * InvestDetailsActivity for the chosen item.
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
import com.quanotix.adapter.SuccessBidAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.SuccessBid;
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

public class SuccessBidActivity extends BaseActivity implements AdapterView.OnItemClickListener,XListView.IXListViewListener{

	private static final int SERVICE_ERR = 1;
	private XListView mListView;
	/**
	 * Current page number, starting at 1; it is written into the currPage parameter before each
	 * request and stepped back when a page comes back empty.
	 */
	private int page=1;
	protected static final int REFRESH_LIST = 0;
	private String DOMAIN;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_bid);
		TitleManager.showTitle(SuccessBidActivity.this, null,
				R.string.success_borrow_title, true, 0, R.string.tv_back, 0);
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

	private RequestQueue requen;
	private Map<String, String> SuccessBiddMap;
	private LinkedList<SuccessBid> listSuccessBid;
	private SuccessBidAdapter mAdapter;
	void initData() {
		DOMAIN = DataHandler.DOMAIN;
		listSuccessBid = new LinkedList<SuccessBid>();
		mAdapter = new SuccessBidAdapter(SuccessBidActivity.this,
				listSuccessBid);
		requen= Volley.newRequestQueue(this);
		SuccessBiddMap = DataHandler.getNewParameters("93");
		SuccessBiddMap.put("id", (((BaseApplication)getApplication())).getUser_2().getId());
		SuccessBiddMap.put("currPage", page + "");
		if(!DataHandler.isNetworkConnected(SuccessBidActivity.this)){
			ToastManager.show(SuccessBidActivity.this, "无法连接到网络");
		}else{
		JsonObjectRequest request=new JsonObjectRequest(DataHandler.getBuildUrl(SuccessBiddMap), null, successLisen, errListen);
		requen.add(request);
		}
	}
	/*
	 * 回调函数
	 */
	private Response.Listener<JSONObject> successLisen=new Response.Listener<JSONObject>() {
		
		@Override
		public void onResponse(JSONObject response) {
			L.v("已成功的借款---93"+response.toString());
			try {
				if(response.getInt("error")==-1){	
							
					// A page-1 reply, as after onRefresh, replaces the list contents, while later
					// pages append to them.
					if (page == 1) {
						listSuccessBid.clear();
					}				
					JSONArray jary = response.getJSONArray("page");
					if (jary.length()>0) {
						
					SuccessBid successBid;
					String title,small_image_filename,id,period_unit,apr;
					Double amount;
					long repay_time;
					String period;
					JSONObject jo;
					for (int i = 0; i < jary.length(); i++) {
						jo=jary.getJSONObject(i);
						// fastjson fills the entity first, then the fields below are overwritten
						// from the raw object, some of them adjusted.
						successBid=JSON.parseObject(jary.getJSONObject(i).toString(),SuccessBid.class);
						title=jo.getString("title");
						small_image_filename=jo.getString("small_image_filename");
						amount=jo.getDouble("amount");
						period=jo.getString("period");
						period_unit=jo.getString("period_unit");
						id=jo.getString("id");
						apr=jo.getString("apr");
						// The repay time is the "time" long inside the nested "last_repay_time"
						// object; any missing key throws, which ends the loop while keeping the
						// items already added.
						repay_time=jary.getJSONObject(i).getJSONObject("last_repay_time").getLong("time");
						successBid.setTitle(title);
						successBid.setId(id);
						successBid.setSmall_image_filename(Utils.getImageUrl(small_image_filename));
						successBid.setRepay_time(repay_time);
						// The period gets a 期 suffix, so "12" becomes "12期".
						successBid.setPeriod(new StringBuilder(String.valueOf(period)).append("期").toString());
						successBid.setAmount(amount);
						successBid.setPeriod_unit(period_unit);
						successBid.setApr(apr);
						listSuccessBid.add(successBid);
						}
					// The adapter is attached for the first page and only notified for later ones.
					if (page == 1)
						mListView.setAdapter(mAdapter);
					else
						mAdapter.notifyDataSetChanged();
					}  //end of if...
					else {
						errListen.onErrorResponse(new VolleyError("0数据"));
						ToastManager.show(SuccessBidActivity.this, "暂无内容");					
						// For example, an empty page 3 sets page back to 2 and disables pull
						// loading, so the next load would ask for page 3 again; onRefresh turns
						// loading back on.
						page--;
						mListView.setPullLoadEnable(false);
					}																											
				}else{
					if(response.getInt("error")==-2){
						UIManager.getLoginDialog(SuccessBidActivity.this,
								R.string.please_login_expired);
					}else {
						errListen.onErrorResponse(new VolleyError("请求出现错误"));
						ToastManager.show(SuccessBidActivity.this, response.getString("msg"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private Response.ErrorListener errListen=new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			L.d("activityHHH", "error: " + error.getMessage());
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// 列表带有头部视图，位置需减一
		String id = listSuccessBid.get(position-1).getId();
		Map<String , Object> map = new HashMap<String, Object>();
		map.put("borrowId", id+"");
		// The detail screen receives the borrow id as a string together with page_type 3.
		map.put("page_type", 3);
		UIManager.switcher(SuccessBidActivity.this, InvestDetailsActivity.class,map);
		
	}
	
	
	Handler hd = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SERVICE_ERR:
				break;
			}
		}
	};


	@Override
	public void onRefresh() {
		// Back to the first page, so the reply clears the list before refilling it.
		page = 1;
		SuccessBiddMap.put("currPage", page + "");
		JsonObjectRequest request=new JsonObjectRequest(DataHandler.getBuildUrl(SuccessBiddMap), null, successLisen, errListen);
		requen.add(request);
		// The indicators stop after a fixed second, whether or not the reply has arrived.
		refreshXlistView();
		mAdapter.notifyDataSetChanged();
		mListView.setPullLoadEnable(true);	
	}

	@Override
	public void onLoadMore() {
		page++;
		SuccessBiddMap.put("currPage", page + "");
		// The page number rises at once, but the URL is built only when the delayed task runs, so
		// it uses whatever currPage the shared map holds at that moment.
		hd.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				JsonObjectRequest request=new JsonObjectRequest(DataHandler.getBuildUrl(SuccessBiddMap), null, successLisen, errListen);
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

	List<Map<String, Object>> data;
}

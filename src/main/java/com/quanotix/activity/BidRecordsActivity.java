/*
 * Lists the logged-in user's records in an XListView from requests built on parameter set "40",
 * each carrying the current user's id and a currPage value. initView sets up the adapter over
 * mData and loads page 1. Pull-down refresh goes through refreshListen, which clears mData and
 * resets currPage, and load more asks for currPage + 1 through loadMoreListen. Both hand the
 * response to dataHandler, which appends parsed BidRecordsData items. A tap opens
 * InvestDetailsActivity for the tapped record's bid id.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.adapter.RecordBidAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.BidRecordsData;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;
import com.quanotix.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidRecordsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private String TAG = BidRecordsActivity.class.getSimpleName();
	private List<BidRecordsData> mData;
	private Map<String, String> paraMap;
	private RequestQueue requen;

	private int currPage = 1;
	private XListView mListView;
	private RecordBidAdapter mAdapter;

	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			Log.i(TAG, jobj.toString());

			// Only a successful refresh clears the list and stamps the refresh time as month-day
			// hour:minute; a failed one keeps the old rows.
			if (JSONManager.getError(jobj) == -1) {
				mData.clear();
				currPage = 1;
				mListView
						.setRefreshTime("最近更新于："
								+ new SimpleDateFormat("MM-dd HH:mm")
										.format(new Date()));
			}
			dataHandler(jobj);
			mListView.stopRefresh();
		}
	};

	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			// Advances currPage only for a successful non-empty page, so a failed or empty load
			// more repeats the same page next time.
			if (JSONManager.getError(jobj) == -1
					&& JSONManager.getInt(jobj, "totalNum") > 0) {
				currPage++;
			}
			dataHandler(jobj);
			mListView.stopLoadMore();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_records_bill);
		TitleManager.showTitle(this, null, R.string.records_bill_title, true,
				0, R.string.tv_back, 0);
		initView();
	}

	void initView() {
		mListView = (XListView) findViewById(R.id.lv_records_bill);
		paraMap = DataHandler.getNewParameters("40");
		requen = Volley.newRequestQueue(this);
		mData = new ArrayList<BidRecordsData>();
		mAdapter = new RecordBidAdapter(BidRecordsActivity.this, mData);
		mListView.setAdapter(mAdapter);
		// Load more starts off and is only turned on by dataHandler once totalNum reaches 18.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);

		setRequest(1, refreshListen);
	}

	private void setRequest(int currPage, Response.Listener<JSONObject> listen) {
		paraMap.put("currPage", currPage + "");
		// The user id is put in again on every request, read from the application's current user.
		paraMap.put("id",((BaseApplication) getApplication()).getUser_2().getId());
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(paraMap), null, listen,
				DataHandler.getEor(this));
		requen.add(request);
	}

	private void dataHandler(JSONObject jobj) {
		// An error code of -2 opens the login dialog and any other code but -1 shows the server
		// message; only -1 is treated as data.
		if (JSONManager.getError(jobj) == -2) {
			UIManager.getLoginDialog(this, R.string.please_login_expired);
			return;
		} 
		else if (JSONManager.getError(jobj) != -1) {
				Toast.makeText(BidRecordsActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_LONG)
						.show();
			}else{
			int totalNum = JSONManager.getInt(jobj, "totalNum");
			if (JSONManager.getError(jobj) == -1 && totalNum > 0) {
				JSONArray userDatas;
				try {
					userDatas = jobj.getJSONArray("list");
					for (int i = 0; i < userDatas.length(); i++) {
						// Each entry is parsed by fastjson into BidRecordsData and appended; a
						// JSONException stops the loop and keeps the items added so far.
						mData.add(JSON.parseObject(userDatas.get(i).toString(),BidRecordsData.class));
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mAdapter.notifyDataSetChanged();
			if (totalNum == 0) {
				Toast.makeText(BidRecordsActivity.this, getString(R.string.tv_empty_info),
						Toast.LENGTH_LONG).show();
			}
			// For example, a totalNum of 17 leaves load more off and 18 turns it on; nothing here
			// turns it off again.
			if (totalNum >= 18)
				mListView.setPullLoadEnable(true);
		}
	}

	@Override
	public void onRefresh() {
		setRequest(1, refreshListen);

	}

	@Override
	public void onLoadMore() {
		setRequest(currPage + 1, loadMoreListen);

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		Map<String, Object> p = new HashMap<String, Object>();
		// The item is taken from the AdapterView's own adapter at the clicked position, and its
		// bid id is passed on as "borrowId".
		BidRecordsData data = (BidRecordsData)((Adapter)arg0.getAdapter()).getItem(position);
		p.put("borrowId", data.getBid_id());
		Log.i(TAG, ">>>>>>>>position:" + position + ">>>>>>>id:" + id+">>>borrowId:" + data.getBid_id());
		UIManager.switcher(BidRecordsActivity.this,
				InvestDetailsActivity.class, p);
	}
}

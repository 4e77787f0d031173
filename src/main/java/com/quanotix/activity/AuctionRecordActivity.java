/*
 * Shows a pull-to-refresh list of records fetched from the server, with request parameters built
 * from the intent extras "opt", "key" and "value". BaseActivity.onCreate runs init, which sets up
 * the list and adapter over the shared mData and requests page 1. Pull-down resends page 1 through
 * refreshListen, and pull-up requests currPage + 1 through loadMoreListen. Both listeners hand the
 * response to dataHandler, which appends rows from the "list" array and refreshes the adapter, so
 * refreshListen clears mData first to replace the rows rather than extend them.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.adapter.AuctionRecordAdpter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.quanotix.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuctionRecordActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<ListView>{
	private static final String TAG = "AuctionRecordActivity";
	public PullToRefreshListView mpull;
	public ListView mListView;
	public AuctionRecordAdpter mAdpater;
	private Map<String, String> paraMap;
	private RequestQueue requen;
	/**
	 * Last page loaded with rows; only loadMoreListen advances it and refreshListen resets it to
	 * 1.
	 */
	private int currPage = 1;
	private List<Map<String, Object>> mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before super.onCreate, because BaseActivity.onCreate calls init,
		// which looks up the list view by id.
		setContentView(R.layout.activity_auction_record);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.auction_record, true, 0,
				R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		super.init();
		requen = Volley.newRequestQueue(this);
		mpull=initPullRefresh(R.id.auction_records_list,this);
		mListView=getListView(mpull);
		mData = new ArrayList<Map<String, Object>>();
		mAdpater = new AuctionRecordAdpter(this, mData);
		mListView.setAdapter(mAdpater);
		// Turns pull-up loading back off right after initPullRefresh enabled it, so only pull-down
		// refresh is active from the start.
		mpull.setPullLoadEnabled(false);
		mListView.setOnItemClickListener(this);
		Object opt= getIntent().getExtras().get("opt");
		paraMap = DataHandler.getNewParameters(opt+"");
		Object key = getIntent().getExtras().get("key");
		Object value=getIntent().getExtras().get("value");
		// The extra "key" and "value" pair becomes one more request parameter next to those chosen
		// by "opt".
		paraMap.put(key+"",value+"");
		setRequest(1, refreshListen);
	}

	private void setRequest(int currPage,
			Response.Listener<JSONObject> listen) {
		// currPage is written into the shared paraMap, so the value stays there for later requests
		// until the next call overwrites it.
		paraMap.put("currPage", currPage + "");
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(paraMap), null, listen,
				DataHandler.getEor(this));
		requen.add(request);
	}

	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -1) {
				mData.clear();
				currPage = 1;
			}else{
				Toast.makeText(AuctionRecordActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
			}
			dataHandler(jobj);
			mpull.onPullDownRefreshComplete();
		}
	};

	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			// The page counter only advances on a successful non-empty page, so after a failed or
			// empty response the next pull-up asks for the same page again; e.g. with currPage 1 a
			// pull-up requests page 2, a good page 2 moves currPage to 2, and the next request is
			// for page 3.
			if (JSONManager.getError(jobj) == -1
					&& JSONManager.getInt(jobj, "totalNum") > 0) {
				currPage++;
			}
			dataHandler(jobj);
			mpull.onPullUpRefreshComplete();
		}
	};

	private void dataHandler(JSONObject jobj) {
		if (JSONManager.getError(jobj) != -1) {
			Toast.makeText(this, JSONManager.getMsg(jobj), Toast.LENGTH_LONG)
					.show();
			return;
		}
		Log.i(TAG, jobj.toString());
		int totalNum = JSONManager.getInt(jobj, "totalNum");
		// Rows are appended, not replaced; if the "list" array is missing, the JSONException is
		// printed and mData keeps its earlier rows.
		if (totalNum > 0) {
			JSONArray auctionArr;
			try {
				auctionArr = jobj.getJSONArray("list");
				mData.addAll(JSONManager.getlistForJson(auctionArr));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			//实时判断是否有更多数据
			if(mData.size()>0){
				// The more-data flag follows whether any rows are held at all, not the size of the
				// latest page.
				mpull.setHasMoreData(true);
			}else{
				mpull.setHasMoreData(false);
			}
		}
		mAdpater.notifyDataSetChanged();
		if (totalNum == 0) {
			Toast.makeText(this, getString(R.string.tv_empty_info),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Looks up the PullToRefreshListView by id, enables pull-up loading and routes both pull
	 * directions to the given listener.
	 */
	public PullToRefreshListView initPullRefresh(int resId, PullToRefreshBase.OnRefreshListener<ListView> refreshListener) {

		PullToRefreshListView pullRefresh = (PullToRefreshListView) findViewById(resId);
		pullRefresh.setPullLoadEnabled(true);

		pullRefresh.setOnRefreshListener(refreshListener);

		return pullRefresh;

	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		setRequest(1, refreshListen);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		setRequest(currPage + 1, loadMoreListen);
	}

}

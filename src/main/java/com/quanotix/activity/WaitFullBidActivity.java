/*
 * Lists bids waiting to fill. Pages are fetched from the server with Volley into an XListView that
 * supports pull to refresh and load more. setRequest builds every request from one shared
 * parameter map, and the reply goes either to refreshListen, which resets the list, or to
 * loadMoreListen, which advances the page. Both listeners pass the reply to dataHandler, which
 * handles error codes, appends parsed items and switches on load more once the server reports
 * enough rows. Tapping a row opens that bid's details.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.adapter.WaitFullBidAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.WaitFullBidData;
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

/**
 * 等待满标
 */
public class WaitFullBidActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private WaitFullBidAdapter mAdapter;
	private List<WaitFullBidData> mData;
	private XListView mListView;
	private RequestQueue requen;
	private Map<String, String> paraMap;
	private String TAG = "WaitFullBidActivity";
	/**
	 * This is the last page whose items have been appended. onLoadMore asks for currPage + 1, and
	 * loadMoreListen advances the counter only after a successful reply with totalNum > 0.
	 */
	private int currPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_waitfullbid);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.waitFull_bid_title, true,
				0, R.string.tv_back, 0);

	}

	@Override
	protected void init() {
		super.init();
		paraMap = DataHandler.getNewParameters("41");

		requen = Volley.newRequestQueue(WaitFullBidActivity.this);
		mData = new ArrayList<WaitFullBidData>();
		mAdapter = new WaitFullBidAdapter(this, mData);
		mListView = (XListView) findViewById(R.id.lv_waitfullbid_list);
		mListView.setAdapter(mAdapter);
		// Load more starts off and is switched on in dataHandler once totalNum reaches 18.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		setRequest(1, refreshListen);
	}

	private void setRequest(int currPage,
			Response.Listener<JSONObject> listener) {
		// The same paraMap is changed on every call, so currPage and the user id are overwritten
		// before each URL is built.
		paraMap.put("currPage", currPage + "");
		paraMap.put("id", ((BaseApplication) getApplication()).getUser_2()
				.getId());
		JsonObjectRequest request = new JsonObjectRequest(DataHandler
				.getBuildUrl(paraMap), null, listener, DataHandler
				.getEor(this, mListView));
		requen.add(request);
	}

	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			Log.i(TAG, jobj.toString());
			// An error code of -1 is the success case in dataHandler. Only then is the old list
			// dropped, so a failed refresh keeps the rows already shown.
			if (JSONManager.getError(jobj) == -1) {
				mData.clear();
				currPage = 1;
				mListView.setRefreshTime("最近更新于："
						+ new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
			}
			dataHandler(jobj);
			mListView.stopRefresh();
		}
	};

	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -1) {
				// For example, after a refresh currPage is 1, so load more requests page 2. A
				// reply with totalNum > 0 moves currPage to 2, while an error or an empty reply
				// leaves it at 1, and the next attempt asks for page 2 again.
				int my = JSONManager.getInt(jobj, "totalNum");
				if (my > 0)
					currPage++;
			}
			dataHandler(jobj);
			mListView.stopLoadMore();
		}
	};

	private void dataHandler(JSONObject jobj) {
		// Code -2 opens the expired-login dialog, and any other code except -1 shows the server
		// message in a toast. Neither case changes the list.
		if (JSONManager.getError(jobj) == -2) {
			UIManager.getLoginDialog(this, R.string.please_login_expired);
		} else if (JSONManager.getError(jobj) != -1) {
			Toast.makeText(this, JSONManager.getMsg(jobj), Toast.LENGTH_LONG)
					.show();
		} else {
			int totalNum = JSONManager.getInt(jobj, "totalNum");
		if (JSONManager.getError(jobj) == -1) {
			if (totalNum > 0) {
				JSONArray jArr;
				try {
					int lists = jobj.getJSONArray("list").length();
					
					jArr = jobj.getJSONArray("list");
					
					for (int i = 0; i < jArr.length(); i++) {
						// Each array element is turned back into a JSON string and parsed by
						// fastjson into WaitFullBidData, then appended after any rows already
						// present.
						mData.add(JSON.parseObject(jArr.get(i).toString(), WaitFullBidData.class));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		    mAdapter.notifyDataSetChanged();
			// A successful reply with totalNum 0 only shows the empty-info toast and leaves the
			// list as it is.
			if (totalNum == 0) {
				Toast.makeText(WaitFullBidActivity.this,
						getString(R.string.tv_empty_info), Toast.LENGTH_LONG)
						.show();
			}
			if(totalNum>=18){
				mListView.setPullLoadEnable(true);
			}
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Map<String, Object> p = new HashMap<String, Object>();
		// The selected bid's id is passed as borrowId to InvestDetailsActivity.
		p.put("borrowId", mData.get((int) id).getBid_id());
		UIManager.switcher(WaitFullBidActivity.this,
				InvestDetailsActivity.class, p);
	}

}

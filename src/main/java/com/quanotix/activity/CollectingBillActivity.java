/*
 * Shows the signed-in user's pending bills in a pull-to-refresh expandable list, fetched page by
 * page with Volley. Pulling down asks for page 1 through refreshListen, and pulling up asks for
 * currPage + 1 through loadMoreListen. Both go through setRequest, which writes the page and user
 * id into the shared paraMap before queuing the request. Both listeners pass the reply to
 * dataHandler, which appends parsed rows to mData (the list behind mAdapter) and decides whether
 * more pages exist. A refresh is also forced from onResume when the static DataHandler.update flag
 * is set.
 */
package com.quanotix.activity;

import android.content.Context;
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
import com.quanotix.adapter.CollectingBillAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.CollectingBillData;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.quanotix.pulltorefresh.PullToRefreshExListView;
import com.quanotix.slidingexpand.library.ActionSlideExpandableListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *待收账单Activity
 */
@SuppressWarnings({ "all" })
public class CollectingBillActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ActionSlideExpandableListView>, View.OnClickListener {
	private String TAG = "CollectingBillActivity";
	private List<CollectingBillData> mData;
	private PullToRefreshExListView mpull;
	private RequestQueue requen;
	// Last page that loaded successfully; pull-up requests the one after it.
	private int currPage = 1;
	private Map<String, String> paraMap;
	private ActionSlideExpandableListView list;
	private CollectingBillAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_collecting_bill);
		super.onCreate(savedInstanceState);
		
		TitleManager.showTitle(this, null, R.string.collecting_bid_title,
				true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		super.init();
		
		// One parameter map is built here and reused, so every request overwrites its currPage and
		// id entries instead of starting from a fresh map.
		paraMap = DataHandler.getNewParameters("42");
		
		requen = Volley.newRequestQueue(this);
		mData = new ArrayList<CollectingBillData>();
		mAdapter = new CollectingBillAdapter(this, mData);
		mpull = (PullToRefreshExListView) initPullRefresh(
				R.id.lv_collecting, this);
		list = mpull.getRefreshableView();
		list.setAdapter(mAdapter, R.id.collecting_item_bill,
				R.id.collecting_expandable);
		list.setOnItemClickListener(this);
		// The first load takes the same pull-down path as a manual refresh.
		mpull.doPullRefreshing(true, 500);

	}

	// The currPage parameter shadows the field, so this only sends the requested page number; the
	// field changes later, in the listener, on success. Network errors go to the listener returned
	// by DataHandler.getEor, which is given mpull.
	private void setRequest(int currPage, Response.Listener<JSONObject> listen) {
		paraMap.put("currPage", currPage + "");
		paraMap.put("id", ((BaseApplication)getApplication()).getUser_2().getId()+"");
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(paraMap), null, listen,
				DataHandler.getEor(this, mpull));
		requen.add(request);
	}

	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			// Old rows are dropped only when the reply succeeded (error -1), so a failed refresh
			// keeps the current list on screen.
			if (JSONManager.getError(jobj) == -1) {
				mData.clear();
				currPage = 1;
				mpull.setLastUpdatedLabel(new SimpleDateFormat("MM-dd HH:mm")
						.format(new Date()));
			}
			
			dataHandler(jobj);
			
			mpull.onPullDownRefreshComplete();
		}
	};
	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			// The page counter advances before parsing. For example, with currPage 2 a pull-up
			// requests page 3 and a successful reply sets currPage to 3; a failed reply leaves it
			// at 2, so the next pull-up asks for page 3 again.
			if (JSONManager.getError(jobj) == -1)
				currPage++;
			dataHandler(jobj);
			mpull.onPullUpRefreshComplete();
		}
	};

	private void dataHandler(JSONObject jobj) {
		Log.i(TAG,jobj.toString());
		// Error -2 shows the expired-login dialog and does nothing else.
		if (JSONManager.getError(jobj) == -2) {
			UIManager.getLoginDialog(this, R.string.please_login_expired);
		} else{
			int totalNum = JSONManager.getInt(jobj, "totalNum");
			// Rows are parsed only for a successful reply with a positive total; fastjson turns
			// each array element into a CollectingBillData.
			if(JSONManager.getError(jobj) == -1 && totalNum > 0){
				try {
					JSONArray jArr = jobj.getJSONArray("list");
					for (int i = 0; i < jArr.length(); i++) {
						mData.add(JSON.parseObject(jArr.get(i).toString(),
								CollectingBillData.class));
					}
					// A batch of fewer than 18 rows is taken as the last page and turns pull-up
					// loading off. For example, 12 rows stops it and 18 rows keeps it on.
					if (jArr.length() < 18) {
						mpull.setHasMoreData(false);
					} else {
						mpull.setHasMoreData(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			mAdapter.notifyDataSetChanged();
			// The empty-list toast depends only on totalNum being 0, whatever the error code,
			// except -2.
			if (totalNum == 0) {
				Toast.makeText(this, getString(R.string.tv_empty_info),
						Toast.LENGTH_LONG).show();
			}
		}

	}

	public PullToRefreshExListView initPullRefresh(int resId,
			Context refreshListener) {
		PullToRefreshExListView pullRefresh = (PullToRefreshExListView) findViewById(resId);
		pullRefresh.setPullLoadEnabled(true);
		pullRefresh.setOnRefreshListener(this);
		return pullRefresh;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
			long id) {
		Log.i(TAG, ">>>" + postion+">>>>>"+id+">>>>>"+arg1.getId());

	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
		setRequest(1, refreshListen);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
		setRequest(currPage + 1, loadMoreListen);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before refreshing, so one change triggers one reload.
		if (DataHandler.update) {
			DataHandler.update = false;
			mpull.doPullRefreshing(true, 500);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue keeps its dispatchers from running further requests after the
		// activity is gone.
		requen.stop();
	}
}

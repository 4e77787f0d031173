/*
 * Pages through the repayment history of one bill, named by the "billId" extra, using parameter
 * set "39". setRequest writes page number, bill id and user id into the shared paraMap and queues
 * a request. refreshListen clears the data and resets to page 1 before appending, while
 * loadMoreListen appends and advances currPage. dataHandler interprets every reply: -2 opens the
 * login-expired dialog, -1 appends rows, and other codes toast the server message. Pull-to-load is
 * switched on once a reply reports at least 18 records.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.adapter.HistoryRepaymentAdpter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.HistoryRepaymentData;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;
import com.quanotix.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 历史还款
 */
public class HistoryRepaymentActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private String TAG = "HistoryRepaymentActivity";
	private HistoryRepaymentAdpter mAdapter;
	private XListView mListView;
	private List<HistoryRepaymentData> mData;
	private Map<String, String> paraMap;

	/**
	 * The last page appended to mData; onLoadMore asks for currPage + 1.
	 */
	private int currPage = 1;
	private RequestQueue requen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_history_repayment);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null,
				R.string.financia_bill_detail_cur_bill_history, true, 0,
				R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		super.init();
		paraMap = DataHandler
				.getNewParameters("39");

		requen = Volley.newRequestQueue(this);
		mData = new ArrayList<HistoryRepaymentData>();

		mAdapter = new HistoryRepaymentAdpter(this, mData);
		mListView = (XListView) findViewById(R.id.lv_history_repayment_list);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);

		setRequest(1, refreshListen);

	}

	private void setRequest(int currPage, Response.Listener<JSONObject> listeren) {
		// paraMap is reused across calls, so each request overwrites the previous page, bill and
		// user values.
		paraMap.put("currPage", currPage + "");
		// A missing billId string becomes the text "null" through the concatenation.
		paraMap.put("billId", getIntent().getExtras().getString("billId") + "");
		paraMap.put("user_id", ((BaseApplication) getApplication()).getUser_2()
				.getId());
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(paraMap), null, listeren,
				DataHandler.getEor(this, mListView));
		requen.add(request);
	}

	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			Log.i(TAG, jobj.toString());
			if (JSONManager.getError(jobj) == -1) {
				// Rows are cleared and the page counter reset only on a successful reply, so a
				// failed refresh keeps the old rows on screen.
				mData.clear();
				currPage = 1;
			}
			dataHandler(jobj);
			mListView.stopRefresh();
		}
	};

	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -1) {
				int totalNum = JSONManager.getInt(jobj, "totalNum");
				// The counter moves only when the reply reports records: with currPage 1 and
				// totalNum 25, the load asks for page 2 and currPage becomes 2; a failed or empty
				// reply leaves it at 1, so the next pull asks for page 2 again.
				if (totalNum > 0) {
					currPage++;
				}
			}
			dataHandler(jobj);
			mListView.stopLoadMore();
		}
	};

	private void dataHandler(JSONObject jobj) {
		if (JSONManager.getError(jobj) == -2) {
			UIManager.getLoginDialog(this, R.string.please_login_expired);
		} else if (JSONManager.getError(jobj) == -1) {
			int totalNum = JSONManager.getInt(jobj, "totalNum");
			if (JSONManager.getError(jobj) == -1) {
				if (totalNum > 0) {
					try {
						jobj.getJSONArray("list").length();
						JSONArray jArr = jobj.getJSONArray("list");
						for (int i = 0; i < jArr.length(); i++) {
							mData.add(JSON.parseObject(jArr.get(i).toString(),
									HistoryRepaymentData.class));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
			mAdapter.notifyDataSetChanged();

			// With totalNum 0 the empty-info toast is shown; rows already in mData stay.
			if (totalNum == 0) {
				Toast.makeText(HistoryRepaymentActivity.this,
						getString(R.string.tv_empty_info), Toast.LENGTH_LONG)
						.show();
			}
			// From 18 records up, for example totalNum 20, pull-to-load is enabled; nothing in
			// this class turns it off again after init.
			if (totalNum >= 18) {
				mListView.setPullLoadEnable(true);
			}
		} else {
			Toast.makeText(this, JSONManager.getMsg(jobj), Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onRefresh() {
		setRequest(1, refreshListen);
	}

	@Override
	public void onLoadMore() {
		// Asks for the page after the last one appended; currPage itself changes only in
		// loadMoreListen.
		setRequest(currPage + 1, loadMoreListen);
	}
}

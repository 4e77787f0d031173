/*
 * Lists the user's over-limit loan applications and opens the detail screen for the one tapped.
 * onCreate sends request code 121 with the user's id, and handler adds the returned list to the
 * adapter only when totalNum is positive. A tap passes the chosen record as a parcel, along with
 * the row id as overBorrowId.
 */
package com.quanotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.adapter.ApplyRecordAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.OverApplyRecord;
import com.quanotix.manager.TitleManager;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 功能：超额借款申请记录
 */
public class ApplyRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private RequestQueue requen;//volley请求队列
	private ApplyRecordAdapter adapter;

	/**
	 * 加载列表
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject response = (JSONObject) msg.obj;
			try {
				// A totalNum of zero or less skips parsing, so the list stays as it was; a reply
				// without totalNum is only logged.
				if (response.getInt("totalNum") > 0) {
					List<OverApplyRecord> lor = JSON.parseArray(response.getJSONArray("list").toString(), OverApplyRecord.class);
					adapter.addAll(lor);
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_list);
		TitleManager.showTitle(this, null, R.string.sqjl,true, 0, R.string.tv_back, 0);
		ListView list = (ListView) findViewById(R.id.simple_list);
		adapter = new ApplyRecordAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		requen = Volley.newRequestQueue(this);
		Map<String, String> mp = DataHandler.getNewParameters("121");
		mp.put("id", ComAsk.getUser(this).getId() + "");
		DataHandler.sendTrueRequest(requen, mp, this, handler, true);
	}




	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it = new Intent(this, ApplyDetailActivity.class);
		it.putExtra("parcel", adapter.getItem(position));
		// The row id comes from the adapter's getItemId and becomes the overBorrowId that the
		// detail screen sends with request 143, so that value decides which items are loaded
		// there.
		it.putExtra("overBorrowId", id);
		startActivity(it);
	};

}

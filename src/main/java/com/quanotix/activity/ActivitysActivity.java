/*
 * Shows the first page of platform activities and announcements. init sends request 132 with
 * currPage 1, and the listener turns each JSON item into a NewsDetail and appends the batch to the
 * adapter. Tapping a row opens NewsDetailActivity with that item's id and read count.
 */
package com.quanotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quanotix.adapter.NewsAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.NewsDetail;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 平台活动与公告列表，点开看详情
 */
public class ActivitysActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView activitys_list;
	private TextView activitys_empty;
	private NewsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_activitys);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.activitys_title, true, 0,
				R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		activitys_list = (ListView) findViewById(R.id.activitys_list);
		activitys_empty = (TextView) findViewById(R.id.activitys_empty);
	}

	@Override
	protected void init() {
		adapter = new NewsAdapter(this, new ArrayList<NewsDetail>());
		activitys_list.setAdapter(adapter);
		// The empty text shows whenever the adapter has no rows, including before the response
		// arrives.
		activitys_list.setEmptyView(activitys_empty);

		Map<String, String> p = DataHandler.getNewParameters("132");
		p.put("currPage", "1");
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// An error value of -1 marks success; any other value, including a missing
						// one that optInt reads as 0, shows the server's msg and leaves the list
						// unchanged.
						if (response.optInt("error") != -1) {
							ToastManager.showShort(ActivitysActivity.this, response.optString("msg"));
							return;
						}
						JSONArray ary = response.optJSONArray("list");
						List<NewsDetail> list = new ArrayList<NewsDetail>();
						// A missing list array yields an empty batch instead of failing.
						for (int i = 0; ary != null && i < ary.length(); i++) {
							JSONObject jo = ary.optJSONObject(i);
							NewsDetail nd = JSON.parseObject(jo.toString(), NewsDetail.class);
							// The timestamp comes from the nested time object's own time field and
							// is stored through setMillTime.
							nd.setMillTime(jo.optJSONObject("time").optLong("time"));
							list.add(nd);
						}
						adapter.addAll(list);
						adapter.notifyDataSetChanged();
					}
				}, DataHandler.getEor(this));
		// The request runs asynchronously through requen, and failures go to the listener from
		// DataHandler.getEor.
		requen.add(request);
	}

	@Override
	protected void setListener() {
		activitys_list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NewsDetail nd = adapter.getItem(position);
		Intent it = new Intent(this, NewsDetailActivity.class);
		// Ids and read counts travel as strings by appending "".
		it.putExtra("id", nd.getId() + "");
		it.putExtra("name", getString(R.string.activitys_title));
		it.putExtra("read_times", nd.getRead_count() + "");
		startActivity(it);
	}
}

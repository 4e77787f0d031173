/*
 * Lists the users the current user follows and, when started with ACTION_PICK, returns the tapped
 * user's name to the caller. One request with parameter set "67" and the user id is sent on
 * create. handler receives the JSON reply and appends its "list" entries to the adapter.
 * Pull-to-refresh and scroll loading are turned off, so the list is loaded only once.
 */
package com.quanotix.activity;

import android.app.Activity;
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
import com.quanotix.adapter.FocusedUserListAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.Myfocused;
import com.quanotix.manager.DeviceManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyfocusedActivity extends Activity implements AdapterView.OnItemClickListener {

	private PullToRefreshListView pulist;
	private RequestQueue requen;
	int page = 1;
	private FocusedUserListAdapter fua;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_pullablelist);
		TitleManager.showTitle(this, null, R.string.gzyh, true, 0,
				R.string.tv_back, 0);
		pulist = (PullToRefreshListView) findViewById(R.id.pull_list);
		pulist.setPullRefreshEnabled(false);
		pulist.setScrollLoadEnabled(false);
		ListView lv = pulist.getRefreshableView();
		
		lv.setDivider(getResources().getDrawable(R.color.app_bg));
		// The divider height is 3 dp converted to pixels and truncated: a density of 1.5 gives
		// 4.5, stored as 4.
		lv.setDividerHeight((int) (3 * DeviceManager.getDensity(this)));
		lv.setSelector(getResources().getDrawable(R.drawable.selector_lv_item));
		fua = new FocusedUserListAdapter(this, new ArrayList<Myfocused>());
		lv.setAdapter(fua);
		lv.setOnItemClickListener(this);
		// The empty view shows whenever the adapter has no items, including when the reply reports
		// totalNum 0.
		lv.setEmptyView(findViewById(R.id.empty));

		requen = Volley.newRequestQueue(this);
		requestData();
	}

	private void requestData() {
		Map<String, String> mp = DataHandler.getNewParameters("67");
		mp.put("id", ComAsk.getUser(this).getId() + "");
		DataHandler.sendTrueRequest(requen, mp, this, handler, true);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			JSONObject response = (JSONObject) msg.obj;
			try {
				int amount = response.getInt("totalNum");
				// With totalNum 0 or below nothing is added. Entries are appended, not replaced,
				// so a second reply would add to the rows already shown.
				if (amount > 0) {
					fua.addAll(JSON.parseArray(
							response.getJSONArray("list").toString(),
							Myfocused.class));
					fua.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only a pick request returns a result, and on any other launch taps do nothing. The
		// "choose" extra holds the attention user name of the tapped row.
		if (Intent.ACTION_PICK.equals(getIntent().getAction())) {
			Intent it = new Intent();
			it.putExtra("choose", fua.getItem(position)
					.getAttention_user_name());
			setResult(RESULT_OK, it);
			this.finish();
		}
	}
}

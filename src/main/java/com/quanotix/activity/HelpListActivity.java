/*
 * Lists the help entries under one category. The category id read from "Key_id" is sent with
 * parameter set "75", and successLisen replaces listHelpList with the parsed rows, attaches
 * helplistAdapter and installs the tap handler. A pull-down repeats the request and collapses the
 * header 100 ms later without waiting for the reply. Tapping a row opens HelpDesActivity with that
 * entry's id under "Key_id".
 */
package com.quanotix.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.quanotix.adapter.HelpListAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.HelpList;
import com.quanotix.manager.L;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.view.XListView;

import java.util.Date;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpListActivity extends Activity implements XListView.IXListViewListener {
	public XListView listView;// 下拉列表
	private int hp_id;// 帮助中心id
	private LinkedList<HelpList> listHelpList;// 帮助中心列表
	public HelpListAdapter helplistAdapter;// 刷新list适配器
	private RequestQueue requen;
	private Map<String, String> helpMap;// 帮助中心提交参数
	private static final int SERVICE_ERR = 1;
	protected static final int REFRESH_LIST = 0;

	/**
	 * Created with the activity, so it runs on the main thread. A REFRESH_LIST message collapses
	 * the header; SERVICE_ERR only prints a console line.
	 */
	Handler hd = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SERVICE_ERR:// 联网出错,服务器不可用
				System.out.println("网络异常--帮助");
				break;

			case REFRESH_LIST:
				refreshXlistView();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_list);
		TitleManager.showTitle(this, null, R.string.help_title, true, 0,
				R.string.tv_back, 0);
		init();
		initData();

	}

	public void init() {
		// 获取上一页传入的分类id
		Intent intent = getIntent();
		// Falls back to the field's current value, which is 0 at this point, when the caller
		// supplied no id.
		hp_id = intent.getIntExtra("Key_id", hp_id);

		listHelpList = new LinkedList<HelpList>();
		helplistAdapter = new HelpListAdapter(this, listHelpList);

		listView = (XListView) this.findViewById(R.id.help_list_prlv);
		listView.setXListViewListener(this);// 对象监听器,当下拉到列表底部。上拉到列表末尾时使用。
		listView.setPullLoadEnable(false);// 禁止上拉加载更多
	}

	void initData() {
		requen = Volley.newRequestQueue(this);
		helpMap = DataHandler.getNewParameters("75");
		// Stored in helpMap, so every pull-down resends the same category id.
		helpMap.put("id", hp_id + "");
		// With no network only a toast is shown; onRefresh still queues requests later without
		// checking.
		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.show(this, "无法连接到网络");
		} else {
			JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(helpMap), null, successLisen,
					errListen);
			requen.add(request);
		}
	}

	@Override
	public void onRefresh() {
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(helpMap), null, successLisen, errListen);
		requen.add(request);
		// Collapses the header 100 ms after the pull, independently of the reply; HelpActivity
		// waits 1000 ms instead.
		refreshXlistView();// 刷新完成 收回 上拉 下拉..
		// Redraws the current rows; the reply refreshes listHelpList afterwards.
		helplistAdapter.notifyDataSetChanged();// 刷新数据
	}

	@Override
	public void onLoadMore() {
		// 加载更多

	}

	/** 刷新完成 收回 上拉 下拉.. */
	private void refreshXlistView() {
		hd.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.stopLoadMore();
				listView.stopRefresh();
				listView.setRefreshTime("最近更新于：" + new Date().toLocaleString());
			}
		}, 100);
	}

	/** listview 添加数据 */
	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			L.v("帮助中心---" + response.toString());
			int hp_id;// 帮助中心id
			String hp_title;// 帮助中心标题
			try {
				// Success is error == -1; any other value is only logged through errListen, with
				// no toast here.
				if (response.getInt("error") == -1) {
					// Cleared first so each successful reply replaces the rows instead of
					// appending to them.
					listHelpList.clear();
					JSONArray jary = response.getJSONArray("list");
					if (jary.length() > 0) {
						for (int i = 0; i < jary.length(); i++) {
							JSONObject obj = jary.getJSONObject(i);
							HelpList hplist;
							// fastjson fills HelpList from the row, then title and id are set
							// again from the same row; a row without id or title throws into the
							// catch, keeping only the rows added before it.
							hplist = JSON.parseObject(jary.getJSONObject(i)
									.toString(), HelpList.class);
							hp_id = obj.getInt("id");
							hp_title = obj.getString("title");
							hplist.setTitle(hp_title);
							hplist.setId(hp_id);
							System.out.println(hp_title + "--hp_name--" + hp_id
									+ "--hp_id--");
							listHelpList.add(hplist);
						}
						listView.setAdapter(helplistAdapter);
						// The click listener is set only after a non-empty load, so it exists only
						// once rows do; each later load installs it again.
						listclick();
					} else {
						errListen.onErrorResponse(new VolleyError("0数据"));
						ToastManager.show(HelpListActivity.this, "暂无内容");
					}
				} else {
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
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

	/** 点击条目跳转 */
	private void listclick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(HelpListActivity.this,
						HelpDesActivity.class);
				Bundle bundle = new Bundle();
				// Position 1 maps to listHelpList.get(0): the code treats list positions as one
				// ahead of data indices.
				bundle.putInt("Key_id", listHelpList.get(arg2 - 1).getId());
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
	}
}

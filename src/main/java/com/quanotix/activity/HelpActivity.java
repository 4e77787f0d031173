/*
 * Shows the top-level help categories in a pull-to-refresh list. onCreate builds the list and
 * adapter, then sends one Volley request whose URL is built from parameter set "74". successLisen
 * replaces the shared listHelp with the parsed rows and attaches helpAdapter, while errListen only
 * logs. A pull-down sends the same request again and, one second later, collapses the refresh
 * header whatever the reply. Tapping a row opens HelpListActivity with that row's id under
 * "Key_id".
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
import com.quanotix.adapter.HelpAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.Help;
import com.quanotix.manager.L;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.view.XListView;

import java.util.Date;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帮助中心
 */
public class HelpActivity extends Activity implements XListView.IXListViewListener {
	public XListView listView;// 下拉列表

	private LinkedList<Help> listHelp;// 帮助中心
	public HelpAdapter helpAdapter;// 刷新list适配器
	private RequestQueue requen;
	private Map<String, String> helpMap;// 帮助中心提交参数
	private static final int SERVICE_ERR = 1;
	protected static final int REFRESH_LIST = 0;

	/**
	 * Created as a field while the activity is constructed, so it is bound to the main thread's
	 * looper and its delayed posts run there. A REFRESH_LIST message collapses the list header;
	 * SERVICE_ERR is accepted and does nothing.
	 */
	Handler hd = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SERVICE_ERR:// 联网出错,服务器不可用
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
		setContentView(R.layout.activity_help);
		TitleManager.showTitle(this, null, R.string.help_title, true, 0,
				R.string.tv_back, 0);
		// init must run first: the reply to initData's request fills listHelp, and listclick
		// attaches to listView, and both are created in init.
		init();
		initData();
		listclick();
	}

	public void init() {
		listHelp = new LinkedList<Help>();
		helpAdapter = new HelpAdapter(this, listHelp);

		listView = (XListView) this.findViewById(R.id.help_prlv);
		listView.setXListViewListener(this);// 对象监听器,当下拉到列表底部。上拉到列表末尾时使用。
		listView.setPullLoadEnable(false);// 禁止上拉加载更多
		listView.setPullRefreshEnable(true);// 是否允许下拉刷新
	}

	void initData() {
		requen = Volley.newRequestQueue(this);
		// Kept in a field so onRefresh can rebuild exactly the same request URL later.
		helpMap = DataHandler.getNewParameters("74");
		// With no network only a toast is shown and nothing is queued; a later pull-down still
		// queues a request, because onRefresh does not check the network.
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
		// The header is collapsed one second after the pull, independently of when or whether the
		// reply arrives.
		refreshXlistView();// 刷新完成 收回 上拉 下拉..
		// Redraws from the current listHelp; the new reply replaces its contents later, in
		// successLisen.
		helpAdapter.notifyDataSetChanged();// 刷新数据
	}

	@Override
	public void onLoadMore() {
		// 加载更多
	}

	/** 刷新完成 收回 上拉 下拉.. */
	private void refreshXlistView() {
		// The Runnable runs on hd's thread after 1000 ms, and the label shows the device's local
		// time at that moment.
		hd.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.stopLoadMore();
				listView.stopRefresh();
				listView.setRefreshTime("最近更新于：" + new Date().toLocaleString());
			}
		}, 1000);
	}

	/** listview 添加数据 */
	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			L.v("帮助中心---" + response.toString());
			int hp_id;// 帮助中心id
			String hp_name;// 帮助中心名字
			try {
				// The server marks success with error == -1; any other value is logged through
				// errListen and the server's msg text is shown as a toast.
				if (response.getInt("error") == -1) {
					// Cleared before parsing so a repeated reply replaces the rows instead of
					// appending; if the array turns out empty the list simply stays empty.
					listHelp.clear();
					JSONArray jary = response.getJSONArray("list");
					if (jary.length() > 0) {
						for (int i = 0; i < jary.length(); i++) {
							JSONObject obj = jary.getJSONObject(i);
							Help hp;
							// fastjson maps the row's fields onto Help, then id and name are set
							// again explicitly from the same JSON object.
							hp = JSON.parseObject(
									jary.getJSONObject(i).toString(), Help.class);
							hp_id = obj.getInt("id");
							hp_name = obj.getString("name");
							hp.setName(hp_name);
							hp.setId(hp_id);
							listHelp.add(hp);
						}
						listView.setAdapter(helpAdapter);
					} else {
						errListen.onErrorResponse(new VolleyError("0数据"));
						ToastManager.show(HelpActivity.this, "暂无内容");
					}
				} else {
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
					ToastManager.show(HelpActivity.this,response.getString("msg"));
				}
			} catch (Exception e) {
				// A JSON error, such as a missing id or name key, is only printed; rows added
				// before it stay in listHelp and the adapter is not re-set.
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
				Intent intent = new Intent(HelpActivity.this,
						HelpListActivity.class);
				Bundle bundle = new Bundle();
				// The tapped position is treated as one more than the data index: tapping position
				// 1 opens listHelp.get(0).
				bundle.putInt("Key_id", listHelp.get(arg2 - 1).getId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
}

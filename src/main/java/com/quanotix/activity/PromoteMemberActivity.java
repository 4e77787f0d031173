/*
 * Lists the members the signed-in user has promoted. initData creates an empty list, wraps it in a
 * PromoteMemberAdapter and sends one Volley request. successLisen appends one PromoteMember per
 * returned record and attaches the adapter to memberlist only after the loop. An "error" of -2
 * opens a login dialog; any other failure code toasts the server's message.
 */
package com.quanotix.activity;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.adapter.PromoteMemberAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.PromoteMember;
import com.quanotix.manager.L;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.quanotix.slidingexpand.library.ActionSlideExpandableListView;

import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 类说明：我推广的会员
 * 
 */
public class PromoteMemberActivity extends BaseActivity {
	/**
	 * 请求队列
	 */
	private RequestQueue requen;
	/**
	 * 会员列表，封装了头跟数据的容器
	 */
	private ActionSlideExpandableListView memberlist;
	/**
	 * 列表adapter
	 */
	private PromoteMemberAdapter mAdapter;
	/**
	 * Request parameters: the request code plus the current user's id.
	 */
	private Map<String, String> proMap;
	/** 存放item内容*/
	private LinkedList<PromoteMember> listPro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_promote_member);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.promote_title, true, 0,
				R.string.tv_back, 0);
		this.initView();
		this.initData();

	}

	/**
	 * view 初始化
	 */
	void initView() {
		memberlist  = (ActionSlideExpandableListView) findViewById(R.id.memberlist);

	}

	/**
	 * 初始化
	 */
	void initData() {
		listPro = new LinkedList<PromoteMember>();
		// The adapter is given the same listPro that successLisen later fills, so it shows those
		// items once it is attached.
		mAdapter = new PromoteMemberAdapter(this, listPro);
		requen = Volley.newRequestQueue(this);
		// 设置我的奖励参数
		proMap = DataHandler.getNewParameters("29");
		proMap.put("id", ((BaseApplication) getApplication())
				.getUser_2().getId());// 用户id

		// When offline no request is sent and memberlist never gets an adapter.
		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.show(this, "无法连接到网络");
		} else {
			// 请求提交
			JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(proMap), null, successLisen,
					errListen);
			requen.add(request);
		}
	}

	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			L.v("我推广的会员---" + response.toString());
			try {
				if (response.getInt("error") == -1) {
					if (response.getInt("totalNum") > 0) {
						JSONObject page;
						page = response.getJSONObject("page");
						JSONArray jary = page.getJSONArray("page");
						for (int i = 0; i < jary.length(); i++) {
							JSONObject obj = jary.getJSONObject(i);
							// fastjson first fills the fields whose names match; the pro_* values
							// and the others are then set explicitly from the same JSON object.
							// Each get call throws if its key is missing.
							PromoteMember pro = JSON.parseObject(
									jary.getJSONObject(i).toString(),
									PromoteMember.class);
							
							String pro_id = obj.getString("id");
							String bid_amount = obj.getString("bid_amount");
							String invest_amount = obj.getString("invest_amount");
							Boolean is_active = obj.getBoolean("is_active");
							String cps_award = obj.getString("cps_award");
							String pro_name = obj.getString("name");
							// The timestamp is nested: the record's "time" object holds a long
							// named "time".
							JSONObject js = obj.getJSONObject("time"); 
							long pro_time = js.getLong("time");
							
							pro.setPro_id(pro_id);
							pro.setPro_name(pro_name);
							pro.setBid_amount(bid_amount);
							pro.setInvest_amount(invest_amount);
							pro.setIs_active(is_active);
							pro.setCps_award(cps_award);
							pro.setPro_time(pro_time);
							
							listPro.add(pro);
						}
						
						// Set only after every record is parsed, so the list appears all at once.
						memberlist.setAdapter(mAdapter);
						
					} else {
						errListen.onErrorResponse(new VolleyError("0数据"));
						ToastManager.show(PromoteMemberActivity.this, "暂无内容");
					}

				} else if (response.getInt("error") == -2) {
					// An "error" of -2 asks the user to log in again.
					UIManager.getLoginDialog(PromoteMemberActivity.this,
							R.string.please_login_expired);
				} else {
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
					ToastManager.show(PromoteMemberActivity.this,
							response.getString("msg"));
				}

			} catch (Exception e) {
				// A parse failure stops the loop before setAdapter, so records already in listPro
				// are not shown.
				e.printStackTrace();
			}
		}
	};

	/**
	 * Only logs the message; successLisen also calls it with a VolleyError it builds itself.
	 */
	private Response.ErrorListener errListen = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			L.d("activityHHH", "error: " + error.getMessage());
		}
	};

}

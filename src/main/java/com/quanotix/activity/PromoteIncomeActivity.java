/*
 * Shows the signed-in user's promotion figures one month at a time, across a twelve-month window
 * that ends at the current month. onCreate builds the views, then initData sends one Volley
 * request. successLisen parses the returned records into mData and calls refreshData, which finds
 * the record for the shown month and fills the counters. The month buttons change indexMouth and
 * redraw through onClick, but they only get their listener after a response that has records, so
 * taps before that do nothing.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.PromoteIncome;
import com.quanotix.manager.L;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 类说明：我推广的收入
 * 
 */
public class PromoteIncomeActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_promote_incode);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.income_title, true, 0,
				R.string.tv_back, 0);
		
		this.initView();
		this.initData();
	}

	/**
	 * 月份
	 */
	private int indexMouth = 11;
	/**
	 * 上月
	 */
	private Button promote_sta_prev_mouth;
	/**
	 * 下月
	 */
	private Button promote_sta_next_mouth;
	/**
	 * 日期
	 */
	private TextView promote_sta_date;
	/**
	 * 推广用户数
	 */
	private TextView promote_spread_user_account;
	/**
	 * 有效推广用户数
	 */
	private TextView promote_effective_user_account;
	/**
	 * 无效推广用户数
	 */
	private TextView promote_invalid_user_account;
	/**
	 * 推广奖励
	 */
	private TextView promote_cps_reward;
	/** 详情按钮 */
	private Button mButton;

	/**
	 * 请求队列
	 */
	private RequestQueue requen;
	/**
	 * Records from the server, one per year and month; appended by successLisen and only read
	 * afterwards by getFinancialStatisticalEntity.
	 */
	private LinkedList<PromoteIncome> mData;
	/**
	 * Query parameters for the request: the request code plus the current user's id, added in
	 * initData.
	 */
	private Map<String, String> myQrMap;

	/**
	 * view 初始化
	 */
	void initView() {
		
		promote_sta_prev_mouth = (Button) findViewById(R.id.promote_sta_prev_mouth);
		promote_sta_next_mouth = (Button) findViewById(R.id.promote_sta_next_mouth);
		
		promote_sta_date = (TextView) findViewById(R.id.promote_sta_date);
		promote_spread_user_account = (TextView) findViewById(R.id.promote_spread_user_account);
		promote_effective_user_account = (TextView) findViewById(R.id.promote_effective_user_account);
		promote_invalid_user_account = (TextView) findViewById(R.id.promote_invalid_user_account);
		promote_cps_reward = (TextView) findViewById(R.id.promote_cps_reward);
		
		/** 详情*/
		mButton = (Button) findViewById(R.id.btn_income);
		// Only the detail button is wired here; the month buttons wait until records have arrived.
		mButton.setOnClickListener(this);
	}

	/**
	 * 初始化
	 */
	void initData() {
		mData = new LinkedList<PromoteIncome>();
		requen = Volley.newRequestQueue(this);
		// 设置我的奖励参数
		myQrMap = DataHandler.getNewParameters("96");
		// The id comes from the application's logged-in user, so getUser_2 must return a user
		// before this screen opens.
		myQrMap.put("id", ((BaseApplication) getApplication())
				.getUser_2().getId());// 用户id

		// When offline no request is sent and refreshData never runs, so the date label and
		// counters keep their layout values.
		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.show(this, "无法连接到网络");
		} else {
			// 请求提交
			JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(myQrMap), null, successLisen,
					errListen);
			requen.add(request);
		}
	}

	/**
	 * Field initializers run when the activity object is constructed, before onCreate, so both
	 * listeners already exist when initData passes them to the request.
	 */
	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			L.v("我推广的收入---" + response.toString());
			try {
				// An "error" value of -1 counts as success; any other value is logged through
				// errListen and the server's "msg" is toasted, without redrawing.
				if (response.getInt("error") == -1) {
					// With totalNum of zero no records are read, but refreshData below still draws
					// the current month with all counters at 0.
					if (response.getInt("totalNum") > 0) {

						JSONObject page = null;
						page = response.getJSONObject("page");

						// The records sit in an array named "page" inside an object also named
						// "page".
						JSONArray jary = page.getJSONArray("page");
						for (int i = 0; i < jary.length(); i++) {

							PromoteIncome pro = JSON.parseObject(jary
									.getJSONObject(i).toString(),
									PromoteIncome.class);

							mData.add(pro);
						}

						// The month listeners are attached only here, so paging needs at least one
						// record.
						promote_sta_prev_mouth.setOnClickListener(PromoteIncomeActivity.this);
						promote_sta_next_mouth.setOnClickListener(PromoteIncomeActivity.this);

					} else {
						errListen.onErrorResponse(new VolleyError("0数据"));
						ToastManager.show(PromoteIncomeActivity.this, "暂无内容");
					}

					// When mData has no record for the shown month, every counter reads 0.
					refreshData();
				} else {
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
					ToastManager.show(PromoteIncomeActivity.this,
							response.getString("msg"));
				}

			} catch (Exception e) {
				// A missing key or wrong type ends up here; records parsed before the failure stay
				// in mData, but refreshData is skipped.
				e.printStackTrace();
			}
		}
	};

	/**
	 * Only logs. successLisen also calls it directly with a VolleyError it builds, so that
	 * server-side failures end up in the same log.
	 */
	private Response.ErrorListener errListen = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			L.d("activityHHH", "error: " + error.getMessage());
		}
	};
	
	private void refreshData() {

		Date currDate = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(currDate);
		// Shifts today's date by indexMouth - 11 months: indexMouth 11 is the current month, and
		// indexMouth 9 moves March back to January.
		c.add(Calendar.MONTH, indexMouth - 11);

		// Calendar.MONTH is zero-based, hence the +1 in both the label and the lookup.
		String currentDate = new StringBuilder(String.valueOf(c.get(Calendar.YEAR))).append("年").append(c.get(Calendar.MONTH) + 1).append("月").toString();

		PromoteIncome child = getFinancialStatisticalEntity(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);

		promote_sta_date.setText(currentDate);
		
		// Calendar rolls the year over: if January is shown, -1 gives 12 for the previous-month
		// label, then +2 gives 2 for the next-month label.
		c.add(Calendar.MONTH, -1);
		int prev = c.get(Calendar.MONTH) + 1;
		promote_sta_prev_mouth.setText(new StringBuilder(String.valueOf(prev)).append("月").toString());
		
		c.add(Calendar.MONTH, 2);
		int next = c.get(Calendar.MONTH) + 1;
		promote_sta_next_mouth.setText(new StringBuilder(String.valueOf(next)).append("月").toString());
		
		// Null means there is no record for this year and month.
		if (child != null) {
			promote_spread_user_account.setText(child.getSpread_user_account());
			promote_effective_user_account.setText(child.getEffective_user_account());
			promote_invalid_user_account.setText(child.getInvalid_user_account());
			promote_cps_reward.setText("￥" + child.getCps_reward());
			
		} else {
			
			promote_spread_user_account.setText("0");
			promote_effective_user_account.setText("0");
			promote_invalid_user_account.setText("0");
			promote_cps_reward.setText("￥0");
		}
		
		// Buttons are only disabled here at the window edges; onClick re-enables the opposite
		// button when moving away from an edge.
		if (indexMouth <= 0) {
			promote_sta_prev_mouth.setEnabled(false);
		}
		
		if (indexMouth >= 11) {
			promote_sta_next_mouth.setEnabled(false);
		}
		
	}

	/**
	 * Linear scan comparing the entity's year and one-based month; returns the first match, so
	 * duplicates after it are ignored, or null if there is none.
	 */
	private PromoteIncome getFinancialStatisticalEntity(int year, int month) {

		PromoteIncome entityStatistical = null;
		Iterator<PromoteIncome> iter = mData.iterator();
		while (iter.hasNext()) {

			entityStatistical = (PromoteIncome) iter.next();
			if (entityStatistical.getYear() == year
					&& entityStatistical.getMonth() == month) {
				return entityStatistical;
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.promote_sta_prev_mouth:
			// indexMouth is clamped to 0..11, so repeated taps at the oldest month keep it at 0.
			indexMouth--;
			if (indexMouth <= 0) {
				indexMouth = 0;
				promote_sta_prev_mouth.setEnabled(false);
			}
			// Stepping back from the newest month makes forward paging possible again.
			if (!promote_sta_next_mouth.isEnabled()) {
				promote_sta_next_mouth.setEnabled(true);
			}
			refreshData();
			
			break;
			
		case R.id.promote_sta_next_mouth:
			indexMouth++;
			if (indexMouth >= 11) {
				indexMouth = 11;
				promote_sta_next_mouth.setEnabled(false);
			}
			if (!promote_sta_prev_mouth.isEnabled()) {
				promote_sta_prev_mouth.setEnabled(true);
			}
			refreshData();
			
			break;
		
		// 详情
		case R.id.btn_income:
			// Opens the list of promoted members.
			UIManager.switcher(PromoteIncomeActivity.this, PromoteMemberActivity.class);
			break;
		default:
			break;
		}
		
	}
}

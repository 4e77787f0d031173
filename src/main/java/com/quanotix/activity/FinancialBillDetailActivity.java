/*
 * Shows the details of one bill. init sends a single Volley request built from the launching
 * Intent's billId and the logged-in user's id, and initListen passes the JSON reply to initData.
 * initData fills the header text views from the parsed FinancialBillDetailData. Each of the three
 * clickable rows opens another screen and passes along the same billId.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.FinancialBillDetailData;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FinancialBillDetailActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Set only after a successful response and null until then; onClick never reads it.
	 */
	private FinancialBillDetailData mData;
	private RequestQueue requen;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_financia_bill_detail);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null,  R.string.borrow_bill_detail_title, true, 0, R.string.tv_back, 0);
	}

	protected void findViews() {
		super.findViews();
		findViewById(R.id.financia_bill_detail_cur_bill_detail).setOnClickListener(this);
		findViewById(R.id.financia_bill_detail_dueDate).setOnClickListener(this);
		findViewById(R.id.financia_bill_detail_cur_bill_history).setOnClickListener(this);
	}
	
	protected void init() {
		super.init();
		// Each screen builds its own Volley queue, and init adds its single request to it.
		requen = Volley.newRequestQueue(FinancialBillDetailActivity.this);
		Map<String, String> p = DataHandler.getParameters("36");
		// The launching Intent must carry a billId extra; getExtras() is dereferenced without a
		// check.
		String billId = getIntent().getExtras().getString("billId");
		p.put("billId", billId);
		p.put("user_id", ((BaseApplication)getApplication()).getUser_2().getId());
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p), null, initListen, DataHandler.getEor(this));
		requen.add(request);
	}
	
	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>(){
		@Override
		public void onResponse(JSONObject jobj) {
			initData(jobj);
		}
	};
	
	/**
	 * Only error code -1 counts as success. -2 opens the login-expired dialog and any other code
	 * shows the server message in a long toast; both return before mData is set, so the views keep
	 * their layout text.
	 */
	private void initData(JSONObject jobj) {
		if (JSONManager.getError(jobj) == -2) {
			UIManager.getLoginDialog(FinancialBillDetailActivity.this, R.string.please_login_expired);
			return;
		} else if(JSONManager.getError(jobj) != -1){
			Toast.makeText(FinancialBillDetailActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
			return;
		}
		// fastjson maps the entire response object onto the entity by property name, so the bill
		// fields are expected at the top level of the reply.
		mData = JSON.parseObject(jobj.toString(), FinancialBillDetailData.class);
		((TextView)findViewById(R.id.financia_bill_detail_billTitle)).setText(mData.getBillTitle());
		((TextView)findViewById(R.id.financia_bill_detail_billNo)).setText(mData.getBillNo());
		((TextView)findViewById(R.id.financia_bill_detail_platformName)).setText(mData.getPlatformName());
		((TextView)findViewById(R.id.financia_bill_detail_hotline)).setText(mData.getHotline());
		((TextView)findViewById(R.id.financia_bill_detail_info)).setText("    感谢您使用" + mData.getPlatformName() + "借贷服务，我平台客服专线："
				+ mData.getHotline() + " 竭诚为您服务！");
		((TextView)findViewById(R.id.financia_bill_detail_userName)).setText("尊敬的" + mData.getUserName() + "用户");
		((TextView)findViewById(R.id.financia_bill_detail_cur_bill_billDate)).setText(mData.getBillDate().subSequence(0, 10));
	}
	
	@Override
	public void onClick(View v) {
		// billId is re-read from the Intent instead of from mData, so these rows work before the
		// detail request has answered.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("billId", getIntent().getExtras().getString("billId"));
		switch (v.getId()) {
		case R.id.financia_bill_detail_cur_bill_detail:
			UIManager.switcher(FinancialBillDetailActivity.this, CurrentBillActivity.class, map);
			break;
		case R.id.financia_bill_detail_dueDate:
			UIManager.switcher(FinancialBillDetailActivity.this, CurrentBorrowDetail.class, map);
			break;
		case R.id.financia_bill_detail_cur_bill_history:
			UIManager.switcher(FinancialBillDetailActivity.this, HistoryRepaymentActivity.class, map);;
			break;
		default:
			break;
		}
	};
}

/*
 * Shows the detail of one borrowing. The flow is the same as the bill screen: init sends request
 * type "38" with the bill id and user id, initListen passes the reply to initData, and initData
 * branches on the error code. -2 opens a login dialog, -1 renders the parsed fields as HTML in one
 * TextView, and other codes show a toast.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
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
import com.quanotix.entity.CurrentBorrowDetailData;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 理财借款详情
 */
public class CurrentBorrowDetail extends BaseActivity {

	private String TAG = "CurrentBorrowDetail";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so base-class setup and the title bar find this
		// layout's views.
		setContentView(R.layout.activity_common_detail);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null,R.string.financia_bill_detail_cur_bill_detail, true, 0, R.string.tv_back, 0);
	}
	@Override
	protected void init() {
		super.init();
		Map<String, String> paraMap = DataHandler.getNewParameters("38");
		// A missing billId extra becomes the text "null" through the +"" concatenation. getExtras
		// must not be null.
		paraMap.put("billId", getIntent().getExtras().getString("billId")+"");
		// Here the user id is sent under the key "id", whereas the bill screen uses "user_id".
		paraMap.put("id", ((BaseApplication)getApplication()).getUser_2().getId()+"");
		// A GET request with no body. Replies go to initListen and failures to the DataHandler
		// error listener.
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap),null,initListen,DataHandler.getEor(CurrentBorrowDetail.this));
        RequestQueue requen=Volley.newRequestQueue(this);
        requen.add(request);
	}

	//	初始化监听
	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			initData(jobj);
		}
	};
	private void initData(JSONObject jobj) {
		if(JSONManager.getError(jobj) == -2){
			UIManager.getLoginDialog(this,R.string.please_login_expired);
		}else if(JSONManager.getError(jobj) == -1){
			// The TextView is looked up on each -1 reply and kept only as a local.
			TextView content=(TextView)findViewById(R.id.cur_common_content);
			CurrentBorrowDetailData mData = JSON.parseObject(jobj.toString(),CurrentBorrowDetailData.class);
			// The keys use the same dark color as the surrounding div, and the values a lighter
			// gray.
			String keyColor = "#333333",valueColor = "#666666";
			// Rows are joined with <br/> prefixes. Units ("元", "%", "期") are appended to the
			// values as they arrive from the entity, with no conversion.
			StringBuilder contentStr = new StringBuilder()
					.append("<div style=\"color:#333333\">")
					.append(PersonUtils.gethtmlText(keyColor, getString(R.string.cur_borrow_detail_title), valueColor, mData.getBorrowTitle()))
					.append(PersonUtils.gethtmlText(keyColor, "<br/>"+getString(R.string.cur_borrow_detail_borrowAmount), valueColor, mData.getBorrowAmount()+" 元"))
					.append(PersonUtils.gethtmlText(keyColor, "<br/>"+getString(R.string.cur_borrow_detail_interestSum), valueColor, mData.getInterestSum()+" 元"))
					.append(PersonUtils.gethtmlText(keyColor, "<br/>"+getString(R.string.cur_borrow_detail_borrowNum), valueColor, mData.getBorrowNum()+" 期"))
					.append(PersonUtils.gethtmlText(keyColor, "<br/>"+getString(R.string.cur_borrow_detail_annualRate), valueColor, mData.getAnnualRate()+" %"))
					.append(PersonUtils.gethtmlText(keyColor, "<br/>"+getString(R.string.cur_borrow_detail_eachPayment), valueColor, mData.getEachPayment()+" 元"))
					.append(PersonUtils.gethtmlText(keyColor, "<br/>"+getString(R.string.cur_borrow_detail_paidPeriods), valueColor, mData.getPaidPeriods()+" 期"))
					.append(PersonUtils.gethtmlText(keyColor, "<br/>"+getString(R.string.cur_borrow_detail_remainPeriods), valueColor, mData.getRemainPeriods()+" 期"))
					.append("</div>");
			Log.i(TAG, contentStr.toString());
			content.setText(Html.fromHtml(contentStr.toString()));
		}
		else{
			// Any code other than -2 or -1 is shown as "<msg> id:<code>" in a long toast.
			Toast.makeText(this,
					new StringBuilder().append(JSONManager.getMsg(jobj))
					.append(" id:").append(JSONManager.getError(jobj))
					.toString(), Toast.LENGTH_LONG).show();
		}		
	}
}

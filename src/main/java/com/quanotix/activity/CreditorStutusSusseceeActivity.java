/*
 * Status screen for a completed transfer. init sends request "46" with the intent's "sign" extra,
 * and on success the response is parsed by fastjson into CreditorStatusSuccessEntity. initData
 * then builds an HTML summary and renders it with Html.fromHtml into the same content TextView
 * that the other status screens fill with plain text. The summary covers transfer status, transfer
 * type, assignee, success time, capital and bid amounts.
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
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.CreditorStatusSuccessEntity;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.PersonUtils;

import java.util.Map;

import org.json.JSONObject;

public class CreditorStutusSusseceeActivity extends
		CreditorStatusBaseActivity {
	
	private static final String TAG = "CreditorStutusSusseceeActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_creditor_stutus);
		super.onCreate(savedInstanceState);
	}

	private CreditorStatusSuccessEntity mData;
	
	@Override
	protected void findViews() {
		super.findViews();
	}

	@Override
	protected void init() {
		super.init();
		// The request is queued after super.init, so the detail rows are already clickable while
		// the summary loads.
		RequestQueue requen = Volley.newRequestQueue(this);
		Map<String, String> p = DataHandler.getParameters("46");
		Object sign = getIntent().getExtras().get("sign");
		p.put("sign", sign + "");
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(p), null, initListen,
				DataHandler.getEor(this));
		requen.add(request);
	}

	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			// Only an error code of -1 is treated as success; otherwise a short toast shows the
			// server message and the content view keeps its layout text.
			if (JSONManager.getError(jobj) == -1) {
				initData(jobj);
			} else {
				Toast.makeText(CreditorStutusSusseceeActivity.this,
						JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void initData(JSONObject jobj) {
		System.out.println("46:   " + jobj);
		mData = JSON.parseObject(jobj.toString(),
				CreditorStatusSuccessEntity.class);
		String keyColor = "#333333";
		String valueColor = "#666666";
		String red = "#e34f4f";
		String transferStatus;
		// A transfer type of 0 selects the bidding text; any other value selects the
		// creditor_status_orien text.
		if(mData.getTransferType()==0){
			transferStatus = getString(R.string.creditor_status_bidding);
		}else{
			transferStatus = getString(R.string.creditor_status_orien);
		}
		String registrationTime = mData.getSuccessTransferTime();
		String registrationFormatTime;
		// Drops everything from the last "." onward; for example, "12:30:45.0" becomes "12:30:45".
		// A value with no dot is used as is, and the time must not be null.
		if (registrationTime.contains(".")) {
			registrationFormatTime = registrationTime.substring(0,
					(registrationTime.lastIndexOf(".")));
		} else {
			registrationFormatTime = registrationTime;
		}
		StringBuilder contentStr = new StringBuilder();
		// Each gethtmlText call pairs a label color with a label and a value color with a value.
		// Every line after the first starts its label with "<br/>" so each entry renders on its
		// own line.
		contentStr.append("<div style=\"color:#333333\">");
		contentStr.append(PersonUtils.gethtmlText(keyColor,
				getString(R.string.creditor_status_transferStatus),
				valueColor, getString(R.string.state_yichenggong)));
		contentStr.append(PersonUtils.gethtmlText(keyColor,
				"<br/>"+getString(R.string.creditor_status_transferType),
				valueColor, transferStatus));
		contentStr.append(PersonUtils.gethtmlText(keyColor,
				"<br/>"+getString(R.string.creditor_status_assigneeName),
				valueColor, mData.getAssigneeName()));
		contentStr.append(PersonUtils.gethtmlText(keyColor, "<br/>" + 
				getString(R.string.creditor_status_successTransferTime),
				valueColor, registrationFormatTime));
		// Both amounts use the red value color and get " 元" appended after the number.
		contentStr.append(PersonUtils.gethtmlText(keyColor,
				"<br/>" + getString(R.string.creditor_status_collectCapital),
				red, mData.getCollectCapital() + " 元"));
		contentStr.append(PersonUtils.gethtmlText(keyColor,
				"<br/>" + getString(R.string.creditor_status_collectBid),
				red, mData.getCollectBid() + " 元"));
		contentStr.append("</div>");
		Log.i(TAG, contentStr.toString());
		TextView creditor_stutus_content = (TextView) findViewById(R.id.creditor_stutus_content);
		creditor_stutus_content.setText(Html.fromHtml((contentStr.toString())));
	}
}

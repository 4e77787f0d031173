/*
 * Status screen for a transfer that did not pass review. init sends request "48" with the intent's
 * "sign" extra, and the response listener hands the JSON to initData. On success, initData fills
 * in the audit result, audit time and rejection reason; on an error it shows the server message.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.JSONManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditorStatusNoPassActivity extends
		CreditorStatusBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_creditor_status_nopass);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		// A new queue is made on each init. The request is queued before super.init wires the
		// detail rows; the response arrives later, so the views are already in place by then.
		RequestQueue requen = Volley.newRequestQueue(this);
		Map<String, String> p = DataHandler.getParameters("48");
		Object sign = getIntent().getExtras().get("sign");
		p.put("sign", sign + "");
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(p), null, initListen,
				DataHandler.getEor(this));
		requen.add(request);
		super.init();
	}

	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			initData(jobj);
		}
	};

	
	private void initData(JSONObject jobj) {
		// getError returning -1 means success here; any other value shows the server message and
		// leaves the fields unchanged.
		if (JSONManager.getError(jobj) != -1) {
			Toast.makeText(this, JSONManager.getMsg(jobj), Toast.LENGTH_LONG)
					.show();
		} else {
			try {
				TextView auditResult= (TextView)findViewById(R.id.creditor_status_auditResult);
				auditResult.setText("不通过");
				// jobj.get throws JSONException on a missing key. If "auditTime" is missing, the
				// result label has already been set, but the time and reason stay empty.
				String auditTime = jobj.get("auditTime").toString();
				TextView timeTv = (TextView) findViewById(R.id.creditor_status_auditTime);
				timeTv.setText(auditTime + "");
				TextView nopassReason = (TextView) findViewById(R.id.creditor_status_nopassReason);
				nopassReason.setText(jobj.get("nopassReason") + "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}

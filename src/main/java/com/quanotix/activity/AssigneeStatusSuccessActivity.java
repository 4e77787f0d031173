/*
 * Shows the details of a completed debt transfer. init sends request "54" with the intent's
 * signId, and initListen either passes a successful reply (-1) to initData or toasts the server
 * message. initData maps the reply into AssigneeStatusSuccessEntity with fastjson and builds an
 * HTML block of label/value lines, which it shows in the status text view.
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
import com.quanotix.entity.AssigneeStatusSuccessEntity;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.StringManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 债权转让成功信息展示页面
 */
public class AssigneeStatusSuccessActivity extends AssigneeStatusBaseActivity {
	private static final String TAG = "AssigneeStatusSuccessActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 布局文件
		setContentView(R.layout.activity_assignee_status);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void init() {
		super.init();
		// A new queue is made on each init call and used for this single request.
		RequestQueue requen = Volley.newRequestQueue(this);
		Map<String, String> params1 = DataHandler
				.getParameters("54");
		// A missing signId is sent as the text "null" because of the "" + concatenation.
		Object signId = getIntent().getExtras().get("signId");
		params1.put("signId", "" + signId);
		JsonObjectRequest request1 = new JsonObjectRequest(
				DataHandler.getBuildUrl(params1), null, initListen,
				DataHandler.getEor(this));
		requen.add(request1);
	}

	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -1) {
				initData(jobj);
			} else {
				Toast.makeText(AssigneeStatusSuccessActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_LONG)
						.show();
			}
		}
	};

	private void initData(JSONObject jobj) {
		AssigneeStatusSuccessEntity mData = com.alibaba.fastjson.JSON
				.parseObject(jobj.toString(),
						AssigneeStatusSuccessEntity.class);

		String assigneeWay = "";
		// Way 1 and way 2 get labels; any other value leaves the transfer type blank.
		if (mData.getAssigneeWay() == 1) {
			assigneeWay = getString(R.string.creditor_status_orien);
		} else if (mData.getAssigneeWay() == 2) {
			assigneeWay = getString(R.string.creditor_status_bidding);
		}
		// A null time would throw at contains(); otherwise everything from the last "." on is cut,
		// e.g. "12:30:45.0" becomes "12:30:45", and text without a dot is kept whole.
		String registrationTime = mData.getSuccessTransferTime();
		String registrationFormatTime;
		if (registrationTime.contains(".")) {
			registrationFormatTime = registrationTime.substring(0,
					registrationTime.lastIndexOf("."));
		} else {
			registrationFormatTime = registrationTime;
		}

		String keyColor = "#333333";
		String valueColor = "#666666";
		String red = "#e34f4f";
		// Each line comes from PersonUtils.gethtmlText with a label colour and a value colour;
		// every label after the first is prefixed with "<br/>" so it starts a new line, and the
		// two money lines use red values.
		StringBuilder contentStr = new StringBuilder()
				.append("<div style=\"color:#333333\">")
				.append(PersonUtils.gethtmlText(
						keyColor,
						getString(R.string.creditor_status_transferStatus),
						valueColor, getString(R.string.state_yichenggong)))

				.append(PersonUtils.gethtmlText(keyColor, "<br/>"
						+ getString(R.string.creditor_status_transferType),
						valueColor, assigneeWay))
				.append(PersonUtils.gethtmlText(keyColor, "<br/>"
						+ getString(R.string.creditor_transfer_transfer_er),
						valueColor, mData.getAssigneeName()))
				.append(PersonUtils
						.gethtmlText(
								keyColor,
								"<br/>"
										+ getString(R.string.creditor_status_successTransferTime),
								valueColor, registrationFormatTime))

				.append(PersonUtils
						.gethtmlText(
								keyColor,
								"<br/>"
										+ getString(R.string.creditor_status_collectCapital),
								red, StringManager.parseDouble(mData
												.getCollectCapital()) + " 元"))
				.append(PersonUtils.gethtmlText(keyColor, "<br/>"
						+ getString(R.string.creditor_status_collectBid), red,
						mData.getCollectBid() + " 元"))

				.append("</div>");
		// The full HTML is logged before rendering, which helps when a line shows wrong.
		Log.i(TAG, contentStr.toString());
		TextView creditor_stutus_content = (TextView) findViewById(R.id.assignee_stutus_content);
		creditor_stutus_content.setText(Html.fromHtml(contentStr.toString()));
	}

}

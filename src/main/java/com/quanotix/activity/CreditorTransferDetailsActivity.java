/*
 * Shows the details of one creditor transfer for opt 49 or opt 56, with the opt taken from the
 * intent. init reads the opt, key and value extras, then builds a request with that opt and a
 * single key/value parameter. initListener hands the reply to initData, which maps a successful
 * reply onto CreditorTransferDetailsEntity with fastjson and fills the text views. Opt 56 also
 * shows the transferee row and takes the amount from debtAmount instead of receiveCorpus.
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
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.CreditorTransferDetailsEntity;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.TitleManager;

import java.util.Map;

import org.json.JSONObject;

public class CreditorTransferDetailsActivity extends BaseActivity {
	private final int opt49 = 49;
	private final int opt56 = 56;
	/**
	 * Opt read from the intent; it decides the request and which rows and amount field are shown.
	 */
	private int currentOPT = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_creditor_transfer_details);
		super.onCreate(savedInstanceState);
		String title = getIntent().getExtras().getString("title");
		TitleManager.showTitle(this, null, title, true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		super.init();

		currentOPT = Integer.parseInt(getIntent().getExtras().get("opt")
				.toString());
		if (currentOPT == opt56) {
			findViewById(R.id.creditor_transfer_transfer_er_mc).setVisibility(
					View.VISIBLE);
		}

		RequestQueue requen = Volley.newRequestQueue(this);
		Object key = getIntent().getExtras().get("key");
		Object value = getIntent().getExtras().get("value");
		Map<String, String> p = DataHandler.getParameters(currentOPT + "");
		// The key extra names the single request parameter and the value extra supplies its
		// content, both turned into strings.
		p.put(key + "", value + "");

		JsonObjectRequest request = new JsonObjectRequest(DataHandler
				.getBuildUrl(p), null, initListener, DataHandler.getEor(this));
		requen.add(request);
	}

	private Response.Listener<JSONObject> initListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			initData(jobj);

		}
	};

	private void initData(JSONObject jobj) {
		// Any code other than -1 shows only the message and leaves the fields empty.
		if (JSONManager.getError(jobj) != -1) {
			Toast.makeText(this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT)
					.show();
		} else {
			CreditorTransferDetailsEntity mData = JSON.parseObject(jobj
					.toString(), CreditorTransferDetailsEntity.class);

			((TextView) findViewById(R.id.creditor_transfer_transfer_er))
					.setText(mData.getTransferName());
			((TextView) findViewById(R.id.creditor_transfer_transferTitle))
					.setText(mData.getTransferTitle());
			TextView receiveCorpus = ((TextView) findViewById(R.id.creditor_transfer_receiveCorpus));
			if (currentOPT == opt56) {
				receiveCorpus.setText("￥"
						+ StringManager.parseAmount(mData.getDebtAmount()));
			} else {
				receiveCorpus.setText("￥"
						+ StringManager.parseAmount(mData.getReceiveCorpus()));
			}
			String registrationTime = mData.getTransferDeadline();
			String registrationFormatTime;
			// Drops everything from the last dot on: for example, "10:00:00.0" becomes "10:00:00",
			// and text without a dot is shown unchanged.
			if (registrationTime.contains(".")) {
				registrationFormatTime = registrationTime.substring(0,
						registrationTime.lastIndexOf("."));
			} else {
				registrationFormatTime = registrationTime;
			}
			((TextView) findViewById(R.id.creditor_status_transferBP))
					.setText("￥" + mData.getTransferBP());
			((TextView) findViewById(R.id.creditor_status_transferDeadline))
					.setText(registrationFormatTime);
			((TextView) findViewById(R.id.creditor_status_transferReason))
					.setText(mData.getTransferReason());
		}
	}
}

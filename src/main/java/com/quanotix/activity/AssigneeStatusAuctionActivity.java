/*
 * Shows the state of a creditor's rights transfer that is being auctioned and lets the user raise
 * a bid. init loads the auction with request "55" for the signId passed in the intent. On success
 * it fills the page and only then enables the raise-price button. The bid is entered in a dialog
 * and sent as request "58", and a successful reply sets DataHandler.update and closes the screen.
 * Clicks not handled here fall through to the base class's detail links.
 */
package com.quanotix.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.quanotix.entity.AssigneeStatusAuctionEntity;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.UIManager;

import java.util.Map;

import org.json.JSONObject;

public class AssigneeStatusAuctionActivity extends AssigneeStatusBaseActivity {

	private RequestQueue requen;
	private AssigneeStatusAuctionEntity mData;
	private Dialog warn_dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base onCreate, which shows the shared title bar on top of
		// it.
		setContentView(R.layout.activity_assignee_status_auction);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		// The base init wires the two detail links, so this layout must contain those views.
		super.init();
		requen = Volley.newRequestQueue(this);

		Map<String, String> p = DataHandler.getParameters("55");
		Object signId = getIntent().getExtras().get("signId");
		p.put("signId", signId + "");

		JsonObjectRequest request = new JsonObjectRequest(DataHandler
				.getBuildUrl(p), null, initListen, DataHandler
				.getEor(AssigneeStatusAuctionActivity.this));
		requen.add(request);
	}

	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			// Only -1 counts as success here; any other code, including -2, is shown as a toast
			// with the server's message.
			if (JSONManager.getError(jobj) == -1) {
				initData(jobj);
			} else {
				Toast.makeText(AssigneeStatusAuctionActivity.this, JSONManager.getMsg(jobj),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void initData(JSONObject jobj) {
		mData = JSON.parseObject(jobj.toString(),
				AssigneeStatusAuctionEntity.class);
		((TextView) findViewById(R.id.assignee_status_assigneeStatus))
				.setText(R.string.creditor_state_auctioning);
		// Way 2 is shown as bidding; every other value is shown as directed transfer.
		if (mData.getAssigneeWay() == 2) {
			((TextView) findViewById(R.id.assignee_status_assigneeWay))
					.setText(R.string.creditor_status_bidding);
		} else {
			((TextView) findViewById(R.id.assignee_status_assigneeWay))
					.setText(R.string.creditor_status_orien);
		}
		setAuctionContent(findViewById(R.id.assignee_status_auction));
		// The raise button gets its listener only after the data has loaded, so the dialog never
		// opens without mData.
		findViewById(R.id.assignee_status_raise_price).setOnClickListener(this);
	}

	/**
	 * Fills the three amount labels inside the given container. It is used both for the page and
	 * for the dialog, whose layout repeats the same view ids.
	 */
	private void setAuctionContent(View view) {
		((TextView) view.findViewById(R.id.assignee_status_collectCapital))
				.setText(mData.getCollectCapital() + "元");
		((TextView) view.findViewById(R.id.assignee_status_hightestBid))
				.setText(mData.getHightestBid() + "元");
		((TextView) view.findViewById(R.id.assignee_status_Mybid))
				.setText(mData.getOfferPrice() + "元");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.assignee_status_raise_price:
			warn_dialog = UIManager.getDownDialog(this,
					R.layout.alertdialog_auction);
			warn_dialog.findViewById(R.id.alertdialog_ok).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							warn_dialog.dismiss();
							Map<String, String> p = DataHandler
									.getParameters("58");
							// The bid request uses the "sign" extra rather than "signId", so the
							// launching screen must supply both extras.
							Object sign = getIntent().getExtras().get("sign");
							EditText edit = (EditText) warn_dialog
									.findViewById(R.id.assignee_status_new_price);
							String NewBid = edit.getText().toString();
							p.put("NewBid", NewBid);
							p.put("sign", sign + "");
							p.put("id", ((BaseApplication) getApplication())
									.getUser_2().getId()
									+ "");
							JsonObjectRequest request = new JsonObjectRequest(
									DataHandler.getBuildUrl(p), null,
									raisePriceListen, DataHandler
											.getEor(AssigneeStatusAuctionActivity.this));
							requen.add(request);
						}
					});
			warn_dialog.findViewById(R.id.alertdialog_cancle)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							warn_dialog.dismiss();
						}
					});
			setAuctionContent(warn_dialog
					.findViewById(R.id.assignee_status_auction));
			warn_dialog.show();

			// The watcher is attached after show; from then on, OK is enabled only while the
			// trimmed bid text is non-empty, so "  " keeps it disabled.
			final EditText edit = (EditText) warn_dialog
					.findViewById(R.id.assignee_status_new_price);
			final Button button = (Button) warn_dialog
					.findViewById(R.id.alertdialog_ok);
			edit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (s.toString().trim().length() == 0) {
						button.setEnabled(false);
					} else {
						button.setEnabled(true);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			break;
		}
		// Always runs, so the base class can open its detail pages; the raise-price id matches
		// none of the base cases.
		super.onClick(view);
	}

	private Response.Listener<JSONObject> raisePriceListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -2) {
				UIManager.getLoginDialog(AssigneeStatusAuctionActivity.this, R.string.please_login_expired);
			} else {
				Toast.makeText(AssigneeStatusAuctionActivity.this, JSONManager.getMsg(jobj),
						Toast.LENGTH_LONG).show();
				// On success the shared DataHandler.update flag is set before closing, so other
				// screens can read it.
				if (JSONManager.getError(jobj) == -1) {
					DataHandler.update = true;
					finish();
				}
			}
		}
	};
}

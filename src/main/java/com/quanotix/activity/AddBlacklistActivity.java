/*
 * Adds a borrower to the current user's blacklist. init takes the bid id and name from the intent
 * extras and shows them, and the button sends request 69 with the user id, bid id, name and typed
 * reason. The response either asks the user to log in again, or shows the server message and
 * closes the screen on success.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quanotix.BaseApplication;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 把回款中账单的借款人加入黑名单
 */
public class AddBlacklistActivity extends BaseActivity implements View.OnClickListener {

	private TextView blacklist_name_tv, blacklist_bid_tv;
	private EditText blacklist_reason_et;
	private Button blacklist_add_bt;
	private String bidId, name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_blacklist);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.add_blacklist_title, true, 0,
				R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		blacklist_name_tv = (TextView) findViewById(R.id.blacklist_name_tv);
		blacklist_bid_tv = (TextView) findViewById(R.id.blacklist_bid_tv);
		blacklist_reason_et = (EditText) findViewById(R.id.blacklist_reason_et);
		blacklist_add_bt = (Button) findViewById(R.id.blacklist_add_bt);
	}

	@Override
	protected void init() {
		Bundle b = getIntent().getExtras();
		// Extras may hold any type, so values are converted with toString; a missing bundle or key
		// leaves an empty string.
		bidId = b == null || b.get("bid_id") == null ? "" : b.get("bid_id").toString();
		name = b == null || b.get("name") == null ? "" : b.get("name").toString();
		blacklist_name_tv.setText(name);
		blacklist_bid_tv.setText("关联借款标编号：" + bidId);
	}

	@Override
	protected void setListener() {
		blacklist_add_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.blacklist_add_bt) {
			return;
		}
		String reason = blacklist_reason_et.getText().toString().trim();
		// The reason is trimmed first, so whitespace-only input counts as empty and nothing is
		// sent.
		if (reason.length() == 0) {
			ToastManager.showShort(this, "请输入加入黑名单的原因");
			return;
		}
		Map<String, String> p = DataHandler.getNewParameters("69");
		p.put("id", BaseApplication.getInstance().getUser_2().getId() + "");
		p.put("bidId", bidId);
		p.put("name", name);
		p.put("reason", reason);
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jobj) {
						// Error -2 means the session expired: a login dialog is shown and the
						// message toast is skipped.
						if (JSONManager.getError(jobj) == -2) {
							UIManager.getLoginDialog(AddBlacklistActivity.this,
									R.string.please_login_expired);
							return;
						}
						ToastManager.showShort(AddBlacklistActivity.this, JSONManager.getMsg(jobj));
						// Only -1 closes the screen; other codes keep the form open so the user
						// can retry after reading the message.
						if (JSONManager.getError(jobj) == -1) {
							finish();
						}
					}
				}, DataHandler.getEor(this));
		requen.add(request);
	}
}

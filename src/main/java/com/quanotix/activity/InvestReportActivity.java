/*
 * Reports a borrower. init reads the borrower name and pageType from the intent extras, shows the
 * name through PersonUtils.getName, and shows the matching source label. On submit it sends
 * request 70 with the user id, borrower name, reason, pageType and identifiers that depend on
 * pageType. An expired login opens a login dialog; otherwise the message is shown and success
 * closes the screen.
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
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 举报借款人：pageType 1 来自借款标详情，2 来自债权转让详情
 */
public class InvestReportActivity extends BaseActivity implements View.OnClickListener {

	private TextView report_name_tv, report_type_tv;
	private EditText report_reason_et;
	private Button report_bt;
	private Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_invest_report);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.report_title, true, 0,
				R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		report_name_tv = (TextView) findViewById(R.id.report_name_tv);
		report_type_tv = (TextView) findViewById(R.id.report_type_tv);
		report_reason_et = (EditText) findViewById(R.id.report_reason_et);
		report_bt = (Button) findViewById(R.id.report_bt);
	}

	@Override
	protected void init() {
		extras = getIntent().getExtras();
		if (extras == null) {
			// An empty Bundle lets extra() run without null checks when the screen opens without
			// extras.
			extras = new Bundle();
		}
		report_name_tv.setText(PersonUtils.getName(extra("borrowername")));
		// Only the exact string "2" selects the transfer label; anything else, including a missing
		// value, counts as a loan listing.
		report_type_tv.setText("2".equals(extra("pageType")) ? "债权转让" : "借款标");
	}

	@Override
	protected void setListener() {
		report_bt.setOnClickListener(this);
	}

	// 取出参数，类型不定，统一转成字符串
	private String extra(String key) {
		// Works for any stored type; an Integer 2, for example, becomes "2" and still matches the
		// pageType checks.
		Object o = extras.get(key);
		return o == null ? "" : o.toString();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.report_bt) {
			return;
		}
		String reason = report_reason_et.getText().toString().trim();
		if (reason.length() == 0) {
			ToastManager.showShort(this, "请输入举报原因");
			return;
		}
		String pageType = extra("pageType");
		Map<String, String> p = DataHandler.getParameters("70");
		p.put("id", BaseApplication.getInstance().getUser_2().getId() + "");
		p.put("borrowerName", extra("borrowername"));
		p.put("reason", reason);
		p.put("pageType", pageType);
		// Transfer reports send only the sign extra; otherwise borrowId is added and the sign
		// comes from the bidIdSign extra.
		if ("2".equals(pageType)) {
			p.put("sign", extra("sign"));
		} else {
			p.put("borrowId", extra("borrowId"));
			p.put("sign", extra("bidIdSign"));
		}
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jobj) {
						// -2 means the login expired; -1 is success and closes the form, while
						// other codes keep it open after the message.
						if (JSONManager.getError(jobj) == -2) {
							UIManager.getLoginDialog(InvestReportActivity.this,
									R.string.please_login_expired);
							return;
						}
						ToastManager.showShort(InvestReportActivity.this, JSONManager.getMsg(jobj));
						if (JSONManager.getError(jobj) == -1) {
							finish();
						}
					}
				}, DataHandler.getEor(this));
		requen.add(request);
	}
}

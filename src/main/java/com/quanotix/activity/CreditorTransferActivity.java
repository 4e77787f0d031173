/*
 * A form for putting an investment's claim up for transfer, either by auction or to a named
 * member. init fills the way spinner from a string array and the period spinner from a day list
 * with a placeholder first. It also shows the capital still to be collected, then calls
 * switchMode, which this class calls again on every way selection to hide or show the assignee
 * row. Pressing commit checks the fields in order and sends opt 43. commitListen handles an
 * expired login, shows the message, and on success sets DataHandler.update and closes.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.adapter.CusSpinAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.engine.DataService;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 债权转让
 */
public class CreditorTransferActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	private Spinner creditor_transfer_transferWay;
	private Spinner creditor_transfer_transferPeriods;
	/**
	 * Row holding the assignee name input, visible only when a way other than the first one is
	 * selected.
	 */
	private View creditor_transfer_assignee;

	private RequestQueue requen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_creditor_transfer);
		super.onCreate(savedInstanceState);

		TitleManager.showTitle(this, null, R.string.tab_transfer, true, 0,
				R.string.tv_back, R.string.invest_detail_title);
	}

	@Override
	protected void findViews() {
		super.findViews();
		creditor_transfer_transferWay = (Spinner) findViewById(R.id.creditor_transfer_transferWay);
		creditor_transfer_transferWay.setOnItemSelectedListener(this);
		creditor_transfer_transferPeriods = (Spinner) findViewById(R.id.creditor_transfer_transferPeriods);
		creditor_transfer_assignee = findViewById(R.id.creditor_transfer_assignee);
		findViewById(R.id.creditor_transfer_commit).setOnClickListener(this);
		findViewById(R.id.top_right_ll).setOnClickListener(this);
	}

	@Override
	protected void init() {
		super.init();
		requen = Volley.newRequestQueue(this);
		CusSpinAdapter transferWay = new CusSpinAdapter(
				CreditorTransferActivity.this, new ArrayList<String>());
		String[] repayArr = getResources().getStringArray(
				R.array.creditor_transfer_transferWay);
		transferWay.addAll(repayArr);
		creditor_transfer_transferWay.setAdapter(transferWay);
		CusSpinAdapter transferPeriods = new CusSpinAdapter(
				CreditorTransferActivity.this, new ArrayList<String>());
		ArrayList<String> dayArr = DataService.getDayArray(30);
		// The placeholder at index 0 shifts the day list, so position 0 means no period was
		// chosen, and the selected position itself is what commit sends as transferPeriods.
		dayArr.add(0, "请选择");
		transferPeriods.addAll(dayArr);
		creditor_transfer_transferPeriods.setAdapter(transferPeriods);
		String cap = getIntent().getExtras().get("collectCapital").toString();
		((TextView) findViewById(R.id.creditor_transfer_collectCapital))
				.setText("注:待收本金为" + cap + "元");
		// Matches the assignee row to the initial spinner selection before the user changes
		// anything.
		switchMode();
	}

	private Response.Listener<JSONObject> commitListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			// An error code of -2 means the login has expired, so a login prompt appears instead
			// of the toast.
			if (JSONManager.getError(jobj) == -2) {
				UIManager.getLoginDialog(CreditorTransferActivity.this,
						R.string.please_login_expired);
			} else {
				Toast.makeText(CreditorTransferActivity.this,
						JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
				if (JSONManager.getError(jobj) == -1) {
					// Raises the shared DataHandler.update flag before leaving this screen.
					DataHandler.update = true;
					finish();
				}
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.creditor_transfer_commit: {
			String transferTitle = ((TextView) findViewById(R.id.creditor_transfer_transferTitle))
					.getText().toString();
			// Each check stops at the first empty field, shows one toast and sends nothing.
			if (TextUtils.isEmpty(transferTitle)) {
				Toast.makeText(CreditorTransferActivity.this, "转让标题不能为空",
						Toast.LENGTH_LONG).show();
				break;
			}
			String transferBP = ((TextView) findViewById(R.id.creditor_transfer_transferBP))
					.getText().toString();
			if (TextUtils.isEmpty(transferBP)) {
				Toast.makeText(CreditorTransferActivity.this, "待收本金转让底价不能为空",
						Toast.LENGTH_LONG).show();
				break;
			}
			int transferWay = creditor_transfer_transferWay
					.getSelectedItemPosition();
			String assigneeName = ((TextView) findViewById(R.id.creditor_transfer_assigneeName))
					.getText().toString();
			// Position 1 is sent as way 1 and needs an assignee name. Any other position,
			// including the first (auction), is sent as way 2.
			if (transferWay == 1) {
				if (TextUtils.isEmpty(assigneeName)) {
					Toast.makeText(CreditorTransferActivity.this, "请输入受让会员用户名",
							Toast.LENGTH_LONG).show();
					break;
				}
			} else {
				transferWay = 2;
			}
			int transferPeriods = creditor_transfer_transferPeriods
					.getSelectedItemPosition();
			// Position 0 is the placeholder added in init.
			if (transferPeriods == 0) {
				Toast.makeText(CreditorTransferActivity.this, "请选择转让期限",
						Toast.LENGTH_LONG).show();
				break;
			}
			String transferReason = ((EditText) findViewById(R.id.creditor_transfer_transferReason))
					.getText().toString();
			if (TextUtils.isEmpty(transferReason)) {
				Toast.makeText(CreditorTransferActivity.this, "转让原因不能为空",
						Toast.LENGTH_LONG).show();
				break;
			}
			String id = getIntent().getExtras().getString("id");
			Map<String, String> p = DataHandler.getParameters("43");
			// The id parameter carries the logged-in user's id, while the investment id from the
			// extras goes in invest_id.
			p.put("id",
					((BaseApplication) getApplication()).getUser_2().getId());
			p.put("invest_id", id + "");
			p.put("transferTitle", transferTitle + "");
			p.put("transferBP", transferBP + "");
			p.put("transferWay", transferWay + "");
			p.put("transferPeriods", transferPeriods + "");
			p.put("transferReason", transferReason + "");
			// assigneeName is sent only for way 1, so an auction request never includes it.
			if (transferWay == 1) {
				p.put("assigneeName", assigneeName);
			}
			JsonObjectRequest request = new JsonObjectRequest(DataHandler
					.getBuildUrl(p), null, commitListen, DataHandler
					.getEor(CreditorTransferActivity.this));
			requen.add(request);
			break;
		}
		case R.id.top_right_ll: {
			Map<String, Object> p = new HashMap<String, Object>();
			// Opens the investment details for the borrow in the bid_id extra, with page_type 4.
			p.put("borrowId", "" + getIntent().getExtras().get("bid_id"));
			p.put("page_type", 4);
			UIManager.switcher(this, InvestDetailsActivity.class, p);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 转让方式选择时改变模式
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		switchMode();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * 切换模式<br>
	 * 竞拍:隐藏受让会员<br>
	 * 指定:显示受让会员<br>
	 */
	private void switchMode() {
		int p = creditor_transfer_transferWay.getSelectedItemPosition();
		if (p == 0) {
			// 竞拍
			creditor_transfer_assignee.setVisibility(View.GONE);

		} else {
			// 指定
			creditor_transfer_assignee.setVisibility(View.VISIBLE);
		}

	}

}

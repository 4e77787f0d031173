/*
 * Shows a VIP membership application form: it loads the fee and minimum term for the current user,
 * prices the entered term as it is typed, and hands a checked request to the payment flow. init
 * sends request "151", and the -1 reply is parsed into vip, which the text watcher and the OK
 * handler both read afterwards. The OK button stays disabled until the agreement checkbox is
 * ticked. The agreement link opens a protocol page instead.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.quanotix.entity.ApplyVIPEntity;
import com.quanotix.huanxun.HxPayManager;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApplyVIPActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener , TextWatcher{
	private Button apply_vip_ok;
	private RequestQueue requen;
	private TextView apply_vip_amount;
	private TextView apply_vip_unit;
	/**
	 * Holds the server's fee and term rules; it stays null until the "151" reply with error code
	 * -1 arrives.
	 */
	private ApplyVIPEntity vip;
	private EditText apply_vip_date;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base onCreate, so any view lookups done during the base
		// setup find this layout's views.
		setContentView(R.layout.activity_apply_vip);
		super.onCreate(savedInstanceState);

		TitleManager.showTitle(this, null, R.string.tv_vip_title, true, 0,
				R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		super.findViews();
		apply_vip_ok = (Button) findViewById(R.id.apply_vip_ok);
		apply_vip_ok.setOnClickListener(this);
		apply_vip_amount = (TextView) findViewById(R.id.apply_vip_amount);
		// Starts disabled; only onCheckedChanged enables it, once the agreement box is checked.
		apply_vip_ok.setEnabled(false);
		apply_vip_unit = (TextView) findViewById(R.id.apply_vip_unit);
		apply_vip_date = (EditText) findViewById(R.id.apply_vip_date);
		apply_vip_date.addTextChangedListener(this);
		findViewById(R.id.apply_vip_agreement).setOnClickListener(this);
	}

	@Override
	protected void init() {
		super.init();
		requen = Volley.newRequestQueue(this);
		
		((TextView) findViewById(R.id.apply_vip_username)).setText(BaseApplication
				.getInstance().getUser_2().getUsername());
		((CheckBox) findViewById(R.id.apply_vip_accept))
				.setOnCheckedChangeListener(this);

		Map<String, String> p = DataHandler.getParameters("151");
		p.put("id", BaseApplication.getInstance().getUser_2().getId());
		// At this point the term field normally holds only what the layout gives it, so openTime
		// carries that initial text.
		p.put("openTime", apply_vip_date.getText().toString());
		JsonObjectRequest request = new JsonObjectRequest(DataHandler
				.getBuildUrl(p), null, initList, DataHandler
				.getEor(ApplyVIPActivity.this));
		requen.add(request);
	}

	protected static final String TAG = "ApplyVIPActivity";
	private Response.Listener<JSONObject> initList = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			Log.i(TAG, jobj.toString());
			// In this reply protocol -2 means the login expired and -1 means success; any other
			// code is shown to the user as the server's message.
			if (JSONManager.getError(jobj) == -2) {
				UIManager.getLoginDialog(ApplyVIPActivity.this, R.string.please_login_expired);
			} else if (JSONManager.getError(jobj) == -1) {
				dataHandler(jobj);
			} else {
				Toast.makeText(ApplyVIPActivity.this, JSONManager.getMsg(jobj),
						Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * The unit label follows vipTimeType, while the hint's unit follows vipMinTimeType. For
	 * example, a minimum of 3 with vipMinTimeType 1 gives the hint "至少开通3个月" (at least 3 months).
	 */
	private void dataHandler(JSONObject jobj) {
		vip = JSON.parseObject(jobj.toString(), ApplyVIPEntity.class);
		if (vip.getVipTimeType() == 0) {
			apply_vip_unit.setText(R.string.year);
		}else{
			apply_vip_unit.setText(R.string.month);
		}
		String hint = "至少开通" + vip.getVipMinTimeLength();
		
		if(vip.getVipMinTimeType() == 0){
			hint += "年";
		}else{
			hint +="个月" ;
		}
		apply_vip_date.setHint(hint);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.apply_vip_accept:
			if (isChecked) {
				apply_vip_ok.setEnabled(true);
			} else {
				apply_vip_ok.setEnabled(false);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.apply_vip_ok:
			// The checks below rely on vip already holding the "151" data.
			String dateText = apply_vip_date.getText().toString();
			if(TextUtils.isEmpty(dateText)){
				Toast.makeText(ApplyVIPActivity.this, "请输入开通时间", 0).show();
				return;
			}
			int time = Integer.parseInt(dateText);
			// The minimum is compared in the unit the user typed, before any conversion to months.
			if(time<vip.getVipMinTimeLength()){
				String unit = "";
				if(vip.getVipTimeType()==0){
					unit = getString(R.string.year);
				}else{
					unit = "个" + getString(R.string.month);
				}
				Toast.makeText(ApplyVIPActivity.this, "vip开通时间不能少于"+vip.getVipMinTimeLength()+unit, 1).show();
				return;
			}
			// A yearly plan is sent in months: entering 2 years sends openTime "24".
			if(vip.getVipTimeType()==0){
				time*=12;
			}
			Map<String, String> p = DataHandler.getParameters("26");
			p.put("id", BaseApplication.getInstance().getUser_2().getId());
			p.put("openTime", time+"");
			HxPayManager.sendProcessToPay(fa, requen, p, "申请VIP", true);
			break;
		case R.id.apply_vip_agreement:
			// The protocol page is told which document to load through opt "27" and shows it under
			// the agreement title.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("title", getString(R.string.tv_vip_agreement2));
			params.put("opt", "27");
			UIManager.switcher(this, ProtocolActivity.class, params);
			break;
		default:
			break;
		}
	}

	private Response.Listener<JSONObject> successList = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			if (JSONManager.getError(response) == -2) {
				UIManager.getLoginDialog(ApplyVIPActivity.this, R.string.please_login_expired);
			} else {
				Toast.makeText(ApplyVIPActivity.this,
						JSONManager.getMsg(response), Toast.LENGTH_LONG)
						.show();
				if (JSONManager.getError(response) == -1) {
					finish();
				}
			}
		}
	};

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The total is the unit fee times the typed count: a fee of 100 and an entry of "3" show
		// 300; clearing the field shows 0.
		if(!TextUtils.isEmpty(apply_vip_date.getText())){
			int fee = Integer.parseInt(apply_vip_date.getText().toString());
			refreshAmount(vip.getVipFee()*fee);
		}else{
			refreshAmount(0);
		}
	}

	/**
	 * Builds coloured HTML with the number in red and the currency word in grey, then renders it
	 * into the amount label.
	 */
	private void refreshAmount(int amount){
		String html = PersonUtils.gethtmlText("#e34f4f", amount+"", "#666666", getString(R.string.YUAN));
		apply_vip_amount.setText(Html.fromHtml(html));
	}
	
	@Override
	public void afterTextChanged(Editable s) {

	}
}

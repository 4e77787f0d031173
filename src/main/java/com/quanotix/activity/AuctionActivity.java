/*
 * Submits a bid on a creditor's debt. The click handler validates the price and trade password,
 * then sends request 33 with the user id, creditorId, the price text and the password passed
 * through DataHandler.encrypt3DES, while a loading dialog shows. JsonListener gets the Handler and
 * dialog; when the Handler receives what 200 it shows the message, sets refresh flags and closes.
 * Network errors dismiss the dialog and go to DataHandler.errorHandler.
 */
package com.quanotix.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quanotix.BaseApplication;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.engine.JsonListener;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 债权竞拍：出价和交易密码提交到服务器
 */
@SuppressLint("HandlerLeak")
public class AuctionActivity extends BaseActivity implements View.OnClickListener {

	private TextView auction_debtno_tv;
	private EditText auction_price_et, auction_pwd_et;
	private Button auction_bt;
	private String creditorId;
	private Dialog dg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_auction);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.auction_title, true, 0,
				R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		auction_debtno_tv = (TextView) findViewById(R.id.auction_debtno_tv);
		auction_price_et = (EditText) findViewById(R.id.auction_price_et);
		auction_pwd_et = (EditText) findViewById(R.id.auction_pwd_et);
		auction_bt = (Button) findViewById(R.id.auction_bt);
	}

	@Override
	protected void init() {
		creditorId = getIntent().getStringExtra("creditorId");
		String debtNo = getIntent().getStringExtra("debtNo");
		// A missing debtNo shows only the label.
		auction_debtno_tv.setText(getString(R.string.invest_desc_bianhao)
				+ (debtNo == null ? "" : debtNo));
	}

	@Override
	protected void setListener() {
		auction_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.auction_bt) {
			return;
		}
		String price = auction_price_et.getText().toString().trim();
		// The password is not trimmed, so spaces count as part of it.
		String pwd = auction_pwd_et.getText().toString();
		// Unparseable input counts as 0, so "abc", "0" and "-5" all stop at the check below, while
		// "12.5" passes and the trimmed text, not the parsed double, is sent as offerPrice.
		double value;
		try {
			value = Double.parseDouble(price);
		} catch (NumberFormatException e) {
			value = 0;
		}
		if (value <= 0) {
			ToastManager.showShort(this, "请输入竞拍价格");
			return;
		}
		if (pwd.length() == 0) {
			ToastManager.showShort(this, "请输入交易密码");
			return;
		}
		Map<String, String> p = DataHandler.getParameters("33");
		p.put("id", BaseApplication.getInstance().getUser_2().getId() + "");
		p.put("creditorId", creditorId + "");
		p.put("offerPrice", price);
		p.put("dealPwd", DataHandler.encrypt3DES(pwd));

		dg = UIManager.getLoadingDialog(this, "提交中...");
		dg.show();
		// JsonListener 处理未登录、余额不足等情况
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p), null,
				new JsonListener(this, handler, dg, false), new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dg.dismiss();
						DataHandler.errorHandler(AuctionActivity.this, error);
					}
				});
		requen.add(request);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 200 is acted on; any other message is ignored and the screen stays open.
			if (msg.what == 200) {
				ToastManager.showShort(AuctionActivity.this, JSONManager.getMsg((JSONObject) msg.obj));
				// 返回详情页时刷新最高出价
				TransferInfoActivity.isRefresh = true;
				DataHandler.update = true;
				finish();
			}
		}
	};
}

/*
 * Lets the user enter a bank name, account number and payee for a credit card, then submits them
 * to the server either as a new card or as an edit of an existing one. The "type" extra from the
 * caller decides the title, whether the fields are prefilled from a passed card, and which request
 * parameters are sent. A click on the confirm button runs request(), which checks the fields in
 * order and copies them into the shared card object. When the server reports error -1, the
 * response listener hands that same card back to the caller with RESULT_OK.
 */
package com.quanotix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.CreditCard;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：添加/修改信用卡
 */
public class AlterCreditActivity extends Activity {

	EditText name, count, person;
	// 保存或修改
	private RequestQueue requen;
	private Response.Listener<JSONObject> resLis;
	/**
	 * Mode chosen by the caller: CreditSetActivity.addAskCode means add and 2456 means edit; with
	 * any other value the title is left unset and request() sends nothing after validation.
	 */
	private int reqCode;
	private CreditCard card;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_credit);
		reqCode = getIntent().getIntExtra("type", 0);
		if (reqCode == CreditSetActivity.addAskCode) {
			TitleManager.showTitle(this, null, R.string.add_credit,
					true, 0, R.string.tv_back, 0);
		} else if (reqCode == 2456) {
			TitleManager.showTitle(this, null,
					R.string.edit_credit, true, 0, R.string.tv_back, 0);
		}
		name = (EditText) findViewById(R.id.edit_credit_bank);
		count = (EditText) findViewById(R.id.edit_credit_number);
		person = (EditText) findViewById(R.id.edit_credit_payee);
		if (reqCode == 2456) {
			// 填充信息即可，因为都是基础类型所以不onSave
			card = getIntent().getParcelableExtra("bean");
			name.setText(card.getBankName());
			count.setText(card.getAccount());
			person.setText(card.getAccountName());
		} else {
			card = new CreditCard();
		}
		requen = Volley.newRequestQueue(this);
		resLis = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					ToastManager.showShort(AlterCreditActivity.this,
							response.getString("msg"));
					// Only error == -1 closes the screen; any other code just shows the server
					// message and leaves the form open for another try.
					if (response.getInt("error") == -1) {
						// 消息通知父activity 请求更新列表
						Intent it = new Intent();
						// card already holds the values copied in request(), so the caller
						// receives the entered fields, plus the original id in edit mode.
						it.putExtra("creditCard", card);
						setResult(RESULT_OK, it);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Button bn = (Button) findViewById(R.id.edit_credit_ok);
		bn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				request();
			}
		});
	}

	/**
	 * 请求接口
	 */
	private void request() {
		// Fields are checked in the order bank name, account, payee; the first empty one gets
		// focus and a toast, and no request is sent. Fields that passed before it have already
		// been written into card.
		Map<String, String> mp = DataHandler.getNewParameters("99");
		String s = name.getText().toString();
		if (s.equals("")) {
			name.requestFocus();
			ToastManager.showShort(this, "请填写银行名称");
		} else {
			mp.put("bankName", s);
			card.setBankName(s);
			s = count.getText().toString();
			if (s.equals("")) {
				count.requestFocus();
				ToastManager.showShort(this, "请填写账号");
			} else {
				mp.put("bankCardNum", s);
				card.setAccount(s);
				s = person.getText().toString();
				if (s.equals("")) {
					person.requestFocus();
					ToastManager.showShort(this, "请填写收款人");
				} else {
					mp.put("cardUserName", s);
					card.setAccountName(s);
					BaseApplication app = (BaseApplication) getApplication();
					mp.put("id", app.getUser_2().getId() + "");
					if (reqCode == CreditSetActivity.addAskCode) {
						DataHandler.sendRequest(requen,
								DataHandler.getBuildUrl2(mp), resLis, this);
					} else if (reqCode == 2456) {
						// Edit mode reuses the same parameters as adding, with OPT and the card's
						// id as bankId added.
						mp.put("OPT", "100");
						mp.put("bankId", card.getId() + "");
						DataHandler.sendRequest(requen,
								DataHandler.getBuildUrl2(mp), resLis, this);
					}
				}
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers together with the screen that created it.
		requen.stop();
	}
}

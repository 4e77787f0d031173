/*
 * Borrowable-amount calculator: the three entered values (balance, receive, pay) are checked for
 * emptiness and sent through DataHandler with code "139". On a successful reply, the "amount"
 * field is rendered into a two-colour HTML sentence in the result view.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.TitleManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**计算-可借金额
 * @onClick {@link #onClick(View)}
 * @HandleData 数据处理{@link #dataHandler(JSONObject)}  {@link #resultListen}
 */
public class CalcJinZhiActivity extends BaseActivity implements OnClickListener {
	/**
	 * These three fields are read only as raw text in onClick; nothing on the device converts them
	 * to numbers or checks their range.
	 */
	private EditText tv_calc_balance;
	private EditText tv_calc_receive;
	private EditText tv_calc_pay; 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_calc_jinzhi);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.tv_calc_jinzhi, true,
				0, R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		super.findViews();
		tv_calc_balance = (EditText) findViewById(R.id.tv_calc_balance);
		tv_calc_receive = (EditText) findViewById(R.id.tv_calc_receive);
		tv_calc_pay = (EditText) findViewById(R.id.tv_calc_pay);
		
		findViewById(R.id.tv_calc_commit).setOnClickListener(this);
	}
	
	/**数据处理*/
	private void dataHandler(JSONObject jobj) {	
		// If the reply has no "amount" key, the JSONException is only printed and o stays null,
		// and the sentence is still built and shown.
		Object o = null;
		try {
			o = jobj.get("amount");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// keyC colours the fixed wording and valueC colours the value. The second gethtmlText call
		// passes an empty value string, so its value part is empty and it adds only the closing
		// wording.
		String keyC = "#333333", valueC = "#e34f4f";
		String result = "<div>" + PersonUtils.gethtmlText(keyC, "您最多可以借 ", valueC,o+"") +
									PersonUtils.gethtmlText(keyC, " 元的借款", valueC,"");
		((TextView) findViewById(R.id.tv_calc_result)).setText(Html.fromHtml(result));
	}


	/**发出请求*/
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_calc_commit) {
			String please = getString(R.string.please_input);
			// Only the first empty field is reported. Unlike the repayment screen there is no zero
			// check, so any non-empty text is sent exactly as typed.
			if (TextUtils.isEmpty(tv_calc_balance.getText())) {
				Toast.makeText(this, please+getString(R.string.tv_calc_balance), Toast.LENGTH_SHORT).show();
			}else if (TextUtils.isEmpty(tv_calc_receive.getText())) {
				Toast.makeText(this, please+getString(R.string.tv_calc_receive), Toast.LENGTH_SHORT).show();
			}else if (TextUtils.isEmpty(tv_calc_pay.getText())) {
				Toast.makeText(this, please+getString(R.string.tv_calc_pay), Toast.LENGTH_SHORT).show();
			}
		 else {				//在公共请求参数上拼接表单值
			 Map<String, String> p = DataHandler.getParameters("139");
			 p.put("balance", tv_calc_balance.getText().toString());
			 p.put("receive", tv_calc_receive.getText().toString());
			 p.put("pay", tv_calc_pay.getText().toString());	
			 JsonObjectRequest request= new JsonObjectRequest(DataHandler.getBuildUrl(p), null, resultListen, DataHandler.getEor(this));
			 // A fresh Volley queue is made for each submit. Replies reach resultListen and
			 // failures reach the listener from DataHandler.getEor.
			 RequestQueue requen = Volley.newRequestQueue(this);
			 requen.add(request);			//加入请求队列
		 }
		}
	}


	/**--Volley请求数据返回监听-*/
	private Listener<JSONObject> resultListen = new Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj)==-1) {		//判断数据是否返回成功
				dataHandler(jobj);						//成功调用返回的JSON数据方法了处理数据
			}else {
				Toast.makeText(CalcJinZhiActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();		//失败显示错误Toast消息
			}
		}
	};
}

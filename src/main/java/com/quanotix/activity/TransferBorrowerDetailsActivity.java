/*
 * Shows the details of one borrower record fetched from the server. onCreate sets the layout and a
 * title taken from the "title" extra. init, which overrides BaseActivity, builds a request from
 * the "opt", "key" and "value" extras and sends it with Volley. initListener passes the JSON reply
 * to initData, which checks for an error code and then fills the text views.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.TransferBorrowerDetailsEntity;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.TitleManager;

import java.util.Map;

import org.json.JSONObject;

public class TransferBorrowerDetailsActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_transfer_borrwerbill_details);
		super.onCreate(savedInstanceState);
		String title = getIntent().getExtras().getString("title");
		TitleManager.showTitle(this, null, title, true, 0,R.string.tv_back, 0);
	}
	
	@Override
	protected void init() {
		super.init();
		// Extras are read as Objects and turned into strings with ""+, so a missing extra becomes
		// the text "null".
		Object opt = getIntent().getExtras().get("opt");
		Object key = getIntent().getExtras().get("key");
		Object value = getIntent().getExtras().get("value");
		Map<String,String> p = DataHandler.getParameters(""+opt);
		p.put(""+key, ""+value);
		RequestQueue requen = Volley.newRequestQueue(this);
		// No request body is given; failures go to DataHandler.getEor.
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p),
				null, initListener, DataHandler.getEor(this));
		requen.add(request);
	}
	
	private Response.Listener<JSONObject> initListener = 
			new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			initData(jobj);
		}
	};
	
	private void initData(JSONObject jobj){
		// Any error code other than -1 shows the server's message and leaves the views unfilled.
		if(JSONManager.getError(jobj) != -1){
			Toast.makeText(TransferBorrowerDetailsActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			return ;
		}
		TransferBorrowerDetailsEntity mData = JSON.parseObject(jobj.toString(),TransferBorrowerDetailsEntity.class);
		//若实收金额为空的话则为0
		if(mData.getCollectCapital() == null) mData.setCollectCapital("0");
		// The interest and received amounts also default to "0" because both feed Double.valueOf
		// in the surplus line, which throws on null. The surplus is interestSum minus
		// receivedAmount: for example, "120.5" and "20" give "100.5元", printed as a plain double
		// rather than through parseAmount.
		if(mData.getInterestSum() == null) mData.setInterestSum("0");
		if(mData.getReceivedAmount() == null) mData.setReceivedAmount("0");
		((TextView)findViewById(R.id.transfer_borrower_details_borrowid)).setText(mData.getBorrowid());
		((TextView)findViewById(R.id.transfer_borrower_details_borrowerName)).setText(mData.getBorrowerName());
		((TextView)findViewById(R.id.transfer_borrower_details_borrowType)).setText(mData.getBorrowType());
		((TextView)findViewById(R.id.transfer_borrower_details_borrowTitle)).setText(mData.getBorrowTitle());
		((TextView)findViewById(R.id.transfer_borrower_details_bidCapital)).setText(StringManager.parseAmount(mData.getBidCapital())+"元");
		((TextView)findViewById(R.id.transfer_borrower_details_annualRate)).setText(StringManager.parseAmount(mData.getAnnualRate())+"%");
		((TextView)findViewById(R.id.transfer_borrower_details_interestSum)).setText(StringManager.parseAmount(mData.getInterestSum())+"元");
		((TextView)findViewById(R.id.transfer_borrower_details_receivedAmount)).setText(StringManager.parseAmount(mData.getReceivedAmount())+"元");
		((TextView)findViewById(R.id.transfer_borrower_details_surplusAmount)).setText(Double.valueOf(mData.getInterestSum())-Double.valueOf(mData.getReceivedAmount())+"元");
		
		
		// The expiry text must be non-null. Everything from its last dot on is dropped, e.g.
		// "12:30:00.0" becomes "12:30:00", and text without a dot is shown unchanged.
		String registrationTime = mData.getExpiryDate();
		String registrationFormatTime;
		if (registrationTime.contains(".")) {
			registrationFormatTime = registrationTime.substring(0, registrationTime.lastIndexOf("."));
		}else {
			registrationFormatTime = registrationTime;
		}
		((TextView)findViewById(R.id.transfer_borrower_details_expiryDate)).setText(registrationFormatTime);
		((TextView)findViewById(R.id.transfer_borrower_details_collectCapital)).setText(StringManager.parseDouble((mData.getCollectCapital()))+"元");
	}
}

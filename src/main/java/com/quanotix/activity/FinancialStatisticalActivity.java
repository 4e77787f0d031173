/*
 * Shows the user's investment statistics one month at a time. init requests the whole list once,
 * and initData appends each parsed entry to mData. refreshData then displays the month picked by
 * indexMouth, or zeros when no entry matches. The previous and next buttons move indexMouth
 * between 0 and 11, so twelve months back to the current one can be browsed without any further
 * network request.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.quanotix.entity.FinancialStatisticalEntity;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinancialStatisticalActivity extends BaseActivity implements View.OnClickListener{
	private String TAG = "FinancialStatistical";
	/**
	 * Filled once from the response's list array; lookups scan it for the entry whose year and
	 * month match.
	 */
	private List<FinancialStatisticalEntity> mData;
	// 11 is the current month; lower values step back month by month
	private int indexMouth = 11;
	
	private Button financial_sta_prev_mouth;
	private Button financial_sta_next_mouth;
    private TextView financial_sta_date;
    private TextView financial_sta_count;
    private TextView financial_sta_borrow_money;
    private TextView financial_sta_borrow_month;
    private TextView financial_sta_money;
    private TextView financial_sta_sum;
    private TextView financial_sta_repay;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_financial_statistical);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.financial_sta_title, true, 0, R.string.tv_back, 0);
	}
	
	protected void init() {
		super.init();
		mData = new ArrayList<FinancialStatisticalEntity>();
		requen = Volley.newRequestQueue(FinancialStatisticalActivity.this);
		Map<String, String> p = DataHandler.getParameters("61");
		// The request sends the logged-in user's id as id; the reply is expected to hold all
		// months in a single list.
		p.put("id", ((BaseApplication) getApplication()).getUser_2().getId());
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p), null, initListen, DataHandler.getEor(this));
		requen.add(request);
	}
	
	private RequestQueue requen;
	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>(){
		@Override
		public void onResponse(JSONObject jobj) {
			// Error code -2 opens the login-expired dialog, -1 is success, and any other code
			// shows the server message.
			if (JSONManager.getError(jobj) == -2) {
				UIManager.getLoginDialog(FinancialStatisticalActivity.this, R.string.please_login_expired); 
			} else if(JSONManager.getError(jobj) == -1) {
				initData(jobj);
			} else {
				Toast.makeText(FinancialStatisticalActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	protected void findViews() {
		financial_sta_prev_mouth = (Button)findViewById(R.id.financial_sta_prev_mouth); 
		financial_sta_next_mouth = (Button)findViewById(R.id.financial_sta_next_mouth);
		financial_sta_date = (TextView)findViewById(R.id.financial_sta_date);
		financial_sta_count = (TextView)findViewById(R.id.financial_sta_count);
		financial_sta_borrow_money = (TextView)findViewById(R.id.financial_sta_borrow_money);
		financial_sta_borrow_month = (TextView)findViewById(R.id.financial_sta_borrow_month);
		financial_sta_money = (TextView)findViewById(R.id.financial_sta_money);
		financial_sta_sum = (TextView)findViewById(R.id.financial_sta_sum);
		financial_sta_repay = (TextView)findViewById(R.id.financial_sta_repay);
		
		financial_sta_prev_mouth.setOnClickListener(this);
		financial_sta_next_mouth.setOnClickListener(this);
		// The next button starts disabled because indexMouth starts at the current month.
		financial_sta_next_mouth.setEnabled(false);
		super.findViews();
	}

	private void initData(JSONObject jobj){
 		// Each list element is converted back to a string and parsed by fastjson into one entity;
 		// a JSONException stops the loop, but refreshData still runs with the entries added so
 		// far.
 		Log.i(TAG, jobj.toString());
		try {
			JSONArray jarr = jobj.getJSONArray("list");
			for (int i = 0; i < jarr.length(); i++) {
				FinancialStatisticalEntity data = JSON.parseObject(jarr.get(i).toString() , FinancialStatisticalEntity.class);
				mData.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    refreshData() ;

	}
	
	private void refreshData() {
		Date currDate =new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(currDate);
        // Moves the calendar by the offset; Calendar months are zero-based, hence the +1 in the
        // labels below.
        c.add(Calendar.MONTH, (indexMouth - 11));
		String currentDate = new StringBuilder().append(c.get(Calendar.YEAR)).append("年").append((c.get(Calendar.MONTH)+1)).append("月").toString();
		// If today is in March and indexMouth is 9, the offset is -2, so the January entry of the
		// current year is looked up.
		FinancialStatisticalEntity child = getFinancialStatisticalEntity(c.get(Calendar.YEAR), c.get(Calendar.MONTH)+1);
		financial_sta_date.setText(currentDate);
		// Steps back one month for the previous-button label and then forward two for the
		// next-button label. In the March example, where January is shown, the labels read 12 and
		// 2, because Calendar rolls the year over.
		c.add(Calendar.MONTH, -1);
		int prev = c.get(Calendar.MONTH)+1;
		financial_sta_prev_mouth.setText(new StringBuilder().append(prev).append("月").toString());
		c.add(Calendar.MONTH, +2);
		int next = c.get(Calendar.MONTH)+1;
		financial_sta_next_mouth.setText(new StringBuilder().append(next).append("月").toString());
		// No matching entry leaves every figure at zero rather than blank.
		if (child != null) {
			financial_sta_count.setText(child.getInvest_count());
			financial_sta_borrow_money.setText("￥"+child.getAverage_loan_amount());
			financial_sta_borrow_month.setText(child.getAverage_invest_month());
			financial_sta_money.setText("￥"+child.getAverage_invest_amount());
			financial_sta_sum.setText("￥"+child.getInvest_amount());
			financial_sta_repay.setText(new StringBuilder().append(child.getInvest_fee_back()).append("%"));
		} else {
			financial_sta_count.setText("0");
			financial_sta_borrow_money.setText("￥0");
			financial_sta_borrow_month.setText("￥0");
			financial_sta_money.setText("￥0");
			financial_sta_sum.setText("￥0");
			financial_sta_repay.setText("0%");  
		}
		if (indexMouth <= 0) {

			financial_sta_prev_mouth.setEnabled(false);
		}
		if (indexMouth >= 12) {

			financial_sta_next_mouth.setEnabled(false);
		}
	}
	
	/**
	 * Returns the first entry with this year and month, or null when none matches.
	 */
	private FinancialStatisticalEntity getFinancialStatisticalEntity(int year, int month) {
		for (FinancialStatisticalEntity entity : mData) {
			if (entity.getYear() == year && entity.getMonth() == month) {
				return entity;
			}
		}
		return null;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.financial_sta_prev_mouth:
			// Lowering indexMouth stops at 0 and then disables the previous button; any step back
			// re-enables next.
			indexMouth--;
			if (indexMouth <= 0) {
				indexMouth = 0;
				financial_sta_prev_mouth.setEnabled(false);
			}
			if (!financial_sta_next_mouth.isEnabled()) {
				financial_sta_next_mouth.setEnabled(true);
			}
			refreshData();
			break;
		case R.id.financial_sta_next_mouth:
			// Raising indexMouth stops at 11, the current month, and then disables next; any step
			// forward re-enables previous.
			indexMouth ++;
			if (indexMouth >= 11) {
				indexMouth = 11;
				financial_sta_next_mouth.setEnabled(false);
			}
			if (!financial_sta_prev_mouth.isEnabled()) {
				financial_sta_prev_mouth.setEnabled(true);
			}
			refreshData();
			break;
		default:
			break;
		}
	}
}

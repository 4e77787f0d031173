/*
 * Investment return calculator: the user fills in an amount, an annual rate, a term and a bonus,
 * and picks a repayment type and whether the bonus is in yuan or percent. setRequest then sends
 * these through DataHandler with code "22". When the screen is launched with a "repayType" extra,
 * init fills the form from the extras, converts the codes to spinner positions and sends the
 * request at once. A successful reply is parsed into CalcRateEntity and written to the result
 * views. periodUnit comes only from the extras and decides loadType for every later submit.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.adapter.CusSpinAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.CalcRateEntity;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.TitleManager;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**计算-收益 
 * @onClick {@link #onClick(View)}
 * @HandleData 数据处理{@link #dataHandler(JSONObject)}  {@link #resultListen}
 */
public class CalcRateActivity extends BaseActivity implements OnClickListener, OnItemSelectedListener {
	private TextView invest_tender_money, tv_calc_apr, tv_calc_deadline,
			tv_calc_periodUnit, tv_calc_unit, tv_calc_bonus;
	private Spinner tv_cal_repayType, tv_calc_awardScale_type;
	private String TAG = "CalcRateActivity";
	/**
	 * Stays 0 unless the launching intent supplies it. A value of 1 means the term is in days and
	 * makes setRequest send loadType "1"; any other value sends "2".
	 */
	private int periodUnit = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_calc_rate);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.tv_calc_rate, true,
				0, R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		super.findViews();
		invest_tender_money = (TextView) findViewById(R.id.invest_tender_money);
		tv_calc_apr = (TextView) findViewById(R.id.tv_calc_apr);
		tv_calc_periodUnit = (TextView) findViewById(R.id.tv_calc_periodUnit);
		tv_calc_deadline = (TextView) findViewById(R.id.tv_calc_deadline);
		tv_calc_bonus = (TextView) findViewById(R.id.tv_calc_bonus);
		tv_calc_unit = (TextView) findViewById(R.id.tv_calc_unit);

		tv_cal_repayType = (Spinner) findViewById(R.id.tv_cal_repayType);
		tv_calc_awardScale_type = (Spinner) findViewById(R.id.tv_calc_awardScale_type);
		
		findViewById(R.id.tv_calc_commit).setOnClickListener(this);
	}

	@Override
	protected void init() {
		super.init();
		CusSpinAdapter cus = new CusSpinAdapter(this, new ArrayList<String>());
		String[] OverdueArr = getResources().getStringArray(R.array.tv_cal_repayWay);
		cus.addAll(OverdueArr);
		tv_cal_repayType.setAdapter(cus);
		
		CusSpinAdapter bAda = new CusSpinAdapter(this, new ArrayList<String>());
		String[] bound = getResources().getStringArray(R.array.tv_cal_bound);
		bAda.addAll(bound);
		tv_calc_awardScale_type.setAdapter(bAda);	
		tv_calc_awardScale_type.setOnItemSelectedListener(this);
		
		Bundle bundle = getIntent().getExtras();
		// Only the presence of "repayType" is tested. Every key read below must be present, and
		// deadline, periodUnit, repayType and bonus_type must parse as integers, or
		// Integer.parseInt throws.
		if (bundle !=null && bundle.containsKey("repayType")) {
			invest_tender_money.setText(bundle.get("amount").toString());
			tv_calc_apr.setText(bundle.get("apr").toString());
			
			int deadline = Integer.parseInt(bundle.get("deadline").toString());
			periodUnit = Integer.parseInt(bundle.get("periodUnit").toString());
			// periodUnit -1 multiplies the term by 12, so a deadline of 2 becomes 24, while the
			// unit label is left unchanged. A value of 1 switches the label to days and locks the
			// repayment spinner.
			if (periodUnit==-1) {
				deadline = deadline*12;
			}else if (periodUnit==1) {
				tv_calc_periodUnit.setText(getString(R.string.day));
				tv_cal_repayType.setEnabled(false);
			}
			tv_calc_deadline.setText(deadline+"");
			
			//还款方式转为下拉框位置
			int repayType = Integer.parseInt(bundle.get("repayType").toString());
			// Codes are 1-based and spinner positions are 0-based, so code 3 selects position 2;
			// code 0 stays at position 0.
			if (repayType>=1) {
				repayType--;
			}
			tv_cal_repayType.setSelection(repayType);
			
			//bonus_type(整型:1按金额，2按比例)
			int bonus_type = Integer.parseInt(bundle.get("bonus_type").toString());
			// bonus_type 1 fills the field from "bonus" and 2 fills it from "award_scale"; any
			// other value leaves the field as it was.
			if (bonus_type==1) {
				tv_calc_bonus.setText(bundle.get("bonus").toString());
			}else if (bonus_type==2) {
				tv_calc_bonus.setText(bundle.get("award_scale").toString());
			}
			if (bonus_type>=1) {
				bonus_type--;
			}
			// After the same 1-based shift, the position is clamped to the last entry: with two
			// entries, code 3 becomes 2 and then 1.
			if (bonus_type>=tv_calc_awardScale_type.getCount()) {
				bonus_type = tv_calc_awardScale_type.getCount()-1;
			}
			tv_calc_awardScale_type.setSelection(bonus_type);
			
			// Sends the prefilled values right away, without the empty and zero checks that
			// onClick applies.
			setRequest();
		}
	}
		
	private void dataHandler(JSONObject jobj) {	
		Log.i(TAG, jobj.toString());
		CalcRateEntity mData = JSON.parseObject(jobj.toString(), CalcRateEntity.class);
		((TextView) findViewById(R.id.tv_calc_amount)).setText(StringManager.parseDouble(mData.getAmount()) + " 元");
		((TextView) findViewById(R.id.tv_calc_rateSum)).setText(StringManager.parseDouble(mData.getEarning()) + " %");
		((TextView) findViewById(R.id.tv_calc_interest)).setText(StringManager.parseDouble(mData.getInterest()) + " 元");
		((TextView) findViewById(R.id.tv_calc_award)).setText(StringManager.parseDouble(mData.getAward()) + " 元");
		
		// Positions 0, 1 and 2 each have their own label text; any other position leaves the label
		// as it was.
		TextView tv_calc_monPay_type = (TextView) findViewById(R.id.tv_calc_monPay_type);
		if (tv_cal_repayType.getSelectedItemPosition()== 0) {
			tv_calc_monPay_type.setText(getString(R.string.tv_calc_monPay0));
		}else if (tv_cal_repayType.getSelectedItemPosition()== 1) {
			tv_calc_monPay_type.setText(getString(R.string.tv_calc_monPay1));
		}else if (tv_cal_repayType.getSelectedItemPosition()== 2) {
			tv_calc_monPay_type.setText(getString(R.string.tv_calc_monPay2));
		}
		((TextView) findViewById(R.id.tv_calc_monPay)).setText(StringManager.parseDouble(mData.getMonPay()) + " 元");
		((TextView) findViewById(R.id.tv_calc_sum)).setText(StringManager.parseDouble(mData.getSum()) + " 元");
		((TextView) findViewById(R.id.tv_calc_serviceFee)).setText("(扣除"+StringManager.parseDouble(mData.getServiceFee())+"元管理费)");
	}

	private void setRequest() {
		Map<String, String> p = DataHandler.getParameters("22");
		p.put("amount", invest_tender_money.getText().toString());
		p.put("apr", tv_calc_apr.getText().toString());
		p.put("deadline", tv_calc_deadline.getText().toString());
		// Converts the 0-based spinner position back to a 1-based code, so position 0 sends "1".
		String s = String.valueOf(tv_cal_repayType.getSelectedItemPosition() + 1);
		p.put("repayType", s +"");
		String bstr = tv_calc_bonus.getText().toString();
		// An empty bonus counts as 0. Any other text goes to Double.valueOf, which throws
		// NumberFormatException on non-numeric input.
		if (bstr.equals("")) {
			bstr = "0";
		}
		double bound = Double.valueOf(bstr);
		// Exactly one of "bonus" or "awardScale" is put. At position 0 the yuan value is sent as
		// is, so 50 becomes "50.0". Otherwise the percent is scaled to a fraction, so 5 becomes
		// about 0.05.
		if (tv_calc_awardScale_type.getSelectedItemPosition() == 0) {	//0为元
			String s1 = String.valueOf(bound);
			p.put("bonus", s1 +"");
		}else { // 1为%
			bound = bound * 0.01;
			String s1 = String.valueOf(bound);
			p.put("awardScale", s1 +"");
		}
		if (periodUnit==1) {
			p.put("loadType", "1");
		}else {
			p.put("loadType", "2");
		}
		JsonObjectRequest request= new JsonObjectRequest(DataHandler.getBuildUrl(p), null, resultListen, DataHandler.getEor(this));
		// Each call builds a new request queue, and the reply comes back through resultListen.
		RequestQueue requen = Volley.newRequestQueue(this);
		requen.add(request);
	}
	/**发出请求*/
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_calc_commit) {
			String please = getString(R.string.please_input);
			if (TextUtils.isEmpty(invest_tender_money.getText())) {
				Toast.makeText(this, please+getString(R.string.invest_tender_money), Toast.LENGTH_SHORT).show();
			}else if (TextUtils.isEmpty(tv_calc_apr.getText())) {
				Toast.makeText(this, please+getString(R.string.invest_rate_title1), Toast.LENGTH_SHORT).show();
			}else if (TextUtils.isEmpty(tv_calc_deadline.getText())) {
				Toast.makeText(this, please+getString(R.string.tv_calc_deadline), Toast.LENGTH_SHORT).show();
			}
			else if (StringManager.parseDouble(tv_calc_deadline.getText().toString())==0){
				Toast.makeText(this, getString(R.string.tv_calc_deadline)+"不能为0", Toast.LENGTH_SHORT).show();
			}
			else {
				setRequest();
		 }
		}
	}

	/**--Volley请求数据返回监听-*/
	private Listener<JSONObject> resultListen = new Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			// A code of -1 from JSONManager.getError is success; any other code shows the server
			// message as a toast.
			if (JSONManager.getError(jobj)==-1) {
				dataHandler(jobj);
			}else {
				Toast.makeText(CalcRateActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the spinner's current selection rather than the position argument. Only the unit
		// label changes; the number already typed in the bonus field is not converted.
		if (tv_calc_awardScale_type.getSelectedItemPosition() == 0) {	//0为元
			tv_calc_unit.setText(getString(R.string.YUAN));
		}else { // 1为%
			tv_calc_unit.setText("%");
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {	}
}

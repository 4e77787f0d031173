/*
 * Loan repayment calculator screen: the user enters an amount, an annual rate, a term, a repayment
 * method and a per-day flag. On submit the form is checked and sent as a Volley request whose URL
 * DataHandler builds. A successful reply is parsed by fastjson into CalcHuanKuanEntity, and its
 * summary fields and schedule rows are shown. The schedule rows are kept in childList, which the
 * adapter was given in init, so the list is refilled in place and the adapter is then notified.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.adapter.CalcHuanKuangAdapter;
import com.quanotix.adapter.CusSpinAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.CalcHuanKuanEntity;
import com.quanotix.entity.CalcHuanKuanEntity.ChildHuanKuan;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.TitleManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

/**计算-还款
 * @onClick {@link #onClick(View)}
 * @HandleData 数据处理{@link #dataHandler(JSONObject)}  {@link #resultListen}
 */
public class CalcHuanKuangActivity extends BaseActivity implements OnClickListener {
	/**
	 * Keeps at most two fraction digits and adds a literal trailing space, so 1234.567 shows as
	 * "1234.57 " before the 元 suffix is appended.
	 */
	private DecimalFormat df= new DecimalFormat("############.## ");		//格式化小数位数
	private CalcHuanKuanEntity mData;										//实体类变量
	private Spinner lv_cal_repayWay;
	private CheckBox lv_cal_isDay;
	private TextView lv_cal_borrowSum, lv_cal_yearRate, lv_cal_borrowTime;
	//还款明细列表数据
	private LinkedList<ChildHuanKuan> childList;
	//集合容器对象
	private ListView tv_calc_listView;
	/**
	 * childList is handed to this adapter in init; dataHandler only changes the contents of that
	 * same list and then calls notifyDataSetChanged, never assigning a new list.
	 */
	private CalcHuanKuangAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_calc_huankuang);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.tv_calc_haikuang, true,
				0, R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		super.findViews();
		lv_cal_repayWay = (Spinner) findViewById(R.id.lv_cal_repayWay);
		lv_cal_isDay = (CheckBox) findViewById(R.id.lv_cal_isDay);
		lv_cal_borrowSum = (TextView) findViewById(R.id.lv_cal_borrowSum);
		lv_cal_yearRate = (TextView) findViewById(R.id.lv_cal_yearRate);
		lv_cal_borrowTime = (TextView) findViewById(R.id.lv_cal_borrowTime);
		tv_calc_listView = (ListView) findViewById(R.id.tv_calc_listView);

		findViewById(R.id.lv_cal_commit).setOnClickListener(this);
	}

	@Override
	protected void init() {
		super.init();
		CusSpinAdapter cus = new CusSpinAdapter(this, new ArrayList<String>());
		String[] OverdueArr = getResources().getStringArray(R.array.tv_cal_repayWay);
		cus.addAll(OverdueArr);
		lv_cal_repayWay.setAdapter(cus);

		childList = new LinkedList<ChildHuanKuan>();
		mAdapter = new CalcHuanKuangAdapter(this, childList);
		tv_calc_listView.setAdapter(mAdapter);
	}

	/**数据处理*/
	private void dataHandler(JSONObject jobj) {
		// The borrow total echoes the amount typed in the form, not a response field. Only the
		// monthly payment goes through StringManager.parseDouble and df; the monthly rate and the
		// total payment are shown as received.
		mData = JSON.parseObject(jobj.toString(), CalcHuanKuanEntity.class);
		((TextView) findViewById(R.id.lv_cal_borrowTotal)).setText(lv_cal_borrowSum.getText().toString() + "元");
		((TextView) findViewById(R.id.tv_calc_monRate)).setText(mData.getMonRate() + "%");
		((TextView) findViewById(R.id.tv_calc_monPay)).setText(df.format(StringManager.parseDouble(mData.getMonPay())) + "元");
		((TextView) findViewById(R.id.tv_calc_allPay)).setText(mData.getAllPay() + "元");
		childList.clear();    //点击查询时如果存在上次查询的数据，清除原有数据，在添加后来查询的数据

		//最多显示99条
		for(int i=0;i<mData.getList().size();i++){
			childList.add(mData.getList().get(i));
			// The break comes after index 98 is added, so at most 99 rows are kept: a 120-row
			// schedule shows rows 0 to 98.
			if(i == 98){
				break;
			}
		}
		mAdapter.notifyDataSetChanged();
	}


	/**发出请求*/
	@Override
	public void onClick(View v) {
		// Fields are checked in order and only the first problem is reported. The term is also
		// rejected when StringManager.parseDouble gives 0 for it, for example "0".
		if (v.getId() == R.id.lv_cal_commit) {
			String please = getString(R.string.please_input);
			if (TextUtils.isEmpty(lv_cal_borrowSum.getText())) {
				Toast.makeText(this, please+getString(R.string.invest_money_title1), Toast.LENGTH_SHORT).show();
			}else if (TextUtils.isEmpty(lv_cal_yearRate.getText())) {
				Toast.makeText(this, please+getString(R.string.invest_rate_title1), Toast.LENGTH_SHORT).show();
			}else if (TextUtils.isEmpty(lv_cal_borrowTime.getText())) {
				Toast.makeText(this, please+getString(R.string.invest_date_title1), Toast.LENGTH_SHORT).show();
			}else if (StringManager.parseDouble(lv_cal_borrowTime.getText().toString())==0){
				Toast.makeText(this, getString(R.string.invest_date_title1)+"不能为0", Toast.LENGTH_SHORT).show();
			}
		 else {
			 // Parameters start from DataHandler.getParameters("9") and add the raw field text.
			 // repayWay is the spinner position plus one, so the first option sends "1". isDay is
			 // "1" when the box is checked and "0" otherwise.
			 Map<String, String> p = DataHandler.getParameters("9");
			 p.put("borrowSum", lv_cal_borrowSum.getText().toString());
			 p.put("yearRate", lv_cal_yearRate.getText().toString());
			 p.put("borrowTime", lv_cal_borrowTime.getText().toString());
			 p.put("repayWay", lv_cal_repayWay.getSelectedItemPosition()+1+"");
			 if (lv_cal_isDay.isChecked()) {
				 p.put("isDay", "1");
			 }else {
				 p.put("isDay", "0");
			 }
			 JsonObjectRequest request= new JsonObjectRequest(DataHandler.getBuildUrl(p), null, resultListen, DataHandler.getEor(this));
			 // A new request queue is created on every submit. Replies go to resultListen and
			 // failures go to the listener from DataHandler.getEor.
			 RequestQueue requen = Volley.newRequestQueue(this);
			 requen.add(request);
		 }
		}
	}


	/**--Volley请求数据返回监听-*/
	private Listener<JSONObject> resultListen = new Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			// An error code of -1 from JSONManager.getError is the success case; any other code
			// shows the message from JSONManager.getMsg instead.
			if (JSONManager.getError(jobj)==-1) {
				dataHandler(jobj);
			}else {
				Toast.makeText(CalcHuanKuangActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};
}

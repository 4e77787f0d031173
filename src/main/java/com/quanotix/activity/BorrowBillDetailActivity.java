/*
 * Shows one loan repayment bill and lets the borrower start paying it. onCreate builds the views,
 * then initData reads billId and status from the launching intent, decides whether the pay button
 * is visible, and queues a bill-detail request on a Volley queue it creates. successLisen fills
 * the screen and stores loan figures in fields; onClick later forwards those figures to the
 * description screen, and the pay button sends one of them as payAmount. The pay button queues a
 * second request whose reply, in PayDataHand, either hands a Bundle to the payment plugin or
 * offers to open an escrow account. onNewIntent checks a new intent's extras for two status codes
 * and closes the screen on either.
 */
package com.quanotix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ips.p2p.utils.IPSp2pPluginAssist;
import com.quanotix.BaseApplication;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.huanxun.OpenActivity;
import com.quanotix.manager.ActivityUtils;
import com.quanotix.manager.L;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.quanotix.utils.T;
import com.quanotix.view.ExpandableTextView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/***
 * 账单详情
 */
public class BorrowBillDetailActivity extends BaseActivity implements
		OnClickListener {

	/*** 标题 */
	private TextView billTitle;
	/*** 借款人姓名 */
	private TextView user_name;
	/*** 提示标题 */
	private TextView info;
	/*** 还款时间 */
	private TextView repayment_time;
	/*** 提示内容 */
	private TextView tv_info;
	/*** 账单金额 */
	private TextView user_amount;
	/*** 账户余额 */
	private TextView user_balance;
	/*** 去还款 */
	private Button mButton;
	private Dialog mDialog;
	/*** 查看还款详情跳转按钮 */
	private TextView tv_pay_des;
	/*** 可展开收起的标题描述 */
	ExpandableTextView expTv1;
	/*** 账单id */
	private String billId = "";
	/*** 标的状态 */
	private String status = "";
	/*** 请求参数 */
	private Map<String, String> BorrowDesMap;
	/*** 查看借款描述设置 */
	private TextView tv_bid_des;
	/*** 标的名称 */
	private String bid_title;
	/**
	 * These fields are filled only by successLisen from billDetail and stay null until a
	 * successful detail reply arrives, so onClick forwards whatever they hold at the time of the
	 * click.
	 */
	private String loan_amount;
	private String loan_principal_interest;
	private String current_period;
	private String apr;
	private String current_pay_amount;
	private String has_payed_periods;
	/**
	 * Holds the remaining periods, not the total: with loan_periods 12 and has_payed_periods 5 in
	 * the reply it becomes "7".
	 */
	private String loan_periods;
	/**
	 * Created in initData, which onCreate runs before any click can reach the pay button, so the
	 * button's handler finds it set.
	 */
	private RequestQueue requen;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_borrow_bill_detail);
		TitleManager.showTitle(this, null, R.string.borrow_bill_detail_title,
				true, 0, R.string.tv_back, 0);
		// initView must run first because initData changes mButton's visibility.
		initView();
		initData();
	}

	void initView() {
		tv_pay_des = (TextView) findViewById(R.id.tv_pay_des);
		tv_pay_des.setOnClickListener(this);
		tv_info = (TextView) findViewById(R.id.tv_info);
		billTitle = (TextView) findViewById(R.id.billTitle);
		user_name = (TextView) findViewById(R.id.user_name);
		info = (TextView) findViewById(R.id.info);
		repayment_time = (TextView) findViewById(R.id.repayment_time);
		user_amount = (TextView) findViewById(R.id.user_amount);
		user_balance = (TextView) findViewById(R.id.user_balance);
		tv_bid_des = (TextView) findViewById(R.id.tv_bid_des);
		tv_bid_des.setOnClickListener(this);
		mButton = (Button) findViewById(R.id.btn_paybill);
		mButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The parameter map is rebuilt on each click, replacing the map built in initData.
				BorrowDesMap = DataHandler.getNewParameters("89");
			    BorrowDesMap.put("id", ((BaseApplication) getApplication()).getUser_2().getId());
			    BorrowDesMap.put("userId", ((BaseApplication)getApplication()).getUser_2().getId()); 
			    // Reads billId from the intent again; this is the same extra that initData stored
			    // in the billId field.
			    BorrowDesMap.put("billId", getIntent().getExtras().getString("billId"));
			    // current_pay_amount is set only after successLisen has handled a successful
			    // detail reply.
			    BorrowDesMap.put("payAmount", current_pay_amount);
			    BorrowDesMap.put("dealPwd", DataHandler.encrypt3DES("")); 
				JsonObjectRequest request = new JsonObjectRequest(
						DataHandler.getBuildUrl(BorrowDesMap), null,
						PayDataHand, DataHandler.getEor(BorrowBillDetailActivity.this));
				requen.add(request);
			}
		});

	}

	void initData() {
		requen = Volley.newRequestQueue(this);
		BorrowDesMap = DataHandler.getNewParameters("88");
		BorrowDesMap.put("id", ((BaseApplication) getApplication()).getUser_2()
				.getId());
		billId = getIntent().getExtras().getString("billId");
		status = getIntent().getExtras().getString("status");
		// The pay button shows only when status is "-1" or "-2" and the chechPeriod extra is
		// exactly "0"; every other case hides it. A missing status extra makes equals throw.
		if (status.equals("-2") || status.equals("-1")) {
			if ("0".equals(getIntent().getExtras().getString("chechPeriod"))){
				mButton.setVisibility(View.VISIBLE);
			}else{
				mButton.setVisibility(View.GONE);
			}
		} else {
			mButton.setVisibility(View.GONE);
		}
		// Appending "" turns a missing extra into the string "null" rather than a null value.
		BorrowDesMap.put("billId", billId + "");
		// Visibility is already set when the offline check runs; when offline, it returns without
		// any request and the bill views keep their layout text.
		if (!DataHandler.isNetworkConnected(BorrowBillDetailActivity.this)) {
			ToastManager.show(this, "无法连接到网络");
			return;
		}
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(BorrowDesMap), null, successLisen,
				errListen);
		requen.add(request);
	}

	//还款返回数据
	private Response.Listener<JSONObject> PayDataHand = new Response.Listener<JSONObject>() {
		
		@Override
		public void onResponse(JSONObject job) {
			System.out.println("还款返回数据：  " + job);
			try {
				// On "-1" the reply's fields are copied into a Bundle for the payment plugin, and
				// on "-31" a dialog offers account opening; any other value does nothing.
				String error = job.getString("error");
				if (error.equals("-1")) {
					Bundle repaymnetInfo = new Bundle();
					repaymnetInfo.putString("pMerCode", job.getString("pMerCode"));
					repaymnetInfo.putString("pBidNo", job.getString("pBidNo"));
					repaymnetInfo.putString("pRepaymentDate", job.getString("pRepaymentDate"));
					repaymnetInfo.putString("pMerBillNo", job.getString("pMerBillNo"));
					repaymnetInfo.putString("pRepayType", job.getString("pRepayType"));
					repaymnetInfo.putString("pIpsAuthNo", "");
					repaymnetInfo.putString("pOutAcctNo", job.getString("pOutAcctNo"));
					repaymnetInfo.putString("pOutAmt", T.parseDouble1(job.getString("pOutAmt")));
					repaymnetInfo.putString("pOutFee", T.parseDouble1(job.getString("pOutFee")));
					repaymnetInfo.putString("pS2SUrl", job.getString("pS2SUrl"));
					repaymnetInfo.putString("pDetails", job.getString("pDetails"));
					repaymnetInfo.putString("pMemo1", job.getString("pMemo1"));
					repaymnetInfo.putString("pMemo2", job.getString("pMemo2"));
					repaymnetInfo.putString("pMemo3", job.getString("pMemo3"));
					System.out.println("repaymnetInfo:  " + repaymnetInfo);
					IPSp2pPluginAssist.start2IPSp2pPlugin(105, BorrowBillDetailActivity.this, repaymnetInfo);
				}else if(error.equals("-31")){
					UIManager.getAccutnfoDialog(BorrowBillDetailActivity.this
							, "暂未开通资金托管账户，是否立即开通？"
							, new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Either dialog choice finishes this screen; only the first
									// one opens OpenActivity first.
									Intent intent=new Intent(BorrowBillDetailActivity.this,OpenActivity.class);
									startActivity(intent);
									finish();
								}
							}
							, new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									finish();
								}
							}).show();
				}
				
			} catch (Exception e) {
				// A missing key in the reply throws here, so a partial reply produces no visible
				// change.
				e.printStackTrace();
			}
		}
	};
	
	
	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
		public void onResponse(JSONObject response) {
			L.v("账单详情---88" + response.toString());
			// The pattern drops trailing zeros and keeps a literal trailing space: 1500.50 formats
			// as "1500.5 " and 2000.0 as "2000 ", so the amounts below read like "1500.5 元".
			DecimalFormat df = new DecimalFormat("############.########### ");
			try {
				// msg is toasted for every reply before the error code is checked, failures
				// included.
				ToastManager.show(BorrowBillDetailActivity.this,
						response.getString("msg"));
				if (response.getInt("error") == -1) {
					// A msg equal to the success text hides the pay button even if initData showed
					// it.
					if(response.getString("msg").equals("还款成功")){
						mButton.setVisibility(View.GONE);
					}
					JSONObject billDetail = response.getJSONObject("billDetail");

					billTitle.setText(billDetail.getString("bid_title"));
					user_name
							.setText("尊敬的 " + "用户  "
									+ billDetail.getString("user_name") + "您好！");
					info.setText("  感谢您使用" + response.getString("platformName")
							+ "借款服务,我平台客服专线："
							+ response.getString("hotline") + "竭诚为您服务");
					String huankuan_time="";
					// repayment_time arrives as an object whose time field goes to getSimpleDate;
					// when it is null, the label keeps its layout text and the summary below shows
					// an empty due date.
					if (!billDetail.isNull("repayment_time")) {
						long re_time = billDetail.getJSONObject(
								"repayment_time").getLong("time");
						huankuan_time = ActivityUtils
								.getSimpleDate(re_time);
						repayment_time.setText(huankuan_time);
					}
					TextView expendable_title=(TextView) findViewById(R.id.sample1)
							.findViewById(R.id.expandable_title);
					expendable_title.setText("账单明细");
					// This local variable shadows the expTv1 field, so the field itself is never
					// assigned.
					ExpandableTextView expTv1 = (ExpandableTextView) findViewById(R.id.sample1)
							.findViewById(R.id.expand_text_view);
					expTv1.setHtmlText(Html.fromHtml("本期应还金额:"
							+ df.format(billDetail
									.getDouble("current_pay_amount")) + "元<br>"
							+ "还款到期时间：" + huankuan_time + "<br>"
							+ "还款方式：" + billDetail.getString("repayment_type")));
					 user_amount.setText(df.format(billDetail
							 .getDouble("user_amount")) + "元");
					 user_balance.setText(df.format(billDetail
					 .getDouble("user_balance")) + "元");

					// When produce_bill_time is null, the same text is built with the date left
					// empty.
					if (!billDetail.isNull("produce_bill_time")) {
						long produce_time = billDetail.getJSONObject(
								"produce_bill_time").getLong("time");
						tv_info.setText(Html.fromHtml("账单编号:"
								+ billDetail.getString("bill_number")
								+ "<br>借款账单生产日期: "
								+ ActivityUtils.getSimpleDate((produce_time)) + "<br>"
								+ response.getString("platformName") + "<br>"
								+ "客服专线：" + response.getString("hotline")));
					} else {
						tv_info.setText(Html.fromHtml("账单编号:"
								+ billDetail.getString("bill_number")
								+ "<br>借款账单生产日期: <br>"
								+ response.getString("platformName") + "<br>"
								+ "客服专线：" + response.getString("hotline")));
					}
					
					bid_title=billDetail.getString("bid_title");
					loan_amount=df.format(billDetail.getDouble("loan_amount"));
					loan_principal_interest=df.format(billDetail.getDouble("loan_principal_interest"));
					current_period=billDetail.getString("loan_periods");
					apr=billDetail.getString("apr");
					current_pay_amount=df.format(billDetail.getDouble("current_pay_amount"));
					has_payed_periods=billDetail.getString("has_payed_periods");
					// Derived from two integers in the reply, so a non-numeric value throws and
					// skips this assignment.
					loan_periods=(billDetail.getInt("loan_periods")-billDetail.getInt("has_payed_periods"))+"";
				} else if (response.getInt("error") == -2) {
					// Error -2 opens the login dialog and leaves the bill views unfilled.
					UIManager.getLoginDialog(BorrowBillDetailActivity.this,
							R.string.please_login_expired);
				} else {
					// Any other code is logged through errListen and toasts msg again, a second
					// time after the toast above.
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
					ToastManager.show(BorrowBillDetailActivity.this,
							response.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private Response.ErrorListener errListen = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			L.d("activityHHH", "error: " + error.getMessage());
		}
	};

	@Override
	public void onClick(View v) {
		Map<String, Object> map = new HashMap<String, Object>();
		switch (v.getId()) {
		// Forwards the figures cached by successLisen; before that reply every value is null.
		case R.id.tv_bid_des:
			map.put("bid_title", bid_title);
			map.put("loan_amount", loan_amount);
			map.put("loan_principal_interest", loan_principal_interest);
			map.put("current_period", current_period);
			map.put("apr", apr);
			map.put("current_pay_amount", current_pay_amount);
			map.put("has_payed_periods", has_payed_periods);
			map.put("loan_periods", loan_periods);
			UIManager.switcher(this, BorrowdesActivity.class, map);
			break;
		// The payment list screen needs only the bill id.
		case R.id.tv_pay_des:
			map.put("billId", billId);
			UIManager.switcher(this, BorrowdeslistActivity.class, map);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 333 with result code 100 sets BorrowBillActivity.isRefresh and closes
		// the screen; other results are ignored.
		if (requestCode == 333 && resultCode == 100) {
			BorrowBillActivity.isRefresh = true;
			finish();
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
			// setIntent is not called, so getIntent still returns the launch intent that the pay
			// button reads billId from.
			printExtras(intent.getExtras());
	}
	protected void printExtras(Bundle extras) {
		try {
			if (null != extras) {
				// Each extra value is compared as a string. Either code shows a toast and calls
				// finish, but the loop still goes on over the remaining keys.
				for (String key : extras.keySet()) {
					System.out.println("还款：    "+key+"   :    " + extras.get(key));
					String exKey = extras.get(key) + "";
					if (exKey.equals("MG00000F")) {
						Toast.makeText(fa, "还款成功", Toast.LENGTH_SHORT)
								.show();
						finish();
					} else if (exKey.equals("MG00008F")) {
						Toast.makeText(fa, "还款受理中，为了您的资金安全，请勿重复提交。",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

}

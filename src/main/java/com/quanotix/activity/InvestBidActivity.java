/*
 * Bid screen for one loan, identified by the "borrowId" extra. init sends request "15"; its reply
 * reaches initData through handler, and initData fills the views and only then enables the bid
 * button. onClick checks the typed amount against canMoney and sends request "16" with the amount
 * and the 3DES-encrypted trade password. reqResInfo then passes the returned payment fields to
 * IPSp2pPluginAssist, offers to open a custody account, or shows the server message. Extras
 * delivered later through onNewIntent are scanned by printExtras, which shows the success toast
 * and closes the screen when a value matches.
 */
package com.quanotix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ips.p2p.utils.IPSp2pPluginAssist;
import com.quanotix.BaseApplication;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.InvestBid;
import com.quanotix.huanxun.OpenActivity;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;
import com.quanotix.manager.Utils;
import com.quanotix.utils.T;
import com.quanotix.view.NumberProgressBar;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 投标界面
 */
public class InvestBidActivity extends BaseActivity implements View.OnClickListener {
	// 请求队列
	private RequestQueue requen;
	// 投标金额
	private EditText invest_tender_money;
	// 投标密码
	private EditText invest_pwd;
	/**
	 * Parsed reply of request "15", set in initData.
	 */
	private InvestBid mdata;
	// 立即投标按钮
	private Button mButton;
	/**
	 * Available balance from the last successful loan reply; it stays 0 until then, and onClick
	 * rejects every bid while it is 0.
	 */
	double canMoney;
	@Override
	 public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_invest_bid);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.bid_title, true, 0,
				R.string.tv_back, 0);

	};

	protected void findViews() {
		super.findViews();
		invest_tender_money = (EditText) findViewById(R.id.invest_tender_money);
		invest_pwd = (EditText) findViewById(R.id.invest_pwd);
		mButton = (Button) findViewById(R.id.invest_bid_bt);
	};

	@Override
	protected void init() {
		super.init();
		requen = Volley.newRequestQueue(this);
		Map<String, String> p = DataHandler.getParameters("15");
		// The screen must be started with extras; a missing "borrowId" key becomes the text "null"
		// through the string concatenation.
		p.put("borrowId", getIntent().getExtras().getString("borrowId") + "");
		p.put("id", ((BaseApplication) getApplication()).getUser_2().getId());
		DataHandler.sendTrueRequest(requen, p, this, handler, true);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message is treated as the loan reply, so msg.obj must be non-null.
			initData(msg.obj.toString());
		};
	};

	private void initData(String data) {
		mdata = JSON.parseObject(data, InvestBid.class);
		// An error of -2 opens the login dialog with the expired-login text, any value other than
		// -1 shows the server message, and only -1 fills the screen.
		if (mdata.getError() == -2) {
			UIManager.getLoginDialog(this, R.string.please_login_expired);
		} else if (mdata.getError() != -1) {
			Toast.makeText(this, mdata.getMsg(), Toast.LENGTH_LONG).show();
		} else {
			// 投标信息
			// 可用余额
			((TextView) findViewById(R.id.invest_balance)).setText("￥"
					+ StringManager.parseDouble(mdata.getAvailableBalance()));
			// Kept for the balance check in onClick.
			canMoney = mdata.getAvailableBalance();
			// 百分比
			((NumberProgressBar) findViewById(R.id.invest_progress))
					.setProgress(StringManager.parseInt(mdata.getSchedules()));
			((TextView) findViewById(R.id.invest_bid_totalsum)).setText("￥"
					+ StringManager.parseDouble(mdata.getAccountAmount()));
			// 项目基本信息
			// 标题
			((TextView) findViewById(R.id.invest_desc_title))
					.setText(mdata.getTitle());
			// 编号
			Object no = null;
			// Extras are present on the normal path because init already reads borrowId from them,
			// so the number usually comes from the "no" extra; getBorrowid is used only for a null
			// bundle.
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				no = bundle.get("no");
			} else {
				no = mdata.getBorrowid();
			}
			((TextView) findViewById(R.id.invest_num)).setText(getResources()
					.getString(R.string.invest_desc_bianhao)
					+ no);
			// 借款人
			TextView borrower = (TextView) findViewById(R.id.invest_borrower);
			borrower.setText(mdata.getName());
			// 信用等级
			ImageManager.getInstance().displayImage(
					PersonUtils.getImgPath(mdata.getCreditRating()),
					(ImageView) findViewById(R.id.invest_rank),
					ImageManager.getNewsHeadOptions());

			String unit = getString(R.string.YUAN);
			double tmp = mdata.getMinTenderedSum();
			// 投标列表的值
			TextView invest_unit = (TextView) findViewById(R.id.invest_unit);
			TextView invest_minTenderedSum = (TextView) findViewById(R.id.invest_minTenderedSum);
			// A positive minimum tender shows it as an amount in the YUAN unit. Zero or less
			// switches to the FEN unit, relabels the field with the average invest amount and
			// reveals the needAccount row.
			if (tmp > 0) {
				invest_minTenderedSum.setText("￥"
						+ StringManager.parseAmount(tmp));
				invest_unit.setText(unit);
			} else {
				unit = getString(R.string.FEN);
				invest_unit.setText(unit);
				((TextView) findViewById(R.id.invest_minTenderedSum_type))
						.setText(R.string.invest_averageInvestAmount);
				invest_minTenderedSum.setText("￥"
						+ StringManager.parseDouble(mdata
								.getAverageInvestAmount()));
				// 起投股份
				findViewById(R.id.invest_needAccount_mc).setVisibility(
						View.VISIBLE);
				((TextView) findViewById(R.id.invest_needAccount))
						.setText(mdata.getNeedAccount() + getString(R.string.FEN));
			}
			// The payment time row is shown only for text longer than two characters; null or
			// shorter values hide the whole row.
			if (mdata.getPaymentTime() != null
					&& mdata.getPaymentTime().length() > 2) {
				((TextView) findViewById(R.id.invest_paymentTime))
						.setText(mdata.getPaymentTime());
			} else {
				findViewById(R.id.invest_paymentTime_mc).setVisibility(
						View.GONE);
			}
			// 第二项
			// 借款总额
			((TextView) findViewById(R.id.invest_borrow_money)).setText("￥"
					+ StringManager.parseDouble(mdata.getBorrowAmount()));
			// 年利率
			( (TextView) findViewById(R.id.invest_borrow_rank)).setText(mdata
					.getAnnualRate() + "%");
			// 期限
			((TextView) findViewById(R.id.invest_deadline)).setText(mdata
					.getDeadline());
			// 还款方式
			((TextView) findViewById(R.id.invest_paymentMode)).setText(mdata
					.getPaymentMode());
			// 已投金额
			((TextView) findViewById(R.id.inves_invested_money)).setText("￥"
					+ StringManager.parseAmount(mdata.getInvestmentAmount()));
			// 距离目标
			((TextView) findViewById(R.id.invest_diff)).setText("￥"
					+ StringManager.parseAmount(mdata.getNeedAmount()));
			// 总投标次数
			((TextView) findViewById(R.id.inves_total_bid)).setText(mdata
					.getInvestNum());
			// 浏览次次数
			((TextView) findViewById(R.id.inves_browse)).setText(mdata
					.getViews());
			// The listener is attached only after a successful reply, so the button does nothing
			// before the loan loads or when loading fails.
			mButton.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.invest_bid_bt:
			String please = getString(R.string.please_input);
			if (TextUtils.isEmpty(invest_tender_money.getText())) {                                                                                    
				Toast.makeText(
						this,
						please + getString(R.string.invest_tender_money),
						Toast.LENGTH_SHORT).show();

				break;
			}
			
			// The cleaned text is used only for the balance check; the raw field text is what gets
			// sent as amount. Example: with canMoney 500, an input of 600 is rejected, and with
			// canMoney 0 any input is rejected.
			String investMoney = Utils.replaceString(invest_tender_money.getText().toString());
			if (StringManager.parseDouble(investMoney)>canMoney || canMoney==0) {
				Toast.makeText(
						this,
						"可用余额不足，请充值。",
						Toast.LENGTH_SHORT).show();
				break;
			}

			// Request "16" places the bid; the server reply is handled by reqResInfo.
			Map<String, String> p2 = DataHandler.getParameters("16");
			String borrowId = getIntent().getExtras().getString("borrowId") + "";
			String amount = invest_tender_money.getText().toString();
			String dealPwd = invest_pwd.getText().toString();
			p2.put("borrowId", borrowId);
			p2.put("userId", ((BaseApplication) getApplication()).getUser_2()
					.getId());
			p2.put("amount", amount);
			// The trade password is encrypted before it goes into the request parameters.
			p2.put("dealPwd", DataHandler.encrypt3DES(dealPwd));
			// With a null body, Volley sends this JsonObjectRequest as a GET to the built URL.
			JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(p2), null, reqResInfo,
					DataHandler.getEor(this));
			requen.add(request);
			// The flag is set as soon as the request is queued, before any reply.
			DataHandler.update = true;
			break;
		}
	}

	// 点击投标请求
	private Response.Listener<JSONObject> reqResInfo = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject data) {
			System.out.println("投标返回数据：  "+data);
			try {
				String error = data.getString("error");
				// Only "-1" starts the plugin; "-31" offers to open a custody account, and both
				// dialog buttons finish this screen; any other code shows the server msg.
				if (error.equals("-1")) { // 可以投标
					Bundle biddingInfo = new Bundle();
					biddingInfo.putString("pMerCode", data.getString("pMerCode"));
					// pUserAccCode is filled from the pAccount field, the same value later stored
					// under pAccount.
					biddingInfo.putString("pUserAccCode", data.getString("pAccount"));//投标放入的是出借人账号
					biddingInfo.putString("pMerBillNo", data.getString("pMerBillNo"));
					biddingInfo.putString("pMerDate", data.getString("pMerDate"));
					biddingInfo.putString("pBidNo", data.getString("pBidNo"));
					biddingInfo.putString("pContractNo", data.getString("pContractNo"));
					biddingInfo.putString("pRegType", data.getString("pRegType"));
					biddingInfo.putString("pAuthNo", data.getString("pAuthNo"));//pAuthNo
																				//通过字段
					biddingInfo.putString("pAuthAmt", data.getString("pAuthAmt"));
					// The trade amount and fee pass through T.parseDouble1; the other fields are
					// copied as returned. A missing key makes getString throw, which the catch
					// below absorbs before the plugin starts.
					biddingInfo.putString("pTrdAmt", T.parseDouble1(data.getString("pTrdAmt")));
					biddingInfo.putString("pFee", T.parseDouble1(data.getString("pFee")));
					biddingInfo.putString("pAcctType", data.getString("pAcctType"));//pAcctType
																					//通过字段
					biddingInfo.putString("pIdentNo", data.getString("pIdentNo"));
					biddingInfo.putString("pRealName", data.getString("pRealName"));
					biddingInfo.putString("pAccount", data.getString("pAccount"));
					biddingInfo.putString("pUse", data.getString("pUse"));
					biddingInfo.putString("pS2SUrl", data.getString("pS2SUrl"));
					biddingInfo.putString("pMemo1", data.getString("pMemo1"));
					biddingInfo.putString("pMemo2", data.getString("pMemo2"));
					biddingInfo.putString("pMemo3", data.getString("pMemo2"));//TODO 是否是pMemo1
					
					
			    	IPSp2pPluginAssist.start2IPSp2pPlugin(104
			    			, InvestBidActivity.this, biddingInfo);
				}
				else if(error.equals("-31")) { // 该用户没有开通存管账户
					 
					UIManager.getAccutnfoDialog(
							InvestBidActivity.this,
							"暂未开通资金托管账户，是否立即开通？",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(InvestBidActivity.this, OpenActivity.class);
									startActivity(intent);
									finish();
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
								}
							}).show();
				 
				}
				else {
					
					Toast.makeText(InvestBidActivity.this.fa,
							data.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	Dialog warn_dialog;
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent is not called, so getIntent still returns the launch intent and later reads of
		// borrowId keep working.
		printExtras(intent.getExtras());
	}

	/**
	 * 放弃投标按钮
	 * @param v
	 */
	public void cancelBidding(View v) {
		Toast.makeText(getApplicationContext(), "放弃投标", Toast.LENGTH_SHORT).show();
		finish();
	}
	
	protected void printExtras(Bundle extras) {
        try {
	            if (extras != null) {
	            	Set<String> keySet = extras.keySet();
		            for (String key : keySet) {
		            	System.out.println("投标 ：    "+key+"   :    "+extras.get(key));
		            	// Each value is turned into text through concatenation, so null values
		            	// become "null" and never match; any key whose value equals the constant
		            	// triggers the toast and finish.
		            	if (("" + extras.get(key)).equals("MG00000F")) {
							Toast.makeText(fa, "投标成功", Toast.LENGTH_SHORT).show();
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

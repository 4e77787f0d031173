/*
 * Lets a signed-in user withdraw cash. On start it requests the balance and the withdrawal limit
 * (code "145") and shows them; on confirm it checks the typed amount against that limit and sends
 * a withdrawal request (code "144"). A successful reply is copied field by field into a Bundle and
 * handed to an external plugin, while some error codes either offer to open a fund custody account
 * or show the server's message. canMoney, set by the first reply, is the limit the click check
 * reads. When the activity is relaunched with an extra carrying a fixed result code, it reloads
 * the balances and reports success.
 */
package com.quanotix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ips.p2p.utils.IPSp2pPluginAssist;
import com.quanotix.BaseApplication;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.huanxun.OpenActivity;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.quanotix.manager.Utils;

import java.util.Map;

import org.json.JSONObject;

/**
 *@Title WithdrawCashActivity.java
 *@Description 提现
 */
@SuppressLint("HandlerLeak")
public class WithdrawCashActivity extends BaseActivity implements View.OnClickListener {
	private Button withdraw_ok;
	private TextView totalAmount, restAmount, available_amount;
	private EditText withdraw_amount;
	/**
	 * Created in initdata and reused by doCommit, so doCommit needs initdata to have run first;
	 * each later initdata call replaces it with a new queue.
	 */
	private RequestQueue requen;
	/**
	 * Withdrawal limit from the reply's withdrawalAmount field; null until the first balance reply
	 * succeeds, and onClick compares the typed amount against it.
	 */
	private String canMoney;
	/**
	 * Total balance from userBalance; it is only displayed.
	 */
	private String numsMoney;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_cash);
		TitleManager.showTitle(this, null, R.string.withdraw_cash, true, 0, R.string.tv_back, R.string.withraw_record);
		initView();
		initdata();
	}

	private void initView() {
		withdraw_ok = (Button) findViewById(R.id.withdraw_ok);
		totalAmount = (TextView) findViewById(R.id.totalAmount);
		restAmount = (TextView) findViewById(R.id.restAmount);
		available_amount = (TextView) findViewById(R.id.available_amount);
		withdraw_amount = (EditText) findViewById(R.id.withdraw_amount);
		LinearLayout right = (LinearLayout) findViewById(R.id.top_right_ll);
		right.setOnClickListener(this);
		withdraw_ok.setOnClickListener(this);

	}

	/**
	 * Sends request code 145 with the user's id under the keys id, userId and user_id, and the
	 * reply arrives later in initalHand. printExtras calls it again to refresh the figures.
	 */
	private void initdata() {
		requen = Volley.newRequestQueue(this);
		Map<String, String> param = DataHandler.getParameters("145");
		param.put("id", BaseApplication.getInstance().getUser_2().getId());
		param.put("userId", BaseApplication.getInstance().getUser_2().getId());
		param.put("user_id", BaseApplication.getInstance().getUser_2().getId());
		DataHandler.sendTrueRequest(requen, param, this, initalHand, true);
	}

	private Handler initalHand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The reply arrives as a JSONObject in msg.obj.
			JSONObject job = (JSONObject) msg.obj;
			System.out.println("充值初始化： " + job);
			try {
				// 错误码
				if (JSONManager.getError(job) == -1) {

					// Error -1 means success here. A missing withdrawalAmount or userBalance key
					// makes getString throw; the catch only logs it, so the labels keep their old
					// text.
					canMoney = job.getString("withdrawalAmount");
					numsMoney = job.getString("userBalance");
					totalAmount.setText(numsMoney);
					restAmount.setText(canMoney);
					available_amount.setText("本次最高提现金额为：" + canMoney + "元");

				} else {
					ToastManager.show(WithdrawCashActivity.this, JSONManager.getMsg(job));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	// 提交
	private void doCommit() {
		// Builds request code 144 with type "1" and the amount read again from the field. The
		// parameters are encoded into the URL by getBuildUrl, and the null body makes Volley send
		// a GET.
		Map<String, String> param = DataHandler.getParameters("144");
		param.put("id", BaseApplication.getInstance().getUser_2().getId());
		param.put("userId", BaseApplication.getInstance().getUser_2().getId());
		param.put("user_id", BaseApplication.getInstance().getUser_2().getId());
		param.put("type", "1");
		param.put("amount", withdraw_amount.getText().toString());

		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(param), null, withdrawDarahand,
				DataHandler.getEor(WithdrawCashActivity.this));
		requen.add(request);
	}

	/**
	 * Branches on the reply's error string: -1 starts the plugin, -31 offers to open an account,
	 * and -4 or any other code shows a toast.
	 */
	private Response.Listener<JSONObject> withdrawDarahand = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject job) {
			System.out.println("提现返回数据");
			try {
				// getString throws when error is absent, so such a reply falls to the outer catch
				// and nothing is shown.
				String error = job.getString("error");
				if (error.equals("-1")) {

					// If any one of these keys is missing, getString throws before the plugin
					// call, so the plugin never gets a partial bundle.
					Bundle bundle = new Bundle();
					bundle.putString("pMerCode", job.getString("pMerCode"));
					bundle.putString("pMerBillNo", job.getString("pMerBillNo"));
					bundle.putString("pAcctType", job.getString("pAcctType"));
					bundle.putString("pOutType", job.getString("pOutType"));
					bundle.putString("pBidNo", job.getString("pBidNo"));
					bundle.putString("pContractNo",job.getString("pContractNo"));
					bundle.putString("pDwTo",job.getString("pDwTo"));
					bundle.putString("pIdentNo",job.getString("pIdentNo"));
					bundle.putString("pRealName",job.getString("pRealName"));
					bundle.putString("pIpsAcctNo",job.getString("pIpsAcctNo"));
					bundle.putString("pDwDate", job.getString("pDwDate"));
					bundle.putString("pTrdAmt", com.quanotix.utils.T.parseDouble1(job.getString("pTrdAmt")));
					bundle.putString("pMerFee", com.quanotix.utils.T.parseDouble1(job.getString("pMerFee")));
					bundle.putString("pIpsFeeType", job.getString("pIpsFeeType"));
					bundle.putString("pS2SUrl",job.getString("pS2SUrl"));
					bundle.putString("pMemo1", job.getString("pMemo1"));
					bundle.putString("pMemo2", job.getString("pMemo2"));
					bundle.putString("pMemo3", job.getString("pMemo3"));
					IPSp2pPluginAssist.start2IPSp2pPlugin(102, WithdrawCashActivity.this, bundle);

				} else if (error.equals("-31")) {
					// Both buttons close this screen, and the confirming one first opens
					// OpenActivity.
					UIManager.getAccutnfoDialog(WithdrawCashActivity.this, "暂未开通资金托管账户，是否立即开通？",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(WithdrawCashActivity.this, OpenActivity.class);
									startActivity(intent);
									finish();
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
								}
							}).show();
				} else if (error.equals("-4")) {
					ToastManager.showShort(WithdrawCashActivity.this, job.getString("msg"));

				} else {
					// Uses a generic retry message when msg is absent or JSON null, and also when
					// reading it throws.
					String msg;
					try {
						if (!job.isNull("msg")) {
							msg = job.getString("msg");
						} else {
							msg = "操作失败，请重试。";
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg = "操作失败，请重试。";
					}
					ToastManager.showShort(WithdrawCashActivity.this, msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**点击事件**/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 提交
		case R.id.withdraw_ok:
			// The checks run in order: empty text, then over the limit, then zero. Each failed
			// check shows a toast and returns without sending.
			String withdrawAmount = withdraw_amount.getText().toString();
			if (withdrawAmount.isEmpty()) {
				Toast.makeText(this, "请输入提现金额", Toast.LENGTH_SHORT).show();
				return;
			}
			withdrawAmount = Utils.replaceString(withdrawAmount);
			// Example: with canMoney "500.00", the input "600" is rejected here. "0" passes this
			// check but is caught by the zero check next, and "120.5" reaches doCommit.
			if (StringManager.parseDouble(withdrawAmount) > StringManager.parseDouble(canMoney)) {
				Toast.makeText(this, "提现金额大于可用余额，请重新输入。", Toast.LENGTH_SHORT).show();
				return;
			}
			if (StringManager.parseDouble(withdrawAmount) == 0) {
				Toast.makeText(WithdrawCashActivity.this, "请正确输入提现金额", Toast.LENGTH_SHORT).show();
				return;
			}

			 doCommit();
			
			break;

		/*记录*/
		case R.id.top_right_ll:
			UIManager.switcher(this, WithdrawRecordActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		printExtras(intent.getExtras());
	}

	// 取消提现
	public void cancelRecharge(View view) {
		Toast.makeText(getApplicationContext(), "放弃提现", Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * Checks every extra and, each time a value's string form equals MG00000F, reloads balances
	 * and shows a success toast. Any exception is swallowed, which ends the scan without notice.
	 */
	protected void printExtras(Bundle extras) {
		try {
			if (extras != null) {
				for (String key : extras.keySet()) {
					System.out.println("提现：    " + key);
					if (("" + extras.get(key)).equals("MG00000F")) {
						initdata();
						Toast.makeText(fa, "提现成功", Toast.LENGTH_SHORT).show();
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

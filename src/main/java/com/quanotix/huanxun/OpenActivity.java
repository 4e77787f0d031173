/*
 * Screen for opening an account: onCreate asks the server, with request code "204" and the
 * logged-in user's id, for the account-opening fields. setData stores them in this activity's
 * fields, then either shows name, id number, email and phone, or, when any of the first three is
 * empty, offers to go to AccountInfoActivity. Pressing bn_ok after a reply with error "-1" packs
 * the stored fields into a Bundle and starts IPSp2pPluginAssist. The activity reads the plugin's
 * reply in onNewIntent, where printExtras finishes the screen if any extra's value equals
 * "MG00000F".
 */
package com.quanotix.huanxun;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ips.p2p.utils.IPSp2pPluginAssist;
import com.quanotix.BaseApplication;
import com.quanotix.activity.AccountInfoActivity;
import com.quanotix.activity.BaseActivity;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenActivity extends BaseActivity implements OnClickListener {

	/**
	 * Logs every extra. Any exception is swallowed, so a bad extra only stops the loop.
	 */
	protected void printExtras(Bundle bundle) {

		try {
			if (bundle != null) {
				for (String key : bundle.keySet()) {
					System.out.println("开户：    " + key + "   :    "
							+ bundle.get(key));
					// Appending "" turns a null value into the text "null", so equals never throws
					// here.
					if ((bundle.get(key) + "").equals("MG00000F")) {
						Toast.makeText(fa, "开户成功", Toast.LENGTH_SHORT).show();
						// finish() does not end the loop, so the remaining keys are still printed,
						// and another match would toast again.
						finish();
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Wraps setData so that an exception it does not catch itself is logged rather than thrown out
	 * of the Volley callback.
	 */
	private Response.Listener<JSONObject> initResInfo = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject data) {

			System.out.println("开户初始返回数据：  " + data);
			try {
				setData(data);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	private void setData(JSONObject data) {
		try {
			// getString throws when a key is missing. If that happens after "error" reads "-1",
			// the fields parsed so far keep their new values and the later ones keep their old
			// ones. The empty check below still runs.
			error = data.getString("error");
			msg = data.getString("msg");
			if (error.equals("-1")) {
				idNo = data.getString("pIdentNo");
				cellPhone1 = data.getString("pMobileNo");
				realName = data.getString("pRealName");
				email = data.getString("pEmail");
				pS2SUrl = data.getString("pS2SUrl");
				pWebUrl = data.getString("pWebUrl");
				pMerCode = data.getString("pMerCode");
				pSmDate = data.getString("pSmDate");
				pMerBillNo = data.getString("pMerBillNo");
				pIdentType = data.getString("pIdentType");
				pMemo1 = data.getString("pMemo1");
				pMemo2 = data.getString("pMemo2");
				pMemo3 = data.getString("pMemo3");
			} else {
				Toast.makeText(fa, msg, Toast.LENGTH_SHORT).show();
				// Returning here skips both the dialog and the view filling below. error then
				// holds something other than "-1", so bn_ok does nothing.
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The non-short-circuit | tests all three strings. They start as "", so this cannot throw
		// even when parsing stopped early. The phone number is not part of the check.
		if (idNo.isEmpty() | realName.isEmpty() | email.isEmpty()) {

			// The first listener opens AccountInfoActivity and closes this screen. The second only
			// closes it.
			UIManager.getAccutnfoDialog(this, "请先填写个人信息",
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(OpenActivity.this,
									AccountInfoActivity.class);
							OpenActivity.this.startActivity(intent);
							OpenActivity.this.finish();
						}
					}, new OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					}).show();
		} else {
			edt_realname.setText(realName);
			edt_idNo.setText(idNo);
			edt_email.setText(email);
			edt_phone1.setText(cellPhone1);
		}
	}

	/**
	 * Starts as "", so presses on bn_ok are ignored until a reply carrying "-1" has been parsed.
	 */
	private String error = "";
	private String msg = "";

	/**
	 * Built anew on each bn_ok press. onNewIntent uses its own local variable of the same name.
	 */
	private Bundle bundle;
	private String pMerCode;
	private String pMerBillNo;
	private String pIdentType;
	private String idNo = "";
	private String cellPhone1 = "";
	private String realName = "";
	private String email = "";
	private String pSmDate;
	private String pS2SUrl;
	private String pWebUrl;
	private String pMemo1;
	private String pMemo2;
	private String pMemo3;

	private RequestQueue requen;
	private Button bn_ok;
	private TextView edt_realname;;
	private TextView edt_idNo;
	private TextView edt_email;
	private TextView edt_phone1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hx_open_view);
		TitleManager.showTitle(this, null, "开户", true, 0, R.string.tv_back, 0);
		// Makes the title's top-left area act as the back button.
		LinearLayout ll = (LinearLayout) findViewById(R.id.top_left_ll);
		ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// initView must run before setBtnListener, which uses bn_ok, and before the reply reaches
		// setData, which writes into the text views.
		initView();// 初始化控件
		initData();// 初始化数据
		setBtnListener();
	}

	private void initView() {
		bn_ok =	(Button) findViewById(R.id.bn_ok);
		edt_realname = (TextView) findViewById(R.id.edt_realname);// 姓名
		edt_idNo = (TextView) findViewById(R.id.edt_idNo);// 身份证号
		edt_email = (TextView) findViewById(R.id.edt_email);// 安全邮箱
		edt_phone1 = (TextView) findViewById(R.id.edt_phone1);// 电话号码

	}

	private void initData() {
		// Each instance of this screen creates its own request queue.
		requen = Volley.newRequestQueue(this);// 请求队列
		Map<String, String> param = DataHandler.getParameters("204");
		// The same user id is sent under three keys: "id", "userId" and "user_id".
		param.put("id", BaseApplication.getInstance().getUser_2().getId());
		param.put("userId", BaseApplication.getInstance().getUser_2().getId());// 登录用户id
		param.put("user_id", BaseApplication.getInstance().getUser_2().getId());// 登录用户id
		
				JsonObjectRequest request = new JsonObjectRequest(
						DataHandler.getBuildUrl(param), null,
						initResInfo, DataHandler.getEor(this));

				requen.add(request);
	}

	private void setBtnListener() {
		bn_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bn_ok:
			// Presses before a successful reply, or after an error reply, fall through and do
			// nothing.
			if (error.equals("-1")) {
			bundle = new Bundle();
			bundle.putString("pMerCode", pMerCode);
			bundle.putString("pMerBillNo", pMerBillNo);
			bundle.putString("pIdentType", pIdentType);
			bundle.putString("pIdentNo", idNo);
			bundle.putString("pRealName", realName);
			bundle.putString("pMobileNo", cellPhone1);
			bundle.putString("pEmail", email);
			bundle.putString("pSmDate", pSmDate);
			bundle.putString("pS2SUrl", pS2SUrl);
			bundle.putString("pMemo1", pMemo1);
			bundle.putString("pMemo2", pMemo2);
			bundle.putString("pMemo3", pMemo3);
			// Request code 100 is handed to the plugin. Replies are handled in onNewIntent, while
			// onActivityResult only shows a toast.
			IPSp2pPluginAssist.start2IPSp2pPlugin(100, this, bundle);
			}
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		printExtras(bundle);
	}

	// 放弃开户
	public void cancelCreateAcct(View v) {
		Toast.makeText(getApplicationContext(), "放弃开通账户", Toast.LENGTH_SHORT)
				.show();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Shows the same toast whatever the request and result codes are.
		Toast.makeText(this, "开户处理完毕", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 捕获返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on the first back-key event and ignores repeats. Returning false means this
		// method never reports any key as consumed, and super.onKeyDown is not called.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

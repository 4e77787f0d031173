/*
 * Checks a registration form on the device and sends it as one Volley JSON request whose
 * parameters are built into the URL. On success it returns the name and password to the calling
 * activity through setResult. register() reads and checks the fields in a fixed order and stops at
 * the first failure with a toast. Both response listeners dismiss the loading dialog before doing
 * anything else.
 */
package com.quanotix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 注册：成功后把用户名和密码交回登录页
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText register_name_et, register_pwd_et, register_pwd2_et;
	private EditText register_phone_et, register_email_et, register_referrer_et;
	private Button register_bt;
	/**
	 * Loading dialog shown while the request runs; both the success and error listeners dismiss
	 * it.
	 */
	private Dialog dg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.tv_register, true, 0,
				R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		register_name_et = (EditText) findViewById(R.id.register_name_et);
		register_pwd_et = (EditText) findViewById(R.id.register_pwd_et);
		register_pwd2_et = (EditText) findViewById(R.id.register_pwd2_et);
		register_phone_et = (EditText) findViewById(R.id.register_phone_et);
		register_email_et = (EditText) findViewById(R.id.register_email_et);
		register_referrer_et = (EditText) findViewById(R.id.register_referrer_et);
		register_bt = (Button) findViewById(R.id.register_bt);
	}

	@Override
	protected void setListener() {
		register_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.register_bt) {
			register();
		}
	}

	private void register() {
		// Name, phone, email and referrer are trimmed, but the passwords are taken exactly as
		// typed, so leading or trailing spaces count toward the length and must match in both
		// fields.
		final String name = register_name_et.getText().toString().trim();
		final String pwd = register_pwd_et.getText().toString();
		String pwd2 = register_pwd2_et.getText().toString();
		String phone = register_phone_et.getText().toString().trim();
		String email = register_email_et.getText().toString().trim();
		String referrer = register_referrer_et.getText().toString().trim();

		if (name.length() == 0) {
			ToastManager.showShort(this, "请输入用户名");
			return;
		}
		// Length is counted in chars: a 5-char password is rejected, 6 to 20 chars pass, and 21 is
		// rejected.
		if (pwd.length() < 6 || pwd.length() > 20) {
			ToastManager.showShort(this, "密码长度为6-20位");
			return;
		}
		if (!pwd.equals(pwd2)) {
			ToastManager.showShort(this, "两次输入的密码不一致");
			return;
		}
		if (!StringManager.isMobileNO(phone)) {
			ToastManager.showShort(this, getString(R.string.please_input_right_phone));
			return;
		}
		// Email is optional: an empty value passes, and a non-empty one must satisfy
		// StringManager.checkEmail. The referrer is not checked and may be empty.
		if (email.length() > 0 && !StringManager.checkEmail(email)) {
			ToastManager.showShort(this, "请输入正确的邮箱地址");
			return;
		}

		Map<String, String> p = DataHandler.getParameters("2");
		p.put("name", name);
		// Only the password is encrypted before going into the parameters; every other value is
		// sent as entered.
		p.put("pwd", DataHandler.encrypt3DES(pwd));
		p.put("cellPhone", phone);
		p.put("email", email);
		p.put("referrerName", referrer);

		dg = UIManager.getLoadingDialog(this, "注册中...");
		dg.show();
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jobj) {
						dg.dismiss();
						ToastManager.showShort(RegisterActivity.this, JSONManager.getMsg(jobj));
						// An error code of -1 means success. The server message is toasted in
						// every case, so a failed registration shows its reason and the page stays
						// open for corrections.
						if (JSONManager.getError(jobj) == -1) {
							// 交回登录页，由它自动登录
							Intent data = new Intent();
							data.putExtra("name", name);
							// The caller receives the password as typed, not its 3DES form.
							data.putExtra("pwd", pwd);
							setResult(RESULT_OK, data);
							finish();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dg.dismiss();
						// Network and parse failures go to DataHandler.errorHandler once the
						// dialog is gone.
						DataHandler.errorHandler(RegisterActivity.this, error);
					}
				});
		// Nothing is sent until the request is added to the queue; the dialog stays up until one
		// of the two listeners fires.
		requen.add(request);
	}
}

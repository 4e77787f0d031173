/*
 * Sets a new password for the phone number handed over in the launching intent. init reads that
 * number and builds a Volley queue, and initView wires the button, which checks the field,
 * encrypts the entry with DataHandler.encrypt3DES and sends a request built for code "6". reqLisen
 * then either shows a dialog whose close button ends the screen or shows the server message in a
 * toast.
 */
package com.quanotix.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.utils.VUtil;

import java.util.Map;

import org.json.JSONObject;

public class SetPwdActivity extends BaseActivity {
	String cellphone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_findpwd);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.tv_set_pw, true, 0,
				R.string.tv_back, 0);
		initView();
	}

	@Override
	protected void init() {
		super.init();
		// Throws NullPointerException when the intent has no extras or no "cellPhone" string; the
		// click handler relies on cellphone and requen both being set here.
		cellphone = getIntent().getExtras().getString("cellPhone").toString();
		requen = Volley.newRequestQueue(this);
	}
	private TextView findpwd_pwd_et;
	private Button mButton;

	void initView() {
		findpwd_pwd_et = (TextView) findViewById(R.id.findpwd_pwd_et);
		
		mButton = (Button) findViewById(R.id.findpwd_next_bt);
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When VUtil.trView reports true for the field, only the prompt toast appears and
				// no request is sent.
				if(VUtil.trView(findpwd_pwd_et)){
					ToastManager.showShort(SetPwdActivity.this, "请输入新密码");
				}else{
					Map<String, String> parameters = DataHandler.getParameters("6");
					parameters.put("cellPhone", cellphone);
					// Only the encrypted form of the typed password goes into the query
					// parameters, alongside the phone number.
					parameters.put("newpwd", DataHandler.encrypt3DES(findpwd_pwd_et.getText().toString()));
					JsonObjectRequest request =  new JsonObjectRequest(DataHandler.getBuildUrl(parameters),
							null, reqLisen, DataHandler.getEor(SetPwdActivity.this)
							);
					requen.add(request);
				}
				

			}
		});
	}

	private Response.Listener<JSONObject> reqLisen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			// An error value of -1 counts as success; every other value, including -2, falls
			// through to the toast with the server's msg.
			if (JSONManager.getError(response) == -1) {
				final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(
						SetPwdActivity.this).create();
				dialog.show();
				Window window = dialog.getWindow();
				// 设置布局
				window.setContentView(R.layout.alertdialog_findpwd);
				Button close = (Button) window.findViewById(R.id.findpwd_close);
				close.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Closing the dialog also finishes the activity, so the user returns to
						// the screen that launched it.
						finish();
					}
				});
			} else {
				Toast.makeText(SetPwdActivity.this, JSONManager.getMsg(response),
						Toast.LENGTH_SHORT).show();
			}
		}
	};


	private RequestQueue requen;
}

/*
 * Reads the integer "error" field of a Volley JSON response, after dismissing any dialog that was
 * passed in. -1 forwards the whole response to the handler as message 200. -2 raises a
 * login-expired dialog. -999 first opens a recharge alert. Every code other than -1 optionally
 * forwards the code itself, with handError deciding. Codes other than -1 and -2 then show the
 * response's "msg" text.
 */
package com.quanotix.engine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.volley.Response;
import com.quanotix.activity.LoginActivity;
import com.quanotix.activity.RechargeActivity;
import com.quanotix.bjwje.R;
import com.quanotix.manager.L;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.quanotix.view.CusAlert;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拦截判断是否登录，转化异常
 */
public class JsonListener implements Response.Listener<JSONObject> {

	private Handler hand;
	private Dialog dialog;
	private Context ct;
	private boolean handError;
	/**
	 * This is static, so all instances share one login dialog. Checking isShowing on it stops a
	 * second -2 response from stacking another dialog.
	 */
	private static Dialog loginDialog=null;
	public JsonListener(Context context,Handler handler,Dialog dg,boolean handError) {
		this.hand=handler;
		this.dialog=dg;
		this.ct=context;
		this.handError=handError;
	}
	@Override
	public void onResponse(JSONObject response) {
		L.d(response.toString());
		if(dialog!=null)
			dialog.dismiss();
		// A missing or non-integer "error" key throws before anything is sent. A missing "msg" key
		// throws after the code was already forwarded. Both cases are only printed.
		try {
				final int x=response.getInt("error");
				switch (x) {
				case -1:
					if(hand!=null){
						Message m=new Message();
						m.what=200;
						m.obj=response;
						hand.sendMessage(m);
					}
					return;
				case -2://未登陆
					if(handError&&hand!=null)
						hand.sendEmptyMessage(x);
					//提示登陆dialog弹出
					if(loginDialog!=null&&loginDialog.isShowing())
						return;
					showloginDialog();
					return;
				case -999:
					new CusAlert.Builder(ct).setTitle("余额不足").setMessage("去充值页面充值！").
					setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent it=new Intent(ct,RechargeActivity.class);
								ct.startActivity(it);
							}
						})
					.setNegativeButton("取消", null).show();
					// Unlike the return in the other cases, break lets -999 also reach the shared
					// forwarding and "msg" step below.
					break;
				}
				if(handError&&hand!=null)
					hand.sendEmptyMessage(x);
				ToastManager.showShort(ct, response.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * ct must be an Activity, because both buttons and the cancel path cast it in order to finish
	 * that screen. The confirm button also starts LoginActivity before finishing.
	 */
	private void showloginDialog() {
		loginDialog=UIManager.getCommWarnDialog(ct,
				R.layout.layout_common_dialog, R.string.login_overdue,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.warn_cancle_bt:
							loginDialog.dismiss();
							((Activity)ct).finish();
							break;
						case R.id.warn_sure_bt:
							loginDialog.dismiss();
							Intent it=new Intent(ct,LoginActivity.class);
							ct.startActivity(it);
							((Activity)ct).finish();
							break;
						}
					}
				});
		loginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				((Activity)ct).finish();
			}
		});
		loginDialog.setCancelable(true);
		loginDialog.setCanceledOnTouchOutside(false);
		loginDialog.show();
	}

}

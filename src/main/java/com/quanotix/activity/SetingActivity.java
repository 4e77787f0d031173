/*
 * Loads the user's three notification preferences from the server and lets switches change them.
 * initData sends a request built for code "156" with the user id, and successLisen copies the
 * returned activityPush, investPush and billPush into fields and switch states. Each of the three
 * linked switches rewrites its own field, then setpush sends all three current values under code
 * "155", with the reply going to successLisen1. In both replies an error of -2 opens the
 * login-expired dialog, and other errors are logged through errListen and the server msg is
 * toasted.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.L;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.quanotix.view.SwitchButton;

import java.util.Map;

import org.json.JSONObject;

/**
 * 设置界面
 */
public class SetingActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * sw_pushi only shows a toast when toggled and sends nothing; the other three switches map to
	 * the fields below.
	 */
	private SwitchButton sw_pushi,sw_licai,sw_zhangdan,sw_huodong;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seting);
		TitleManager.showTitle(this, null, R.string.set_title, true, 0,
				R.string.tv_back, 0);
		initData();
		initView();
	}
	
	void initData(){
		requen= Volley.newRequestQueue(this);
		MysetMap = DataHandler.getNewParameters("156");		
		MysetMap.put("userId", (((BaseApplication)getApplication())).getUser_2().getId());
		// With no network only a toast appears, no request is made and the switches are left as
		// they are.
		if(!DataHandler.isNetworkConnected(SetingActivity.this)){
			ToastManager.show(SetingActivity.this, "无法连接到网络");
		}else{
		JsonObjectRequest request=new JsonObjectRequest(DataHandler.getBuildUrl(MysetMap), null, successLisen, errListen);
		requen.add(request);
	}
	}
	
	/**
	 * Values used until the settings reply arrives; 1 means on and 0 means off, and all three are
	 * sent together on every change.
	 */
	private int activityPush=0;
	private int investPush=1;
	private int billPush=1;
	
	
	
	/*
	 * 推送设置回调函数
	 */
	private Response.Listener<JSONObject> successLisen=new Response.Listener<JSONObject>() {
		
		@Override
		public void onResponse(JSONObject response) {
			L.v("推送设置---opt=156"+response.toString());
			try {
				if(response.getInt("error")==-1){
					activityPush = response.getInt("activityPush");
					investPush = response.getInt("investPush");
					billPush = response.getInt("billPush");
					// Only the value 1 checks a switch; 0 or any other number unchecks it.
					if(investPush==1)
					sw_licai.setChecked(true);
					else
						sw_licai.setChecked(false);
					if(billPush==1)
					sw_zhangdan.setChecked(true);
					else sw_zhangdan.setChecked(false);
					if(activityPush==1)
					sw_huodong.setChecked(true);
					else sw_huodong.setChecked(false);
				}else{
					if(response.getInt("error")==-2){
						UIManager.getLoginDialog(SetingActivity.this,
								R.string.please_login_expired);
					}else {
						// Other error codes pass a made-up VolleyError to errListen so they are
						// logged, then the server's msg text is shown.
						errListen.onErrorResponse(new VolleyError("请求出现错误"));
						ToastManager.show(SetingActivity.this, response.getString("msg"));
					}
				}
			} catch (Exception e) {
				// A missing or non-integer key aborts the handler here; fields read before it keep
				// their new values, but no switch state changes.
				e.printStackTrace();
			}
		}
	};
	
	private Response.ErrorListener errListen=new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			L.d("activityHHH", "error: " + error.getMessage());
		}
	};
	
	
	
	
	/*
	 * 推送设置更改回调函数
	 */
	private Response.Listener<JSONObject> successLisen1=new Response.Listener<JSONObject>() {
		
		@Override
		public void onResponse(JSONObject response) {
			L.v("推送设置---opt=156"+response.toString());
			try {
				// Success needs no further step, since the switch already shows the new state.
				if(response.getInt("error")==-1){
				}else{
					if(response.getInt("error")==-2){
						UIManager.getLoginDialog(SetingActivity.this,
								R.string.please_login_expired);
					}else {
						errListen.onErrorResponse(new VolleyError("请求出现错误"));
						ToastManager.show(SetingActivity.this, response.getString("msg"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private Response.ErrorListener errListen1=new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			L.d("activityHHH", "error: " + error.getMessage());
		}
	};
	
	void initView(){
		sw_pushi = (SwitchButton)findViewById(R.id.set_push);
		sw_licai = (SwitchButton)findViewById(R.id.set_licai);
		sw_zhangdan = (SwitchButton)findViewById(R.id.set_zhangdan);
		sw_huodong = (SwitchButton)findViewById(R.id.set_huodong);
		sw_pushi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					ToastManager.show(SetingActivity.this, "开启推送");
				}else{
					ToastManager.show(SetingActivity.this, "关闭推送");
				}
			}
		});
		sw_licai.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					investPush =1;
					setpush(activityPush, investPush, billPush);
					ToastManager.show(SetingActivity.this, "理财招标提醒开启");
				}else{
					// For example, with fields 0, 1, 1 and this switch turned off, setpush sends
					// activityPush "0", investPush "0" and billPush "1".
					investPush =0;
					setpush(activityPush, investPush, billPush);
					ToastManager.show(SetingActivity.this, "理财招标提醒关闭");
				}
			}
		});
		sw_zhangdan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					billPush=1;
					setpush(activityPush, investPush, billPush);
					ToastManager.show(SetingActivity.this, "账单提现提醒开启");
				}else{
					billPush=0;
					setpush(activityPush, investPush, billPush);
					ToastManager.show(SetingActivity.this, "账单提现提醒关闭");
				}
			}
		});
		sw_huodong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					activityPush=1;
					setpush(activityPush, investPush, billPush);
					ToastManager.show(SetingActivity.this, "活动提醒开启");
				}else{
					activityPush=0;
					setpush(activityPush, investPush, billPush);
					ToastManager.show(SetingActivity.this, "活动提醒关闭");
				}
			}
		});
	}
	/**
	 * The parameters shadow the fields, but every caller passes the fields themselves; each value
	 * is sent as a decimal string. A fresh queue replaces requen on each call. When offline, the
	 * field already holds the new value, yet nothing is sent or kept for later.
	 */
	void setpush(int activityPush,int investPush,int billPush){
		requen= Volley.newRequestQueue(this);
		MysetpushMap = DataHandler.getNewParameters("155");		
		MysetpushMap.put("userId", (((BaseApplication)getApplication())).getUser_2().getId());
		MysetpushMap.put("activityPush", activityPush+"");
		MysetpushMap.put("investPush", investPush+"");
		MysetpushMap.put("billPush", billPush+"");
		if(!DataHandler.isNetworkConnected(SetingActivity.this)){
			ToastManager.show(SetingActivity.this, "无法连接到网络");
		}else{
		JsonObjectRequest request=new JsonObjectRequest(DataHandler.getBuildUrl(MysetpushMap), null, successLisen1, errListen1);
		requen.add(request);
	}
	}
	private RequestQueue requen;
	private Map<String, String> MysetMap;
	private Map<String, String> MysetpushMap;
	@Override
	public void onClick(View view) {
		
	}
}

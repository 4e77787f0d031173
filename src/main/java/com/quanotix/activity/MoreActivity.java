/*
 * Runs the "more" screen: it reads the installed version from PackageManager, shows it, and links
 * rows to the about, help, hotline and settings screens. Tapping update sends a Volley request
 * built once in initData. The reply's code is compared with the installed versionCode to either
 * start UpdateManager or report that the app is current. onCreate must read the version before
 * initView, which displays it. initData must run before any click, because onClick reuses requen
 * and paraMap.
 */
package com.quanotix.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.L;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.quanotix.update.UpdateManager;

import java.util.Map;

import org.json.JSONObject;

public class MoreActivity extends BaseActivity implements View.OnClickListener{
	private TextView mTvUpdate;
	private TextView mTvAbout;
	private TextView mTvHelp;
	private TextView mTvTel;
	private String version;
	private Map<String, String> paraMap;
	private RequestQueue requen;
	  
	private String versionName;//当前版本
	private int versionCode;
	private TextView set;
	
	private TextView mversion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		TitleManager.showTitle(this, null, R.string.more_title, true, 0, R.string.tv_back, R.string.tv_app_set);		
		 
		// If the package lookup fails, versionName stays null and versionCode stays 0, so any
		// positive server code is treated as newer.
		try {
			PackageInfo pkg = getPackageManager().getPackageInfo(getApplication().getPackageName() , 0);
			versionName = pkg.versionName;
			versionCode = pkg.versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		initView();
		initData();
		
	}
	void initView(){
		set=(TextView)findViewById(R.id.top_right_tv);
		set.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIManager.switcher(MoreActivity.this, SetingActivity.class);
				
			}
		});
		mversion=(TextView) findViewById(R.id.version);
		mversion.setText("当前版本：V"+versionName);
		mTvUpdate=(TextView) findViewById(R.id.tv_update);
		mTvUpdate.setOnClickListener(this);
		mTvAbout=(TextView) findViewById(R.id.tv_about);
		mTvAbout.setOnClickListener(this);
		mTvHelp=(TextView) findViewById(R.id.tv_help);
		mTvHelp.setOnClickListener(this);
		mTvTel=(TextView) findViewById(R.id.tv_tel);
		mTvTel.setOnClickListener(this);
		
	}
	void initData(){
		requen = Volley.newRequestQueue(this);
		paraMap = DataHandler.getNewParameters("127");
		// The same map is reused for every update request, so this extra parameter is added only
		// once, here.
		paraMap.put("deviceType", "1");
		// When offline this only shows a toast; the update row still sends a request when tapped.
		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.show(this, "无法连接到网络");
		}
	}
	
	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			
					try {
						if (response.getInt("error") == -1) {
							version=response.getString("version");
							L.v("版本号返回---"+response.toString()+"---版本号version---"+version);
							int code=response.getInt("code");
							// Example: with installed versionCode 12, a server code of 13 starts
							// UpdateManager with the returned path. A code of 12 or lower shows
							// the up-to-date toast.
							if (code>versionCode) {
								UpdateManager mUpdateManager = new UpdateManager(MoreActivity.this);
								mUpdateManager.checkUpdate(code,response.getString("path"));
							} else {
								ToastManager.show(MoreActivity.this, "已经是最新版本");
							}
						} else {
							// A non -1 error both logs through errListen and shows the server's
							// msg text.
							errListen.onErrorResponse(new VolleyError("请求出现错误"));
							ToastManager.show(MoreActivity.this, response.getString("msg"));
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
		switch (v.getId()) {
		case R.id.tv_update:
			// A fresh request object is queued on each tap, built from the shared paraMap.
			JsonObjectRequest request=new JsonObjectRequest(DataHandler.getBuildUrl(paraMap),null, successLisen, errListen);
			requen.add(request);
			break;
		case R.id.tv_about:
			UIManager.switcher(this, AboutActivity.class);
			break;
		case R.id.tv_help:
			UIManager.switcher(this, HelpActivity.class);
			break;
		case R.id.tv_tel:
			UIManager.switcher(this, HotlineActivity.class);
			break;
		default:
			break;
		}
		
	}
	
	
}

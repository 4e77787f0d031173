/*
 * Shows the management-team page. init checks connectivity, configures the WebView and queues a
 * Volley request for operation "78". The success listener loads the first element of the reply's
 * content array into the WebView as HTML. Without a network only a toast appears and nothing is
 * requested.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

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

import java.util.Map;

import org.json.JSONObject;

public class ManagerTeamActivity extends BaseActivity{
	
	private WebView manger_team_webView;
	private RequestQueue requen;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.layout_manger_team);
		super.onCreate(savedInstanceState);
		
		TitleManager.showTitle(this, null, R.string.manager_title, true, 0, R.string.tv_back, 0);
		
		init();
	}

	@Override
	protected void findViews() {
		super.findViews();
		manger_team_webView=(WebView)findViewById(R.id.manger_team_webView);
	}

	@Override
	public void init() {
		requen = Volley.newRequestQueue(this);
		if (DataHandler.isNetworkConnected(this)) {
			WebSettings settings=manger_team_webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			Map<String, String> mtMap = DataHandler.getNewParameters("78");
			// A null request body makes this a GET to the URL that DataHandler builds from the
			// parameter map.
			JsonObjectRequest request=new JsonObjectRequest(DataHandler.getBuildUrl(mtMap),null, successLisen, errListen);
			requen.add(request);
		}else {
			ToastManager.show(this, "无法连接到网络");
		}
		
		
	}
	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			L.v("管理团队---"+response.toString());
			String data=null;
			try {
				// An error value of -1 marks success; any other value goes to errListen, which
				// only logs. A missing key or an empty content array throws and is caught below.
				if(response.getInt("error")==-1){
					data=response.getJSONArray("content").get(0).toString();
					// Using DOMAIN as the base URL lets relative links in the HTML resolve against
					// it. The data is first passed through replaceImgSrc with the same domain.
					manger_team_webView.loadDataWithBaseURL(DataHandler.DOMAIN,replaceImgSrc(data,DataHandler.DOMAIN),"text/html", "utf-8", null);
					System.out.println(replaceImgSrc(data, DataHandler.DOMAIN)+"----replaceImgSrc---");
				}else{
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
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
}

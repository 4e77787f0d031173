/*
 * Shows one help article as HTML in a WebView. The article id arrives under "Key_id", initData
 * sends it with parameter set "76", and the reply's content is loaded with DataHandler.DOMAIN as
 * base URL so relative links and images resolve against it. A reply with empty content or an error
 * code other than -1 is only logged, and empty content also shows a toast.
 */
package com.quanotix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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

@SuppressLint("SetJavaScriptEnabled")
public class HelpDesActivity extends BaseActivity {
	private WebView mWebview;
	private WebSettings settings;
	private int hp_id;
	private RequestQueue requen;
	private Map<String, String> paraMap;
	private String CompanyAbout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_helpdes);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this,null,"帮助中心",true,0,R.string.tv_back,0);
		initView();
		initData();
	}

	void initView() {
		Intent intent = getIntent();
		// If the caller gave no id, hp_id keeps its field default of 0, and that 0 is then sent as
		// the id.
		hp_id = intent.getIntExtra("Key_id", hp_id);

		mWebview = (WebView) findViewById(R.id.mWebview);
		settings = mWebview.getSettings();
		settings.setJavaScriptEnabled(true); // 支持js
		settings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
		// Uses a cached copy whenever one exists, even if stale, and goes to the network only when
		// nothing is cached.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

	}

	void initData() {
		requen = Volley.newRequestQueue(this);
		paraMap = DataHandler.getNewParameters("76");
		// The id travels as a string, so an id of 12 is sent as "12".
		paraMap.put("id", hp_id + "");
		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.show(this, "无法连接到网络");
		} else {
			JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(paraMap), null, successLisen,
					errListen);
			requen.add(request);
		}
	}

	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			L.v("公司介绍---" + response.toString());
			try {
				if (response.getInt("error") == -1) {
					CompanyAbout = response.getString("content");
					if (CompanyAbout.length() > 0) {
						// The content is first passed through replaceImgSrc with the same domain,
						// and the result is loaded as UTF-8 HTML with no history URL.
						mWebview.loadDataWithBaseURL(DataHandler.DOMAIN,
								replaceImgSrc(CompanyAbout, DataHandler.DOMAIN)
										, "text/html", "utf-8", null);
					} else {
						errListen.onErrorResponse(new VolleyError("0数据"));
						ToastManager.show(HelpDesActivity.this, "暂无内容");
					}
				} else {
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

	/** 拦截链接,tel: 链接不在页面内打开 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Any URL that does not contain tel: is loaded in this same WebView; returning true in
			// both cases stops the WebView from handling the link itself, so tel: links are not
			// opened in the page.
			if (url.indexOf("tel:") < 0) {
				view.loadUrl(url);
			}
			return true;
		}
	}
}

/*
 * Shows an agreement text in a WebView. The title comes from the "title" intent extra. The "opt"
 * extra becomes the request code of a Volley request, and the response's "content" field is loaded
 * as HTML. Link taps go through MyWebViewClient.
 */
package com.quanotix.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.L;
import com.quanotix.manager.TitleManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
/***
 * 
 * 类说明：协议的web
 * 
 */
public class ProtocolActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_protocol);
		super.onCreate(savedInstanceState);
		// The starting intent must carry extras that include "title".
		String tit = this.getIntent().getExtras().getString("title");
		TitleManager.showTitle(this, null, tit, true, 0, R.string.tv_back, 0);
		initView();
	}

	private WebView mWebview;
	private WebSettings settings;

	/**
	 * 请求队列
	 */
	private RequestQueue requen;

	/**
	 * view 初始化
	 */
	void initView() {
		mWebview = (WebView) findViewById(R.id.mWebview);
		settings = mWebview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Cached resources are used even when expired; the network is used only when nothing is
		// cached.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebview.setWebViewClient(new MyWebViewClient());

		requen = Volley.newRequestQueue(this);

		// 协议类型参数
		Object opt = this.getIntent().getExtras().get("opt");

		// String concatenation turns any type of extra into text; a missing extra becomes "null".
		Map<String, String> mp = DataHandler.getNewParameters("" + opt);
		JsonObjectRequest jor = new JsonObjectRequest(
				DataHandler.getBuildUrl2(mp), null, response,
				DataHandler.getEor(this));
		requen.add(jor);
	}

	Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			L.d(response.toString());
			try {
				if (response.getInt("error") == -1) {
					// Loaded only when the text is not the literal "null"; otherwise the WebView
					// stays blank. The base URL is null.
					String html = response.getString("content");
					if (!html.equals("null"))
						mWebview.loadDataWithBaseURL(null, html, "text/html",
								"utf-8", null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Any URL containing "tel:" anywhere is dropped, and other URLs load in the same view.
			// Because it always returns true, the WebView never navigates on its own.
			int currjj = url.indexOf("tel:");
			if (currjj<0) {
				view.loadUrl(url);
			}
			return true;
		}
	}

}

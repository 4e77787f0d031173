/*
 * Shows job listings fetched from the server: init checks connectivity, sends request 125, and
 * loads the first entry of the returned content array into the WebView as HTML.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 招聘信息，内容由服务器给出（同公司介绍）
 */
public class JobsActivity extends BaseActivity {

	private WebView jobs_webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_jobs);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.jobs_title, true, 0,
				R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		jobs_webview = (WebView) findViewById(R.id.jobs_webview);
	}

	@Override
	protected void init() {
		// When offline, the page stays blank after the toast and no request is sent.
		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.show(this, "无法连接到网络");
			return;
		}
		Map<String, String> paraMap = DataHandler.getNewParameters("125");
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response.optInt("error") == -1) {
							String html = response.optJSONArray("content").optString(0);
							// The HTML goes through replaceImgSrc with DataHandler.DOMAIN and is
							// loaded with that domain as base URL, so relative links resolve
							// against it.
							jobs_webview.loadDataWithBaseURL(DataHandler.DOMAIN,
									replaceImgSrc(html, DataHandler.DOMAIN), "text/html", "utf-8", null);
						} else {
							ToastManager.show(JobsActivity.this, response.optString("msg"));
						}
					}
				}, DataHandler.getEor(this));
		requen.add(request);
	}
}

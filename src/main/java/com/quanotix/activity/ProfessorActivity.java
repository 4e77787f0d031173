/*
 * Shows server-provided HTML from parameter set "79" in a WebView. Setup goes through the
 * overridden BaseActivity hooks findViews and init. findViews looks up the WebView, and init
 * configures it and queues the Volley request when the device is online. The success listener
 * loads the first element of the response's "content" array through replaceImgSrc, with
 * DataHandler.DOMAIN as base URL. Other error codes are only logged.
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

public class ProfessorActivity extends BaseActivity {
	private WebView professor_webView;
	private RequestQueue requen;
	/* 网络请求返回数据 */
	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {

		// -1 marks success. content[0] is converted with toString, so an element that is not a
		// string is rendered as its JSON text.
		@Override
		public void onResponse(JSONObject response) {
			L.v("专家顾问---" + response.toString());
			try {
				if (response.getInt("error") == -1) {
					String content = response.getJSONArray("content").get(0).toString();
					professor_webView.loadDataWithBaseURL(DataHandler.DOMAIN, replaceImgSrc(content, DataHandler.DOMAIN),
							"text/html", "utf-8", null);
					System.out.println(replaceImgSrc(content, DataHandler.DOMAIN)+"----replaceImgSrc---");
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findViews depends on this layout, because professor_webView is looked up in it.
		setContentView(R.layout.layout_professor);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(ProfessorActivity.this, null, R.string.professor_title, true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		super.findViews();
		professor_webView = (WebView) findViewById(R.id.professor_webView);
	}

	@Override
	protected void init() {
		super.init();
		// When offline, the WebView is left unconfigured and empty, and only a toast is shown.
		if (!DataHandler.isNetworkConnected(ProfessorActivity.this)) {
			ToastManager.show(ProfessorActivity.this, "无法连接到网络");
		} else {

			WebSettings settings = professor_webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			// Cached content is used whenever present, and the network only on a cache miss.
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			requen = Volley.newRequestQueue(ProfessorActivity.this);
			Map<String, String> mtMap = DataHandler.getNewParameters("79");
			JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(mtMap), null, successLisen,
					errListen);
			requen.add(request);
		}
	}
}

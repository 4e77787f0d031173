/*
 * Shows a page of server-provided HTML in a WebView. onCreate sets the layout, draws the title
 * bar, configures the WebView in initView and then, in initData, sends one Volley request built
 * from parameter set "126" if the device is online. successLisen takes the first string of the
 * response's "content" array, passes it through replaceImgSrc with DataHandler.DOMAIN and loads
 * the result. Any other "error" code is handed to errListen, which only logs it.
 */
package com.quanotix.activity;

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

public class PartnerActivity extends BaseActivity {
	private RequestQueue requen;
	
	private WebView mWebview;
	private WebSettings settings;
	/**
	 * Raw HTML from the last successful response, kept as received before replaceImgSrc is
	 * applied.
	 */
	private String CompanyAbout;
	private Map<String, String> paraMap;
	
	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			L.v("合作伙伴---" + response.toString());
			try {
				// -1 is the success code; a missing key or a non-array "content" throws, and the
				// exception is only printed below.
				if (response.getInt("error") == -1) {
					CompanyAbout = response.getJSONArray("content").getString(0);
					// Using DOMAIN as the base URL lets relative links and resource paths inside
					// the HTML resolve against the server.
					mWebview.loadDataWithBaseURL(DataHandler.DOMAIN, replaceImgSrc(CompanyAbout, DataHandler.DOMAIN),
							"text/html", "utf-8", null);
					System.out.println(replaceImgSrc(CompanyAbout, DataHandler.DOMAIN)+"----replaceImgSrc---");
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
		setContentView(R.layout.activity_about_company);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(PartnerActivity.this, null, R.string.company_title, true, 0, R.string.tv_back, 0);
		initView();
		initData();
	}

	void initView() {
		mWebview = (WebView) findViewById(R.id.mWebview);
		settings = mWebview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// A cached copy is used whenever one exists, even a stale one, and the network only on a
		// cache miss.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every URL except those containing "tel:" is loaded in the same view; because true is
			// returned in all cases, the WebView never navigates on its own, so tel: links do
			// nothing.
			if (url.indexOf("tel:") < 0) {
				view.loadUrl(url);
			}
			return true;
		}

	}

	void initData() {

		requen = Volley.newRequestQueue(this);
		paraMap = DataHandler.getNewParameters("126");
		// When offline, only a toast is shown and no request is queued, so the WebView stays
		// empty.
		if (!DataHandler.isNetworkConnected(PartnerActivity.this)) {
			ToastManager.show(PartnerActivity.this, "无法连接到网络");
		} else {
			JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(paraMap), null, successLisen,
					errListen);
			requen.add(request);
		}
	}

}

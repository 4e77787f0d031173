/*
 * Shows one news article with its title, date, read count and HTML body, plus a share action.
 * onCreate shows a loading dialog, sets the title from the "name" extra or a default, and requests
 * parameter set "129" with the "id" extra. On error code -1 the reply is parsed into NewsDetail
 * and handed to initView, which fills the views and loads the body into a WebView. The loading
 * dialog is dismissed by the reply, by a network error, or when the page finishes. The share
 * button builds a web link from the same id.
 */
package com.quanotix.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.NewsDetail;
import com.quanotix.manager.L;
import com.quanotix.manager.ShareManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.UMImage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private WebView mWebview;
	private LinearLayout ll;
	private RequestQueue requen;
	private Dialog loadDialog;
	private WebSettings settings;

	private String id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);

		// Cancelable, so the user can close the loading dialog with back while the request is
		// still pending.
		loadDialog = UIManager.getLoadingDialog(NewsDetailActivity.this,
				R.string.dialog_loading_web);
		loadDialog.setCancelable(true);
		loadDialog.show();
		
		String name = getIntent().getStringExtra("name");
		if(name!=null){
			TitleManager.showTitle(this, null, name, true, 0,
					R.string.tv_back, R.string.news_detail_share);
		}else{
			TitleManager.showTitle(this, null, R.string.news_detail_tile, true, 0,
					R.string.tv_back, R.string.news_detail_share);
		}

		Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				loadDialog.dismiss();
				L.d(response.toString());
				try {
					int error = response.getInt("error");
					// Only code -1 fills the screen; other codes leave the dialog dismissed and
					// the views empty. The time is taken from the nested "time.time" millisecond
					// value, and the read count from the caller's "read_times" extra, not from the
					// reply.
					if (error == -1) {
						NewsDetail naid = (NewsDetail) JSON.parseObject(
								response.toString(), NewsDetail.class);
						naid.setMillTime(response.getJSONObject("time")
								.getLong("time"));
						naid.setRead_count(getIntent().getStringExtra(
								"read_times"));
						initView(naid);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		};
		Response.ErrorListener err = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				loadDialog.dismiss();
				Toast.makeText(NewsDetailActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();

			}
		};

		id = getIntent().getStringExtra("id");
		requen = Volley.newRequestQueue(this);

		Map<String, String> mp = DataHandler.getNewParameters("129");
		mp.put("id", id + "");
		L.d("id  isi " + id);
		JsonObjectRequest jor = new JsonObjectRequest(
				DataHandler.getBuildUrl2(mp), null, response, err);
		requen.add(jor);
	}

	@SuppressLint("SetJavaScriptEnabled")
	void initView(NewsDetail naid) {
		TextView view = (TextView) findViewById(R.id.news_title);
		view.setText(naid.getTitle());
		view = (TextView) findViewById(R.id.news_time);
		// Only the date part is shown, formatted in the device's default time zone; 0 ms would
		// print 1970-01-01 in UTC.
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		view.setText(sd.format(new Date(naid.getMillTime())));

		view = (TextView) findViewById(R.id.news_clicknum);
		// Only the exact string "0" hides the count. A value of "12" is shown as 阅读次数:12.
		if (naid.getRead_count().equals("0"))
			view.setVisibility(View.GONE);
		else
			view.setText("阅读次数:" + naid.getRead_count());

		mWebview = (WebView) findViewById(R.id.news_content);
		// The author text plus two line breaks goes before the body. The base URL DOMAIN makes
		// relative image and link paths in the HTML resolve against the server.
		String img = naid.getAuthor()+"<br><br>";
		mWebview.loadDataWithBaseURL(DataHandler.DOMAIN, img+naid.getContent(), "text/html",
				"utf-8", null);

		settings = mWebview.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setJavaScriptEnabled(true);// 支持js
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Cached resources are used whenever present, even if expired, and the network is used
		// only otherwise.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		mWebview.setWebViewClient(new MyWebViewClient());

		ll = (LinearLayout) findViewById(R.id.top_right_ll);
		ll.setOnClickListener(this);
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			loadDialog.dismiss();
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true for every URL keeps navigation inside this WebView. Links containing
			// "tel:" are neither loaded nor passed on to any other app.
			if (url.indexOf("tel:") < 0) {
				view.loadUrl(url);
			}
			return true;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.top_right_ll:
			// The shared link points to the web page of the article with this id. It is both
			// appended to the share text and used as the share target.
			String url = DataHandler.DOMAIN
					+ "/front/wealthinfomation/newDetails?id=" + id;
			ShareManager shareManager = new ShareManager(new UMImage(
					NewsDetailActivity.this, R.drawable.app_logo),
					getString(R.string.app_name),
					getString(R.string.share_msg) + url, url);
			shareManager.share(this);
			UMServiceFactory.getUMSocialService(
					"分享测试！！", RequestType.SOCIAL)
					.registerListener(ShareManager
					.getOnSensorListener(NewsDetailActivity.this));
			break;
		}
	}
}

/*
 * Opens the current user's account recharge page in a WebView with JavaScript, zoom, wide viewport
 * and no caching. It cancels any load that raises an SSL error. The static synCookies helper
 * replaces every stored cookie with the user's cookie id for the recharge URL and logs the result.
 * Each finish sends a refresh-user broadcast so that receivers can reload the account.
 */
package com.quanotix.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quanotix.BaseApplication;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.TitleManager;

public class WebViewActivity extends BaseActivity {
	
	private static final String TAG = "WebViewActivity";
	private WebView mianWebview;
	private TextView mTvProfile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.acitivty_mainwebview);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.recharge, true,0, R.string.tv_back, 0);
		
	}
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void findViews() {
		super.findViews();
		mianWebview = (WebView) findViewById(R.id.mianWebview);
		// The WebView asks for focus so that it can take touch and keyboard input as soon as the
		// page shows.
		mianWebview.requestFocusFromTouch();
		WebSettings webSettings =  mianWebview.getSettings();
		webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小  
		webSettings.setBuiltInZoomControls(true);  
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);          //将图片调整到适合webview的大小  
		webSettings.setSupportZoom(true); 
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		mianWebview.setWebChromeClient(new WebChromeClient());
		// 缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// 证书错误时拒绝加载
		mianWebview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
		});
		// The URL is built from DataHandler.DOMAIN, the recharge path and the current user's id as
		// a query parameter, so a user must already be set.
		mianWebview.loadUrl(DataHandler.DOMAIN+"/front/account/rechargeApp?id="+BaseApplication.getInstance().getUser_2().getId());
	
	}

	public static void synCookies(Context context, String url) {
	    CookieSyncManager.createInstance(context);  
	    CookieManager cookieManager = CookieManager.getInstance();
	    cookieManager.setAcceptCookie(true);  
	    // All cookies are removed before the single cookie is set, so only the user's cookie id
	    // remains for the recharge URL.
	    cookieManager.removeAllCookie();
	    String cookie_id = BaseApplication.getInstance().getUser_2().getCookieId();
	    cookieManager.setCookie(DataHandler.DOMAIN+"/front/account/rechargeApp", cookie_id+";");
	    // The sync pushes the new cookie to storage before it is read back and logged.
	    CookieSyncManager.getInstance().sync();
	    String CookieStr = cookieManager.getCookie(DataHandler.DOMAIN+"/front/account/rechargeApp");
	    Log.i(TAG, "TempWebViewonPageFinished>>>>>>>>  "+CookieStr);
	    System.out.println("<<<<<<<<<");
	}
	@Override
	public void finish() {
		super.finish();
		// The broadcast is sent on every finish, including back navigation, after super.finish is
		// called.
		sendBroadcast(new Intent("com.quanotix.refresh_user"));
	}

}

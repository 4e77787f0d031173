/*
 * Shows the page whose URL is passed in the "url" extra in a WebView with JavaScript, zoom and no
 * caching, and cancels loading when the page's SSL certificate fails validation.
 */
package com.quanotix.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.manager.TitleManager;

/***
 * 主页WebView
 */
public class HomeWebActivity extends BaseActivity {
	private static final String TAG = "WebViewActivity";

	private WebView mianWebview;
	private TextView mTvProfile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.acitivty_mainwebview);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.app_name, true, 0,
				R.string.tv_back, 0);
		
	}

	@Override
	protected void findViews() {
		super.findViews();
		mianWebview = (WebView) findViewById(R.id.mianWebview);
		mianWebview.requestFocusFromTouch();
		
		WebSettings settings = mianWebview.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		settings.setLoadWithOverviewMode(true);
		// 设置WebView是否使用内置的缩放机制，
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true); 
		// Together with overview mode, a wide viewport lets the page be scaled out to fit the
		// screen width.
		settings.setUseWideViewPort(true);
		// 设置WebView是否支持缩放
		settings.setSupportZoom(true);
		settings
				.setJavaScriptCanOpenWindowsAutomatically(true);  
		mianWebview.setWebChromeClient(new WebChromeClient());  
		// Every load goes to the network instead of the cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);  
		mianWebview.setWebViewClient(new WebViewClient() {
			@Override  
		    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {// 证书无效时不继续加载
		        // Cancelling stops the load rather than continuing past the certificate error.
		        handler.cancel();  
		    }  
		  
		});
		// A missing extra turns into the text "null" through the concatenation, which is then
		// loaded as the URL.
		mianWebview.loadUrl(getIntent().getStringExtra("url")+"");
		
	}
	
}

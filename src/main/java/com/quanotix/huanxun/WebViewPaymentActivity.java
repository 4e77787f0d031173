/*
 * Shows the payment HTML passed in the "html" extra in a WebView with JavaScript on and the cache
 * off, and follows the pages it leads to. At progress 10 a dialog appears and a 30-second timeout
 * is scheduled. At 100 the dialog and timeout are cleared. When the last started URL contains
 * "/front/PaymentAction/", injected script passes the page's HTML to InJavaScript.showResult,
 * which pulls out its JSON. That JSON either holds the next HTML to load or a final message.
 * Confirming the message returns PROCESSED with msg, error and the raw JSON, broadcasts a user
 * refresh and finishes. htmlParam, callUrl and progressDialog are shared by these callbacks.
 */
package com.quanotix.huanxun;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.quanotix.activity.BaseActivity;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.L;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方支付网页
 */
@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class WebViewPaymentActivity extends BaseActivity implements OnClickListener,ProgressWebView.IProgressChangeLis{

	private String htmlParam;
	private String mType;
	// Last URL passed to onPageStarted. getCurProgress reads it when progress reaches 100 to
	// decide whether to read the result.
	private String callUrl;
	private ProgressWebView webView;
	public ProgressDialog progressDialog;
	private RelativeLayout ly_error;
	private Button btnResend;
	private WebSettings settings;
	// Created on the UI thread during construction, so its messages run there even when sent from
	// the JavaScript thread.
	private MyHandler handler = new MyHandler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_payment_web);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(fa, null, "环迅资金", true, 0, R.string.back, 0);
		
	}
	
	@Override
	protected void findViews() {
		super.findViews();
		this.webView = (ProgressWebView)findViewById(R.id.webView);
		this.ly_error = (RelativeLayout)findViewById(R.id.ly_error);
		this.btnResend = (Button)findViewById(R.id.loadErrorBn);
		
	}
	
	@Override
	protected void init() {
		super.init();
		
		// The name "localObj" must match the window.localObj call injected in getCurProgress.
		this.webView.addJavascriptInterface(new InJavaScript(), "localObj");//通过addJavascriptInterface()将Java对象映射到页面JS中
		this.webView.requestFocusFromTouch();
		this.webView.setWebViewClient(new WebViewClientSub());
		this.settings = webView.getSettings();
		this.settings.setDefaultTextEncodingName("UTF-8");
		this.settings.setJavaScriptEnabled(true);// 启用js功能
		this.settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The same HTML is loaded in setListener and reloaded by the retry button.
		this.htmlParam = getIntent().getStringExtra("html");
		this.mType = getIntent().getStringExtra("type");
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		this.webView.setProgressChangeListener(this);
		this.btnResend.setOnClickListener(this);
		// DataHandler.DOMAIN serves as the base URL, so relative links in the HTML resolve against
		// it.
		this.webView.loadDataWithBaseURL(DataHandler.DOMAIN, htmlParam, "text/html", "utf-8",null);
	}
	
	@Override
	public int getCurProgress(int progress) {
		L.d("WebViewPaymentActivity", "getCurProgress() "+progress);
		// Only an exact 10 shows the dialog, and each such call schedules another timeout. A load
		// that skips past 10 shows no dialog and has no timeout.
		if(progress == 10){
			if(this.progressDialog == null){
				this.progressDialog = new ProgressDialog(this.fa);
				this.progressDialog.setTitle("环迅支付");
				this.progressDialog.setMessage("Loading...");
				this.progressDialog.setCanceledOnTouchOutside(false);
			}
			this.progressDialog.show();
			
			//处理只开启progressDialog状态下超时的情况
			handler.sendEmptyMessageDelayed(MyHandler.TIME_OUT, 30*1000);
		}
		if(progress == 100){
			if(callUrl.contains("/front/PaymentAction/")){
				this.webView.loadUrl("javascript:window.localObj.showResult(document.getElementsByTagName('html')[0].innerHTML);");
			}
			if(this.progressDialog!= null){
				this.progressDialog.dismiss();
			}
			// removeMessages drops every pending TIME_OUT, however many calls at 10 queued one.
			handler.removeMessages(MyHandler.TIME_OUT);
		}
		return progress;
	}
	@Override
	public void onClick(View v) {
		// Reloads the current htmlParam, which showResult may already have replaced with a later
		// step's HTML.
		if(this.htmlParam!=null){
			this.webView.loadDataWithBaseURL(DataHandler.DOMAIN, htmlParam, "text/html", "utf-8",null);
			this.ly_error.setVisibility(View.GONE);
		}
	}
	
	// Its methods are called from WebView's JavaScript thread, so every UI change below goes
	// through webView.post or handler.
	final class InJavaScript {
	    @JavascriptInterface
	    public void showResult(String html) {
	    	//截取页面中的JSON结果
	    	if (html.indexOf("{") < 0 || html.lastIndexOf("}") < html.indexOf("{"))
	    		return;
	    	String result = html.substring(html.indexOf("{"),html.lastIndexOf("}")+1);
	    	
	    	L.d("HTML.result ", result + "--------------------------------------");
	    	
	    	try {
				final JSONObject jo = new JSONObject(result);
				// error -1 with an htmlParam means another page to show. Anything else, including
				// a missing error (optInt gives 0), ends in the message dialog.
				if(jo.optInt("error") == -1 && !jo.isNull("htmlParam")){
					// Stored in the field so that the retry button reloads this later page.
					htmlParam = jo.optString("htmlParam");
					webView.post(new Runnable() {
						
						@Override
						public void run() {
							webView.loadDataWithBaseURL(DataHandler.DOMAIN, htmlParam, "text/html", "utf-8",null);
						}
					});
				}else{
					final OnClickListener listener = new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent data = new Intent();
							data.putExtra("msg", jo.optString("msg"));
							data.putExtra("error", jo.optInt("error"));
							data.putExtra("returnData", jo.toString());
							// The caller receives PROCESSED for its THREE_PAY request, with msg,
							// error and the whole JSON text.
							setResult(HxPayManager.PROCESSED, data);
							//发送刷新用户信息
							sendBroadcast(new Intent("com.quanotix.refresh_user"));
							
							finish();
						}
					};
					// getString throws when msg is missing. The catch below then logs it, and
					// neither the dialog nor CLEAR_VIEW follows.
					final String msg = jo.getString("msg");
					// JS 回调在 WebView 的后台线程，对话框要在主线程创建
					webView.post(new Runnable() {

						@Override
						public void run() {
							Dialog dialog = UIManager.getCommonDialog(fa, msg, listener);
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
						}
					});
					// The view is stopped and cleared 100 ms later on the UI thread, so the result
					// page no longer shows behind the dialog.
					handler.sendEmptyMessageDelayed(MyHandler.CLEAR_VIEW, 100);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    }

	}
	
	class MyHandler extends Handler{
		
		public static final int CLEAR_VIEW = 0;
		public static final int TIME_OUT = 1;
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case CLEAR_VIEW:
				webView.stopLoading();
				webView.clearView();
				webView.clearFormData();
				break;
			// Finishes without setResult, so the caller gets the default cancelled result code.
			case TIME_OUT:
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				ToastManager.showShort(fa, "处理超时");
				finish();
				break;
			}
		}
	}
	
	class WebViewClientSub extends WebViewClient{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Hides the WebView while a result page loads, so its raw JSON is not shown. Nothing
			// here makes it visible again.
			if(url.contains("/front/PaymentAction/")){
				webView.setVisibility(View.INVISIBLE);
			}
			super.onPageStarted(view, url, favicon);
			L.d("WebViewPaymentActivity.WebViewClientSub", "onPageStarted() "+url);
			// Saved for getCurProgress, which checks it when progress reaches 100.
			callUrl = url;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs after every page, setting image loading to automatic each time.
			settings.setLoadsImagesAutomatically(true); // 是否从网络加载图片
			L.d("WebViewPaymentActivity.WebViewClientSub", "onPageFinished() "+url);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Replaces the progress bar with the error layout, whose button reloads htmlParam.
			webView.hideProgressBar();
			ly_error.setVisibility(View.VISIBLE);
		}
		
	}
}

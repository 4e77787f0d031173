/*
 * A WebView that adds its own thin horizontal ProgressBar as a child and installs a
 * WebChromeClient to drive it. Each progress update moves the bar, hides it at 100, shows it again
 * when a new load reports less, and then forwards the value to the optional listener.
 */
package com.quanotix.huanxun;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的WebView，进度变化时通知监听者
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

	/** 加载进度监听 */
	public interface IProgressChangeLis {
		int getCurProgress(int progress);
	}

	private ProgressBar progressbar;
	private IProgressChangeLis progressChangeLis;

	public ProgressWebView(Context context) {
		this(context, null);
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressbar.setMax(100);
		// WebView lays out its children as an AbsoluteLayout, so these params pin the bar at (0,
		// 0), full width and 6 pixels high.
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 6, 0, 0));
		addView(progressbar);
		// If a caller later calls setWebChromeClient, it replaces this client and the bar stops
		// updating.
		setWebChromeClient(new ProgressChromeClient());
	}

	public void setProgressChangeListener(IProgressChangeLis lis) {
		this.progressChangeLis = lis;
	}

	public void hideProgressBar() {
		progressbar.setVisibility(View.GONE);
	}

	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				progressbar.setVisibility(View.GONE);
			} else {
				if (progressbar.getVisibility() == View.GONE) {
					progressbar.setVisibility(View.VISIBLE);
				}
				progressbar.setProgress(newProgress);
			}
			if (progressChangeLis != null) {
				progressChangeLis.getCurProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}

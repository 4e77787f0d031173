/*
 * An overlay that shows a loading or failed state, or hides itself, and drives reloading. The
 * overridden setOnClickListener stores the caller's load action instead of attaching it to taps.
 * loading() runs that action at once, and a tap in the failed state calls loading() again. The
 * caller reports the outcome with success() or failed().
 */
package com.quanotix.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanotix.bjwje.R;

/**
 * 加载状态框：盖在内容上显示“加载中/加载失败”。
 * loading() 显示转圈并触发 setOnClickListener 设置的监听（由它发请求）；
 * failed() 显示失败提示，点击后重新 loading()；success() 隐藏自己。
 */
public class LoadStatusBox extends LinearLayout {

	private static final int STATE_LOADING = 0;
	private static final int STATE_FAILED = 1;
	private static final int STATE_SUCCESS = 2;

	private ProgressBar progress;
	private TextView text;
	private View.OnClickListener loadListener;
	/**
	 * Starts in the success state, so taps do nothing until failed() is called.
	 */
	private int state = STATE_SUCCESS;

	public LoadStatusBox(Context context) {
		super(context);
		init(context);
	}

	public LoadStatusBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// Being clickable makes the box consume taps, so they don't reach the content beneath.
		setClickable(true);
		progress = new ProgressBar(context);
		addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		text = new TextView(context);
		text.setTextColor(Color.parseColor("#999999"));
		text.setGravity(Gravity.CENTER);
		text.setPadding(0, (int) (10 * getResources().getDisplayMetrics().density), 0, 0);
		addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// super is needed because this class's override only stores the load action. This internal
		// handler is the actual click listener.
		super.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (state == STATE_FAILED)
					loading();
			}
		});
	}

	/** 设置加载动作：loading() 和失败后的点击重试都会调用它 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		loadListener = l;
	}

	/** 显示加载中并开始加载 */
	public void loading() {
		state = STATE_LOADING;
		setVisibility(VISIBLE);
		progress.setVisibility(VISIBLE);
		text.setText(R.string.mgr_box_loading);
		if (loadListener != null)
			loadListener.onClick(this);
	}

	/** 加载失败，点击重试 */
	public void failed() {
		state = STATE_FAILED;
		setVisibility(VISIBLE);
		progress.setVisibility(GONE);
		text.setText(R.string.mgr_box_failed);
	}

	/** 加载成功，隐藏 */
	public void success() {
		state = STATE_SUCCESS;
		// The progress bar is left as it is; loading() makes it visible again.
		setVisibility(GONE);
	}
}

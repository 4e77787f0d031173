/*
 * A ViewPager whose swipe paging can be turned off. While scanScroll is false it neither
 * intercepts nor handles touches, so its children still get them and pages change only through
 * code.
 */
package com.quanotix.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以关闭手指滑动翻页的 ViewPager（翻页只由代码 setCurrentItem 控制）。
 */
public class ViewPagerUnTouch extends ViewPager {

	private boolean scanScroll = true;

	public ViewPagerUnTouch(Context context) {
		super(context);
	}

	public ViewPagerUnTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** false：不响应滑动 */
	public void setScanScroll(boolean scanScroll) {
		this.scanScroll = scanScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return scanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scanScroll && super.onTouchEvent(ev);
	}
}

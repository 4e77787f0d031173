/** Stand-in for a pull-down RefreshableView widget: only the members this app calls. */
package com.quanotix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 可下拉刷新的容器；本应用只调用 finishRefresh() 结束刷新状态。
 */
public class RefreshableView extends LinearLayout {

	public RefreshableView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** 结束刷新：收回拉出的头部 */
	public void finishRefresh() {
		scrollTo(0, 0);
	}
}

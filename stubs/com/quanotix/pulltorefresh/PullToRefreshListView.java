/** Stand-in for the pull-to-refresh library (PullToRefreshListView): only the members this app calls. */
package com.quanotix.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 包裹 ListView 的下拉刷新控件
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView lv = new ListView(context);
		lv.setOnScrollListener(scrollLoader());
		return lv;
	}

	@Override
	protected boolean isReadyForPullDown() {
		return listAtTop(getRefreshableView());
	}

	@Override
	protected boolean isReadyForPullUp() {
		return listAtBottom(getRefreshableView());
	}
}

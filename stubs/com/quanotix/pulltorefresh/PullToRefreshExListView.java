/** Stand-in for the pull-to-refresh library (list of slide-expandable items): only the members this app calls. */
package com.quanotix.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.quanotix.slidingexpand.library.ActionSlideExpandableListView;

/**
 * 包裹 ActionSlideExpandableListView 的下拉刷新控件
 */
public class PullToRefreshExListView extends PullToRefreshBase<ActionSlideExpandableListView> {

	public PullToRefreshExListView(Context context) {
		super(context);
	}

	public PullToRefreshExListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ActionSlideExpandableListView createRefreshableView(Context context) {
		ActionSlideExpandableListView lv = new ActionSlideExpandableListView(context);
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

/*
 * Pulls the inner list out of either pull-to-refresh wrapper and applies one shared look through
 * style: an optional one-pixel divider, a transparent cache color hint, and the common item
 * selector.
 */
package com.quanotix.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import com.quanotix.bjwje.R;
import com.quanotix.pulltorefresh.PullToRefreshExListView;
import com.quanotix.pulltorefresh.PullToRefreshListView;
import com.quanotix.slidingexpand.library.ActionSlideExpandableListView;

/**
 * 从下拉刷新控件里取出真正的列表，并统一外观（同 BaseActivity.getListView）。
 */
public class ListViewUtils {

	/**
	 * @param divider 是否显示 1px 分隔线
	 */
	public static ListView getListView(PullToRefreshListView pv, boolean divider, Context context) {
		ListView lv = pv.getRefreshableView();
		style(lv, divider, context);
		return lv;
	}

	public static ActionSlideExpandableListView getExListView(PullToRefreshExListView pv,
			boolean divider, Context context) {
		ActionSlideExpandableListView lv = pv.getRefreshableView();
		style(lv, divider, context);
		return lv;
	}

	private static void style(ListView lv, boolean divider, Context context) {
		if (divider) {
			lv.setDivider(new ColorDrawable(context.getResources().getColor(R.color.divider)));
			lv.setDividerHeight(1);
		} else {
			// Clearing the drawable and setting the height to 0 together remove the divider gap
			// entirely.
			lv.setDivider(null);
			lv.setDividerHeight(0);
		}
		// A transparent cache color hint stops the default solid fill from showing behind rows
		// while the list scrolls.
		lv.setCacheColorHint(Color.TRANSPARENT);
		lv.setSelector(R.drawable.selector_lv_item);
	}
}

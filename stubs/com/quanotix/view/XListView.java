/** Stand-in for the XListView library (pull-refresh / load-more ListView): only the members this app calls. */
package com.quanotix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带下拉刷新和上拉加载更多的 ListView。头部占第 0 行，所以列表项的位置从 1 开始。
 */
public class XListView extends ListView {

	/** 刷新、加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private LinearLayout mHeader;
	private TextView mHeaderHint, mFooter;
	/**
	 * Load-more starts enabled in this stub, so the footer shows before any setPullLoadEnable
	 * call; in the XListView library pull-load starts disabled.
	 */
	private boolean mPullRefreshEnable = true, mPullLoadEnable = true;
	private boolean mRefreshing, mLoading;
	private String mTime;
	private float mDownY = -1;
	private int mThreshold;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		mHeader = new LinearLayout(context);
		mHeaderHint = new TextView(context);
		mHeaderHint.setGravity(Gravity.CENTER);
		mHeaderHint.setPadding(pad, pad, pad, pad);
		mHeader.addView(mHeaderHint, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addHeaderView(mHeader, null, false);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(pad, pad, pad, pad);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooter, null, false);
		update(0);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		update(0);
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		update(0);
	}

	public void setRefreshTime(String time) {
		mTime = time;
		update(0);
	}

	public void stopRefresh() {
		mRefreshing = false;
		update(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		update(0);
	}

	private void startRefresh() {
		if (mRefreshing || !mPullRefreshEnable) {
			return;
		}
		mRefreshing = true;
		update(0);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (mLoading || !mPullLoadEnable) {
			return;
		}
		mLoading = true;
		update(0);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	// pull: 下拉的距离
	private void update(float pull) {
		String time = mTime == null ? "" : "\n" + mTime;
		if (mRefreshing) {
			mHeaderHint.setText("正在刷新..." + time);
			mHeaderHint.setVisibility(VISIBLE);
		} else if (pull > 0) {
			mHeaderHint.setText((pull > mThreshold ? "松开刷新数据" : "下拉刷新") + time);
			mHeaderHint.setVisibility(VISIBLE);
		} else {
			mHeaderHint.setVisibility(GONE);
		}
		mFooter.setVisibility(mPullLoadEnable ? VISIBLE : GONE);
		mFooter.setText(mLoading ? "正在加载..." : "查看更多");
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private boolean atBottom() {
		return getLastVisiblePosition() >= getCount() - 1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (mPullRefreshEnable && !mRefreshing && dy > 0 && atTop()) {
				// Only the hint text follows the drag here; in the XListView library the header's
				// visible height grows with the pull and springs back with an animation, which
				// this stub does not do.
				update(dy);
			}
			break;
		case MotionEvent.ACTION_UP:
			float up = ev.getY() - mDownY;
			if (mPullRefreshEnable && up > mThreshold && atTop()) {
				startRefresh();
			} else if (mPullLoadEnable && -up > mThreshold && atBottom()) {
				startLoadMore();
			} else {
				update(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}

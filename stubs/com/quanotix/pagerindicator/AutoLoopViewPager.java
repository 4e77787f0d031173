/** Stand-in for the auto-scroll / looping ViewPager library (AutoLoopViewPager): only the members this app calls. */
package com.quanotix.pagerindicator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动翻页的 ViewPager：每隔 interval 毫秒翻到下一页，最后一页之后回到第一页。
 */
public class AutoLoopViewPager extends ViewPager {

	private long mInterval = 1500;
	private double mDurationFactor = 1.0;
	private boolean mBoundaryCaching;
	private boolean mAutoScroll;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mNext = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (!mAutoScroll || adapter == null) {
				return;
			}
			int count = adapter.getCount();
			if (count > 1) {
				int next = (getCurrentItem() + 1) % count;
				// 回到第一页时不做动画
				setCurrentItem(next, next != 0);
			}
			mHandler.postDelayed(this, mInterval);
		}
	};

	public AutoLoopViewPager(Context context) {
		super(context);
	}

	public AutoLoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 首尾页面是否缓存（这里页面数少，仅记录） */
	public void setBoundaryCaching(boolean flag) {
		mBoundaryCaching = flag;
	}

	/** 翻页动画的时长倍数（仅记录） */
	public void setAutoScrollDurationFactor(double factor) {
		mDurationFactor = factor;
	}

	public void setInterval(long interval) {
		mInterval = interval;
	}

	public void startAutoScroll() {
		mAutoScroll = true;
		mHandler.removeCallbacks(mNext);
		mHandler.postDelayed(mNext, mInterval);
	}

	public void stopAutoScroll() {
		mAutoScroll = false;
		mHandler.removeCallbacks(mNext);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAutoScroll();
		super.onDetachedFromWindow();
	}
}

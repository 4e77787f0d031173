/** Stand-in for the SwipeListView library (com.fortysevendeg.swipelistview): only the members this app calls. */
package com.quanotix.swipelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 可左滑的列表：列表项是叠放的“后层 + 前层”，左滑把前层（最后一个子视图）移开露出后层的按钮，右滑复原。
 */
public class SwipeListView extends ListView {

	private float mLeftOffset;
	private float mDownX, mDownY;
	private View mFront, mOpened;
	private boolean mSwallow;

	public SwipeListView(Context context) {
		super(context);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 前层左滑后在左边留下的宽度（像素） */
	public void setLeftOffset(float leftOffset) {
		mLeftOffset = leftOffset;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mFront = null;
			int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
			View item = pos == INVALID_POSITION ? null : getChildAt(pos - getFirstVisiblePosition());
			if (item instanceof ViewGroup && ((ViewGroup) item).getChildCount() > 1) {
				ViewGroup group = (ViewGroup) item;
				// The front layer is taken as the item's last child and snaps into place at once,
				// whereas the library finds front and back views by its swipeFrontView and
				// swipeBackView ids and animates the slide.
				mFront = group.getChildAt(group.getChildCount() - 1);
			}
			mSwallow = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && swipe(ev)) {
			mSwallow = true;
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mSwallow = false;
		}
		if (!mSwallow && action == MotionEvent.ACTION_MOVE && swipe(ev)) {
			mSwallow = true;
			// 让列表放弃这次手势，不当作点击或滚动
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		return mSwallow || super.onTouchEvent(ev);
	}

	// 横向滑过阈值：左滑打开该项（收起其它已打开的项），右滑收起
	private boolean swipe(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2;
		if (mFront == null || Math.abs(dx) < slop || Math.abs(dx) < Math.abs(ev.getY() - mDownY)) {
			return false;
		}
		if (dx < 0) {
			if (mOpened != null && mOpened != mFront) {
				mOpened.setTranslationX(0);
			}
			mFront.setTranslationX(-Math.max(0, mFront.getWidth() - mLeftOffset));
			mOpened = mFront;
		} else {
			mFront.setTranslationX(0);
			if (mOpened == mFront) {
				mOpened = null;
			}
		}
		mFront = null;
		return true;
	}
}

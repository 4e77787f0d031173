/** Stand-in for the SlidingMenu library (SlidingMenu): only the members this app calls. */
package com.quanotix.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单：内容在上层，菜单（左）和二级菜单（右）在下层；打开菜单时内容移开，露出菜单。
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private static final int CONTENT = 0, MENU = 1, SECONDARY = 2;

	private FrameLayout mMenuFrame, mSecondaryFrame, mContentFrame;
	private View mSecondary;
	private int mMode = LEFT, mTouchMode = TOUCHMODE_MARGIN, mOffset, mShadowWidth;
	private float mFadeDegree, mScrollScale;
	private boolean mSlidingEnabled = true;
	private int mShowing = CONTENT;
	private List<View> mIgnoredViews = new ArrayList<View>();
	private OnOpenedListener mOpenedListener;
	private OnClosedListener mClosedListener;
	private float mDownX, mDownY;
	private boolean mTracking;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMenuFrame = new FrameLayout(context);
		mSecondaryFrame = new FrameLayout(context);
		mContentFrame = new FrameLayout(context);
		addView(mMenuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mSecondaryFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mContentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		apply();
	}

	/** 上层内容视图 */
	public void setContent(View v) {
		mContentFrame.removeAllViews();
		mContentFrame.addView(v);
	}

	/** 菜单（下层）视图 */
	public void setMenu(View v) {
		mMenuFrame.removeAllViews();
		mMenuFrame.addView(v);
	}

	public void setSecondaryMenu(int res) {
		setSecondaryMenu(LayoutInflater.from(getContext()).inflate(res, mSecondaryFrame, false));
	}

	public void setSecondaryMenu(View v) {
		mSecondaryFrame.removeAllViews();
		mSecondary = v;
		mSecondaryFrame.addView(v);
	}

	public View getSecondaryMenu() {
		return mSecondary;
	}

	public void setMode(int mode) {
		if (mode != LEFT && mode != RIGHT && mode != LEFT_RIGHT) {
			throw new IllegalStateException("SlidingMenu mode must be LEFT, RIGHT, or LEFT_RIGHT");
		}
		if (mShowing == SECONDARY && mode != LEFT_RIGHT) {
			showContent();
		}
		mMode = mode;
		apply();
	}

	/** 菜单打开后内容露出的宽度（像素） */
	public void setBehindOffset(int offset) {
		mOffset = offset;
		apply();
	}

	/**
	 * Only stores the degree, which nothing here reads, so the menu never fades as it opens,
	 * unlike the SlidingMenu library, which fades the menu by this degree while it slides.
	 */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setTouchModeAbove(int mode) {
		mTouchMode = mode;
	}

	/**
	 * Stored but never read: no shadow is drawn beside the content, unlike the library, which
	 * draws one this wide.
	 */
	public void setShadowWidth(int width) {
		mShadowWidth = width;
	}

	/**
	 * Stored but never read: the menu does not scroll at this scale behind the moving content, as
	 * it does in the library.
	 */
	public void setBehindScrollScale(float scale) {
		mScrollScale = scale;
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	/** 触摸从这些视图开始时不滑动菜单 */
	public void addIgnoredView(View v) {
		if (!mIgnoredViews.contains(v)) {
			mIgnoredViews.add(v);
		}
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}

	public boolean isMenuShowing() {
		return mShowing != CONTENT;
	}

	public boolean isSecondaryMenuShowing() {
		return mShowing == SECONDARY;
	}

	public void showMenu() {
		show(MENU);
	}

	public void showSecondaryMenu() {
		if (mMode == LEFT_RIGHT && mSecondary != null) {
			show(SECONDARY);
		}
	}

	public void showContent() {
		show(CONTENT);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void show(int what) {
		if (mShowing == what) {
			return;
		}
		mShowing = what;
		apply();
		if (what == CONTENT && mClosedListener != null) {
			mClosedListener.onClosed();
		} else if (what != CONTENT && mOpenedListener != null) {
			mOpenedListener.onOpened();
		}
	}

	// 按状态摆放：菜单靠左（RIGHT 模式靠右），二级菜单靠右，内容移开露出菜单
	private void apply() {
		LayoutParams menu = (LayoutParams) mMenuFrame.getLayoutParams();
		menu.leftMargin = mMode == RIGHT ? mOffset : 0;
		menu.rightMargin = mMode == RIGHT ? 0 : mOffset;
		mMenuFrame.setLayoutParams(menu);
		LayoutParams second = (LayoutParams) mSecondaryFrame.getLayoutParams();
		second.leftMargin = mOffset;
		mSecondaryFrame.setLayoutParams(second);
		mMenuFrame.setVisibility(mShowing == MENU ? VISIBLE : GONE);
		mSecondaryFrame.setVisibility(mShowing == SECONDARY ? VISIBLE : GONE);
		int shift = Math.max(0, getWidth() - mOffset);
		boolean toLeft = mShowing == SECONDARY || (mShowing == MENU && mMode == RIGHT);
		// The content jumps to its new place at once, and show calls the listeners right after,
		// whereas the library animates the slide and lets the content follow the finger during a
		// drag.
		mContentFrame.setTranslationX(mShowing == CONTENT ? 0 : toLeft ? -shift : shift);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		apply();
	}

	private boolean isIgnored(MotionEvent ev) {
		int[] loc = new int[2];
		for (View v : mIgnoredViews) {
			if (v.isShown()) {
				v.getLocationOnScreen(loc);
				if (ev.getRawX() >= loc[0] && ev.getRawX() < loc[0] + v.getWidth()
						&& ev.getRawY() >= loc[1] && ev.getRawY() < loc[1] + v.getHeight()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// 菜单打开时，点在露出的内容上就收起菜单
			float left = mContentFrame.getTranslationX();
			mTracking = isMenuShowing() && mDownX >= left && mDownX < left + getWidth();
			if (!mTracking) {
				mTracking = !isMenuShowing() && mSlidingEnabled && mTouchMode != TOUCHMODE_NONE && !isIgnored(ev)
						&& (mTouchMode == TOUCHMODE_FULLSCREEN || mDownX < 48 * getResources().getDisplayMetrics().density
								|| mDownX > getWidth() - 48 * getResources().getDisplayMetrics().density);
				return false;
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			return mTracking && !isMenuShowing() && swipe(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (mTracking && !isMenuShowing()) {
				swipe(ev);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mTracking && isMenuShowing()) {
				showContent();
			}
			mTracking = false;
			return true;
		}
		return mTracking;
	}

	// 横向滑动足够远时打开菜单：右滑打开左菜单，左滑打开右边的菜单
	private boolean swipe(MotionEvent ev) {
		float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 3;
		if (Math.abs(dx) < slop || Math.abs(dx) < Math.abs(dy)) {
			return false;
		}
		mTracking = false;
		if (dx > 0 && mMode != RIGHT) {
			showMenu();
		} else if (dx < 0 && mMode == RIGHT) {
			showMenu();
		} else if (dx < 0 && mMode == LEFT_RIGHT) {
			showSecondaryMenu();
		}
		return true;
	}
}

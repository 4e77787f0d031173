/** Stand-in for the SlidingMenu library (SlidingActivity): only the members this app calls. */
package com.quanotix.slidingmenu.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.quanotix.activity.BaseActivity;
import com.quanotix.slidingmenu.lib.SlidingMenu;

/**
 * 带侧滑菜单的 Activity：内容视图放在 SlidingMenu 的上层，setBehindContentView 的视图是菜单。
 */
public class SlidingActivity extends BaseActivity {

	private SlidingMenu mSlidingMenu;

	/**
	 * Built lazily on first use, and no check is made that a menu view was set; the library's
	 * SlidingActivity throws IllegalStateException after onCreate when either view is missing.
	 */
	public SlidingMenu getSlidingMenu() {
		if (mSlidingMenu == null) {
			mSlidingMenu = new SlidingMenu(this);
			super.setContentView(mSlidingMenu);
		}
		return mSlidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		getSlidingMenu().setContent(getLayoutInflater().inflate(layoutResID, new FrameLayout(this), false));
	}

	@Override
	public void setContentView(View view) {
		getSlidingMenu().setContent(view);
	}

	/** 设置菜单（下层）视图 */
	public void setBehindContentView(int layoutResID) {
		getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResID, new FrameLayout(this), false));
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}

	public void showMenu() {
		getSlidingMenu().showMenu();
	}

	// 新系统把 <fragment> 交给框架的 Fragment，这里交回 support-v4 的 FragmentActivity 处理
	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		if ("fragment".equals(name)) {
			return onCreateView(name, context, attrs);
		}
		return super.onCreateView(parent, name, context, attrs);
	}
}

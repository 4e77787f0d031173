/*
 * Hosts five main pages in a ViewPager driven by a bottom RadioGroup, with a left sliding
 * user-center menu opened only from the top-left icon. The tab group and the pager keep each other
 * in step through their listeners. A broadcast with action action_change_bottom_tab lets other
 * components switch pages by index; its receiver is registered in initView and unregistered in
 * onDestroy. Back must be pressed twice within four seconds to exit, and the menu key opens an
 * action sheet.
 */
package com.quanotix.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quanotix.BaseApplication;
import com.quanotix.adapter.MainTabPager;
import com.quanotix.bjwje.R;
import com.quanotix.fragment.BorrowFragment;
import com.quanotix.fragment.HomeFragment;
import com.quanotix.fragment.InvestFragment;
import com.quanotix.fragment.NewsFragment;
import com.quanotix.fragment.TransferFragment;
import com.quanotix.manager.DeviceManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.quanotix.pulltorefresh.PullToRefreshListView;
import com.quanotix.slidingmenu.lib.SlidingMenu;
import com.quanotix.slidingmenu.lib.ui.SlidingActivity;
import com.quanotix.view.ViewPagerUnTouch;

import java.util.ArrayList;

public class MainActivity extends SlidingActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener{

	private final static String TAG = "MainActivity";
	private SlidingMenu sm;
	private ChangeTabAndItemReceiver receiver;

	private RadioGroup mTabRG;

	private Fragment mHome;
	private Fragment mInvest;
	private Fragment mBorrow;
	private Fragment mTransfer;
	private Fragment mNews;
	private ImageView top_left_icon;

	private Dialog menuDialog;

	private long firstTime;

	private ViewPagerUnTouch mViewPager;

	FragmentManager mFragmentManager;

	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_main);
		initView();
	}

	void initView() {

		top_left_icon = (ImageView) findViewById(R.id.top_left_icon);
		top_left_icon.setOnClickListener(this);

		initSlidingMenu();
		
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		mHome = new HomeFragment();
		list.add(mHome);
		mInvest = new InvestFragment();
		list.add(mInvest);
		mBorrow = new BorrowFragment();
		
		list.add(mBorrow);
		mTransfer = new TransferFragment();
		list.add(mTransfer);
		mNews = new NewsFragment();
		list.add(mNews);
		MainTabPager myAdapter = new MainTabPager(getSupportFragmentManager(), list);
		mViewPager = (ViewPagerUnTouch) findViewById(R.id.main_vp);
		mViewPager.setAdapter(myAdapter);
		// Keeps two pages on each side alive, so with five pages the middle one keeps all the
		// others in memory.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setScanScroll(false);

		mTabRG = (RadioGroup) findViewById(R.id.main_tab_group);
		mTabRG.setOnCheckedChangeListener(this);
		
		receiver = new ChangeTabAndItemReceiver ();
        IntentFilter filter = new IntentFilter ( "action_change_bottom_tab" );
        registerReceiver ( receiver, filter );
	}

	@Override
	protected void init() {

	}

	void initSlidingMenu() {

		setBehindContentView(R.layout.layout_user_center);

		sm = getSlidingMenu();
		// Swiping is disabled, so the menu opens only through setSlinding. The behind offset of
		// one third of the screen width leaves the menu two thirds wide.
		sm.setSlidingEnabled(false);
		sm.setMode(SlidingMenu.LEFT);
		sm.setBehindOffset(DeviceManager.getScreenWidth(this) * 1 / 3);

		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		// A scroll scale of 0 keeps the menu still while the content slides over it.
		sm.setBehindScrollScale(0.0f);

	}

	private void setSlinding() {

		if (sm.isMenuShowing()) {
			toggle();

		} else {
			showMenu();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_icon:

			setSlinding();
			break;
		}
	}

	class ChangeTabAndItemReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// A missing extra gives -1 and is ignored; any other value is passed to the pager as a
			// page index.
			int bottomTab = intent.getIntExtra("bottom_tab_index", -1);

			if (bottomTab != -1) {
				mViewPager.setCurrentItem(bottomTab);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		((RadioButton)mTabRG.getChildAt(arg0)).setChecked(true);
		mViewPager.setCurrentItem(arg0);
		
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		// The checked id is turned into its child position, which then serves as the page index.
		int index = arg0.indexOfChild(arg0.findViewById(arg1));
		mViewPager.setCurrentItem(index);
	}
	
	@Override
	public void changeNavText(ArrayList<TextView> tvList, int type) {
		// Every label is reset to grey and only the one at position type is turned orange; a type
		// outside the list leaves all of them grey.
		int len = tvList.size();
		for (int i = 0; i < len; i++) {
			TextView tv = tvList.get(i);
			tv.setTextColor(Color.rgb(146, 148, 151));
			if (i == type ){
				tv.setTextColor(Color.rgb(232, 129, 59));
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		Log.i(TAG, "========onBackPressed=========1");
		// firstTime holds the last back press. A second press within 4000 ms exits the app;
		// otherwise the time is recorded and a hint is shown. It starts at 0, so the first press
		// always shows the hint.
		if (System.currentTimeMillis() - firstTime < 4000) {
			((BaseApplication)getApplication()).exit(1);
		} else {
			firstTime=System.currentTimeMillis();
			ToastManager.show(this, R.string.toast_press_again_backrun);
		}

		
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(TAG, "==================1");
		
		// The menu key shows an action sheet and then still falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			View view = View.inflate(MainActivity.this, R.layout.layout_actionsheet_menu, null);
			menuDialog = UIManager.getActionSheet(this, view);
			menuDialog.show();
		}
		Log.i("", "==================2");
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public ListView getListView(PullToRefreshListView pv){
		// Styles the list inside a pull-to-refresh view with a 1-pixel divider, a black cache hint
		// and the item selector, then returns it.
		ListView mlv = pv.getRefreshableView();
		mlv.setDivider(new ColorDrawable(getResources().getColor(R.color.divider)));
		mlv.setDividerHeight(1);
		mlv.setCacheColorHint(Color.rgb(0, 0, 0));
		mlv.setSelector(R.drawable.selector_lv_item);
		return mlv;
	}
}

/*
 * Hosts the app's main screen: five tab fragments swapped in one container by a bottom radio
 * group, plus a left sliding user-center menu. onCreate sets the layout and a default title.
 * initView then builds the fragments and clicks the home radio, so onCheckedChanged shows the
 * first tab, and only after that sets up the sliding menu. onCheckedChanged tracks cur and last so
 * each tab's fragment is added once and afterwards only shown or hidden. A back press opens an
 * exit sheet instead of closing the activity.
 */
package com.quanotix.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quanotix.BaseApplication;
import com.quanotix.bjwje.R;
import com.quanotix.fragment.BorrowFragment;
import com.quanotix.fragment.CenterHallFragment;
import com.quanotix.fragment.HomeFragment;
import com.quanotix.fragment.InvestFragment;
import com.quanotix.fragment.NewsFragment;
import com.quanotix.fragment.TransferFragment;
import com.quanotix.manager.DeviceManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;
import com.quanotix.slidingmenu.lib.SlidingMenu;
import com.quanotix.slidingmenu.lib.ui.SlidingActivity;
import com.quanotix.update.UpdateIpsManager;

public class MainActivity2 extends SlidingActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * cur is the index into mFragments of the selected tab, and last is the one currently on
	 * screen; -1 means nothing has been shown yet.
	 */
	private int cur = 0, last = -1;
	private RadioGroup bottomRg;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private Fragment[] mFragments;
	private SlidingMenu sm;
	private CenterHallFragment menu;
	private ImageView top_left_icon;
	private Dialog menuDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		
		TitleManager.showTitle(this, new int[]{ 1 },
				R.string.app_name, true, 0, 0, 0);

		initView();
	}

	void initView() {
		top_left_icon = (ImageView) findViewById(R.id.top_left_icon);
		top_left_icon.setOnClickListener(this);
		fragmentManager = getSupportFragmentManager();

		// Array order matches the cur values set in onCheckedChanged: 0 home, 1 invest, 2 borrow,
		// 3 transfer, 4 news.
		mFragments = new Fragment[] { new HomeFragment(),
				new InvestFragment(),
				new BorrowFragment(),
				new TransferFragment(),
				new NewsFragment() };
		// Retained fragments keep their instance across configuration changes instead of being
		// recreated.
		for (int i = 0; i < 5; i++) {
			mFragments[i].setRetainInstance(true);
		}

		bottomRg = (RadioGroup) findViewById(R.id.main_tab_group);
		bottomRg.setOnCheckedChangeListener(this);
		RadioButton radio = (RadioButton) findViewById(R.id.main_tab_home);
		// performClick checks the home radio, which fires onCheckedChanged and adds the first
		// fragment. sm is still null at this point, so the menu mode switch there is skipped.
		radio.performClick();

		initSlidingMenu();
		
	}

	@Override
	protected void init() {
		UpdateIpsManager ipsManage = new UpdateIpsManager(this);
		ipsManage.checkIpsUpdate();
	}

	void initSlidingMenu(){
		setBehindContentView(R.layout.layout_user_center);
		sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);
		// Integer arithmetic: on a 1080 px wide screen the open menu leaves 1080 * 1 / 8 = 135 px
		// of the content visible.
		sm.setBehindOffset(DeviceManager.getScreenWidth(this) * 1 / 8);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setShadowWidth(20); 
		sm.setBehindScrollScale(0);
		menu = (CenterHallFragment) fragmentManager.findFragmentById(R.id.fragement_menu);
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

		default:
			break;
		}
	}
	
	@Override
    public void onBackPressed() {
        // A new sheet is inflated on every back press. Only its confirm button is wired, and it
        // exits through BaseApplication rather than finishing this activity.
        View view = View.inflate(this,R.layout.layout_actionsheet_exit,null);
        menuDialog = UIManager.getActionSheet(this,view);
        menuDialog.show();
        Button exit_ok_bt = (Button) menuDialog.getWindow().findViewById(R.id.exit_ok_bt);
        exit_ok_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				((BaseApplication) getApplication()).exit(1);
			}
		});
    }
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.main_tab_home:
			TitleManager.showTitle(this, new int[]{ 1, 8 }, R.string.tab_home, true, 5, 0, 0);
			cur = 0;
			break;

		case R.id.main_tab_invest:
			TitleManager.showTitle(this, new int[]{ 1, 2 }, R.string.tab_invest, false, 4, 0, 0);
			cur = 1;
			break;

		case R.id.main_tab_borrow:
			TitleManager.showTitle(this, new int[]{ 1, 3 }, R.string.tab_borrow, true, 0, 0, 0);
			cur = 2;
			break;

		case R.id.main_tab_transfer:
			TitleManager.showTitle(this, new int[]{ 1, 7 }, R.string.tab_transfer, false, 5, 0, 0);
			cur = 3;
			break;

		case R.id.main_tab_news:
			TitleManager.showTitle(this, new int[]{ 1, 3 }, R.string.tab_news, true, 0, 0, 0);
			cur = 4;
			break;

		default:
			break;
		}
		
		// When HomeFragment's isManually flag is set, the refresh icon shows only on the home tab,
		// and leaving home also clears its animation.
		View refresh=findViewById(R.id.top_right_icon3).findViewById(R.id.top_right_icon3);
		if (((HomeFragment) mFragments[0]).isManually) {
			if(cur!=0){
				refresh.clearAnimation();
				refresh.setVisibility(View.GONE);
			}else{
				refresh.setVisibility(View.VISIBLE);
			}
		}

		// Example: the first call adds tag "0" with nothing to hide. Tapping invest hides 0 and
		// adds "1". Returning home finds tag "0" and swaps by hide/show, so fragments are created
		// once and keep their state.
		fragmentTransaction = fragmentManager.beginTransaction();
		if(fragmentManager.findFragmentByTag(Integer.toString(cur)) == null){
			if(last >= 0){
				fragmentTransaction.hide(mFragments[last]);
			}

			fragmentTransaction.add(R.id.fragment1, mFragments[cur], Integer.toString(cur));
		}else {
			fragmentTransaction.hide(mFragments[last]);
			fragmentTransaction.show(mFragments[cur]);
		}
		fragmentTransaction.commit();
		last = cur;

		// The invest and transfer tabs (cur 1 and 3) also allow a right-side menu. The null check
		// covers the first call from initView, which runs before initSlidingMenu.
		if (sm != null) {
			if(cur == 1 || cur == 3){
				sm.setMode(SlidingMenu.LEFT_RIGHT);
			}else {
				sm.setMode(SlidingMenu.LEFT);
			}
		}
	}

}

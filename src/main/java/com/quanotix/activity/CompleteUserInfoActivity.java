/*
 * Shows the member-information layout with a title bar and back button; no data is loaded or saved
 * here.
 */
package com.quanotix.activity;

import android.os.Bundle;

import com.quanotix.bjwje.R;
import com.quanotix.manager.TitleManager;

/**
 * 完善会员信息
 */
public class CompleteUserInfoActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_complete_userinfo);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.tv_complete_info, true, 0,
				R.string.tv_back, 0);
	}
}

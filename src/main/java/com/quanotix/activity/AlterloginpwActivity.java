/*
 * Shows the change-login-password screen: it sets the title, hosts an AlterPwFragment in "login"
 * mode with the value the caller passed as "PhoMail", and makes the title's left area behave like
 * the system back key.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quanotix.bjwje.R;
import com.quanotix.fragment.AlterPwFragment;
import com.quanotix.manager.TitleManager;

/**
 * 功能：修改登录密码
 */
public class AlterloginpwActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_tpw);
		TitleManager.showTitle(this, null, R.string.alter_loginpw, true, 0,
				R.string.tv_back, 0);
		String phoneNum = getIntent().getStringExtra("PhoMail");
		getSupportFragmentManager().beginTransaction()
				.add(R.id.sliding_view, AlterPwFragment.getNewInstance("login",phoneNum))
				.commit();
		// The left title area gets its own listener so a tap follows the normal back path,
		// fragment back stack included.
		LinearLayout ll = (LinearLayout) findViewById(R.id.top_left_ll);
		ll.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}


}

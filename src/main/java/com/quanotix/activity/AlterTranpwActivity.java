package com.quanotix.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.quanotix.bjwje.R;
import com.quanotix.engine.ComAsk;
import com.quanotix.fragment.AlterPwFragment;
import com.quanotix.fragment.SetTransFragment;
import com.quanotix.manager.TitleManager;

/**
 * 功能：设置和修改交易密码
 */
public class AlterTranpwActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_tpw);
		TitleManager.showTitle(this, null, "",true, 0, R.string.tv_back, 0);
		// The "paypass" extra wins. Without it, the current user's own pay-password flag decides.
		// True shows the change form with the alter title. False shows the set form and keeps the
		// title empty.
		boolean status=getIntent().getBooleanExtra("paypass", ComAsk.getUser(this).isPayPassword());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		String phoneNum = getIntent().getStringExtra("PhoMail");
		if (status)
		{
			ft.add(R.id.sliding_view, AlterPwFragment.getNewInstance("paypass",phoneNum));
			TitleManager.setTitle(this, R.string.alter_transpw);
		}
		else
		{
			ft.add(R.id.sliding_view, SetTransFragment.getNewInstance("set",phoneNum));
		}

		ft.commit();
		// The title bar's back area acts like the system back key.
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

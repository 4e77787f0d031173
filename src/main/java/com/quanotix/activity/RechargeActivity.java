/*
 * Shows the user's total account amount and available balance, then sends a logged-in user to
 * WebViewActivity to recharge or sends a guest to LoginActivity. Views are looked up in findViews
 * and wired in setListener. The amounts are read in onResume, so they are redrawn each time the
 * page returns to the front.
 */
package com.quanotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanotix.BaseApplication;
import com.quanotix.bjwje.R;
import com.quanotix.entity.User;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;

/**
 * 充值入口：显示余额，金额在托管方的充值页面（WebViewActivity）里填写
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

	private TextView recharge_total_tv, recharge_balance_tv;
	private Button recharge_bt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate because findViewById in findViews returns null
		// until a content view exists.
		setContentView(R.layout.activity_recharge);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.recharge, true, 0,
				R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		recharge_total_tv = (TextView) findViewById(R.id.recharge_total_tv);
		recharge_balance_tv = (TextView) findViewById(R.id.recharge_balance_tv);
		recharge_bt = (Button) findViewById(R.id.recharge_bt);
	}

	@Override
	protected void setListener() {
		recharge_bt.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 充值页返回后会刷新用户信息，这里每次重新显示
		User user = BaseApplication.getInstance().getUser_2();
		recharge_total_tv.setText("￥" + user.getAccountAmount());
		recharge_balance_tv.setText("￥" + user.getAvailableBalance());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.recharge_bt) {
			// Login is checked when the button is tapped, not on entry, so a guest can still see
			// the page but only a logged-in user reaches the recharge page.
			if (!BaseApplication.getInstance().getUser_2().isLogged()) {
				UIManager.switcher(this, LoginActivity.class);
				return;
			}
			startActivity(new Intent(this, WebViewActivity.class));
		}
	}
}

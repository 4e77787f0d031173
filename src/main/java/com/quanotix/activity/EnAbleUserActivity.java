/*
 * Lets a member activate their account. It greets the user by name, shows the registered email
 * delivered by ComAsk.getEmailStatus through a main-thread Handler under the key "PhoMail", and
 * asks ComAsk to send the activation email when the activate button is tapped.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.quanotix.BaseApplication;
import com.quanotix.bjwje.R;
import com.quanotix.engine.ComAsk;
import com.quanotix.manager.TitleManager;

public class EnAbleUserActivity extends BaseActivity implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_enable_user);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.tv_enable_user, true, 0, R.string.tv_back, 0);
		BaseApplication ba=(BaseApplication)getApplication();
		TextView tt=(TextView)findViewById(R.id.user_name);
		tt.setText("尊敬的会员"+ba.getUser_2().getUsername());
		// The Handler is built on the main thread, so handleMessage can update the email TextView
		// directly.
		ComAsk.getEmailStatus(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String email=msg.getData().getString("PhoMail");
				TextView tv=(TextView)findViewById(R.id.email);
				tv.setText("注册邮箱:"+email);
			}
		});
		findViewById(R.id.bn_activate).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Each tap sends another activation request.
		ComAsk.getSendActEmail(this);
	}
}

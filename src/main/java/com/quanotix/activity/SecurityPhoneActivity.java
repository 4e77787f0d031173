/*
 * Shows the phone-verification screen. It asks the server for the user's phone status, and in the
 * callback it places one of two fragments into the sliding_view container: the bound-phone view
 * when the status is true, and the phone-setup view otherwise.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.quanotix.bjwje.R;
import com.quanotix.engine.ComAsk;
import com.quanotix.fragment.PhomailFragment;
import com.quanotix.fragment.PhomailSetFragment;
import com.quanotix.manager.TitleManager;

/**
 * @描述：手机验证
 *
 */
public class SecurityPhoneActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_tpw);
		TitleManager.showTitle(this, null, R.string.szaqsj, true, 0,
				R.string.tv_back, 0);

		ComAsk.getPhoneStatus(this, new Handler() {
			public void handleMessage(android.os.Message m) {
				Bundle bun = m.getData();
				// Adds TYPE=phone to the message's own data bundle, so the same bundle handed to
				// PhomailFragment below carries it along with the status fields.
				bun.putString("TYPE", "phone");
				boolean bl = bun.getBoolean("status");
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				if (bl) {
					ft.add(R.id.sliding_view,
							PhomailFragment.getNewInstance(m.getData()));
				} else {
					ft.add(R.id.sliding_view,
							PhomailSetFragment.getNewInstance("phone"));
				}
				ft.commit();

			}
		});

		LinearLayout ll = (LinearLayout) findViewById(R.id.top_left_ll);
		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}
}

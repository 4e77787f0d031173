/*
 * Shows the security-email screen. ComAsk.getEmailStatus delivers its data in the message bundle,
 * which gets TYPE set to "email" and becomes the arguments of a PhomailFragment added into
 * sliding_view. The title bar's back area calls onBackPressed.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.quanotix.bjwje.R;
import com.quanotix.engine.ComAsk;
import com.quanotix.fragment.PhomailFragment;
import com.quanotix.manager.TitleManager;

/**
 * 我的设置-安全邮箱
 * 
 */
public class SecurityEmailActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_tpw);
		 
		getIntent();
		TitleManager.showTitle(this, null, R.string.szaqyx, true,
				0, R.string.tv_back, 0);
		
		ComAsk.getEmailStatus(this,new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bun = msg.getData();
				// The fetched bundle is reused as the fragment's arguments, with TYPE added to it.
				bun.putString("TYPE", "email");
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				ft.add(R.id.sliding_view, PhomailFragment.getNewInstance(bun));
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

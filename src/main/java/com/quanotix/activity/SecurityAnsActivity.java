/*
 * Shows the security-question screen. ComAsk.getSecurityQues reports through the handler whether
 * questions already exist, and the matching fragment is added into sliding_view: display when
 * msg.obj is true, set-up otherwise. The back area in the title bar calls onBackPressed.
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
import com.quanotix.fragment.SecQueDisplayFragment;
import com.quanotix.fragment.SecQueSetFragment;
import com.quanotix.manager.TitleManager;

/**
 * 我的设置-安全问题
 * 
 */
public class SecurityAnsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_tpw);
		
		TitleManager.showTitle(this, null, R.string.aqwtsz, true,
				0, R.string.tv_back, 0);
		
		ComAsk.getSecurityQues(this, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// The reply can arrive after the activity has started finishing; returning then
				// avoids adding a fragment to it. commitAllowingStateLoss below lets the commit go
				// through even if state was already saved.
				if (isFinishing())
					return;
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				if((Boolean) msg.obj){
					ft.add(R.id.sliding_view, new SecQueDisplayFragment());
				}else{
					ft.add(R.id.sliding_view, new SecQueSetFragment());
				}
				ft.commitAllowingStateLoss();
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

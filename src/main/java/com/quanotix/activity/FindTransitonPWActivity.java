/*
 * Hosts the screen for recovering the trade password: it sets the title and adds a
 * Findtpd2Fragment in findTransPW mode, handing it the phone value received in the "PhoMail"
 * extra. The header's left area acts as the back button.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quanotix.bjwje.R;
import com.quanotix.fragment.Findtpd2Fragment;
import com.quanotix.manager.TitleManager;

/**
 * 
 * <p>
 * <b>描述：<b>找回交易密码
 */
public class FindTransitonPWActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_tpw);
		TitleManager.showTitle(FindTransitonPWActivity.this, null, R.string.find_trans_pw,
                true, 0, R.string.tv_back, 0);
		// May be null when the extra is missing; it is passed to the fragment unchanged.
		String phoneNum = getIntent().getStringExtra("PhoMail");

		// The fragment goes into the sliding_view container, and the transaction is committed
		// straight away.
		getSupportFragmentManager().beginTransaction().add(R.id.sliding_view, Findtpd2Fragment.getNewInstance(Findtpd2Fragment.findTransPW,phoneNum)).commit();

		LinearLayout ll = (LinearLayout) this.findViewById(R.id.top_left_ll);
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onClick(View v) {
	}
}

/*
 * Shows a single button that asks ComAsk.getPhoneStatus for the user's contact. The Handler it
 * passes reads the "PhoMail" string from the reply message's data bundle. It then opens
 * SetPwdActivity with that value under the key "cellPhone" and finishes this screen.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.quanotix.bjwje.R;
import com.quanotix.engine.ComAsk;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;

import java.util.Collections;

public class VerificationActivity extends BaseActivity{
	private Button mButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_verification);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.tv_verification, true, 0, R.string.tv_back, 0);
		initView();
	}
		void initView() {
			mButton = (Button) findViewById(R.id.verify_bt);
			mButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The Handler is created on the UI thread, so handleMessage, the screen switch
					// and finish all run on that thread's looper.
					ComAsk.getPhoneStatus(VerificationActivity.this, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							UIManager.switcher(VerificationActivity.this, SetPwdActivity.class,
									Collections.singletonMap("cellPhone", msg.getData().getString("PhoMail")));
							finish();
						}
					});

				}
			});
			
		}

}

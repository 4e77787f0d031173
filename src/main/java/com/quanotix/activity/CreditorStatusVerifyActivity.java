/*
 * Status screen for a transfer under review: the shared status layout's content text is set to the
 * verifying message after the base class wires the detail rows.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.quanotix.bjwje.R;

public class CreditorStatusVerifyActivity extends
		CreditorStatusBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_creditor_stutus);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		super.init();
		TextView tv = (TextView) findViewById(R.id.creditor_stutus_content);
		tv.setText(getString(R.string.creditor_status_verify));
	}
}

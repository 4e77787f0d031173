/*
 * Shows the debt-transfer failure status by reusing the shared status layout and, in init,
 * replacing its content text with the failure string.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.quanotix.bjwje.R;

/**
 * 
 * 债权转让失败状态页面
 * 
 */
public class AssigneeStatusFailureActivity extends AssigneeStatusBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_assignee_status);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		super.init();
		TextView assignee_stutus_content = (TextView) findViewById(R.id.assignee_stutus_content);
		assignee_stutus_content.setText(getString(R.string.creditor_status_fail));
	}
}

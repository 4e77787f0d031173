/*
 * Shows the result of a published loan: the bid number, amount, title and audit-item list that
 * PubBorrowActivity passes as intent extras. Its two buttons open CheckInfoActivity or
 * MainActivity2.
 */
package com.quanotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;

public class PubSuccessActivity extends BaseActivity {
	Button mButton01;
	Button mButton02;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pub_ok);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.tv_pub_borrow_ok, true, 0, 0, 0);
		initView();
	}
	
	void initView(){
		Intent it=getIntent();
		TextView tv=(TextView) findViewById(R.id.bid_no);
		// The extras hold text exactly as PubBorrowActivity built it, including "----" when no bid
		// number could be read.
		tv.setText("借款标编号:"+it.getStringExtra("bidNo"));
		TextView tv1=(TextView) findViewById(R.id.amount);
		tv1.setText("借款金额:"+it.getStringExtra("amount"));
		TextView tv2=(TextView) findViewById(R.id.title);
		tv2.setText("借款标标题:"+it.getStringExtra("title"));
		TextView tv3=(TextView) findViewById(R.id.audit_item);
		tv3.setText("审核资料:"+it.getStringExtra("auditItem"));
		
		mButton01=(Button) findViewById(R.id.commit_bt);
		mButton02=(Button) findViewById(R.id.commit_next_bt);
		// UIManager.switcher leaves this screen for the chosen next screen.
		mButton01.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				UIManager.switcher(PubSuccessActivity.this, CheckInfoActivity.class);
			}
		});
		mButton02.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				UIManager.switcher(PubSuccessActivity.this, MainActivity2.class);
			}
		});
	}
	
}

/*
 * Shows a summary of one borrowing listing, built from string extras passed in the intent, as a
 * single HTML-formatted text block. initView must run before initData, which both reads the extras
 * and writes the text.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.manager.TitleManager;

public class BorrowdesActivity extends BaseActivity {

	private TextView Borrdes;
	private String bid_title;
	private String loan_amount;
	private String loan_periods;
	private String loan_principal_interest;
	private String current_period;
	private String apr;
	private String current_pay_amount;
	private String has_payed_periods;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivty_borrdes);
		TitleManager.showTitle(this, null, "借款标详细情况", true, 0, R.string.tv_back, 0);
		initView();
		initData();
	}


	void initView() {

		Borrdes = (TextView) findViewById(R.id.Borrdes);

	}

	void initData() {
		// Every value comes from getExtras, so the activity expects to be started with a bundle
		// holding these keys.
		bid_title = getIntent().getExtras().getString("bid_title");
		loan_amount = getIntent().getExtras().getString("loan_amount");
		loan_principal_interest = getIntent().getExtras().getString("loan_principal_interest");
		current_period = getIntent().getExtras().getString("current_period");
		apr = getIntent().getExtras().getString("apr");
		current_pay_amount = getIntent().getExtras().getString("current_pay_amount");
		has_payed_periods = getIntent().getExtras().getString("has_payed_periods");
		loan_periods = getIntent().getExtras().getString("loan_periods");
		// Each label is followed by its value and a unit (元, 期 or %), with <br><br> between
		// entries; Html.fromHtml turns those breaks into blank lines.
		Borrdes.setText(Html.fromHtml("借款标标题:"+bid_title+"<br><br>"+"借款总额: "+
		loan_amount +"元<br><br>"+"本息合计: "+ loan_principal_interest +"元<br><br>"+"借款期数:"+
		current_period +"期<br><br>"+ "年利率:"+apr+"%<br><br>"+"每期还款:"+ 
				current_pay_amount+"元<br><br>"+"已还期数:"+ has_payed_periods+"期<br><br>"+"剩余期数:"+
				loan_periods+"期"));
	}
}

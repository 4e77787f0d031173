/*
 * Builds the member details screen. It sets the title bar, routes the focus, report and email
 * buttons to onClick, looks up the profile views and fills the list from the member_list string
 * array. Button clicks go to onClick and row clicks go to onItemClick, and both switch only on a
 * default branch.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.manager.TitleManager;
import com.quanotix.view.CircleImageView;

public class MemberInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_info);
		TitleManager.showTitle(this, null, R.string.hyxq, true, 0, R.string.tv_back, 0);
		Button addfocus = (Button) findViewById(R.id.add_focus);
		ImageButton report = (ImageButton) findViewById(R.id.report);
		ImageButton email = (ImageButton) findViewById(R.id.email);
		addfocus.setOnClickListener(this);
		report.setOnClickListener(this);
		email.setOnClickListener(this);

		TextView name = (TextView) findViewById(R.id.name);
		TextView regisDate = (TextView) findViewById(R.id.regis_date);
		TextView jiguan = (TextView) findViewById(R.id.jiguan);
		TextView reside = (TextView) findViewById(R.id.reside);
		TextView latest = (TextView) findViewById(R.id.latest);
		TextView statis = (TextView) findViewById(R.id.statis);
		CircleImageView head = (CircleImageView) findViewById(R.id.head);
		ImageView rank = (ImageView) findViewById(R.id.rank);
		
		ListView list = (ListView) findViewById(R.id.list);
		// Each row inflates account_security_list, and the adapter writes one array string into
		// its my_text view. The array's order is therefore the row order and gives the position
		// passed to onItemClick.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.account_security_list, R.id.my_text,
				getResources().getStringArray(R.array.member_list));
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
			default:
				break;
		}
	}
}

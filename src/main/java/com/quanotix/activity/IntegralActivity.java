package com.quanotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quanotix.bjwje.R;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;

public class IntegralActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_security);
		
		TitleManager.showTitle(this, null, R.string.jfmx, true, 0,
				R.string.tv_back, R.string.ckgz);
		ArrayAdapter<String> aa = new ArrayAdapter<String>(this,
				R.layout.account_security_list, R.id.my_text, getResources()
						.getStringArray(R.array.integral_list));
		ListView lv = (ListView) findViewById(R.id.account_secu_list);
		lv.setAdapter(aa);
		lv.setOnItemClickListener(this);
		
		findViewById(R.id.top_right_ll).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it = new Intent(this, IntegralDetailActivity.class);
		it.putExtra("INDEX", position);
		startActivity(it);

	}

	@Override
	public void onClick(View v) {
		UIManager.switcher(this, ViewRulesActivity.class);
	}

}

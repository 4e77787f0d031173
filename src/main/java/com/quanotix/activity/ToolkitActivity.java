/*
 * Menu screen that opens one of four calculator activities, one for each text entry in
 * activity_toolkit, through UIManager.switcher.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.view.View;

import com.quanotix.bjwje.R;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;

public class ToolkitActivity extends BaseActivity implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_toolkit);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.tv_toolkit, true, 0, R.string.tv_back, 0);
		initView();
	}
	
	void initView(){
		findViewById(R.id.tv_xinyong_calc).setOnClickListener(this);
		findViewById(R.id.tv_huankuang_calc).setOnClickListener(this);
		findViewById(R.id.tv_jinzhi_calc).setOnClickListener(this);
		findViewById(R.id.tv_rate_calc).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each entry id maps to exactly one calculator activity; clicks from any other view are
		// ignored.
		switch (v.getId()) {
		case R.id.tv_xinyong_calc:
			UIManager.switcher(this, CalcXinYongActivity.class);
			break;
		case R.id.tv_huankuang_calc:
			UIManager.switcher(this, CalcHuanKuangActivity.class);
			break;
		case R.id.tv_jinzhi_calc:
			UIManager.switcher(this, CalcJinZhiActivity.class);
			break;
		case R.id.tv_rate_calc:
			UIManager.switcher(this, CalcRateActivity.class);
			break;
		}	
	}
}

/*
 * Two-tab creditor screen that keeps a RadioGroup and a ViewPager in step. Checking a button moves
 * the pager, and selecting a page checks the matching button and stores the page index in the
 * adapter's tabIndex. init wires both widgets, and onResume asks CreditorPageAdater to refresh
 * each time the screen comes back.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quanotix.adapter.CreditorPageAdater;
import com.quanotix.bjwje.R;
import com.quanotix.manager.TitleManager;

public class CreditorActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener,
		ViewPager.OnPageChangeListener
{

	@SuppressWarnings("unused")
	private String TAG = CreditorActivity.class.getSimpleName();

	private EditText edit;
	private TextView title;
	private RadioGroup group;
	private ViewPager vp;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		setContentView(R.layout.activity_creditor);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null,
				R.string.creditor_title,true,0,R.string.tv_back,0);
	}

	@Override
	protected void init()
	{
		super.init();
		// ids[i] is the radio button for page i, so this order must match the pager's page order.
		ids = new int[] { R.id.rb_left, R.id.rb_right };
		group = (RadioGroup) findViewById(R.id.rbutton);
		group.setOnCheckedChangeListener(this);
		pagerAdp = new CreditorPageAdater(this);
		vp = (ViewPager) findViewById(R.id.pager);
		vp.setAdapter(pagerAdp);
		vp.setOnPageChangeListener(this);
	}

	private CreditorPageAdater pagerAdp;
	private int[] ids;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Left maps to page 0 and right to page 1, with smooth scrolling; other ids are ignored.
		switch (checkedId)
		{
		case R.id.rb_left:
			vp.setCurrentItem(0, true);
			break;
		case R.id.rb_right:
			vp.setCurrentItem(1, true);
			break;
		}
	}

	@Override
	public void onClick(View v)
	{

	}

	@Override
	public void onPageScrollStateChanged(int position)
	{

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels)
	{

	}

	@Override
	public void onPageSelected(int position)
	{
		// The adapter's tabIndex is updated before the button is checked, so it already holds the
		// new page when onCheckedChanged moves the pager to that same page.
		pagerAdp.tabIndex = position;
		group.check(ids[position]);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		pagerAdp.onRefresh();
	}
}

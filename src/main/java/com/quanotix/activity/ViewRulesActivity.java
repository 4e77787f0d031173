/*
 * Displays rules in a two-page ViewPager and keeps it in step with a two-button RadioGroup.
 * Checking a button scrolls to its page, and swiping to a page checks the matching button, using
 * ids as the table from page position to button id.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.quanotix.adapter.RulePageAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.manager.TitleManager;

public class ViewRulesActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank_rule);
		TitleManager.showTitle(this, null, R.string.ckgz, true, 0, R.string.tv_back, 0);
		// The order of ids must match the adapter's page order: position 0 maps to the rank button
		// and position 1 to the integral button.
		ids = new int[] { R.id.rank, R.id.integral };
		roup = (RadioGroup) findViewById(R.id.rbutton);

		roup.setOnCheckedChangeListener(this);
		RulePageAdapter rpp = new RulePageAdapter(this);
		vp = (ViewPager) findViewById(R.id.pager);
		vp.setAdapter(rpp);
		vp.setOnPageChangeListener(this);
	}

	private RadioGroup roup;
	private ViewPager vp;
	private int[] ids;

	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		switch (id) {
		case R.id.rank:
			// The second argument makes the pager scroll to the page with an animation rather than
			// jump.
			vp.setCurrentItem(0, true);
			break;
		case R.id.integral:
			vp.setCurrentItem(1, true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// A page position past index 1 would index beyond ids, so the adapter must supply no more
		// than two pages.
		int id = ids[position];
		// Checking the button also fires onCheckedChanged, which asks the pager for the page it is
		// already on.
		roup.check(id);
	}

}

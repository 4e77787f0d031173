/*
 * First-run guide. init builds one coloured page and one indicator dot for each entry in the
 * guide_titles array, and the ViewPager shows the pages through an inner adapter. Page changes
 * recolour the dots and reveal the start button on the last page. The button stores isFirst=false
 * in first_pref and switches to MainActivity2.
 */
package com.quanotix.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.manager.UIManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页，最后一页进入主界面
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager guide_pager;
	private LinearLayout guide_dots;
	private Button guide_start_bt;
	private List<View> pages;
	private ArrayList<View> dots;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_guide);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		guide_pager = (ViewPager) findViewById(R.id.guide_pager);
		guide_dots = (LinearLayout) findViewById(R.id.guide_dots);
		guide_start_bt = (Button) findViewById(R.id.guide_start_bt);
	}

	@Override
	protected void init() {
		String[] titles = getResources().getStringArray(R.array.guide_titles);
		String[] texts = getResources().getStringArray(R.array.guide_texts);
		int[] colors = { Color.rgb(227, 79, 79), Color.rgb(254, 140, 25),
				Color.rgb(24, 177, 95) };
		pages = new ArrayList<View>();
		dots = new ArrayList<View>();
		// guide_texts must have at least as many entries as guide_titles, since texts[i] is read
		// for each title.
		for (int i = 0; i < titles.length; i++) {
			// 每页：标题+说明
			LinearLayout page = new LinearLayout(this);
			page.setOrientation(LinearLayout.VERTICAL);
			page.setGravity(Gravity.CENTER);
			// Backgrounds cycle through the three colours, so page index 3 gets colors[0] again.
			page.setBackgroundColor(colors[i % colors.length]);
			TextView title = new TextView(this);
			title.setText(titles[i]);
			title.setTextColor(Color.WHITE);
			title.setTextSize(26);
			title.setGravity(Gravity.CENTER);
			TextView text = new TextView(this);
			text.setText(texts[i]);
			text.setTextColor(Color.WHITE);
			text.setTextSize(16);
			text.setGravity(Gravity.CENTER);
			text.setPadding(40, 30, 40, 0);
			page.addView(title);
			page.addView(text);
			pages.add(page);

			View dot = new View(this);
			// Dot size and margins are raw pixels, not dp.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(16, 16);
			lp.setMargins(8, 0, 8, 0);
			dot.setLayoutParams(lp);
			guide_dots.addView(dot);
			dots.add(dot);
		}
		guide_pager.setAdapter(new GuidePagerAdapter());
		// Highlights the first dot before any page-change event, and shows the button at once if
		// there is only one page.
		selectPage(0);
	}

	@Override
	protected void setListener() {
		guide_start_bt.setOnClickListener(this);
		guide_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectPage(position);
			}
		});
	}

	// 更新圆点，最后一页显示进入按钮
	private void selectPage(int position) {
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
		}
		// With three pages only position 2 shows the button; with no pages, size()-1 is -1, so the
		// button stays hidden.
		guide_start_bt.setVisibility(position == pages.size() - 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.guide_start_bt) {
			goMain();
		}
	}

	// 记录已看过引导，进入主界面
	private void goMain() {
		SharedPreferences preferences = getSharedPreferences("first_pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirst", false);
		// commit writes the flag synchronously, so it is stored before this screen finishes.
		editor.commit();
		UIManager.switcher(this, MainActivity2.class);
		finish();
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are built once and reused: instantiateItem re-adds the same view and
			// destroyItem removes it, which is why comparing by identity is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = pages.get(position);
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

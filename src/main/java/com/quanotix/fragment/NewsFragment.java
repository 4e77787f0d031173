/*
 * Builds the news center screen: a horizontal strip of radio tabs over a ViewPager holding one
 * NewsPageFragment per news category. Tapping the status box asks the server for the category
 * list. The reply handler then inflates one radio button per category, builds the pager adapter
 * from the same list, and only after that wires up the tab and page listeners. Checking a tab
 * moves the pager and slides the indicator image, and swiping to a page checks the matching tab,
 * so the two stay in step through curPos. The activity's SlidingMenu is enabled only while the
 * first page is showing.
 */
package com.quanotix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.NewsAds;
import com.quanotix.entity.NewsType;
import com.quanotix.manager.L;
import com.quanotix.slidingmenu.lib.SlidingMenu;
import com.quanotix.slidingmenu.lib.ui.SlidingActivity;
import com.quanotix.view.LoadStatusBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻中心
 * 
 */
public class NewsFragment extends BaseFragment2 implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Category list from the server. The tab-building loop and the pager adapter's getItem both
	 * read it, so it must be set before the adapter is attached.
	 */
	private List<NewsType> newsTypes;
	private RequestQueue requen;
	private RadioGroup mRadioGroup;

	private ImageView mImageView;
	private HorizontalScrollView mHorizontalScrollView;
	/**
	 * Added to each tab position to make its view id, and onCheckedChanged subtracts it to get the
	 * page index back. For example, the third tab gets id 572162, which maps back to page 2.
	 */
	private final int RadioStartId = 572160;
	/**
	 * Left edge in pixels where the indicator image now sits; the next slide animation starts from
	 * here.
	 */
	private float mCurrentCheckedRadioLeft;
	private ViewPager vpage;
	/**
	 * Index of the checked tab and page, shared by onCheckedChanged and
	 * getCurrentCheckedRadioLeft.
	 */
	private int curPos;
	private LoadStatusBox loabox;
	/**
	 * Stays null when the host activity is not a SlidingActivity, which is why onPageSelected
	 * checks it.
	 */
	private SlidingMenu mSlidingMenu;
	private boolean firstAccess;
	private ArrayList<NewsAds> newsAds;

	public NewsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_news, container, false);
		loabox = (LoadStatusBox) view.findViewById(R.id.loadStatusBox);
		loabox.setOnClickListener(this);
		vpage = (ViewPager) view.findViewById(R.id.news_pager);
		mRadioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		mImageView = (ImageView) view.findViewById(R.id.img1);
		mHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView);

		Activity activity = getActivity();
		// Both menu listeners act only while this fragment is showing and the pager is past the
		// first page: opening the menu turns sliding on and closing it turns sliding off. On page
		// 0 they leave sliding as onPageSelected set it.
		if (activity instanceof SlidingActivity) {
			mSlidingMenu = ((SlidingActivity) activity).getSlidingMenu();// 获取SlidingMenu对象

			// 关闭状态监听
			mSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

				@Override
				public void onClosed() {
					int index = vpage.getCurrentItem();
					// 当前Fragment显示且ViewPager不在第一条目时，禁止滑动
					if (isHidden() || index == 0) {
						return;
					}

					L.d("SlidingMenu onClosed");
					mSlidingMenu.setSlidingEnabled(false);
				}
			});

			// 开启状态监听
			mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

				@Override
				public void onOpened() {
					int index = vpage.getCurrentItem();
					// 当前Fragment显示且ViewPager不在第一条目时，允许滑动
					if (isHidden() || index == 0) {
						return;
					}

					L.d("SlidingMenu onOpened");
					mSlidingMenu.setSlidingEnabled(true);
				}
			});
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		firstAccess = true;
		// The Volley queue is built on the host activity (parent, from the base class) and reused
		// by loadNewsTitle.
		requen = Volley.newRequestQueue(parent);
		loabox.loading();
		// curPos is still 0 at this point, so the indicator starts at left 0.
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
	}

	/**
	 * Requests the category list with code "130", and the reply arrives in handTitle. In this
	 * class it is reached only by tapping the status box.
	 */
	private void loadNewsTitle() {
		Map<String, String> para = DataHandler.getNewParameters("130");
		DataHandler.sendSilenceRequest(requen, para, parent, handTitle);
	}

	private Handler handTitle = new Handler() {
		public void handleMessage(Message msg) {
			// A message with what 200 is handled as success, and any other value marks the status
			// box failed. A JSONException is only printed, which leaves the status box unchanged.
			if (msg.what == 200) {
				try {
					JSONObject response = (JSONObject) msg.obj;
					newsTypes = JSON.parseArray(response.getJSONArray("types").toString(), NewsType.class);
					for (int pos = 0; pos < newsTypes.size(); pos++) {
						RadioButton rub = (RadioButton) View.inflate(parent, R.layout.news_radio_button, null);
						((RadioButton) rub).setText(newsTypes.get(pos).getName() + "");
						rub.setId(pos + RadioStartId);
						// Every tab gets the same width, rdo_width, so any tab's left edge can be
						// found by multiplying that width by its index.
						RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.rdo_width), RadioGroup.LayoutParams.MATCH_PARENT);
						mRadioGroup.addView(rub, pos, lp);
					}
					newsAds = (ArrayList<NewsAds>) JSON.parseArray(response.getJSONArray("ads").toString(), NewsAds.class);
					MyPageAdp pageAdp = new MyPageAdp(newsTypes.size(), parent, newsAds);
					vpage.setAdapter(pageAdp);
					// The listeners are attached after the tabs and adapter exist but before the
					// first tab is checked, so that check goes through onCheckedChanged and shows
					// page 0. This needs the types array to be non-empty, because child 0 is cast
					// and checked.
					mRadioGroup.setOnCheckedChangeListener(NewsFragment.this);
					vpage.setOnPageChangeListener(NewsFragment.this);
					((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
					loabox.success();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				loabox.failed();
			}
		};
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		curPos = checkedId - RadioStartId;
		vpage.setCurrentItem(curPos, false);// 跳转到点击的条目 不包含动画展示
		AnimationSet animationSet = new AnimationSet(true);
		// Slides the indicator from its old left edge to rdo_width times the new index. With a
		// 100px width, moving from tab 1 to tab 3 animates from 100 to 300.
		TranslateAnimation translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo_width) * curPos, 0, 0f);
		animationSet.addAnimation(translateAnimation);
		animationSet.setFillBefore(false);
		animationSet.setFillAfter(true);// 动画执行完毕后停在结束的位置上
		animationSet.setDuration(100);
		mImageView.startAnimation(animationSet);
		// Updated only after the animation starts, so the next slide begins where this one ends.
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
		// Scrolls the strip to the checked tab's left edge minus rdo2, which leaves rdo2 of space
		// before that tab.
		mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - (int) getResources().getDimension(R.dimen.rdo2), 0);
	}

	/** 获取某一个条目的左边位置 **/
	private float getCurrentCheckedRadioLeft() {
		// With curPos 2 and a tab width of 100, this returns 200.
		return getResources().getDimension(R.dimen.rdo_width) * curPos;
	}

	/**
	 * Creates one page fragment per category. count is newsTypes.size() and getItem reads the
	 * outer newsTypes, so both must describe the same list. It uses the activity's support
	 * FragmentManager, not a child manager.
	 */
	private class MyPageAdp extends FragmentPagerAdapter {
		private int count;
		private ArrayList<NewsAds> headData;

		public MyPageAdp(int count, FragmentActivity context, ArrayList<NewsAds> head) {
			super(context.getSupportFragmentManager());
			this.count = count;
			this.headData = head;
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets its category id and name, the shared banner ads and its own index.
			// NewsPageFragment uses index 0 to make the SlidingMenu ignore its banner.
			Bundle bun = new Bundle();
			bun.putString("categoryId", newsTypes.get(position).getId() + "");
			bun.putString("categoryName", newsTypes.get(position).getName() + "");
			bun.putParcelableArrayList("headSource", headData);
			bun.putInt("index", position);
			return NewsPageFragment.getNewInstance(bun);
		}

		@Override
		public int getCount() {
			return count;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loadStatusBox:
			loadNewsTitle();
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int pos) {
		// Checking the matching tab fires onCheckedChanged, which moves the indicator. Sliding is
		// allowed only on page 0, so on every other page horizontal swipes stay with the pager.
		RadioButton rb = (RadioButton) mRadioGroup.getChildAt(pos);
		rb.setChecked(true);
		if (mSlidingMenu != null) {
			mSlidingMenu.setSlidingEnabled(pos == 0);
		}
	}
}

/*
 * Hands fragments from a caller-supplied list to a ViewPager in list order, with the list size as
 * the page count.
 */
package com.quanotix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主页底部五个tab对应的页面适配器
 */
public class MainTabPager extends FragmentPagerAdapter {

	private List<Fragment> list;

	public MainTabPager(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only for pages it has not yet added, so the list
		// order must not change afterwards.
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}

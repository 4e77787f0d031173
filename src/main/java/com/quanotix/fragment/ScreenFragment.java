/*
 * Shows a sliding-menu panel of expandable filter groups and reports the chosen criteria to a
 * registered ScreenListener. The ScreenAdapter takes group titles from R.array.screent_debt and
 * one child array per group. It holds the selection state that child clicks set and the clear
 * button resets. Pressing OK passes sdapt.getSelected() to the listener, if one is set, and then
 * closes the menu through the host SlidingActivity captured in onAttach.
 */
package com.quanotix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.quanotix.adapter.ScreenAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.slidingmenu.lib.ui.SlidingActivity;

@SuppressWarnings("deprecation")
public class ScreenFragment extends Fragment implements View.OnClickListener,
		ExpandableListView.OnChildClickListener {
	private ScreenAdapter sdapt; // 适配器
	private ExpandableListView exlist; // 控件
	private ScreenListener screenLis; // 筛选事件
	private SlidingActivity slidAct;

	// 筛选监听器
	public interface ScreenListener {
		/**
		 * Receives the same array that getScreenCriteria would return at the moment OK is pressed.
		 */
		public void onScreen(String[] str);
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
// The host must be a SlidingActivity; any other activity makes this cast throw.
slidAct = (SlidingActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sliding_screen, container, false);

		exlist = (ExpandableListView) v.findViewById(R.id.exlist);
exlist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		// 组数据
sdapt = new ScreenAdapter(slidAct, R.array.screent_debt,
				new int[] { R.array.interest_rate, R.array.principal,R.array.loan_type });

		// 设置列表
		exlist.setAdapter(sdapt);
exlist.setOnChildClickListener(this);

v.findViewById(R.id.bn_clear).setOnClickListener(this);
v.findViewById(R.id.bn_ok).setOnClickListener(this);

		return v;
	}

	// 得到所选中的筛选条件
	public String[] getScreenCriteria() {
		// Valid only after onCreateView has built the adapter, since sdapt is null before that.
		return sdapt.getSelected();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bn_ok:
			// 筛选结果传递给回调事件
			if (screenLis != null) {
				screenLis.onScreen(sdapt.getSelected());
			}
// Runs whether or not a listener is set, so OK always closes the menu.
slidAct.getSlidingMenu().showContent();
			break;
		case R.id.bn_clear:
			// 清除
sdapt.resetChecks();
// The refresh is needed so the rows redraw their cleared check state.
sdapt.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
sdapt.setSelection(groupPosition, childPosition);
		// 更新列表
sdapt.notifyDataSetChanged();
		// Returning false leaves the click unconsumed, so the list's own default handling still
		// runs.
		return false;
	}

	public void setOnScreentListener(ScreenListener lis) {
		screenLis = lis;
	}
}

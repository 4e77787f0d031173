package com.quanotix.manager;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quanotix.bjwje.R;

/**
 * 填写界面顶部的标题栏。标题栏里的控件都可能缺省，找不到就跳过。
 * 控件 id：top_left_ll（返回区，内含 top_left_icon、top_left_tv）、top_title_tv（标题）、
 * top_right_ll（右侧区，内含 top_right_tv、top_right_icon）、主页上的 top_right_icon2/3、
 * 搜索框 top_search_edit/top_transfer_search_edit；信箱页面用 arrow_back 与 edit。
 */
public class TitleManager {

	/** 标题文字控件可能用的 id 名，按顺序查找 */
	private static final String[] TITLE_IDS = { "top_title_tv", "top_title", "title_tv", "tv_title" };

	/** 主页图标编号 -> 控件 */
	private static final int[][] ICONS = { { 1, R.id.top_left_icon }, { 2, R.id.top_right_icon },
			{ 7, R.id.top_right_icon2 }, { 8, R.id.top_right_icon3 } };

	/**
	 * @param icons    主页要显示的图标编号（1 菜单，2 投资筛选，7 债权筛选，8 刷新），普通页面传 null
	 * @param title    标题，字符串或字符串资源 id
	 * @param showText true 显示标题文字；false 显示第 search 号搜索框（4 投资，5 债权）
	 * @param search   搜索框编号
	 * @param leftRes  左侧文字（如“返回”），0 表示没有返回
	 * @param rightRes 右侧文字，0 表示没有
	 */
	public static void showTitle(final Activity act, int[] icons, Object title, boolean showText,
			int search, int leftRes, int rightRes) {
		// The title view is looked up by name, so layouts with any of the TITLE_IDS work.
		TextView tv = titleView(act);
		if (tv != null) {
			tv.setText(text(act, title));
			tv.setVisibility(showText ? View.VISIBLE : View.GONE);
		}
		// A search box shows only when the title text is hidden: 4 shows the investment box, 5 the
		// transfer box, any other number neither.
		show(act, R.id.top_search_edit, !showText && search == 4);
		show(act, R.id.top_transfer_search_edit, !showText && search == 5);

		if (icons != null) {
			// 主页：按编号显示图标，左侧图标由页面自己处理点击
			for (int[] icon : ICONS) {
				boolean on = false;
				for (int i : icons)
					on |= i == icon[0];
				show(act, icon[1], on);
			}
			// Main pages hide the back text.
			setText(act, id(act, "top_left_tv"), null);
		} else {
			View left = act.findViewById(R.id.top_left_ll);
			if (left != null) {
				// INVISIBLE rather than GONE keeps the back area's space in the layout.
				left.setVisibility(leftRes != 0 ? View.VISIBLE : View.INVISIBLE);
				if (leftRes != 0)
					left.setOnClickListener(backListener(act));
			}
			setText(act, id(act, "top_left_tv"), leftRes != 0 ? act.getString(leftRes) : null);
		}

		TextView right = (TextView) act.findViewById(R.id.top_right_tv);
		if (right != null) {
			// With rightRes 0 the right text is cleared and removed from the layout.
			right.setText(rightRes != 0 ? act.getString(rightRes) : "");
			right.setVisibility(rightRes != 0 ? View.VISIBLE : View.GONE);
		}
	}

	/** 信箱类页面：标题、返回箭头 arrow_back、右上角的编辑按钮 edit */
	public static void showTitle(Activity act, Object title, boolean showEdit) {
		TextView tv = titleView(act);
		if (tv != null)
			tv.setText(text(act, title));
		View.OnClickListener back = backListener(act);
		View v = act.findViewById(R.id.arrow_back);
		if (v != null)
			v.setOnClickListener(back);
		v = act.findViewById(R.id.top_left_ll);
		if (v != null)
			v.setOnClickListener(back);
		// Mailbox pages always show the back text.
		setText(act, id(act, "top_left_tv"), act.getString(R.string.tv_back));
		show(act, R.id.edit, showEdit);
	}

	/** 只改标题文字 */
	public static void setTitle(Activity act, int titleRes) {
		TextView tv = titleView(act);
		if (tv != null)
			tv.setText(titleRes);
	}

	/** 返回：先交给页面自己的 onClick（如要 setResult），页面没结束就结束它 */
	private static View.OnClickListener backListener(final Activity act) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity's own onClick gets the back view first. If it has already finished,
				// finish is not called again.
				if (act instanceof View.OnClickListener)
					((View.OnClickListener) act).onClick(v);
				if (!act.isFinishing())
					act.finish();
			}
		};
	}

	private static TextView titleView(Activity act) {
		for (String name : TITLE_IDS) {
			int id = id(act, name);
			// getIdentifier returns 0 for an unknown name. The first name that resolves to a
			// TextView wins.
			if (id != 0 && act.findViewById(id) instanceof TextView)
				return (TextView) act.findViewById(id);
		}
		return null;
	}

	private static CharSequence text(Activity act, Object title) {
		if (title instanceof Integer)
			return ((Integer) title) == 0 ? "" : act.getText((Integer) title);
		return title == null ? "" : title.toString();
	}

	private static int id(Activity act, String name) {
		return act.getResources().getIdentifier(name, "id", act.getPackageName());
	}

	private static void show(Activity act, int id, boolean visible) {
		View v = act.findViewById(id);
		if (v != null)
			v.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private static void setText(Activity act, int id, String text) {
		// id 0 means the name did not resolve, so nothing is changed.
		View v = id == 0 ? null : act.findViewById(id);
		if (v instanceof TextView) {
			((TextView) v).setText(text == null ? "" : text);
			// null hides the view; an empty string keeps it visible.
			v.setVisibility(text == null ? View.GONE : View.VISIBLE);
		}
	}
}

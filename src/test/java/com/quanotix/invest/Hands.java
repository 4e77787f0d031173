package com.quanotix.invest;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotix.Device;
import com.quanotix.pulltorefresh.PullToRefreshListView;

import org.robolectric.shadows.ShadowToast;

/** Small hands for the invest tests: type, click, pull a list, read a list and the toasts. */
final class Hands {
	private Hands() {
	}

	static void type(Device d, int id, String text) {
		((TextView) d.current.findViewById(id)).setText(text);
	}

	static void click(Device d, int id) {
		d.current.findViewById(id).performClick();
		d.idle(10);
	}

	static String text(Device d, int id) {
		return ((TextView) d.current.findViewById(id)).getText().toString();
	}

	/** waits until a toast with the text shows */
	static void toast(Device d, final String text) {
		d.until(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	static ListView list(Device d, int pullId) {
		return ((PullToRefreshListView) d.current.findViewById(pullId)).getRefreshableView();
	}

	static int count(ListView lv) {
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
	}

	/** the list's items (as its adapter holds them) */
	@SuppressWarnings("unchecked")
	static <T> java.util.List<T> items(ListView lv) {
		java.util.List<T> out = new java.util.ArrayList<T>();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++)
			out.add((T) a.getItem(i));
		return out;
	}

	/** a finger pulls the list: down from its top (refresh) or up from its end (load more) */
	static void pull(Device d, int pullId, boolean down) {
		View pull = d.current.findViewById(pullId);
		ListView lv = ((PullToRefreshListView) pull).getRefreshableView();
		lv.setSelection(down ? 0 : lv.getCount() - 1);
		d.idle(50);
		float from = down ? 50 : 700, to = down ? 700 : 50;
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int i = 1; i <= 5; i++)
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 5, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, to, 0));
		d.idle(10);
	}
}

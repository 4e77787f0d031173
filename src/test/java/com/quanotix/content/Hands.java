package com.quanotix.content;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.quanotix.Device;

import org.robolectric.shadows.ShadowToast;

/** Small hands for the content tests: tap a list row by its text, type, read a web view and toasts. */
final class Hands {
	private Hands() {
	}

	/** taps the list row that shows the text, as a finger would (the list passes its own position and id) */
	static void tapRow(Device d, String text) {
		View v = find(d.current.getWindow().getDecorView(), text);
		if (v == null)
			throw new AssertionError("no row shows " + text + " on " + d.screen());
		ViewParent p = v.getParent();
		while (!(p instanceof AbsListView))
			p = p.getParent();
		AbsListView lv = (AbsListView) p;
		int pos = lv.getPositionForView(v);
		lv.performItemClick(v, pos, lv.getItemIdAtPosition(pos));
		d.idle(10);
	}

	static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	static void type(Device d, int id, String text) {
		((TextView) d.current.findViewById(id)).setText(text);
	}

	static String text(Device d, int id) {
		return ((TextView) d.current.findViewById(id)).getText().toString().trim();
	}

	/** the html the web view was last given (loadDataWithBaseURL), or "" */
	static String web(Device d, int id) {
		org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) d.current.findViewById(id))
				.getLastLoadDataWithBaseURL();
		return data == null ? "" : data.data;
	}

	/** waits until the web view shows html holding the text */
	static void webShows(final Device d, final int id, final String text) {
		d.until(() -> web(d, id).contains(text));
	}

	static void toast(final Device d, final String text) {
		d.until(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}
}

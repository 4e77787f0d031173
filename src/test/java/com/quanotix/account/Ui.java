package com.quanotix.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.quanotix.Device;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Small hands for the account tests: type, click, read toasts and dialogs. */
final class Ui {
	private Ui() {
	}

	static void type(Device d, int id, String text) {
		((TextView) d.current.findViewById(id)).setText(text);
	}

	static void click(Device d, int id) {
		d.current.findViewById(id).performClick();
		d.idle(10);
	}

	/** waits until a toast with the text shows (then forgets the toasts shown, so a later wait needs a new one) */
	static void toast(Device d, final String text) {
		d.until(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		ShadowToast.reset();
	}

	static String lastToast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** the dialog on top, if showing */
	static Dialog dialog() {
		Dialog dg = ShadowDialog.getLatestDialog();
		return dg != null && dg.isShowing() ? dg : null;
	}

	/** the visible texts of the dialog on top */
	static String dialogTexts() {
		Dialog dg = dialog();
		if (dg == null)
			return "";
		StringBuilder sb = new StringBuilder();
		collect(dg.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
			sb.append(((TextView) v).getText()).append('|');
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				collect(((android.view.ViewGroup) v).getChildAt(i), sb);
	}

	/** hands the result of a finished activity back to the one that started it for a result */
	static void returnResult(Device d, Activity from, Activity to) {
		shadowOf(to).receiveResult(new android.content.Intent(to, from.getClass()), shadowOf(from).getResultCode(),
				shadowOf(from).getResultIntent());
		d.current = to;
	}
}

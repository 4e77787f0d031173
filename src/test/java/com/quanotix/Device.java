package com.quanotix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the app in Robolectric as a device would: starts activities as the app starts them,
 * runs the main looper (with its clock) and waits for the server's answers that Volley delivers.
 */
public class Device {
	public Activity current;

	/** Starts an activity as the launcher (or its starter) would and follows what it starts. */
	public Activity launch(Class<? extends Activity> cls, Intent intent) {
		intent = intent == null ? new Intent() : intent;
		intent.setClassName(RuntimeEnvironment.getApplication(), cls.getName());
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		current = c.setup().get();
		return follow();
	}

	/** Opens each activity that the app started since the last call; returns the one on top. */
	@SuppressWarnings("unchecked")
	public Activity follow() {
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				|| (current != null && (next = shadowOf(current).getNextStartedActivity()) != null)) {
			if (next.getComponent() == null)
				continue;
			try {
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				current = Robolectric.buildActivity(cls, next).setup().get();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		return current;
	}

	/** Runs the main looper for the given time, as the clock of a device would pass. */
	public Activity idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		return follow();
	}

	/** Runs the main looper for the given real time, so that the server's answers arrive and show. */
	public Activity settle(long millis) {
		final long end = System.currentTimeMillis() + millis;
		until(new java.util.function.BooleanSupplier() {
			public boolean getAsBoolean() {
				return System.currentTimeMillis() > end;
			}
		});
		return current;
	}

	/** Runs the main looper until the condition holds (server answers arrive from Volley's threads), at most 10 s. */
	public void until(java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the condition did not come true in 10 s on " + current);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		follow();
	}

	/** The texts shown on the current screen, in layout order. */
	public List<String> texts() {
		List<String> out = new ArrayList<String>();
		collect(current.getWindow().getDecorView(), out);
		return out;
	}

	public String screen() {
		return current.getClass().getSimpleName() + " " + texts();
	}

	/** a finger taps the view */
	public Activity click(int id) {
		current.findViewById(id).performClick();
		return idle(10);
	}

	public void type(int id, String text) {
		((TextView) current.findViewById(id)).setText(text);
	}

	/** waits until the screen shows all the texts (the main looper's clock runs for layouts) */
	public void see(final String... texts) {
		try {
			until(() -> idle(20) != null && texts().containsAll(java.util.Arrays.asList(texts)));
		} catch (AssertionError e) {
			throw new AssertionError("not shown " + java.util.Arrays.asList(texts) + " on " + screen());
		}
	}

	/** waits until the latest toast says the text */
	public void toast(final String text) {
		until(() -> text.equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
	}

	/** a finger taps the list row that shows the text (the list passes its own position and id) */
	public Activity tapRow(String text) {
		View v = find(current.getWindow().getDecorView(), text);
		if (v == null)
			throw new AssertionError("no row shows " + text + " on " + screen());
		android.view.ViewParent p = v.getParent();
		while (!(p instanceof android.widget.AbsListView))
			p = p.getParent();
		android.widget.AbsListView lv = (android.widget.AbsListView) p;
		int pos = lv.getPositionForView(v);
		lv.performItemClick(v, pos, lv.getItemIdAtPosition(pos));
		return idle(10);
	}

	/** the visible view under root that shows the text, or null */
	public static View find(View v, String text) {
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

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0)
				out.add(t.toString().trim());
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}

package com.quanotix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.pulltorefresh.PullToRefreshListView;
import com.quanotix.view.CusAlert;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Drives the app in Robolectric as a device would: starts activities as the app starts them,
 * runs the main looper (with its clock) and waits for the server's answers that Volley delivers.
 */
public class Device {
	/**
	 * The activity taken as on top. launch, follow, back and answer move it.
	 */
	public Activity current;

	/** Starts an activity as the launcher (or its starter) would and follows what it starts. */
	public Activity launch(Class<? extends Activity> cls, Intent intent) {
		intent = intent == null ? new Intent() : intent;
		intent.setClassName(RuntimeEnvironment.getApplication(), cls.getName());
		// setup() runs create, start, resume and makes the window visible, so layouts and texts
		// exist.
		current = Robolectric.buildActivity(cls, intent).setup().get();
		return follow();
	}

	/** Opens each activity that the app started since the last call; returns the one on top. */
	@SuppressWarnings("unchecked")
	public Activity follow() {
		Intent next;
		// One start is taken per pass: the application's queue first, then the current activity's.
		// Each newly built activity may start another, so the loop only ends when both queues are
		// empty.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				|| (current != null && (next = shadowOf(current).getNextStartedActivity()) != null)) {
			// Implicit intents (a chooser, a browser) have no component. They are taken from the
			// queue and dropped.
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
		// Advances the looper's clock, so postDelayed work and timers due within millis run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		return follow();
	}

	/** Runs the main looper for the given real time, so that the server's answers arrive and show. */
	public Activity settle(long millis) {
		// Real time, unlike idle: Volley answers arrive from its own threads as wall-clock time
		// passes.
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
			// Runs what is due, then sleeps 20 ms so background threads can post. A thread
			// interrupt is restored and the loop goes on.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		// Screens that the arriving answers started become current.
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

	/** a finger taps the view, which opens a screen of the class */
	public Activity clickTo(int id, Class<? extends Activity> expected) {
		click(id);
		org.junit.Assert.assertTrue(screen(), expected.isInstance(current));
		return current;
	}

	public void type(int id, String text) {
		((TextView) current.findViewById(id)).setText(text);
	}

	/** closes the screen of c: the countdown in the text of id stops there */
	public void closeStopsCountdown(ActivityController<?> c, int id) {
		// current still points at this activity, so text(id) reads its view after destroy. The 1.5
		// s gap spans more than one tick of a one-second countdown.
		c.pause().stop().destroy();
		settle(100);
		String left = text(id);
		settle(1500);
		if (!left.equals(text(id)))
			throw new AssertionError("the countdown still runs: " + left + " → " + text(id));
	}

	public String text(int id) {
		return ((TextView) current.findViewById(id)).getText().toString();
	}

	/** picks the spinner's item as a finger would (the selection listener runs on the next layout) */
	public Activity select(int id, int position) {
		((Spinner) current.findViewById(id)).setSelection(position);
		return idle(100);
	}

	/** waits until the screen shows all the texts (the main looper's clock runs for layouts) */
	public void see(final String... texts) {
		try {
			// Each poll also advances the looper clock by 20 ms, so layouts and delayed posts
			// happen while waiting.
			until(() -> idle(20) != null && texts().containsAll(Arrays.asList(texts)));
		} catch (AssertionError e) {
			throw new AssertionError("not shown " + Arrays.asList(texts) + " on " + screen());
		}
	}

	/** waits until the screen shows every part (each a part of some text on it) */
	public void shows(final String... parts) {
		try {
			// Unlike see, this does not advance the looper clock; it only runs work already due.
			until(() -> Arrays.stream(parts).allMatch(this::showsNow));
		} catch (AssertionError e) {
			throw new AssertionError(Arrays.toString(parts) + " not on " + screen());
		}
	}

	/** whether some text on the screen holds the part */
	public boolean showsNow(String part) {
		return texts().stream().anyMatch(t -> t.contains(part));
	}

	/** waits until the latest toast says the text, then forgets the toasts shown (so a later wait needs a new one) */
	public void toast(final String text) {
		until(() -> text.equals(lastToast()));
		// After the reset, a later wait for the same text needs a new toast.
		ShadowToast.reset();
	}

	public String lastToast() {
		// String.valueOf turns "no toast" into "null" rather than throwing.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** the dialog on top, if it shows */
	public Dialog dialog() {
		Dialog dg = ShadowDialog.getLatestDialog();
		// A dialog that was shown and then dismissed counts as none.
		return dg != null && dg.isShowing() ? dg : null;
	}

	/** the visible texts of the dialog on top ([] if none shows) */
	public List<String> dialogTexts() {
		List<String> out = new ArrayList<String>();
		if (dialog() != null)
			collect(dialog().getWindow().getDecorView(), out);
		return out;
	}

	/** a finger taps the view of the dialog on top */
	public Activity dialogClick(int id) {
		dialog().findViewById(id).performClick();
		return idle(10);
	}

	/** a finger taps the positive button of the dialog on top (an AlertDialog or the app's CusAlert) */
	public Activity confirm() {
		Dialog dg = dialog();
		int ok = DialogInterface.BUTTON_POSITIVE;
		(dg instanceof AlertDialog ? ((AlertDialog) dg).getButton(ok) : ((CusAlert) dg).getButton(ok)).performClick();
		return idle(10);
	}

	/** the activity the current screen asked to start, taken so that it is not opened */
	public Intent started() {
		// Taking the intent removes it from the queue, so follow never opens it.
		return shadowOf(current).getNextStartedActivity();
	}

	/** a finger taps the share button: what the chooser would send */
	public Intent share(int id) {
		current.findViewById(id).performClick();
		// The chooser intent wraps the real one in EXTRA_INTENT.
		return started().getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** a finger taps the list row that shows the text (the list passes its own position and id) */
	public Activity tapRow(String text) {
		View v = find(current.getWindow().getDecorView(), text);
		if (v == null)
			throw new AssertionError("no row shows " + text + " on " + screen());
		android.view.ViewParent p = v.getParent();
		// The text must be inside some AbsListView, or the climb runs out of parents.
		while (!(p instanceof android.widget.AbsListView))
			p = p.getParent();
		android.widget.AbsListView lv = (android.widget.AbsListView) p;
		// The position comes from the list, header rows included, as performItemClick expects.
		int pos = lv.getPositionForView(v);
		lv.performItemClick(v, pos, lv.getItemIdAtPosition(pos));
		return idle(10);
	}

	/** the visible view under root that shows the text, or null */
	public static View find(View v, String text) {
		// Invisible subtrees are skipped. A match is an exact equality with the trimmed text.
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

	/** the first view of the class under root */
	public static <T> T find(View root, Class<T> cls) {
		// Unlike the search by text, visibility is not checked here.
		if (cls.isInstance(root))
			return cls.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T t = find(((ViewGroup) root).getChildAt(i), cls);
				if (t != null)
					return t;
			}
		return null;
	}

	/** a finished screen hands its result back to the one that started it */
	public Activity back(Activity from, Activity to) {
		// Delivers from's result code and data to to's onActivityResult.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		current = to;
		return idle(10);
	}

	/** answers the latest startActivityForResult (the newest comes first) (a picker, or a screen that set its result) */
	public Activity answer(Activity caller, int resultCode, Intent data) {
		ShadowActivity.IntentForResult last = shadowOf(caller).getNextStartedActivityForResult();
		shadowOf(caller).receiveResult(last.intent, resultCode, data);
		current = caller;
		return idle(10);
	}

	/** the list of the pull-to-refresh view */
	public ListView list(int pullId) {
		return ((PullToRefreshListView) current.findViewById(pullId)).getRefreshableView();
	}

	/** the list's items (as its adapter holds them) */
	@SuppressWarnings("unchecked")
	public <T> List<T> items(AdapterView<?> lv) {
		List<T> out = new ArrayList<T>();
		Adapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++)
			out.add((T) a.getItem(i));
		return out;
	}

	/** a finger pulls the list: down from its top (refresh) or up from its end (load more) */
	public Activity pull(int pullId, boolean down) {
		View pull = current.findViewById(pullId);
		ListView lv = ((PullToRefreshListView) pull).getRefreshableView();
		// The list is first moved to the edge the pull starts from, and laid out, since the pull
		// view only pulls at an edge.
		lv.setSelection(down ? 0 : lv.getCount() - 1);
		idle(50);
		// Five moves of 130 px each, 10 ms apart: y from 50 to 700 for a pull down, 700 to 50 for
		// a pull up, then up at 60 ms.
		float from = down ? 50 : 700, to = down ? 700 : 50;
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int i = 1; i <= 5; i++)
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 5, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, to, 0));
		return idle(10);
	}

	/** the html the web view was last given (loadDataWithBaseURL), or "" */
	public String web(int id) {
		ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) current.findViewById(id)).getLastLoadDataWithBaseURL();
		return data == null ? "" : data.data;
	}

	/** waits until the web view shows html holding the text */
	public void webShows(final int id, final String text) {
		until(() -> web(id).contains(text));
	}

	/**
	 * Plays the browser of WebViewPaymentActivity's page: submits the forms that submit themselves (to the escrow's
	 * page, and from it back to the platform), tells the activity the last page loaded, and runs the script the
	 * activity then loads (localObj.showResult of the page's html). Returns that page.
	 */
	public String browse() throws Exception {
		WebView web = (WebView) current.findViewById(R.id.webView);
		ShadowWebView sw = shadowOf(web);
		String html = sw.getLastLoadDataWithBaseURL().data, url = sw.getLastLoadDataWithBaseURL().baseUrl;
		Matcher form;
		// Each page that submits itself is posted in turn, and its action becomes the current url.
		// The loop ends on the first page with no ".submit()".
		while (html.contains(".submit()") && (form = FORM.matcher(html)).find()) {
			url = unesc(form.group(1));
			html = submit(html, "");
		}
		// The order matters: the activity loads its javascript: url only once the page has
		// finished.
		sw.getWebViewClient().onPageStarted(web, url, null);
		sw.getWebChromeClient().onProgressChanged(web, 10);
		sw.getWebChromeClient().onProgressChanged(web, 100);
		sw.getWebViewClient().onPageFinished(web, url);
		String script = sw.getLastLoadedUrl();
		if (script != null && script.startsWith("javascript:") && script.contains("localObj.showResult")) {
			Object page = sw.getJavascriptInterface("localObj");
			Method m = page.getClass().getMethod("showResult", String.class);
			// The interface object's class need not be public.
			m.setAccessible(true);
			// Passes what lies between the first "<html>" and the last "</html>", e.g.
			// "<html><b>x</b></html>" gives "<b>x</b>". A page without both tags throws.
			m.invoke(page, html.substring(html.indexOf("<html>") + 6, html.lastIndexOf("</html>")));
		}
		idle(10);
		return html;
	}

	/**
	 * Only the first form's double-quoted action is read. Hidden inputs match only when written as
	 * type, name, value in that order, double-quoted.
	 */
	private static final Pattern FORM = Pattern.compile("<form[^>]*action=\"([^\"]*)\"");
	private static final Pattern HIDDEN = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"");

	/** posts the page's form as a browser does: its hidden fields, then what was typed ("&name=value...") */
	public static String submit(String page, String typed) throws Exception {
		Matcher form = FORM.matcher(page);
		org.junit.Assert.assertTrue(page, form.find());
		StringBuilder body = new StringBuilder();
		Matcher in = HIDDEN.matcher(page);
		// Fields go in page order, each prefixed with "&". typed also starts with "&", and the
		// leading one is dropped, e.g. a=1 plus "&b=2" gives "a=1&b=2".
		while (in.find())
			body.append('&').append(URLEncoder.encode(unesc(in.group(1)), "UTF-8")).append('=')
					.append(URLEncoder.encode(unesc(in.group(2)), "UTF-8"));
		String to = unesc(form.group(1));
		return http(to.startsWith("http") ? to : DataHandler.DOMAIN + to, body.append(typed).toString().replaceFirst("^&", ""));
	}

	/** the page at the url: got, or posted the form body if one is given */
	public static String http(String url, String post) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// A null post makes a GET.
		if (post != null) {
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = c.getOutputStream();
			out.write(post.getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		// An error status makes getInputStream throw, so an error page fails the caller.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String unesc(String s) {
		// "&amp;" is replaced last, so "&amp;lt;" becomes "&lt;" and not "<".
		return s.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
	}

	/** a file of the given size in the folder */
	public static File file(File dir, String name, int size) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		// size zero bytes; an existing file is overwritten.
		Files.write(f.toPath(), new byte[size]);
		return f;
	}

	private static void collect(View v, List<String> out) {
		// Invisible subtrees are skipped, blank texts dropped and the others trimmed.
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

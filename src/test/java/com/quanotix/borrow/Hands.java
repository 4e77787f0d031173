package com.quanotix.borrow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;

import com.quanotix.Device;
import com.quanotix.bjwje.R;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Hands for the borrow and credit tests: pick, answer pickers, hand results back, and play the payment page's browser. */
final class Hands {
	private static final Pattern FORM = Pattern.compile("<form[^>]*action=\"([^\"]*)\"");
	private static final Pattern INPUT = Pattern.compile("<input[^>]*name=\"([^\"]*)\"[^>]*value=\"([^\"]*)\"");

	private Hands() {
	}

	static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** picks the spinner's item as a finger would (the selection listener runs on the next layout) */
	static void select(Device d, int id, int position) {
		((Spinner) d.current.findViewById(id)).setSelection(position);
		d.idle(50);
	}

	/** the first view of the class under root */
	static <T> T find(View root, Class<T> cls) {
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

	/** a file of the given size in the folder */
	static File file(File dir, String name, int size) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		Files.write(f.toPath(), new byte[size]);
		return f;
	}

	/** answers the latest startActivityForResult (the newest comes first) (a picker, or a screen that set its result) */
	static void answer(Device d, Activity caller, int resultCode, Intent data) {
		ShadowActivity.IntentForResult last = shadowOf(caller).getNextStartedActivityForResult();
		shadowOf(caller).receiveResult(last.intent, resultCode, data);
		d.current = caller;
		d.idle(10);
	}

	/** a finished screen hands its result back to the one that started it */
	static void back(Device d, Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		d.current = to;
		d.idle(10);
	}

	/**
	 * Plays the browser of WebViewPaymentActivity's page: submits the forms that submit themselves (to the escrow's
	 * page, and from it back to the platform), tells the activity the last page loaded, and runs the script the
	 * activity then loads (localObj.showResult of the page's html). Returns that page.
	 */
	static String browse(Device d) throws Exception {
		WebView web = (WebView) d.current.findViewById(R.id.webView);
		ShadowWebView sw = shadowOf(web);
		String html = sw.getLastLoadDataWithBaseURL().data, url = sw.getLastLoadDataWithBaseURL().baseUrl;
		Matcher form;
		while (html.contains(".submit()") && (form = FORM.matcher(html)).find()) {
			url = unesc(form.group(1));
			StringBuilder body = new StringBuilder();
			Matcher in = INPUT.matcher(html);
			while (in.find())
				body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(unesc(in.group(1)), "UTF-8")).append('=')
						.append(URLEncoder.encode(unesc(in.group(2)), "UTF-8"));
			html = post(url, body.toString());
		}
		sw.getWebViewClient().onPageStarted(web, url, null);
		sw.getWebChromeClient().onProgressChanged(web, 10);
		sw.getWebChromeClient().onProgressChanged(web, 100);
		sw.getWebViewClient().onPageFinished(web, url);
		String script = sw.getLastLoadedUrl();
		if (script != null && script.startsWith("javascript:") && script.contains("localObj.showResult")) {
			Object page = sw.getJavascriptInterface("localObj");
			Method m = page.getClass().getMethod("showResult", String.class);
			m.setAccessible(true);
			m.invoke(page, html.substring(html.indexOf("<html>") + 6, html.lastIndexOf("</html>")));
		}
		d.idle(10);
		return html;
	}

	private static String post(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = c.getOutputStream();
		out.write(body.getBytes(StandardCharsets.UTF_8));
		out.close();
		InputStream in = c.getInputStream();
		String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		return page;
	}

	private static String unesc(String s) {
		return s.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
	}
}

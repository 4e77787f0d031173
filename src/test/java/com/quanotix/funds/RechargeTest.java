package com.quanotix.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.ips.p2p.utils.IPSp2pPluginAssist;
import com.quanotix.AppTest;
import com.quanotix.BaseApplication;
import com.quanotix.activity.FundsActivity;
import com.quanotix.activity.MainActivity2;
import com.quanotix.activity.RechargeActivity;
import com.quanotix.activity.WebViewActivity;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.engine.JsonListener;
import com.quanotix.server.ServerState;
import com.quanotix.view.CusAlert;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RechargeTest extends AppTest {

	@Test
	public void theRechargePageGoesThroughTheEscrowAndTheBalanceRises() throws Exception {
		ServerState.User u = loggedIn("zhou", 200);
		u.ipsAccount = "602100000001";
		Activity main = device.launch(MainActivity2.class, null);
		main.findViewById(R.id.ic_recharge).performClick();
		Activity recharge = device.follow();
		assertTrue(recharge instanceof RechargeActivity);
		assertEquals("￥200.0", ((TextView) recharge.findViewById(R.id.recharge_balance_tv)).getText().toString());
		recharge.findViewById(R.id.recharge_bt).performClick();
		Activity web = device.follow();
		assertTrue(web instanceof WebViewActivity);
		String url = shadowOf((WebView) web.findViewById(R.id.mianWebview)).getLastLoadedUrl();
		assertEquals(DataHandler.DOMAIN + "/front/account/rechargeApp?id=" + u.id, url);

		// the page as the WebView shows it: the user types the amount, the page hands over to the escrow
		String page = http(url, null);
		assertTrue(page, page.contains("200"));
		assertTrue(submit(submit(page, "&amount=1000"), "").contains("待支付"));
		assertEquals(200, u.balance, 0);
		IPSp2pPluginAssist.setPaid(true);
		assertTrue(submit(submit(submit(page, "&amount=1000"), ""), "").contains("充值成功"));
		assertEquals(1200, u.balance, 0);

		// leaving the page refreshes the user; the funds records show the recharge
		web.finish();
		device.until(() -> BaseApplication.getInstance().getUser_2().getAvailableBalance() == 1200);
		assertTrue(((TextView) main.findViewById(R.id.ic_amount)).getText().toString(), ((TextView) main.findViewById(R.id.ic_amount)).getText().toString().contains("1200"));
		device.launch(FundsActivity.class, null);
		device.until(() -> device.texts().contains("+￥1,000.00"));
		assertTrue(device.texts().contains("充值"));
	}

	@Test
	public void tooLowABalanceOffersTheRechargeScreen() throws Exception {
		loggedIn("wu", 0);
		Activity main = device.launch(MainActivity2.class, null);
		new JsonListener(main, null, null, false).onResponse(new JSONObject("{\"error\":-999,\"msg\":\"余额不足，请先充值\"}"));
		((CusAlert) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(device.follow() instanceof RechargeActivity);
	}

	/** posts the page's form (its hidden fields and what was typed) as a browser does */
	private String submit(String page, String typed) throws Exception {
		Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(page);
		assertTrue(page, action.find());
		StringBuilder body = new StringBuilder();
		Matcher in = Pattern.compile("type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(page);
		while (in.find())
			body.append('&').append(in.group(1)).append('=').append(URLEncoder.encode(in.group(2), "UTF-8"));
		String to = action.group(1);
		return http(to.startsWith("http") ? to : DataHandler.DOMAIN + to, body.append(typed).substring(1));
	}

	private static String http(String url, String post) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (post != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(post.getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		InputStream in = c.getInputStream();
		String s = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		return s;
	}
}

/*
 * Checks recharging: the screen shows the balance and opens the recharge page in a WebView. The
 * page is fetched and submitted here, and it credits the balance only once the escrow plugin
 * reports payment. Closing the page refreshes the cached user, and the funds records then list the
 * recharge. The second test hands a low-balance error to JsonListener and expects an offer that
 * leads to the recharge screen.
 */
package com.quanotix.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.ips.p2p.utils.IPSp2pPluginAssist;
import com.quanotix.AppTest;
import com.quanotix.Device;
import com.quanotix.BaseApplication;
import com.quanotix.activity.FundsActivity;
import com.quanotix.activity.MainActivity2;
import com.quanotix.activity.RechargeActivity;
import com.quanotix.activity.WebViewActivity;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.engine.JsonListener;
import com.quanotix.server.ServerState;

import org.json.JSONObject;
import org.junit.Test;

public class RechargeTest extends AppTest {

	@Test
	public void theRechargePageGoesThroughTheEscrowAndTheBalanceRises() throws Exception {
		ServerState.User u = loggedIn("zhou", 200);
		u.ipsAccount = "602100000001";
		Activity main = device.launch(MainActivity2.class, null);
		device.clickTo(R.id.ic_recharge, RechargeActivity.class);
		assertEquals("￥200.0", device.text(R.id.recharge_balance_tv));
		Activity web = device.clickTo(R.id.recharge_bt, WebViewActivity.class);
		String url = shadowOf((WebView) web.findViewById(R.id.mianWebview)).getLastLoadedUrl();
		assertEquals(DataHandler.DOMAIN + "/front/account/rechargeApp?id=" + u.id, url);

		// the page as the WebView shows it: the user types the amount, the page hands over to the escrow
		String page = Device.http(url, null);
		assertTrue(page, page.contains("200"));
		// Two submits reach the escrow step; unpaid, it stays pending and the balance is
		// unchanged.
		assertTrue(Device.submit(Device.submit(page, "&amount=1000"), "").contains("待支付"));
		assertEquals(200, u.balance, 0);
		IPSp2pPluginAssist.setPaid(true);
		// Once paid, a third submit completes the recharge: 200 + 1000 gives 1200.
		assertTrue(Device.submit(Device.submit(Device.submit(page, "&amount=1000"), ""), "").contains("充值成功"));
		assertEquals(1200, u.balance, 0);

		// leaving the page refreshes the user; the funds records show the recharge
		web.finish();
		// Waits for the cached user to change, since the refresh happens after the page closes.
		device.until(() -> BaseApplication.getInstance().getUser_2().getAvailableBalance() == 1200);
		String amounts = ((TextView) main.findViewById(R.id.ic_amount)).getText().toString();
		assertTrue(amounts, amounts.contains("1200"));
		device.launch(FundsActivity.class, null);
		device.until(() -> device.texts().contains("+￥1,000.00"));
		assertTrue(device.texts().contains("充值"));
	}

	@Test
	public void tooLowABalanceOffersTheRechargeScreen() throws Exception {
		loggedIn("wu", 0);
		Activity main = device.launch(MainActivity2.class, null);
		// A response with error -999 is handed to the listener as if it came from the server.
		new JsonListener(main, null, null, false).onResponse(new JSONObject("{\"error\":-999,\"msg\":\"余额不足，请先充值\"}"));
		device.confirm();
		assertTrue(device.current instanceof RechargeActivity);
	}
}

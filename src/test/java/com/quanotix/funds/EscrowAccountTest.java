/*
 * Follows a withdrawal by a user without an escrow account through the account-opening screen.
 * That screen first sends the user to personal details and, once they exist, opens the account
 * only after the payment plugin reports payment. A second test checks the screen without a login.
 */
package com.quanotix.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.ips.p2p.utils.IPSp2pPluginAssist;
import com.quanotix.AppTest;
import com.quanotix.activity.AccountInfoActivity;
import com.quanotix.activity.WithdrawCashActivity;
import com.quanotix.bjwje.R;
import com.quanotix.huanxun.OpenActivity;
import com.quanotix.server.ServerState;
import com.quanotix.view.CusAlert;

import org.junit.Test;

public class EscrowAccountTest extends AppTest {

	@Test
	public void withdrawingWithoutAnAccountLeadsToOpeningOneWhichNeedsPersonalDetails() {
		ServerState.User u = loggedIn("sun", 1000);
		final Activity withdraw = device.launch(WithdrawCashActivity.class, null);
		device.until(() -> device.text(R.id.restAmount).equals("1000"));
		device.type(R.id.withdraw_amount, "100");
		device.click(R.id.withdraw_ok);
		device.until(() -> device.dialog() instanceof CusAlert);
		// Kept so the next wait can tell the follow-up dialog from this one.
		final Dialog noAccount = device.dialog();
		device.confirm();
		assertTrue(device.current instanceof OpenActivity);

		// no personal details yet: the app sends the user to fill them in
		device.until(() -> device.dialog() != null && device.dialog() != noAccount);
		device.confirm();
		assertTrue(device.current instanceof AccountInfoActivity);

		// with them (saved as AccountInfoActivity does), the account opens through the escrow
		u.baseInfoAdded = true;
		u.info.put("realName", "孙七");
		u.info.put("idNo", "110101199003070038");
		u.info.put("cellPhone1", "13912345678");
		u.info.put("email", "sun@example.com");
		// A fresh launch makes the screen read the details now held on the server.
		final Activity open2 = device.launch(OpenActivity.class, null);
		device.until(() -> "孙七".equals(device.text(R.id.edt_realname)));
		assertEquals("110101199003070038", device.text(R.id.edt_idNo));
		device.click(R.id.bn_ok);
		device.settle(300);
		assertFalse("unpaid: nothing happens", open2.isFinishing());
		assertNull(u.ipsAccount);
		// Switching the plugin to paid lets the same click complete the opening.
		IPSp2pPluginAssist.setPaid(true);
		device.click(R.id.bn_ok);
		device.until(() -> open2.isFinishing());
		assertEquals("开户成功", device.lastToast());
		// The server now records an escrow account id for the user.
		assertTrue(u.ipsAccount != null);
	}

	/** without a login the stand-in refuses OPT 204: its message shows, not the personal details' form */
	@Test
	public void openingWithoutALoginShowsTheServersMessage() {
		device.launch(OpenActivity.class, null);
		device.toast("请先登录");
		assertTrue(device.current instanceof OpenActivity);
		assertNull(device.dialog());
	}
}

package com.quanotix.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.ips.p2p.utils.IPSp2pPluginAssist;
import com.quanotix.AppTest;
import com.quanotix.activity.AccountInfoActivity;
import com.quanotix.activity.WithdrawCashActivity;
import com.quanotix.bjwje.R;
import com.quanotix.huanxun.OpenActivity;
import com.quanotix.server.ServerState;
import com.quanotix.view.CusAlert;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EscrowAccountTest extends AppTest {

	@Test
	public void withdrawingWithoutAnAccountLeadsToOpeningOneWhichNeedsPersonalDetails() {
		ServerState.User u = loggedIn("sun", 1000);
		final Activity withdraw = device.launch(WithdrawCashActivity.class, null);
		device.until(() -> ((TextView) withdraw.findViewById(R.id.restAmount)).getText().toString().equals("1000"));
		((EditText) withdraw.findViewById(R.id.withdraw_amount)).setText("100");
		withdraw.findViewById(R.id.withdraw_ok).performClick();
		device.until(() -> ShadowDialog.getLatestDialog() instanceof CusAlert);
		final Dialog noAccount = ShadowDialog.getLatestDialog();
		((CusAlert) noAccount).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(device.follow() instanceof OpenActivity);

		// no personal details yet: the app sends the user to fill them in
		device.until(() -> ShadowDialog.getLatestDialog() != noAccount);
		((CusAlert) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(device.follow() instanceof AccountInfoActivity);

		// with them (saved as AccountInfoActivity does), the account opens through the escrow
		u.baseInfoAdded = true;
		u.info.put("realName", "孙七");
		u.info.put("idNo", "110101199003070038");
		u.info.put("cellPhone1", "13912345678");
		u.info.put("email", "sun@example.com");
		final Activity open2 = device.launch(OpenActivity.class, null);
		device.until(() -> "孙七".equals(((TextView) open2.findViewById(R.id.edt_realname)).getText().toString()));
		assertEquals("110101199003070038", ((TextView) open2.findViewById(R.id.edt_idNo)).getText().toString());
		open2.findViewById(R.id.bn_ok).performClick();
		device.settle(300);
		assertFalse("unpaid: nothing happens", open2.isFinishing());
		assertNull(u.ipsAccount);
		IPSp2pPluginAssist.setPaid(true);
		open2.findViewById(R.id.bn_ok).performClick();
		device.until(() -> open2.isFinishing());
		assertEquals("开户成功", ShadowToast.getTextOfLatestToast());
		assertTrue(u.ipsAccount != null);
	}
}

/*
 * Checks the settings screen's push switches, the login prompt for a logged-out user, and logging
 * out from MyInfoActivity. field reads a private int of the current activity by reflection. This
 * lets the first test wait until the server's saved push settings have reached the screen before
 * it touches a switch. Any reflection failure becomes an IllegalStateException, so a renamed field
 * fails the polling test at once.
 */
package com.quanotix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quanotix.AppTest;
import com.quanotix.BaseApplication;
import com.quanotix.activity.LoginActivity;
import com.quanotix.activity.MainActivity2;
import com.quanotix.activity.MyInfoActivity;
import com.quanotix.activity.SetingActivity;
import com.quanotix.bjwje.R;
import com.quanotix.server.ServerState;

import org.junit.Test;

public class SettingTest extends AppTest {

	private CompoundButton sw(int id) {
		return (CompoundButton) device.current.findViewById(id);
	}

	private static int field(Object o, String name) {
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.getInt(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void pushSwitchesLoadFromAndSaveToTheServer() {
		ServerState.User u = loggedIn("lily", 0);
		// All three pushes start off on the server, so only the switch that is clicked may change.
		u.activityPush = u.investPush = u.billPush = 0;
		device.launch(SetingActivity.class, null);
		// the answer sets the screen's billPush (1 until then) to the saved 0
		device.until(() -> field(device.current, "billPush") == 0);
		assertFalse(sw(R.id.set_licai).isChecked());
		sw(R.id.set_licai).performClick();
		assertTrue(sw(R.id.set_licai).isChecked());
		assertEquals("理财招标提醒开启", device.lastToast());
		// The toast appears at once, but the server update is asynchronous and has to be polled.
		device.until(() -> u.investPush == 1);
		assertEquals(0, u.billPush);
		assertEquals(0, u.activityPush);
		// opened again: the switches show the saved settings
		device.launch(SetingActivity.class, null);
		device.until(() -> sw(R.id.set_licai).isChecked());
		assertFalse(sw(R.id.set_zhangdan).isChecked());
		assertFalse(sw(R.id.set_huodong).isChecked());
	}

	@Test
	public void notLoggedInGetsTheLoginDialog() {
		// Without loggedIn, the server's reply makes the screen show the expired-login dialog.
		device.launch(SetingActivity.class, null);
		device.until(() -> device.dialogTexts().toString().contains("登录已过期，请重新登录"));
		device.confirm();
		assertTrue(device.current instanceof LoginActivity);
	}

	@Test
	public void logOutClearsTheUserAndTheUserCentre() {
		loggedIn("lily", 800);
		Activity main = device.launch(MainActivity2.class, null);
		TextView name = (TextView) main.findViewById(R.id.btn_user_login);
		assertEquals("lily", name.getText().toString());
		device.clickTo(R.id.btn_user_head, MyInfoActivity.class);
		device.click(R.id.okey_bt);
		// Logging out finishes MyInfoActivity, resets the main screen's name label held from
		// before, and removes the saved user_info.
		assertTrue(device.current.isFinishing());
		assertFalse(BaseApplication.getInstance().getUser_2().isLogged());
		assertEquals("点击登录", name.getText().toString());
		assertFalse(main.getSharedPreferences("user_info", Context.MODE_PRIVATE).contains("user_info"));
	}
}

/*
 * Exercises registration, login and the gesture lock against the server state. Tests type into
 * LoginActivity's fields through logIn, then wait with device.until for the app's user (getUser_2)
 * to become logged in or for the next activity to appear. draw feeds a list of cells to a
 * LockPatternView and idles briefly so the screen reacts. restart imitates a later start by
 * marking the guide seen and dropping the in-memory user, so only what the app saved (preferences,
 * lock pattern) decides which screen is reached. Z has five cells and L four, both at or above the
 * create screen's four-point minimum, and they differ so that either can serve as the wrong
 * pattern.
 */
package com.quanotix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quanotix.AppTest;
import com.quanotix.BaseApplication;
import com.quanotix.activity.CreateGesturePasswordActivity;
import com.quanotix.activity.LoginActivity;
import com.quanotix.activity.MainActivity2;
import com.quanotix.activity.RegisterActivity;
import com.quanotix.activity.SplashActivity;
import com.quanotix.activity.UnlockGesturePasswordActivity;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.server.ServerState;
import com.quanotix.utils.MSettings;
import com.quanotix.view.LockPatternView;
import com.quanotix.view.LockPatternView.Cell;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LoginTest extends AppTest {

	static final List<Cell> Z = Arrays.asList(Cell.of(0, 0), Cell.of(0, 1), Cell.of(0, 2), Cell.of(1, 1), Cell.of(2, 0));
	static final List<Cell> L = Arrays.asList(Cell.of(0, 0), Cell.of(1, 0), Cell.of(2, 0), Cell.of(2, 1));

	private BaseApplication app() {
		return BaseApplication.getInstance();
	}

	/**
	 * The remember box is set explicitly on every call, so the outcome does not depend on what the
	 * screen prefilled from an earlier login.
	 */
	private void logIn(String name, String pwd, boolean remember) {
		device.type(R.id.login_username_et, name);
		device.type(R.id.login_pwd_et, pwd);
		((android.widget.CheckBox) device.current.findViewById(R.id.cb_pwd)).setChecked(remember);
		device.click(R.id.login_login_bt);
	}

	private void draw(int viewId, List<Cell> cells) {
		((LockPatternView) device.current.findViewById(viewId)).drawPattern(cells);
		// The short idle lets the screen process the drawn pattern before the next assertion reads
		// its text.
		device.idle(10);
	}

	/** a later start of the app: the guide was seen, nothing is left in memory */
	private void restart() {
		guideSeen();
		// With the user cleared, only persisted data decides where the splash goes; the 3000 ms
		// idle covers the splash delay.
		app().setUser(null);
		device.launch(SplashActivity.class, null);
		device.idle(3000);
	}

	@Test
	public void registerReturnsToLoginWhichLogsIn() {
		Activity login = device.launch(LoginActivity.class, null);
		device.click(R.id.top_right_ll);
		Activity reg = device.current;
		assertTrue(reg instanceof RegisterActivity);
		device.type(R.id.register_name_et, "xiaoming");
		device.type(R.id.register_pwd_et, "pass123");
		device.type(R.id.register_pwd2_et, "pass123");
		device.type(R.id.register_phone_et, "13911112222");
		device.type(R.id.register_email_et, "xm@example.com");
		device.click(R.id.register_bt);
		// RegisterActivity finishes once the server accepts the new user, whose record is then
		// read back to check each field.
		device.until(() -> reg.isFinishing());
		ServerState.User u = state.userByName("xiaoming");
		assertEquals("pass123", u.pwd);
		assertEquals("13911112222", u.mobile);
		assertEquals("xm@example.com", u.email);
		assertFalse(u.emailActive);

		// the name and password come back and log in
		device.back(reg, login);
		// Going back from the register screen hands the name and password to the login screen,
		// which logs in with no further input.
		device.until(() -> app().getUser_2().isLogged());
		assertEquals(String.valueOf(u.id), app().getUser_2().getId());
		// The login screen finishes itself after a successful login.
		assertTrue(login.isFinishing());
	}

	@Test
	public void takenNameOrEmptyFieldIsRefused() {
		// Counting users first lets the final check prove that neither refused attempt added one.
		int users = state.users.size();
		device.launch(RegisterActivity.class, null);
		device.type(R.id.register_pwd_et, "pass123");
		device.type(R.id.register_pwd2_et, "pass123");
		device.type(R.id.register_phone_et, "13911112222");
		device.click(R.id.register_bt);
		// The empty name is caught locally, so lastToast is read at once; the taken name needs
		// device.toast to wait for the server's reply.
		assertEquals("请输入用户名", device.lastToast());
		device.type(R.id.register_name_et, "zhangwei");
		device.click(R.id.register_bt);
		device.toast("该用户名已被注册");
		assertFalse(device.current.isFinishing());
		assertEquals(users, state.users.size());
	}

	@Test
	public void logInSavesTheUserAndShowsItInTheUserCentre() {
		ServerState.User u = state.addUser("lily", "lily888");
		u.balance = 1200;
		u.freeze = 300;
		// With a pattern already saved, the login goes straight to MainActivity2 instead of asking
		// for a new gesture.
		app().getLockPatternUtils().saveLockPattern(Z);
		device.launch(LoginActivity.class, null);
		logIn("lily", "lily888", true);
		device.until(() -> device.follow() instanceof MainActivity2);
		assertEquals("lily", app().getUser_2().getUsername());
		// The app keeps the password 3DES-encrypted through DataHandler, so the typed value is
		// encrypted before comparing.
		assertEquals(DataHandler.encrypt3DES("lily888"), app().getUser_2().getPwd());
		// saved: the user list, the user, remember-password
		assertTrue(app().getSharedPreferences("user_list", Context.MODE_PRIVATE).getString("user_list", "").contains("lily"));
		assertEquals("lily", JSON.parseObject(app().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("user_info", "{}"))
				.getString("username"));
		assertTrue(MSettings.getBoolean("remember_pwd"));
		assertEquals(DataHandler.encrypt3DES("lily888"), MSettings.getString("login_pwd"));
		// the user centre: name and figures
		assertEquals("lily", device.text(R.id.btn_user_login));
		String amounts = device.text(R.id.ic_amount);
		// The text must hold the balance 1200 and also 1500, the balance plus the frozen 300.
		assertTrue(amounts, amounts.contains("1500") && amounts.contains("1200"));
	}

	/** 记住密码: the next login screen shows the kept password, ticked, and logs in with it; unticked, it asks for one */
	@Test
	public void theRememberedPasswordLogsInAgain() {
		state.addUser("lily", "lily888");
		// Each pass runs the whole cycle once ticked and once unticked; clearUserInfo at the start
		// resets what the previous pass saved.
		for (boolean remember : new boolean[] { true, false }) {
			app().clearUserInfo();
			device.launch(LoginActivity.class, null);
			logIn("lily", "lily888", remember);
			device.until(() -> app().getUser_2().isLogged());
			app().clearUserInfo();
			device.launch(LoginActivity.class, null);
			assertEquals(remember, ((android.widget.CheckBox) device.current.findViewById(R.id.cb_pwd)).isChecked());
			// Nothing is typed: the click uses only what the screen prefilled, so it logs in only
			// when the password was remembered.
			device.click(R.id.login_login_bt);
			if (remember) {
				device.until(() -> app().getUser_2().isLogged());
				// kept as a typed login keeps it, for the later checks of the login (UserRefreshManager)
				assertEquals(DataHandler.encrypt3DES("lily888"), JSON.parseObject(
						app().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("user_info", "{}")).getString("pwd"));
			} else {
				assertEquals("请输入密码", device.lastToast());
				assertFalse(app().getUser_2().isLogged());
			}
		}
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		state.addUser("lily", "lily888");
		device.launch(LoginActivity.class, null);
		logIn("", "x", false);
		// An empty name is refused locally with the app's own string resource, before any request.
		assertEquals(device.current.getString(R.string.login_err_input_acu), device.lastToast());
		logIn("lily", "wrong1", false);
		// device.toast waits for the server's message; afterwards the user is still logged out and
		// LoginActivity stays current.
		device.toast("用户名或密码错误");
		assertFalse(app().getUser_2().isLogged());
		assertTrue(device.current instanceof LoginActivity);
		// then the right one works
		logIn("lily", "lily888", false);
		device.until(() -> app().getUser_2().isLogged());
	}

	@Test
	public void gestureIsCreatedAndUnlocksAfterRestart() {
		state.addUser("lily", "lily888");
		device.launch(LoginActivity.class, null);
		logIn("lily", "lily888", false);
		// no gesture yet: the app asks for one, drawn twice
		device.until(() -> device.follow() instanceof CreateGesturePasswordActivity);
		// Two cells are under the four-point minimum and are refused with a prompt to redraw.
		draw(R.id.gesturepwd_create_lockview, Arrays.asList(Cell.of(0, 0), Cell.of(0, 1)));
		assertEquals("至少连接4个点，请重新绘制", device.text(R.id.gesturepwd_create_text));
		draw(R.id.gesturepwd_create_lockview, Z);
		draw(R.id.gesturepwd_create_lockview, L);
		assertEquals("与上次绘制不一致，请重新绘制", device.text(R.id.gesturepwd_create_text));
		// A mismatched second drawing saves nothing; the next Z still matches the first drawing,
		// which saves it and opens MainActivity2.
		assertFalse(app().getLockPatternUtils().savedPatternExists());
		draw(R.id.gesturepwd_create_lockview, Z);
		assertTrue(device.current instanceof MainActivity2);
		assertTrue(app().getLockPatternUtils().checkPattern(Z));

		// a later start: the saved user must draw the gesture
		restart();
		assertTrue(device.current instanceof UnlockGesturePasswordActivity);
		assertEquals("lily", device.text(R.id.gesturepwd_unlock_name));
		draw(R.id.gesturepwd_unlock_lockview, L);
		// The remaining count starts at five, so one wrong drawing leaves 4.
		assertEquals("密码错误，还可以再输入4次", device.text(R.id.gesturepwd_unlock_text));
		draw(R.id.gesturepwd_unlock_lockview, Z);
		assertTrue(device.current instanceof MainActivity2);
		assertEquals("lily", app().getUser_2().getUsername());
	}

	@Test
	public void fiveWrongGesturesLockOutThenForgetAsksForLogin() {
		ServerState.User u = state.addUser("lily", "lily888");
		app().getLockPatternUtils().saveLockPattern(Z);
		// Writes a saved user holding only an id and a username straight into the user_info
		// preference, so the restart finds a saved user without any login.
		app().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
				.putString("user_info", "{\"id\":\"" + u.id + "\",\"username\":\"lily\"}").commit();
		restart();
		assertTrue(device.current instanceof UnlockGesturePasswordActivity);
		for (int i = 1; i <= 5; i++) {
			draw(R.id.gesturepwd_unlock_lockview, L);
			// Try i leaves 5 minus i attempts, so the fifth wrong drawing shows 0 and triggers the
			// 30-second lockout toast.
			assertEquals("密码错误，还可以再输入" + (5 - i) + "次", device.text(R.id.gesturepwd_unlock_text));
		}
		assertEquals("您已5次输错密码，请30秒后再试", device.lastToast());
		device.idle(3000);
		// After three seconds of idle, the countdown text has already dropped below the lockout's
		// 30 seconds.
		assertEquals("28 秒后重试", device.text(R.id.gesturepwd_unlock_text));
		// locked: even the right one is not taken
		draw(R.id.gesturepwd_unlock_lockview, Z);
		assertTrue(device.current instanceof UnlockGesturePasswordActivity);
		device.idle(30000);
		// Idling past the whole lockout enables the lock view again.
		assertTrue(device.current.findViewById(R.id.gesturepwd_unlock_lockview).isEnabled());

		// forgotten: the lock and the user are cleared and the app asks for login
		device.click(R.id.gesturepwd_unlock_forget);
		assertTrue(device.dialogTexts().toString().contains("忘记手势密码，需重新登录"));
		// Confirming the dialog clears the saved pattern and the user, and opens LoginActivity.
		device.confirm();
		assertTrue(device.current instanceof LoginActivity);
		assertFalse(app().getLockPatternUtils().savedPatternExists());
		assertFalse(app().getUser_2().isLogged());
	}
}

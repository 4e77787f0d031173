/*
 * Covers the login-password and transaction-password flows, each gated by an SMS code that the
 * server state records per phone. code() removes the phone's entry, clicks the screen's send
 * button, waits for the expected toast and returns the entry, so the code it returns is the one
 * this click produced. Tests type that code, submit, and check both the toast and the user record
 * in the server state, since the record shows whether the change took effect. Users from loggedIn
 * start with the password secret1, which the unchanged-password assertions rely on.
 */
package com.quanotix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.quanotix.AppTest;
import com.quanotix.BaseApplication;
import com.quanotix.activity.AlterTranpwActivity;
import com.quanotix.activity.AlterloginpwActivity;
import com.quanotix.activity.BindeMoblieActivity;
import com.quanotix.activity.FindPwdActivity;
import com.quanotix.activity.FindTransitonPWActivity;
import com.quanotix.activity.LoginActivity;
import com.quanotix.activity.SetPwdActivity;
import com.quanotix.activity.VerificationActivity;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.server.ServerState;

import org.junit.Test;

public class PasswordTest extends AppTest {

	static final String PHONE = "13912345678";

	static final String SENT = "短信验证码发送成功";

	/** clicks the code button, waits for the app's toast and returns the code the stand-in "sent" to the phone */
	static String code(com.quanotix.Device device, int button, String phone, ServerState state, String toast) {
		// Removing the entry first means a null return shows that this click sent no code.
		state.smsCodes.remove(phone);
		device.click(button);
		device.toast(toast);
		return state.smsCodes.get(phone);
	}

	/** sets the transaction password as AlterTranpwActivity's set form asks (the phone's code fetched) */
	private void setDealPwd(String pwd) {
		device.type(R.id.old_pw, pwd);
		device.type(R.id.new_pw, pwd);
		// The set form takes the phone in the et field, unlike the change form's phone field.
		device.type(R.id.et, PHONE);
		device.type(R.id.vali, code(device, R.id.getcode, PHONE, state, SENT));
		device.click(R.id.bn_ok);
		device.toast("交易密码设置成功");
	}

	/**
	 * 身份验证 (the user centre's cell) hands the user's phone to SetPwdActivity, which is refused until the phone's SMS
	 * code was checked (BindeMoblieActivity's 下一步, OPT 5)
	 */
	@Test
	public void verificationSetsANewLoginPasswordOnlyAfterThePhonesCode() {
		ServerState.User u = loggedIn("lily", 0);
		// The phone must be on the user record before launch for the verification screen to pass
		// it on.
		u.mobile = PHONE;
		device.launch(VerificationActivity.class, null);
		device.click(R.id.verify_bt);
		device.until(() -> device.follow() instanceof SetPwdActivity);
		Activity setPwd = device.current;
		device.type(R.id.findpwd_pwd_et, "new333");
		device.click(R.id.findpwd_next_bt);
		device.toast("请先验证手机号码");
		// Without a checked code the server refuses, and the password keeps its starting value.
		assertEquals("secret1", u.pwd);

		device.launch(BindeMoblieActivity.class, null);
		assertEquals("下一步", device.text(R.id.binde_mobile_bt));
		device.type(R.id.binde_cellphone, PHONE);
		device.type(R.id.binde_code, code(device, R.id.binde_security_code, PHONE, state, "短信验证码已发送"));
		device.click(R.id.binde_mobile_bt);
		device.until(() -> state.verifiedPhones.containsKey(PHONE));
		// Pointing current back at the still-open SetPwdActivity makes the next click land there,
		// now that the server holds the phone as verified.
		device.current = setPwd;
		device.click(R.id.findpwd_next_bt);
		// Success here is reported by a dialog rather than a toast, so the test waits for one to
		// exist.
		device.until(() -> device.dialog() != null);
		assertEquals("new333", u.pwd);
	}

	@Test
	public void findLoginPasswordByThePhone() {
		ServerState.User u = state.addUser("lily", "old111");
		u.mobile = PHONE;
		Activity login = device.launch(LoginActivity.class, null);
		device.clickTo(R.id.find_password_tv, FindPwdActivity.class);
		device.type(R.id.getpwd_phone_et, PHONE);
		String code = code(device, R.id.getpwd_get_verify_num, PHONE, state, "验证码已发送，请注意查收");
		// a wrong code is refused
		device.type(R.id.getpwd_verify_num, code.equals("111111") ? "222222" : "111111");
		device.click(R.id.getpwd_next_bt);
		device.toast("短信验证码错误");
		assertTrue(device.current instanceof FindPwdActivity);
		// A refused code leaves the phone unverified, so SetPwdActivity cannot be reached with it.
		assertFalse(state.verifiedPhones.containsKey(PHONE));

		device.type(R.id.getpwd_verify_num, code);
		device.click(R.id.getpwd_next_bt);
		device.until(() -> device.follow() instanceof SetPwdActivity);
		device.type(R.id.findpwd_pwd_et, "new222");
		device.click(R.id.findpwd_next_bt);
		device.until(() -> device.dialog() != null);
		assertEquals("new222", u.pwd);
		device.dialogClick(R.id.findpwd_close);
		// Closing the success dialog finishes the screen.
		assertTrue(device.current.isFinishing());

		// back at the login: the old password no longer works, the new one does
		device.current = login;
		device.type(R.id.login_username_et, "lily");
		device.type(R.id.login_pwd_et, "old111");
		device.click(R.id.login_login_bt);
		device.toast("用户名或密码错误");
		device.type(R.id.login_pwd_et, "new222");
		device.click(R.id.login_login_bt);
		device.until(() -> BaseApplication.getInstance().getUser_2().isLogged());
	}

	@Test
	public void changeLoginPasswordChecksTheOldOne() {
		ServerState.User u = loggedIn("lily", 0);
		u.mobile = PHONE;
		device.launch(AlterloginpwActivity.class, null);
		device.type(R.id.old_pw, "wrong1");
		device.type(R.id.new_pw, "new222");
		device.type(R.id.new_pw_re, "new222");
		device.type(R.id.phone, PHONE);
		// The code is valid here, so only the wrong old password can cause the refusal that
		// follows.
		String code = code(device, R.id.getcode, PHONE, state, SENT);
		device.type(R.id.code, code);
		device.click(R.id.bn_ok);
		device.toast("当前登录密码错误");
		assertEquals("secret1", u.pwd);
		assertFalse(device.current.isFinishing());

		// Only the old password is retyped; the other fields keep their values from the first
		// attempt.
		device.type(R.id.old_pw, "secret1");
		device.click(R.id.bn_ok);
		device.toast("登录密码修改成功");
		assertTrue(device.current.isFinishing());
		assertEquals("new222", u.pwd);
		// The app's own copy of the password is updated too, kept encrypted.
		assertEquals(DataHandler.encrypt3DES("new222"), BaseApplication.getInstance().getUser_2().getPwd());
	}

	/** the user centre's cell (no extras) opens the set form for a user who has none, then the change form */
	@Test
	public void setThenChangeTheTransactionPassword() {
		ServerState.User u = loggedIn("lily", 0);
		u.mobile = PHONE;
		device.launch(AlterTranpwActivity.class, null);
		// A user without a transaction password gets the set title; once one is set, the same
		// screen shows the change title.
		assertEquals("设置交易密码", device.text(R.id.top_title_tv));
		setDealPwd("deal111");
		assertTrue(device.current.isFinishing());
		assertEquals("deal111", u.dealPwd);

		device.launch(AlterTranpwActivity.class, null);
		assertEquals("修改交易密码", device.text(R.id.top_title_tv));
		device.type(R.id.old_pw, "deal000");
		device.type(R.id.new_pw, "deal222");
		device.type(R.id.new_pw_re, "deal222");
		device.type(R.id.phone, PHONE);
		device.type(R.id.code, code(device, R.id.getcode, PHONE, state, SENT));
		device.click(R.id.bn_ok);
		device.toast("当前交易密码错误");
		assertEquals("deal111", u.dealPwd);
		device.type(R.id.old_pw, "deal111");
		device.click(R.id.bn_ok);
		device.toast("交易密码修改成功");
		assertEquals("deal222", u.dealPwd);
		assertEquals("secret1", u.pwd);

		// the login's answer tells the app so on a later login too; OPT 103 no longer sets it with only a code
		logIn(u);
		// After a fresh logIn the screen still opens as the change form, because the login's
		// answer carries that a transaction password exists.
		device.launch(AlterTranpwActivity.class, null);
		assertEquals("修改交易密码", device.text(R.id.top_title_tv));
		// OPT 4 asks for a fresh code for the phone; the direct OPT 103 call with that code is
		// still refused with a message, and dealPwd keeps deal222.
		ok(call("4", "cellPhone", PHONE));
		assertEquals("您已设置交易密码，请修改交易密码", call("103", "id", "" + u.id, "newdealpwd",
				DataHandler.encrypt3DES("deal333"), "cellPhone", PHONE, "randomCode", state.smsCodes.get(PHONE)).getString("msg"));
		assertEquals("deal222", u.dealPwd);
	}

	@Test
	public void findTheTransactionPasswordByTheSecurityQuestions() {
		ServerState.User u = loggedIn("lily", 0);
		u.mobile = PHONE;
		u.dealPwd = "deal111";
		u.questions = new int[] { 1, 3, 5 };
		u.answers = new String[] { "王芳", "北京", "红楼梦" };
		device.launch(FindTransitonPWActivity.class, null);
		final View ok = device.current.findViewById(R.id.vali_button);
		// The button is enabled only once the user's questions have loaded, so the question texts
		// are read after it.
		device.until(() -> ok.isEnabled());
		assertEquals("您母亲的姓名是？", device.text(R.id.tv1));
		assertEquals("您最喜欢的一本书是？", device.text(R.id.tv3));
		// forgotten answers: the app's hint
		device.click(R.id.tips_forget_ans);
		device.dialogClick(R.id.forget_ok_bt);
		// The hint dialog is gone after its button is clicked.
		assertNull(device.dialog());

		device.type(R.id.find_tpd_ans1, "王芳");
		device.type(R.id.find_tpd_ans2, "上海");
		device.type(R.id.find_tpd_ans3, "红楼梦");
		device.click(R.id.vali_button);
		// One wrong answer out of three is enough for a refusal.
		device.toast("安全问题答案错误");
		device.type(R.id.find_tpd_ans2, "北京");
		device.click(R.id.vali_button);
		// operation_tips appears with the reset form that follows correct answers.
		device.until(() -> device.current.findViewById(R.id.operation_tips) != null);
		assertEquals("重置交易密码", device.text(R.id.top_title_tv));
		setDealPwd("deal333");
		assertEquals("deal333", u.dealPwd);
		assertTrue(device.current.isFinishing());
	}
}

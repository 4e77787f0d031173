/*
 * Covers the security settings, all checked against the server state: the security questions,
 * phone binding, the security phone and email, and account activation. The helpers wait for
 * asynchronously built views. waitFor polls for a view id. questionsForm waits until the first
 * spinner has loaded entries beyond its first one. answer waits for the question fragment's button
 * to enable before filling the three answers. Changing a phone or email that is already set first
 * goes through the security questions, so those tests start from userWithQuestions. The last test
 * builds its screens inside synchronized(state), so their replies are handled only after they are
 * stopped or destroyed.
 */
package com.quanotix.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import com.quanotix.AppTest;
import com.quanotix.activity.BindeMoblieActivity;
import com.quanotix.activity.CreateGesturePasswordActivity;
import com.quanotix.activity.EnAbleUserActivity;
import com.quanotix.activity.SecurityAnsActivity;
import com.quanotix.activity.SecurityEmailActivity;
import com.quanotix.activity.SecurityPhoneActivity;
import com.quanotix.bjwje.R;
import com.quanotix.server.ServerState;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SecurityTest extends AppTest {

	static final String PHONE = PasswordTest.PHONE, PHONE2 = "13987654321";

	private void waitFor(final int id) {
		// Polls because these views belong to fragments that are added only after the server
		// answers.
		device.until(() -> device.current.findViewById(id) != null);
	}

	/** a user with the three security questions set */
	private ServerState.User userWithQuestions() {
		ServerState.User u = loggedIn("lily", 0);
		u.questions = new int[] { 1, 3, 5 };
		u.answers = new String[] { "王芳", "北京", "红楼梦" };
		return u;
	}

	/** answers the questions of Findtpd2Fragment */
	private void answer(String a1, String a2, String a3) {
		final View ok = device.current.findViewById(R.id.vali_button);
		device.until(() -> ok.isEnabled());
		fill(R.id.vali_button, a1, a2, a3);
	}

	/** types the three answers and clicks the button */
	private void fill(int button, String a1, String a2, String a3) {
		device.type(R.id.find_tpd_ans1, a1);
		device.type(R.id.find_tpd_ans2, a2);
		device.type(R.id.find_tpd_ans3, a3);
		device.click(button);
	}

	/** SecurityAnsActivity's form, its questions loaded */
	private void questionsForm() {
		device.until(() -> device.current.findViewById(R.id.spi_ques1) != null
				&& ((Spinner) device.current.findViewById(R.id.spi_ques1)).getCount() > 1);
		// The extra idle lets the form settle after its options arrive, before any selection is
		// made.
		device.idle(100);
	}

	@Test
	public void securityQuestionsAreSetShownAndAnswered() {
		ServerState.User u = loggedIn("lily", 0);
		device.launch(SecurityAnsActivity.class, null);
		questionsForm();
		device.click(R.id.btn_ok);
		// The first list is checked first and locally, which is why lastToast is read without
		// waiting.
		assertEquals("问题1没有选择", device.lastToast());
		// a question taken by one list is gone from the others
		device.select(R.id.spi_ques1, 1);
		// Six entries means the first entry plus the questions not already taken by the first
		// list.
		assertEquals(6, ((Spinner) device.current.findViewById(R.id.spi_ques2)).getCount());
		device.select(R.id.spi_ques2, 1);
		// Index 1 in each list yields question ids 1, 2 and 3, because each later list lacks the
		// ids already picked.
		device.select(R.id.spi_ques3, 1);
		fill(R.id.btn_ok, "王芳", "王强", "北京");
		device.toast("安全问题设置成功");
		assertTrue(device.current.isFinishing());
		assertArrayEquals(new int[] { 1, 2, 3 }, u.questions);
		assertEquals("王强", u.answers[1]);

		// again: the questions set are shown, the answers hidden; to change them answer them first
		device.launch(SecurityAnsActivity.class, null);
		device.until(() -> {
			View alter = device.current.findViewById(R.id.btn_alter_ans); // in the fragment the first answer adds
			return alter != null && alter.isEnabled();
		});
		assertEquals("您父亲的姓名是？", device.text(R.id.que2));
		// On the view screen, the answers are masked with asterisks.
		assertEquals("******", device.text(R.id.tv2));
		device.click(R.id.btn_alter_ans);
		answer("王芳", "王强", "上海");
		device.toast("安全问题答案错误");
		answer("王芳", "王强", "北京");
		questionsForm();
		// Each list lacks the ids picked before it, so index 4 gives 4, then 5, then 6, as the
		// assertion below checks.
		device.select(R.id.spi_ques1, 4);
		device.select(R.id.spi_ques2, 4);
		device.select(R.id.spi_ques3, 4);
		fill(R.id.btn_ok, "红楼梦", "5月1日", "李老师");
		device.toast("安全问题设置成功");
		assertArrayEquals(new int[] { 4, 5, 6 }, u.questions);
	}

	@Test
	public void bindTheMobileWithItsCode() {
		loggedIn("lily", 0);
		device.launch(BindeMoblieActivity.class, null);
		device.type(R.id.binde_cellphone, PHONE);
		String code = PasswordTest.code(device, R.id.binde_security_code, PHONE, state, "短信验证码已发送");
		// A two-digit code is refused as wrong.
		device.type(R.id.binde_code, "12");
		device.click(R.id.binde_mobile_bt);
		device.toast("短信验证码错误");
		device.type(R.id.binde_code, code);
		device.click(R.id.binde_mobile_bt);
		// the phone checked, the app goes on to the gesture (none yet: create one)
		device.until(() -> device.follow() instanceof CreateGesturePasswordActivity);
		assertTrue(state.verifiedPhones.containsKey(PHONE));
	}

	@Test
	public void setThenChangeTheSecurityPhone() {
		ServerState.User u = userWithQuestions();
		device.launch(SecurityPhoneActivity.class, null);
		waitFor(R.id.phomail_edit);
		device.type(R.id.phomail_edit, PHONE);
		String code = PasswordTest.code(device, R.id.re_obtain, PHONE, state, PasswordTest.SENT);
		// A wrong code is refused before the real one is typed.
		device.type(R.id.vali_code, "1234");
		device.click(R.id.bn_save);
		device.toast("短信验证码错误");
		device.type(R.id.vali_code, code);
		device.click(R.id.bn_save);
		device.toast("安全手机设置成功");
		assertTrue(device.current.isFinishing());
		assertEquals(PHONE, u.mobile);

		// set: shown starred; changing it goes through the security questions
		device.launch(SecurityPhoneActivity.class, null);
		waitFor(R.id.email_phone2);
		// The saved phone is shown with its middle four digits starred.
		assertEquals("139****5678", device.text(R.id.email_phone2));
		device.click(R.id.modify);
		answer("王芳", "北京", "红楼梦");
		waitFor(R.id.phomail_edit);
		device.type(R.id.phomail_edit, PHONE2);
		device.type(R.id.vali_code, PasswordTest.code(device, R.id.re_obtain, PHONE2, state, PasswordTest.SENT));
		device.click(R.id.bn_save);
		device.toast("安全手机设置成功");
		assertEquals(PHONE2, u.mobile);
	}

	@Test
	public void activateThenChangeTheSecurityEmail() throws Exception {
		ServerState.User u = userWithQuestions();
		u.email = "lily@example.com";
		device.launch(SecurityEmailActivity.class, null);
		waitFor(R.id.state);
		// The email is shown with its local part cut to two letters and starred.
		assertEquals("li***@example.com", device.text(R.id.email_phone2));
		assertEquals("未激活", device.text(R.id.state));
		// not active: the button sends the activation mail, whose link activates it
		device.click(R.id.modify);
		device.until(() -> device.dialogTexts().toString().contains("激活邮件已发送至您的邮箱"));
		// No other mail was sent in this test, so the first recorded token belongs to this
		// activation mail.
		String token = state.emailTokens.keySet().iterator().next();
		// Fetching the activation link over HTTP, as a mail client would, is what marks the email
		// active.
		InputStream in = new URL(server.url() + "/app/activeEmail?token=" + token).openStream();
		in.readAllBytes();
		in.close();
		assertTrue(u.emailActive);

		device.launch(SecurityEmailActivity.class, null);
		waitFor(R.id.state);
		assertEquals("已激活", device.text(R.id.state));
		device.click(R.id.modify);
		answer("王芳", "北京", "红楼梦");
		waitFor(R.id.phomail_edit);
		device.type(R.id.phomail_edit, "lily");
		device.click(R.id.bn_save);
		// The address format is checked locally, before any request.
		assertEquals("请填写正确的邮箱地址", device.lastToast());
		device.type(R.id.phomail_edit, "zhangwei@example.com");
		device.click(R.id.bn_save);
		device.toast("该邮箱已被其他账户使用");
		device.type(R.id.phomail_edit, "lily2@example.com");
		device.click(R.id.bn_save);
		device.until(() -> device.dialogTexts().toString().contains("安全邮箱设置成功"));
		assertEquals("lily2@example.com", u.email);
		// A new email starts inactive and gets a fresh activation token of its own.
		assertFalse(u.emailActive);
		assertTrue(state.emailTokens.containsValue("lily2@example.com"));
		device.confirm();
		assertTrue(device.current.isFinishing());
	}

	@Test
	public void enableUserResendsTheActivationMail() {
		ServerState.User u = loggedIn("lily", 0);
		u.email = "lily@example.com";
		device.launch(EnAbleUserActivity.class, null);
		assertEquals("尊敬的会员lily", device.text(R.id.user_name));
		// The email line is filled from the server's reply, so it is polled.
		device.until(() -> device.text(R.id.email).equals("注册邮箱:lily@example.com"));
		// Opening the screen shows no dialog; the activation mail is sent only when the button is
		// clicked.
		assertNull(device.dialog());
		device.click(R.id.bn_activate);
		device.until(() -> device.dialogTexts().toString().contains("激活邮件已发送至您的邮箱"));
		assertTrue(state.emailTokens.containsValue("lily@example.com"));
	}

	@Test
	public void theAnswerArrivingAfterTheScreenStoppedOrClosedCrashesNothing() {
		loggedIn("lily", 0);
		ActivityController<SecurityAnsActivity> home, left;
		synchronized (state) { // the stand-in answers once the user pressed home on one, back on the other
			home = Robolectric.buildActivity(SecurityAnsActivity.class).setup().pause().stop();
			left = Robolectric.buildActivity(SecurityAnsActivity.class).setup();
			left.get().onBackPressed();
			left.pause().stop().destroy();
		}
		// Waits until the stopped screen has added its fragment from the late reply; settle then
		// runs the remaining work, and the test passes if nothing throws.
		device.until(() -> home.get().getSupportFragmentManager().findFragmentById(R.id.sliding_view) != null);
		device.settle(500);
	}
}

package com.quanotix.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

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

public class SecurityTest extends AppTest {

	static final String PHONE = PasswordTest.PHONE, PHONE2 = "13987654321";

	private String text(int id) {
		return ((TextView) device.current.findViewById(id)).getText().toString();
	}

	private void pick(int spinner, int position) {
		((Spinner) device.current.findViewById(spinner)).setSelection(position);
		device.idle(100);
	}

	private void waitFor(final int id) {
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
		Ui.type(device, R.id.find_tpd_ans1, a1);
		Ui.type(device, R.id.find_tpd_ans2, a2);
		Ui.type(device, R.id.find_tpd_ans3, a3);
		Ui.click(device, R.id.vali_button);
	}

	@Test
	public void securityQuestionsAreSetShownAndAnswered() {
		ServerState.User u = loggedIn("lily", 0);
		device.launch(SecurityAnsActivity.class, null);
		device.until(() -> device.current.findViewById(R.id.spi_ques1) != null
				&& ((Spinner) device.current.findViewById(R.id.spi_ques1)).getCount() > 1);
		device.idle(100);
		Ui.click(device, R.id.btn_ok);
		assertEquals("问题1没有选择", Ui.lastToast());
		// a question taken by one list is gone from the others
		pick(R.id.spi_ques1, 1);
		assertEquals(6, ((Spinner) device.current.findViewById(R.id.spi_ques2)).getCount());
		pick(R.id.spi_ques2, 1);
		pick(R.id.spi_ques3, 1);
		Ui.type(device, R.id.find_tpd_ans1, "王芳");
		Ui.type(device, R.id.find_tpd_ans2, "王强");
		Ui.type(device, R.id.find_tpd_ans3, "北京");
		Ui.click(device, R.id.btn_ok);
		Ui.toast(device, "安全问题设置成功");
		assertTrue(device.current.isFinishing());
		assertArrayEquals(new int[] { 1, 2, 3 }, u.questions);
		assertEquals("王强", u.answers[1]);

		// again: the questions set are shown, the answers hidden; to change them answer them first
		device.launch(SecurityAnsActivity.class, null);
		final View alter = device.current.findViewById(R.id.btn_alter_ans);
		device.until(() -> alter != null && alter.isEnabled());
		assertEquals("您父亲的姓名是？", text(R.id.que2));
		assertEquals("******", text(R.id.tv2));
		Ui.click(device, R.id.btn_alter_ans);
		answer("王芳", "王强", "上海");
		Ui.toast(device, "安全问题答案错误");
		answer("王芳", "王强", "北京");
		device.until(() -> device.current.findViewById(R.id.spi_ques1) != null
				&& ((Spinner) device.current.findViewById(R.id.spi_ques1)).getCount() > 1);
		device.idle(100);
		pick(R.id.spi_ques1, 4);
		pick(R.id.spi_ques2, 4);
		pick(R.id.spi_ques3, 4);
		Ui.type(device, R.id.find_tpd_ans1, "红楼梦");
		Ui.type(device, R.id.find_tpd_ans2, "5月1日");
		Ui.type(device, R.id.find_tpd_ans3, "李老师");
		Ui.click(device, R.id.btn_ok);
		Ui.toast(device, "安全问题设置成功");
		assertArrayEquals(new int[] { 4, 5, 6 }, u.questions);
	}

	@Test
	public void bindTheMobileWithItsCode() {
		loggedIn("lily", 0);
		device.launch(BindeMoblieActivity.class, null);
		Ui.type(device, R.id.binde_cellphone, PHONE);
		String code = PasswordTest.code(device, R.id.binde_security_code, PHONE, state, "短信验证码已发送");
		Ui.type(device, R.id.binde_code, "12");
		Ui.click(device, R.id.binde_mobile_bt);
		Ui.toast(device, "短信验证码错误");
		Ui.type(device, R.id.binde_code, code);
		Ui.click(device, R.id.binde_mobile_bt);
		// the phone checked, the app goes on to the gesture (none yet: create one)
		device.until(() -> device.follow() instanceof CreateGesturePasswordActivity);
		assertTrue(state.verifiedPhones.containsKey(PHONE));
	}

	@Test
	public void setThenChangeTheSecurityPhone() {
		ServerState.User u = userWithQuestions();
		device.launch(SecurityPhoneActivity.class, null);
		waitFor(R.id.phomail_edit);
		Ui.type(device, R.id.phomail_edit, PHONE);
		String code = PasswordTest.code(device, R.id.re_obtain, PHONE, state, PasswordTest.SENT);
		Ui.type(device, R.id.vali_code, "1234");
		Ui.click(device, R.id.bn_save);
		Ui.toast(device, "短信验证码错误");
		Ui.type(device, R.id.vali_code, code);
		Ui.click(device, R.id.bn_save);
		Ui.toast(device, "安全手机设置成功");
		assertTrue(device.current.isFinishing());
		assertEquals(PHONE, u.mobile);

		// set: shown starred; changing it goes through the security questions
		device.launch(SecurityPhoneActivity.class, null);
		waitFor(R.id.email_phone2);
		assertEquals("139****5678", text(R.id.email_phone2));
		Ui.click(device, R.id.modify);
		answer("王芳", "北京", "红楼梦");
		waitFor(R.id.phomail_edit);
		Ui.type(device, R.id.phomail_edit, PHONE2);
		Ui.type(device, R.id.vali_code, PasswordTest.code(device, R.id.re_obtain, PHONE2, state, PasswordTest.SENT));
		Ui.click(device, R.id.bn_save);
		Ui.toast(device, "安全手机设置成功");
		assertEquals(PHONE2, u.mobile);
	}

	@Test
	public void activateThenChangeTheSecurityEmail() throws Exception {
		ServerState.User u = userWithQuestions();
		u.email = "lily@example.com";
		device.launch(SecurityEmailActivity.class, null);
		waitFor(R.id.state);
		assertEquals("li***@example.com", text(R.id.email_phone2));
		assertEquals("未激活", text(R.id.state));
		// not active: the button sends the activation mail, whose link activates it
		Ui.click(device, R.id.modify);
		device.until(() -> Ui.dialogTexts().contains("激活邮件已发送至您的邮箱"));
		String token = state.emailTokens.keySet().iterator().next();
		InputStream in = new URL(server.url() + "/app/activeEmail?token=" + token).openStream();
		in.readAllBytes();
		in.close();
		assertTrue(u.emailActive);

		device.launch(SecurityEmailActivity.class, null);
		waitFor(R.id.state);
		assertEquals("已激活", text(R.id.state));
		Ui.click(device, R.id.modify);
		answer("王芳", "北京", "红楼梦");
		waitFor(R.id.phomail_edit);
		Ui.type(device, R.id.phomail_edit, "lily");
		Ui.click(device, R.id.bn_save);
		assertEquals("请填写正确的邮箱地址", Ui.lastToast());
		Ui.type(device, R.id.phomail_edit, "zhangwei@example.com");
		Ui.click(device, R.id.bn_save);
		Ui.toast(device, "该邮箱已被其他账户使用");
		Ui.type(device, R.id.phomail_edit, "lily2@example.com");
		Ui.click(device, R.id.bn_save);
		device.until(() -> Ui.dialogTexts().contains("安全邮箱设置成功"));
		assertEquals("lily2@example.com", u.email);
		assertFalse(u.emailActive);
		assertTrue(state.emailTokens.containsValue("lily2@example.com"));
		((AlertDialog) Ui.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		device.idle(10);
		assertTrue(device.current.isFinishing());
	}

	@Test
	public void enableUserResendsTheActivationMail() {
		ServerState.User u = loggedIn("lily", 0);
		u.email = "lily@example.com";
		device.launch(EnAbleUserActivity.class, null);
		assertEquals("尊敬的会员lily", text(R.id.user_name));
		device.until(() -> text(R.id.email).equals("注册邮箱:lily@example.com"));
		assertNull(Ui.dialog());
		Ui.click(device, R.id.bn_activate);
		device.until(() -> Ui.dialogTexts().contains("激活邮件已发送至您的邮箱"));
		assertTrue(state.emailTokens.containsValue("lily@example.com"));
	}
}

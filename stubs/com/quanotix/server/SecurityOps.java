/** Stand-in for the platform's server: the security operations (SMS codes, passwords, security questions, phone and e-mail). */
package com.quanotix.server;

import com.alibaba.fastjson.JSONObject;
import com.quanotix.server.ServerState.User;

import java.util.Random;
import java.util.UUID;

public class SecurityOps {

	/** a phone's verified code (OPT 5) stays good for the next step this long */
	static final long VERIFIED_FOR = 30 * 60 * 1000L;
	private static final Random RANDOM = new Random();

	/** 发短信验证码：cellPhone；验证码记在状态里并打印到日志 */
	public static JSONObject opt4(Req r) {
		String phone = r.str("cellPhone");
		if (!isMobile(phone))
			return Req.fail("请输入正确的手机号码");
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		r.st.smsCodes.put(phone, code);
		System.out.println("[sms] " + phone + " " + code);
		return Req.ok("短信验证码已发送");
	}

	/** 校验短信验证码：cellPhone, randomCode */
	public static JSONObject opt5(Req r) {
		String phone = r.str("cellPhone");
		if (!codeOk(r, phone, "randomCode"))
			return Req.fail("短信验证码错误");
		r.st.verifiedPhones.put(phone, System.currentTimeMillis());
		return Req.ok("验证成功");
	}

	/** 找回登录密码：cellPhone（须先经 OPT 5 校验），newpwd（3DES） */
	public static JSONObject opt6(Req r) {
		String phone = r.str("cellPhone");
		Long at = r.st.verifiedPhones.get(phone);
		if (at == null || System.currentTimeMillis() - at > VERIFIED_FOR)
			return Req.fail("请先验证手机号码");
		User u = r.st.userByMobile(phone);
		if (u == null)
			return Req.fail("该手机号码未绑定任何账户");
		String pwd = r.secret("newpwd");
		if (pwd == null || pwd.length() == 0)
			return Req.fail("新密码不能为空");
		u.pwd = pwd;
		r.st.verifiedPhones.remove(phone);
		r.st.smsCodes.remove(phone);
		return Req.ok("密码重置成功，请重新登录");
	}

	/** 绑定安全手机：id, cellPhone, randomCode */
	public static JSONObject opt7(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		String phone = r.str("cellPhone");
		if (!codeOk(r, phone, "randomCode"))
			return Req.fail("短信验证码错误");
		User other = r.st.userByMobile(phone);
		if (other != null && other != u)
			return Req.fail("该手机号码已被其他账户绑定");
		u.mobile = phone;
		r.st.smsCodes.remove(phone);
		return Req.ok("安全手机设置成功");
	}

	/** 重发激活邮件：id */
	public static JSONObject opt25(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		if (u.email == null)
			return Req.fail("您还没有设置邮箱");
		if (u.emailActive)
			return Req.fail("您的邮箱已激活");
		sendActivation(r, u);
		return Req.ok("激活邮件已发送");
	}

	/** 安全问题（问题文字）：id */
	public static JSONObject opt101(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		if (u.questions == null)
			return Req.fail("您还没有设置安全问题");
		JSONObject j = Req.ok("");
		for (int i = 0; i < 3; i++) {
			JSONObject q = r.st.item("securityQuestions", u.questions[i]);
			j.put("question" + (i + 1), q == null ? "" : q.getString("name"));
		}
		return j;
	}

	/** 回答安全问题：id, answer1..3（3DES） */
	public static JSONObject opt102(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		if (u.questions == null)
			return Req.fail("您还没有设置安全问题");
		for (int i = 0; i < 3; i++)
			if (!u.answers[i].equals(r.secret("answer" + (i + 1))))
				return Req.fail("安全问题答案错误");
		u.questionsVerifiedAt = System.currentTimeMillis();
		return Req.ok("验证成功");
	}

	/** 设置（重设）交易密码：id, newdealpwd（3DES），cellPhone, randomCode；已设置过的须先答对安全问题（OPT 102） */
	public static JSONObject opt103(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		if (u.dealPwd != null && !questionsAnswered(u))
			return Req.fail("您已设置交易密码，请修改交易密码");
		String msg = phoneCheck(r, u);
		if (msg != null)
			return Req.fail(msg);
		String pwd = r.secret("newdealpwd");
		if (pwd == null || pwd.length() == 0)
			return Req.fail("交易密码不能为空");
		u.dealPwd = pwd;
		r.st.smsCodes.remove(r.str("cellPhone"));
		return Req.ok("交易密码设置成功");
	}

	/** 修改交易密码：id, currentdealpwd, newdealpwd（3DES），cellPhone, randomCode */
	public static JSONObject opt104(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		if (u.dealPwd == null)
			return Req.fail("您还没有设置交易密码");
		if (!u.dealPwd.equals(r.secret("currentdealpwd")))
			return Req.fail("当前交易密码错误");
		String msg = phoneCheck(r, u);
		if (msg != null)
			return Req.fail(msg);
		String pwd = r.secret("newdealpwd");
		if (pwd == null || pwd.length() == 0)
			return Req.fail("新交易密码不能为空");
		u.dealPwd = pwd;
		r.st.smsCodes.remove(r.str("cellPhone"));
		return Req.ok("交易密码修改成功");
	}

	/** 修改登录密码：id, oldloginpwd, newloginpwd（3DES），cellPhone, randomCode */
	public static JSONObject opt105(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		if (u.pwd == null || !u.pwd.equals(r.secret("oldloginpwd")))
			return Req.fail("当前登录密码错误");
		String msg = phoneCheck(r, u);
		if (msg != null)
			return Req.fail(msg);
		String pwd = r.secret("newloginpwd");
		if (pwd == null || pwd.length() == 0)
			return Req.fail("新密码不能为空");
		u.pwd = pwd;
		r.st.smsCodes.remove(r.str("cellPhone"));
		return Req.ok("登录密码修改成功");
	}

	/** 是否设置了安全问题：id */
	public static JSONObject opt106(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		JSONObject j = Req.ok("");
		j.put("questionStatus", u.questions != null);
		return j;
	}

	/** 可选的安全问题 questionArr [{id, name}] */
	public static JSONObject opt107(Req r) {
		JSONObject j = Req.ok("");
		j.put("questionArr", r.st.arr("securityQuestions"));
		return j;
	}

	/** 设置安全问题：id, question1..3（问题 id），answer1..3（3DES）；已设置过的须先答对（OPT 102） */
	public static JSONObject opt108(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		if (u.questions != null && !questionsAnswered(u))
			return Req.fail("请先回答原来的安全问题");
		int[] q = new int[3];
		String[] a = new String[3];
		for (int i = 0; i < 3; i++) {
			q[i] = r.num("question" + (i + 1), 0);
			a[i] = r.secret("answer" + (i + 1));
			if (r.st.item("securityQuestions", q[i]) == null)
				return Req.fail("请选择安全问题" + (i + 1));
			if (a[i] == null || a[i].length() == 0)
				return Req.fail("请填写安全问题" + (i + 1) + "的答案");
		}
		if (q[0] == q[1] || q[0] == q[2] || q[1] == q[2])
			return Req.fail("三个安全问题不能相同");
		u.questions = q;
		u.answers = a;
		u.questionsVerifiedAt = 0;
		return Req.ok("安全问题设置成功");
	}

	/** 安全邮箱状态：id → status（已激活），emailaddress */
	public static JSONObject opt109(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		JSONObject j = Req.ok("");
		j.put("status", u.email != null && u.emailActive);
		j.put("emailaddress", u.email == null ? "" : u.email);
		return j;
	}

	/** 设置安全邮箱：id, emailaddress；发激活邮件 */
	public static JSONObject opt110(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		String email = r.str("emailaddress");
		if (!isEmail(email))
			return Req.fail("请填写正确的邮箱地址");
		User other = userByEmail(r.st, email);
		if (other != null && other != u)
			return Req.fail("该邮箱已被其他账户使用");
		if (!email.equals(u.email)) {
			u.email = email;
			u.emailActive = false;
		}
		if (!u.emailActive)
			sendActivation(r, u);
		return Req.ok("安全邮箱设置成功");
	}

	/** 安全手机状态：id → status（已绑定），phoneNum */
	public static JSONObject opt111(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		JSONObject j = Req.ok("");
		j.put("status", u.mobile != null);
		j.put("phoneNum", u.mobile == null ? "" : u.mobile);
		return j;
	}

	/** 手机号码能否注册：mobile（未被注册为成功） */
	public static JSONObject opt177(Req r) {
		String phone = r.str("mobile");
		if (!isMobile(phone))
			return Req.fail("请输入正确的手机号码");
		if (r.st.userByMobile(phone) != null)
			return Req.fail("该手机号码已被注册");
		return Req.ok("该手机号码可以使用");
	}

	/** GET /app/activeEmail?token= : the link of the activation mail */
	public static String activate(ServerState st, String token) {
		String email = token == null ? null : st.emailTokens.remove(token);
		User u = email == null ? null : userByEmail(st, email);
		if (u == null)
			return "激活链接无效或已使用";
		u.emailActive = true;
		return "邮箱激活成功";
	}

	/** "sends" the activation mail: prints its link to the log */
	static void sendActivation(Req r, User u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		r.st.emailTokens.put(token, u.email);
		System.out.println("[mail] " + u.email + " " + r.base + "/app/activeEmail?token=" + token);
	}

	/** the SMS code check of the password screens; the phone must be the bound one if any */
	private static String phoneCheck(Req r, User u) {
		String phone = r.str("cellPhone");
		if (u.mobile != null && !u.mobile.equals(phone))
			return "手机号码与绑定的安全手机不一致";
		return codeOk(r, phone, "randomCode") ? null : "短信验证码错误";
	}

	/** whether the user answered the security questions (OPT 102) lately */
	private static boolean questionsAnswered(User u) {
		return System.currentTimeMillis() - u.questionsVerifiedAt <= VERIFIED_FOR;
	}

	private static boolean codeOk(Req r, String phone, String codeKey) {
		String code = r.st.smsCodes.get(phone);
		return code != null && code.equals(r.str(codeKey));
	}

	static User userByEmail(ServerState st, String email) {
		for (User u : st.users.values())
			if (email.equalsIgnoreCase(u.email))
				return u;
		return null;
	}

	static boolean isMobile(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	static boolean isEmail(String s) {
		return s != null && s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}
}

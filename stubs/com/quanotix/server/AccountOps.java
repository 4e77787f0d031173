/** Stand-in for the platform's server: the account operations (log-in, register, account information, push settings). */
package com.quanotix.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quanotix.server.ServerState.User;

import java.util.UUID;

public class AccountOps {

	/** 登录：name, pwd（3DES） */
	public static JSONObject opt1(Req r) {
		String name = r.str("name");
		User u = r.st.userByName(name);
		String pwd = r.secret("pwd");
		if (u == null || u.pwd == null || pwd == null || !u.pwd.equals(pwd))
			return Req.fail("用户名或密码错误");
		u.cookieId = "bjwje_session=" + UUID.randomUUID().toString().replace("-", "");
		JSONObject j = Req.ok("登录成功");
		j.put("id", String.valueOf(u.id));
		j.put("username", u.name);
		j.put("headImg", u.headImg);
		j.put("cookieId", u.cookieId);
		j.put("accountAmount", Req.num(u.balance + u.freeze));
		j.put("availableBalance", Req.num(u.balance));
		int score = FundsOps.score(r.st, u);
		j.put("creditRating", r.st.creditLevel(score).getString("image_filename"));
		j.put("creditLimit", Req.num(score * CreditOps.amountPerScore(r.st)));
		j.put("payPassword", u.dealPwd != null);
		return j;
	}

	/** 注册（RegisterActivity）：name, pwd（3DES），cellPhone（可带 randomCode），email，referrerName（推荐人） */
	public static JSONObject opt2(Req r) {
		ServerState st = r.st;
		String name = trim(r.get("name", "userName", "username"));
		String pwd = r.secret("pwd", "password");
		String phone = trim(r.get("cellPhone", "cellphone", "mobile", "phone"));
		String email = trim(r.get("email", "emailaddress"));
		String referrer = trim(r.get("referrerName", "recommendUserName", "recommendName", "referrer"));
		if (name == null)
			return Req.fail("请输入用户名");
		if (pwd == null || pwd.length() == 0)
			return Req.fail("密码不能为空");
		if (st.userByName(name) != null)
			return Req.fail("该用户名已被注册");
		if (phone != null) {
			if (!SecurityOps.isMobile(phone))
				return Req.fail("请输入正确的手机号码");
			if (st.userByMobile(phone) != null)
				return Req.fail("该手机号码已被注册");
			if (r.get("randomCode") != null && !r.str("randomCode").equals(st.smsCodes.get(phone)))
				return Req.fail("短信验证码错误");
		}
		if (email != null) {
			if (!SecurityOps.isEmail(email))
				return Req.fail("请输入正确的邮箱地址");
			if (SecurityOps.userByEmail(st, email) != null)
				return Req.fail("该邮箱已被注册");
		}
		if (referrer != null && st.userByName(referrer) == null)
			return Req.fail("推荐人不存在");
		User u = st.addUser(name, pwd);
		u.mobile = phone;
		u.referrer = referrer;
		if (phone != null)
			st.smsCodes.remove(phone);
		if (email != null) {
			u.email = email;
			SecurityOps.sendActivation(r, u);
		}
		MessageOps.system(st, u.id, "注册成功", "尊敬的" + u.name + "，欢迎您注册成为" + st.content.getString("platformName") + "的会员。");
		JSONObject j = Req.ok("注册成功");
		j.put("id", String.valueOf(u.id));
		j.put("username", u.name);
		return j;
	}

	/** 账户（借款人）基本信息：id；字段同 AccountInforamtion，连同省市、学历等选项表 */
	public static JSONObject opt3(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		JSONObject j = Req.ok("");
		j.put("realName", infoStr(u, "realName"));
		j.put("sex", infoStr(u, "sex"));
		j.put("age", u.info.getIntValue("age"));
		j.put("idNo", infoStr(u, "idNo"));
		j.put("registedPlacePro", u.info.getIntValue("registedPlacePro"));
		j.put("registedPlaceCity", u.info.getIntValue("registedPlaceCity"));
		j.put("higtestEdu", u.info.getIntValue("higtestEdu"));
		j.put("maritalStatus", u.info.getIntValue("maritalStatus"));
		j.put("CarStatus", u.info.getIntValue("CarStatus"));
		j.put("housrseStatus", u.info.getIntValue("housrseStatus"));
		j.put("cellPhone1", u.info.containsKey("cellPhone1") ? infoStr(u, "cellPhone1") : nz(u.mobile));
		j.put("cellPhone2", infoStr(u, "cellPhone2"));
		j.put("email", u.info.containsKey("email") ? infoStr(u, "email") : nz(u.email));
		j.put("isAddBaseInfo", u.baseInfoAdded);
		JSONObject dicts = r.st.content.getJSONObject("dicts");
		for (String k : new String[] { "provinceList", "cityList", "educationsList", "maritalsList", "carList", "housesList" })
			j.put(k, dicts.getJSONArray(k));
		return j;
	}

	/** 保存基本信息（只能提交一次）：手机 cellPhone1 须带短信验证码 randomCode1 */
	public static JSONObject opt24(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		if (u.baseInfoAdded)
			return Req.fail("您的账户信息已提交，不能再次修改");
		String realName = r.str("realName"), idNo = r.str("idNo"), phone1 = r.str("cellPhone1"), phone2 = r.str("cellPhone2");
		int sex = r.num("sex", 0), age = r.num("age", 0);
		if (realName.length() == 0)
			return Req.fail("姓名不能为空");
		if (sex != 1 && sex != 2)
			return Req.fail("请选择性别");
		if (age < 18 || age > 100)
			return Req.fail("请填写正确的年龄");
		if (!idNo.matches("\\d{17}[\\dXx]|\\d{15}"))
			return Req.fail("请填写正确的身份证号");
		JSONObject dicts = r.st.content.getJSONObject("dicts");
		String[][] choices = { { "higtestEdu", "educationsList", "文化程度" }, { "registedPlacePro", "provinceList", "户口所在省份" },
				{ "registedPlaceCity", "cityList", "户口所在城市" }, { "maritalStatus", "maritalsList", "婚姻情况" },
				{ "CarStatus", "carList", "购车情况" }, { "housrseStatus", "housesList", "购房情况" } };
		for (String[] c : choices)
			if (!hasId(dicts.getJSONArray(c[1]), r.num(c[0], 0), 0))
				return Req.fail("请选择" + c[2]);
		if (!hasId(dicts.getJSONArray("cityList"), r.num("registedPlaceCity", 0), r.num("registedPlacePro", 0)))
			return Req.fail("户口所在城市与省份不符");
		if (!SecurityOps.isMobile(phone1) || !r.str("randomCode1").equals(r.st.smsCodes.get(phone1)))
			return Req.fail("手机号码或验证码错误");
		if (phone2.length() > 0 && (!SecurityOps.isMobile(phone2) || !r.str("randomCode2").equals(r.st.smsCodes.get(phone2))))
			return Req.fail("紧急联系人手机号码或验证码错误");
		String email = r.str("email");
		if (!SecurityOps.isEmail(email))
			return Req.fail("请填写正确的邮箱地址");
		u.info.put("realName", realName);
		u.info.put("sex", sex == 1 ? "男" : "女");
		u.info.put("age", age);
		u.info.put("idNo", idNo);
		for (String[] c : choices)
			u.info.put(c[0], r.num(c[0], 0));
		u.info.put("cellPhone1", phone1);
		u.info.put("cellPhone2", phone2);
		u.info.put("email", email);
		u.baseInfoAdded = true;
		r.st.smsCodes.remove(phone1);
		r.st.smsCodes.remove(phone2);
		if (u.mobile == null && r.st.userByMobile(phone1) == null)
			u.mobile = phone1;
		if (u.email == null && SecurityOps.userByEmail(r.st, email) == null) {
			u.email = email;
			SecurityOps.sendActivation(r, u);
		}
		return Req.ok("保存成功");
	}

	/** 保存推送设置：userId, activityPush, investPush, billPush（1 开，0 关） */
	public static JSONObject opt155(Req r) {
		User u = r.user("userId", "id");
		if (u == null)
			return Req.notLogged();
		u.activityPush = r.num("activityPush", u.activityPush) == 1 ? 1 : 0;
		u.investPush = r.num("investPush", u.investPush) == 1 ? 1 : 0;
		u.billPush = r.num("billPush", u.billPush) == 1 ? 1 : 0;
		return Req.ok("设置成功");
	}

	/** 读取推送设置：userId */
	public static JSONObject opt156(Req r) {
		User u = r.user("userId", "id");
		if (u == null)
			return Req.notLogged();
		JSONObject j = Req.ok("");
		j.put("activityPush", u.activityPush);
		j.put("investPush", u.investPush);
		j.put("billPush", u.billPush);
		return j;
	}

	/** the choice list has the id (and, when provinceId > 0, it lies in that province) */
	static boolean hasId(JSONArray list, int id, int provinceId) {
		for (Object o : list) {
			JSONObject j = (JSONObject) o;
			if (j.getIntValue("id") == id)
				return provinceId == 0 || j.getIntValue("province_id") == provinceId;
		}
		return false;
	}

	private static String infoStr(User u, String key) {
		return nz(u.info.getString(key));
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	private static String trim(String s) {
		return s == null || s.trim().length() == 0 ? null : s.trim();
	}
}

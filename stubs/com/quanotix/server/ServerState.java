/** Stand-in for the platform's database: the in-memory state of the server stand-in, seeded from server-seed.json. */
package com.quanotix.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Users, loans (bids), investments and debts (transfers) as plain objects; the seed's
 * content (products, news, help, company texts ...) stays as JSON in {@link #content}.
 * Tests read and change it directly; guard with synchronized (state) while the server runs.
 */
public class ServerState {

	public static final long DAY = 24L * 3600 * 1000;

	/** 借款标状态 */
	public static final int LOAN_AUDIT = 0, LOAN_RAISING = 2, LOAN_FULL = 3, LOAN_REPAYING = 4, LOAN_REPAID = 5;
	/** 债权转让状态：1 竞拍中，2 已成交，3 已结束，4 已取消 */
	public static final int DEBT_OPEN = 1, DEBT_DONE = 2, DEBT_ENDED = 3, DEBT_CANCELLED = 4;

	public final Map<Long, User> users = new LinkedHashMap<Long, User>();
	public final Map<Long, Loan> loans = new LinkedHashMap<Long, Loan>();
	public final List<Invest> invests = new ArrayList<Invest>();
	public final Map<Long, Debt> debts = new LinkedHashMap<Long, Debt>();
	/** 手机号 -> 最近一次发出的短信验证码 */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	/** 手机号 -> 验证码通过校验的时间（找回密码的下一步要用） */
	public final Map<String, Long> verifiedPhones = new HashMap<String, Long>();
	/** 邮箱激活码 -> 邮箱地址 */
	public final Map<String, String> emailTokens = new HashMap<String, String>();
	/** each area's own state (bills, funds, messages ...), made on first use: area(FundsOps.Funds.class) */
	private final Map<Class<?>, Object> areas = new HashMap<Class<?>, Object>();

	public synchronized <T> T area(Class<T> type) {
		Object a = areas.get(type);
		if (a == null) {
			try {
				a = type.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			areas.put(type, a);
		}
		return type.cast(a);
	}

	/** the seed's content: products, news, help, company, dicts, filters ... */
	public final JSONObject content;
	private long nextId = 1000;

	public static class User {
		public long id;
		public String name;
		/** 登录密码、交易密码：解密后的明文（app 以 3DES 密文传来） */
		public String pwd, dealPwd;
		public String mobile, email, referrer;
		public boolean emailActive;
		public double balance, freeze;
		public String headImg = "";
		/** 登录时发的会话标识（网页充值页用） */
		public String cookieId;
		/** the seed's credit points from before the stand-in's records (0 for one who registers); FundsOps.score adds the integral */
		public int creditScore;
		public long regTime = System.currentTimeMillis();
		/** 基本资料（AccountInforamtion 的字段名），isAddBaseInfo 之后不可再改 */
		public JSONObject info = new JSONObject(true);
		public boolean baseInfoAdded;
		/** 安全问题 id 与答案（明文） */
		public int[] questions;
		public String[] answers;
		/** 最近一次答对安全问题的时间（重设问题前要先答对） */
		public long questionsVerifiedAt;
		public int activityPush = 1, investPush = 1, billPush = 1;
		/** 资金托管（环迅）账户号：开户完成后才有，null = 未开户（投标、提现等答 -31） */
		public String ipsAccount;
		/** VIP 会员到期时间（毫秒），0 = 从未开通 */
		public long vipExpire;

		public boolean isVip() {
			return vipExpire > System.currentTimeMillis();
		}
	}

	public static class Loan {
		public long id, userId, productId;
		public String no, title, description;
		/** 借款用途 */
		public String purpose = "";
		public double amount, apr, minInvest;
		/** 投标奖励：固定奖金（元）或按借款总额的比例（%），0 = 不设 */
		public double bonus, awardScale;
		/** period_unit: -1 年，0 月，1 天 */
		public int period, periodUnit, repaymentType, status;
		public boolean hot;
		public long time, endTime, fullTime;
		/** when the back office takes the loan's next step (review passed, money released); 0: none due */
		public long stepTime;
	}

	public static class Invest {
		public long id, userId, loanId;
		public double amount;
		public long time;
	}

	public static class Debt {
		public long id, userId, loanId;
		public String reason;
		/** 转让底价、当前最高竞价 */
		public double price, maxPrice;
		public boolean quality;
		public int status = DEBT_OPEN;
		public long time, endTime;
	}

	public ServerState(JSONObject seed) {
		content = seed;
		long now = System.currentTimeMillis();
		for (Object o : arr("users")) {
			JSONObject j = (JSONObject) o;
			User u = new User();
			u.id = j.getLongValue("id");
			u.name = j.getString("name");
			u.mobile = j.getString("mobile");
			u.email = j.getString("email");
			u.emailActive = u.email != null;
			u.creditScore = j.getIntValue("creditScore");
			u.regTime = now - 400 * DAY;
			if (j.containsKey("idNo")) {
				u.baseInfoAdded = true;
				u.info.put("realName", j.getString("realName"));
				u.info.put("sex", j.getString("sex"));
				u.info.put("age", j.getIntValue("age"));
				u.info.put("idNo", j.getString("idNo"));
				u.info.put("registedPlacePro", j.getIntValue("province"));
				u.info.put("registedPlaceCity", j.getIntValue("city"));
				u.info.put("higtestEdu", j.getIntValue("education"));
				u.info.put("maritalStatus", j.getIntValue("marital"));
				u.info.put("CarStatus", j.getIntValue("car"));
				u.info.put("housrseStatus", j.getIntValue("house"));
				u.info.put("cellPhone1", u.mobile);
				u.info.put("email", u.email);
			} else {
				u.info.put("realName", j.getString("realName"));
			}
			users.put(u.id, u);
		}
		for (Object o : arr("loans")) {
			JSONObject j = (JSONObject) o;
			Loan l = new Loan();
			l.id = j.getLongValue("id");
			l.userId = j.getLongValue("userId");
			l.productId = j.getLongValue("productId");
			l.no = j.getString("no");
			l.title = j.getString("title");
			l.description = j.getString("description");
			if (j.containsKey("purpose"))
				l.purpose = j.getString("purpose");
			l.amount = j.getDoubleValue("amount");
			l.apr = j.getDoubleValue("apr");
			l.minInvest = j.getDoubleValue("minInvest");
			l.period = j.getIntValue("period");
			l.periodUnit = j.getIntValue("periodUnit");
			l.repaymentType = j.getIntValue("repaymentType");
			l.status = j.getIntValue("status");
			l.hot = j.getBooleanValue("hot");
			l.time = now - j.getIntValue("daysAgo") * DAY;
			l.endTime = l.time + j.getIntValue("raiseDays") * DAY;
			if (j.containsKey("fullDaysAgo"))
				l.fullTime = now - j.getIntValue("fullDaysAgo") * DAY;
			loans.put(l.id, l);
		}
		for (Object o : arr("invests")) {
			JSONObject j = (JSONObject) o;
			addInvest(j.getLongValue("userId"), j.getLongValue("loanId"), j.getDoubleValue("amount"))
					.time = now - j.getIntValue("daysAgo") * DAY;
		}
		for (Object o : arr("news")) {
			JSONObject j = (JSONObject) o;
			j.put("millis", now - j.getIntValue("daysAgo") * DAY);
		}
		for (Object o : arr("debts")) {
			JSONObject j = (JSONObject) o;
			Debt d = new Debt();
			d.id = j.getLongValue("id");
			d.userId = j.getLongValue("userId");
			d.loanId = j.getLongValue("loanId");
			d.reason = j.getString("reason");
			d.price = d.maxPrice = j.getDoubleValue("price");
			d.quality = j.getBooleanValue("quality");
			d.time = now - j.getIntValue("daysAgo") * DAY;
			d.endTime = d.time + j.getIntValue("raiseDays") * DAY;
			debts.put(d.id, d);
		}
	}

	/**
	 * The seed: system property bjwje.seed (a file), else stubs/server-seed.json under the
	 * working folder, else server-seed.json on the classpath.
	 */
	public static ServerState fromSeed() {
		try {
			File f = new File(System.getProperty("bjwje.seed", "stubs/server-seed.json"));
			String text;
			if (f.isFile()) {
				text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			} else {
				InputStream in = ServerState.class.getResourceAsStream("/server-seed.json");
				if (in == null)
					throw new IllegalStateException("server-seed.json not found: " + f.getAbsolutePath());
				text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				in.close();
			}
			return new ServerState(JSON.parseObject(text, Feature.OrderedField));
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized long nextId() {
		return ++nextId;
	}

	/** a seed list (empty if absent) */
	public JSONArray arr(String key) {
		JSONArray a = content.getJSONArray(key);
		return a == null ? new JSONArray() : a;
	}

	/** a registered user with a login password (plain text); for tests too */
	public User addUser(String name, String plainPwd) {
		User u = new User();
		u.id = nextId();
		u.name = name;
		u.pwd = plainPwd;
		users.put(u.id, u);
		return u;
	}

	public Invest addInvest(long userId, long loanId, double amount) {
		Invest i = new Invest();
		i.id = nextId();
		i.userId = userId;
		i.loanId = loanId;
		i.amount = amount;
		i.time = System.currentTimeMillis();
		invests.add(i);
		return i;
	}

	public User userById(String id) {
		try {
			return id == null ? null : users.get(Long.parseLong(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public User userByName(String name) {
		for (User u : users.values())
			if (u.name != null && u.name.equals(name))
				return u;
		return null;
	}

	public User userByMobile(String mobile) {
		for (User u : users.values())
			if (mobile != null && mobile.equals(u.mobile))
				return u;
		return null;
	}

	public String userName(long id) {
		User u = users.get(id);
		return u == null ? "" : u.name;
	}

	/** 已投金额 */
	public double invested(Loan l) {
		double sum = 0;
		for (Invest i : invests)
			if (i.loanId == l.id)
				sum += i.amount;
		return sum;
	}

	/** 投资人数 */
	public int investorCount(Loan l) {
		List<Long> ids = new ArrayList<Long>();
		for (Invest i : invests)
			if (i.loanId == l.id && !ids.contains(i.userId))
				ids.add(i.userId);
		return ids.size();
	}

	/** 借款进度（百分比） */
	public double schedule(Loan l) {
		return l.amount <= 0 ? 0 : Math.min(100, invested(l) * 100 / l.amount);
	}

	/** the user's invested principal in a loan */
	public double principal(long userId, long loanId) {
		double sum = 0;
		for (Invest i : invests)
			if (i.loanId == loanId && i.userId == userId)
				sum += i.amount;
		return sum;
	}

	/** 还款日：满标（放款）后按期限推算的最后还款时间；未满标时按筹款截止时间推算 */
	public long repaymentTime(Loan l) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(l.fullTime > 0 ? l.fullTime : l.endTime);
		c.add(l.periodUnit == -1 ? Calendar.YEAR : l.periodUnit == 1 ? Calendar.DATE : Calendar.MONTH, l.period);
		return c.getTimeInMillis();
	}

	/** 下一个还款日（按月分期，一次性还款为到期日） */
	public long nextRepaymentTime(Loan l) {
		long last = repaymentTime(l);
		if (l.fullTime <= 0 || l.repaymentType == 3 || l.periodUnit == 1)
			return last;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(l.fullTime);
		long now = System.currentTimeMillis();
		while (c.getTimeInMillis() <= now && c.getTimeInMillis() < last)
			c.add(Calendar.MONTH, 1);
		return Math.min(c.getTimeInMillis(), last);
	}

	/** the user's credit level, by the score FundsOps.score counts (HR for none) */
	public JSONObject creditLevel(User u) {
		return creditLevel(u == null ? 0 : FundsOps.score(this, u));
	}

	/** the credit level (seed creditLevels) of a score */
	public JSONObject creditLevel(int score) {
		JSONObject best = null;
		for (Object o : arr("creditLevels")) {
			JSONObject j = (JSONObject) o;
			if (score >= j.getIntValue("minScore"))
				best = j;
		}
		return best == null ? new JSONObject() : best;
	}

	/** a seed list item by id */
	public JSONObject item(String list, long id) {
		for (Object o : arr(list))
			if (((JSONObject) o).getLongValue("id") == id)
				return (JSONObject) o;
		return null;
	}
}

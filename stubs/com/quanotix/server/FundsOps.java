/** Stand-in for the platform's server: the funds operations (escrow account, recharge, withdrawal, funds records, bank cards, financial bills and statistics, integral, head picture). */
package com.quanotix.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quanotix.server.BillOps.Period;
import com.quanotix.server.BillOps.Receipt;
import com.quanotix.server.ServerState.Invest;
import com.quanotix.server.ServerState.Loan;
import com.quanotix.server.ServerState.User;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Balances live in {@link User} (balance, freeze); this area keeps what the user did here: recharges and
 * withdrawals (funds records), bank cards, escrow orders waiting for the escrow's notification, head pictures.
 * The funds records list (OPT 97) adds what other areas did, read from the state: bids (investments), repayments
 * received (BillOps receipts of paid periods) and loans paid out. Other kinds (rewards, unfreezing) can be
 * added with {@link #record}. Escrow operations answer pS2SUrl = .../app/services?OPT=IpsXxx, completed by optIpsXxx.
 */
public class FundsOps {

	static final int PAGE_SIZE = 10;
	/** 托管平台的商户号 */
	static final String MER_CODE = "808801";
	static final String PAID = "MG00000F";
	/** 资金记录的类型（R.array.transaction_type 的序号加一；提现、投标为支出） */
	public static final int RECHARGE = 1, WITHDRAW = 2, BID = 3, RECEIPT = 4, LOAN = 5, REWARD = 6, UNFREEZE = 7;

	public static class Funds {
		public final List<Record> records = new ArrayList<Record>();
		public final List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();
		public final List<Card> cards = new ArrayList<Card>();
		/** 托管流水号 -> 交给托管的充值、提现 */
		public final Map<String, Order> orders = new HashMap<String, Order>();
		/** 头像文件名 -> 图片 */
		public final Map<String, byte[]> photos = new HashMap<String, byte[]>();
	}

	/** 资金记录 */
	public static class Record {
		public long id, userId, time;
		public int type;
		public String name;
		public double amount;
	}

	/** 提现记录：status 2 已付款 */
	public static class Withdrawal {
		public long id, userId, time, payTime;
		public double amount;
		public String bankName, account;
		public int status;
	}

	/** 银行卡 */
	public static class Card {
		public long id, userId;
		public String bankName, account, accountName;
	}

	/** 交给托管的充值或提现；result 为托管通知后的结果 */
	public static class Order {
		public String billNo;
		public long userId, cardId, time;
		public double amount;
		public JSONObject result;
	}

	/** a funds record of the user (other areas: rewards, unfreezing ...) */
	public static Record record(ServerState st, long userId, int type, String name, double amount) {
		Record rc = new Record();
		rc.id = st.nextId();
		rc.userId = userId;
		rc.type = type;
		rc.name = name;
		rc.amount = amount;
		rc.time = System.currentTimeMillis();
		st.area(Funds.class).records.add(rc);
		return rc;
	}

	// ---------------------------------------------------------------- escrow account

	/** 开户：托管开户要的个人资料（未填时为空）及托管参数 */
	public static JSONObject opt204(Req r) {
		User u = r.user("id", "userId", "user_id");
		if (u == null)
			return Req.notLogged();
		// 已开户的再开一次，托管通知时保留原账户
		JSONObject j = escrow(r, u, "O", "IpsOpen");
		j.put("pIdentType", "1");
		j.put("pIdentNo", u.baseInfoAdded ? nz(u.info.getString("idNo")) : "");
		j.put("pRealName", u.baseInfoAdded ? nz(u.info.getString("realName")) : "");
		j.put("pMobileNo", u.baseInfoAdded ? nz(u.info.getString("cellPhone1")) : nz(u.mobile));
		j.put("pEmail", u.baseInfoAdded ? nz(u.info.getString("email")) : nz(u.email));
		j.put("pWebUrl", r.base);
		return j;
	}

	/** 托管的开户通知 */
	public static JSONObject optIpsOpen(Req r) {
		if (!PAID.equals(r.str("pErrCode")))
			return Req.fail(r.str("pErrMsg"));
		User u = r.user("pMemo1");
		if (u == null)
			return Req.fail("用户不存在");
		if (u.ipsAccount == null)
			u.ipsAccount = String.format("6021%08d", u.id);
		return Req.ok("开户成功");
	}

	/** the escrow parameters every operation carries; pMemo1 is the user */
	private static JSONObject escrow(Req r, User u, String prefix, String opt) {
		JSONObject j = Req.ok("");
		j.put("pMerCode", MER_CODE);
		j.put("pMerBillNo", prefix + r.st.nextId() + "T" + System.currentTimeMillis());
		j.put("pSmDate", new SimpleDateFormat("yyyyMMdd").format(new Date()));
		j.put("pS2SUrl", r.base + "/app/services?OPT=" + opt);
		j.put("pMemo1", String.valueOf(u.id));
		j.put("pMemo2", "");
		j.put("pMemo3", "");
		return j;
	}

	// ---------------------------------------------------------------- withdrawal

	/** 提现页：账户总额 userBalance，本次最多可提 withdrawalAmount */
	public static JSONObject opt145(Req r) {
		User u = r.user("id", "userId", "user_id");
		if (u == null)
			return Req.notLogged();
		JSONObject j = Req.ok("");
		j.put("userBalance", Req.num(u.balance + u.freeze));
		j.put("withdrawalAmount", Req.num(u.balance));
		return j;
	}

	/** 提现：amount；要有托管账户（-31）、足够的可用余额和银行卡；在托管通知（optIpsWithdraw）时完成 */
	public static JSONObject opt144(Req r) {
		User u = r.user("id", "userId", "user_id");
		if (u == null)
			return Req.notLogged();
		if (u.ipsAccount == null)
			return Req.fail(-31, "暂未开通资金托管账户");
		double amount = r.dbl("amount", 0);
		if (amount <= 0)
			return Req.fail("请正确输入提现金额");
		if (amount > u.balance)
			return Req.fail("提现金额大于可用余额");
		Card card = null;
		for (Card c : r.st.area(Funds.class).cards)
			if (c.userId == u.id && card == null)
				card = c;
		if (card == null)
			return Req.fail("请先添加银行卡");
		JSONObject j = escrow(r, u, "W", "IpsWithdraw");
		Order o = order(r.st, j.getString("pMerBillNo"), u, amount);
		o.cardId = card.id;
		String date = j.getString("pSmDate");
		j.put("pAcctType", "1");
		j.put("pOutType", "1");
		j.put("pBidNo", "");
		j.put("pContractNo", "");
		j.put("pDwTo", card.account);
		j.put("pIdentNo", nz(u.info.getString("idNo")));
		j.put("pRealName", nz(u.info.getString("realName")));
		j.put("pIpsAcctNo", u.ipsAccount);
		j.put("pDwDate", date);
		j.put("pTrdAmt", String.valueOf(Req.num(amount)));
		j.put("pMerFee", "0");
		j.put("pIpsFeeType", "1");
		return j;
	}

	/** 托管的提现通知：余额减少，记下提现记录和资金记录；重复通知答同一结果 */
	public static JSONObject optIpsWithdraw(Req r) {
		Funds f = r.st.area(Funds.class);
		Order o = r.str("pMerBillNo").startsWith("W") ? f.orders.get(r.str("pMerBillNo")) : null;
		User u = o == null ? null : r.st.users.get(o.userId);
		if (u == null)
			return Req.fail("订单不存在");
		if (o.result != null)
			return o.result;
		if (!PAID.equals(r.str("pErrCode")))
			return Req.fail(r.str("pErrMsg"));
		if (o.amount > u.balance)
			return Req.fail("可用余额不足");
		u.balance = Req.round(u.balance - o.amount);
		Withdrawal w = new Withdrawal();
		w.id = r.st.nextId();
		w.userId = u.id;
		w.amount = o.amount;
		w.status = 2;
		w.time = o.time;
		w.payTime = System.currentTimeMillis();
		for (Card c : f.cards)
			if (c.id == o.cardId) {
				w.bankName = c.bankName;
				w.account = c.account;
			}
		f.withdrawals.add(w);
		record(r.st, u.id, WITHDRAW, "提现", o.amount);
		o.result = Req.ok("提现成功");
		return o.result;
	}

	/** 提现记录：type -2 全部，否则状态（-1 未通过，0 审核中，1 付款中，2 已付款）；beginTime, endTime */
	public static JSONObject opt146(Req r) {
		User u = r.user("user_id", "id");
		if (u == null)
			return Req.notLogged();
		int type = r.num("type", -2);
		long from = day(r.str("beginTime"), 0), to = day(r.str("endTime"), 1);
		List<Withdrawal> list = new ArrayList<Withdrawal>();
		for (Withdrawal w : r.st.area(Funds.class).withdrawals)
			if (w.userId == u.id && (type == -2 || w.status == type) && w.time >= from && w.time < to)
				list.add(0, w);
		JSONArray arr = new JSONArray();
		for (Withdrawal w : InvestOps.page(list, r.num("currPage", 1), PAGE_SIZE)) {
			JSONObject j = new JSONObject(true);
			j.put("id", w.id);
			j.put("status", w.status);
			j.put("amount", Req.num(w.amount));
			j.put("bank_name", w.bankName);
			j.put("account", w.account);
			j.put("time", Req.time(w.time));
			if (w.payTime > 0)
				j.put("pay_time", Req.time(w.payTime));
			arr.add(j);
		}
		JSONObject j = Req.ok("");
		j.put("records", Req.paged(list.size(), arr));
		return j;
	}

	// ---------------------------------------------------------------- recharge (web page, escrow page)

	/** 充值页（WebViewActivity）：/front/account/rechargeApp?id=用户 */
	public static void webRechargeApp(MockServer s, HttpExchange ex) throws IOException {
		User u = s.state().userById(MockServer.parse(ex.getRequestURI().getRawQuery()).get("id"));
		html(ex, "充值", u == null ? "<p>请先登录</p>" : rechargeForm(u, ""));
	}

	private static String rechargeForm(User u, String error) {
		return "<p>账户：" + u.name + "</p><p>可用余额：" + Req.num(u.balance) + " 元</p>"
				+ (error.length() > 0 ? "<p class=\"error\">" + error + "</p>" : "")
				+ "<form method=\"post\" action=\"/front/account/rechargeSubmit\">"
				+ "<input type=\"hidden\" name=\"id\" value=\"" + u.id + "\"/>"
				+ "充值金额：<input type=\"text\" name=\"amount\" value=\"\"/>"
				+ "<input type=\"submit\" value=\"确认充值\"/></form>";
	}

	/** 充值页的表单：记下订单，把参数交给托管的支付页（CreditOps.webIpsGateway） */
	public static void webRechargeSubmit(MockServer s, HttpExchange ex) throws IOException {
		Map<String, String> p = form(ex);
		ServerState st = s.state();
		User u = st.userById(p.get("id"));
		double amount;
		try {
			amount = Double.parseDouble(nz(p.get("amount")).trim());
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (u == null) {
			html(ex, "充值", "<p>请先登录</p>");
			return;
		}
		if (u.ipsAccount == null || amount <= 0 || amount != Req.round(amount)) {
			html(ex, "充值", rechargeForm(u, u.ipsAccount == null ? "暂未开通资金托管账户，请先开户" : "请输入正确的充值金额"));
			return;
		}
		String billNo = "C" + st.nextId() + "T" + System.currentTimeMillis();
		order(st, billNo, u, amount);
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put("pMerCode", MER_CODE);
		f.put("pMerBillNo", billNo);
		f.put("pIpsAcctNo", u.ipsAccount);
		f.put("pTrdDate", new SimpleDateFormat("yyyyMMdd").format(new Date()));
		f.put("pTrdAmt", String.valueOf(Req.num(amount)));
		f.put("pOperationType", "recharge");
		f.put("pWebUrl", s.url() + "/front/account/rechargeReturn");
		f.put("pS2SUrl", s.url() + "/app/services?OPT=IpsRecharge");
		f.put("pMemo1", String.valueOf(u.id));
		StringBuilder b = new StringBuilder("<p>正在转到资金托管方支付 " + Req.num(amount) + " 元…</p>");
		b.append("<form method=\"post\" action=\"" + s.url() + "/ips/ipsGateway\">");
		for (Map.Entry<String, String> e : f.entrySet())
			b.append("<input type=\"hidden\" name=\"").append(e.getKey()).append("\" value=\"").append(e.getValue()).append("\"/>");
		b.append("<input type=\"submit\" value=\"去支付\"/></form><script>document.forms[0].submit();</script>");
		html(ex, "充值", b.toString());
	}

	/** 托管把浏览器送回的页面（pWebUrl）：充值的结果 */
	public static void webRechargeReturn(MockServer s, HttpExchange ex) throws IOException {
		Order o = s.state().area(Funds.class).orders.get(form(ex).get("pMerBillNo"));
		html(ex, "充值", "<p>" + (o == null ? "订单不存在" : o.result == null ? "支付未完成" : o.result.getString("msg")) + "</p>");
	}

	/** 托管的充值通知：余额增加，记下资金记录；重复通知答同一结果 */
	public static JSONObject optIpsRecharge(Req r) {
		// 充值的流水号以 C 开头，提现的以 W
		Order o = r.str("pMerBillNo").startsWith("C") ? r.st.area(Funds.class).orders.get(r.str("pMerBillNo")) : null;
		User u = o == null ? null : r.st.users.get(o.userId);
		if (u == null)
			return Req.fail("订单不存在");
		if (o.result != null)
			return o.result;
		if (!PAID.equals(r.str("pErrCode")))
			return Req.fail(r.str("pErrMsg"));
		u.balance = Req.round(u.balance + o.amount);
		record(r.st, u.id, RECHARGE, "充值", o.amount);
		o.result = Req.ok("充值成功");
		return o.result;
	}

	private static Order order(ServerState st, String billNo, User u, double amount) {
		Order o = new Order();
		o.billNo = billNo;
		o.userId = u.id;
		o.amount = amount;
		o.time = System.currentTimeMillis();
		st.area(Funds.class).orders.put(billNo, o);
		return o;
	}

	// ---------------------------------------------------------------- funds records

	/** 资金记录：purpose 0 全部，否则类型；startTime, lastTime（yyyy-MM-dd） */
	public static JSONObject opt97(Req r) {
		User u = r.user("id", "userId", "user_id");
		if (u == null)
			return Req.notLogged();
		ServerState st = r.st;
		List<Record> all = records(st, u);
		// 每条之后的可用余额：从现在的余额往前倒推
		Map<Record, Double> after = new HashMap<Record, Double>();
		double balance = u.balance;
		for (Record rc : all) {
			after.put(rc, balance);
			balance = Req.round(balance - (rc.type == WITHDRAW || rc.type == BID ? -rc.amount : rc.amount));
		}
		double receivable = 0;
		for (Receipt rc : BillOps.receipts(st, u.id))
			if (!rc.period.paid)
				receivable += rc.amount();
		int purpose = r.num("purpose", 0);
		long from = day(r.str("startTime"), 0), to = day(r.str("lastTime"), 1);
		List<Record> list = new ArrayList<Record>();
		for (Record rc : all)
			if ((purpose == 0 || rc.type == purpose) && rc.time >= from && rc.time < to)
				list.add(rc);
		JSONArray arr = new JSONArray();
		for (Record rc : InvestOps.page(list, r.num("currPage", 1), PAGE_SIZE)) {
			JSONObject j = new JSONObject(true);
			j.put("id", rc.id);
			j.put("name", rc.name);
			j.put("type", rc.type);
			j.put("amount", Req.num(rc.amount));
			j.put("time", Req.time(rc.time));
			j.put("balance", Req.num(after.get(rc)));
			j.put("freeze", Req.num(u.freeze));
			j.put("user_balance", Req.num(after.get(rc) + u.freeze));
			j.put("recieve_amount", Req.num(receivable));
			arr.add(j);
		}
		JSONObject j = Req.ok("");
		j.put("page", Req.paged(list.size(), arr));
		return j;
	}

	/** the user's funds records, newest first: this area's and those read from the state */
	static List<Record> records(ServerState st, User u) {
		List<Record> all = new ArrayList<Record>();
		for (Record rc : st.area(Funds.class).records)
			if (rc.userId == u.id)
				all.add(rc);
		for (Invest i : st.invests) {
			Loan l = st.loans.get(i.loanId);
			if (i.userId == u.id && l != null)
				all.add(derived(i.id, BID, "投标：" + l.title, i.amount, i.time));
		}
		for (Receipt rc : BillOps.receipts(st, u.id))
			if (rc.period.paid)
				all.add(derived(rc.id, RECEIPT, "收到还款：" + st.loans.get(rc.period.loanId).title + " 第" + rc.period.no + "期",
						rc.amount(), rc.period.paidTime));
		for (Loan l : st.loans.values())
			if (l.userId == u.id && (l.status == ServerState.LOAN_REPAYING || l.status == ServerState.LOAN_REPAID))
				all.add(derived(l.id, LOAN, "借款到账：" + l.title, st.invested(l), l.fullTime));
		Collections.sort(all, new Comparator<Record>() {
			@Override
			public int compare(Record a, Record b) {
				return Long.compare(b.time, a.time);
			}
		});
		return all;
	}

	private static Record derived(long id, int type, String name, double amount, long time) {
		Record rc = new Record();
		rc.id = id;
		rc.type = type;
		rc.name = name;
		rc.amount = amount;
		rc.time = time;
		return rc;
	}

	// ---------------------------------------------------------------- bank cards

	/** 银行卡列表 */
	public static JSONObject opt98(Req r) {
		User u = r.user("id", "userId", "user_id");
		if (u == null)
			return Req.notLogged();
		JSONArray arr = new JSONArray();
		for (Card c : r.st.area(Funds.class).cards)
			if (c.userId == u.id) {
				JSONObject j = new JSONObject(true);
				j.put("id", c.id);
				j.put("bankName", c.bankName);
				j.put("account", c.account);
				j.put("accountName", c.accountName);
				arr.add(j);
			}
		JSONObject j = Req.ok("");
		j.put("userBanks", arr);
		return j;
	}

	/** 添加银行卡：bankName, bankCardNum, cardUserName */
	public static JSONObject opt99(Req r) {
		User u = r.user("id", "userId", "user_id");
		if (u == null)
			return Req.notLogged();
		String refused = refusal(r, u, 0);
		if (refused != null)
			return Req.fail(refused);
		Card c = new Card();
		c.id = r.st.nextId();
		c.userId = u.id;
		fill(r, c);
		r.st.area(Funds.class).cards.add(c);
		return Req.ok("添加成功");
	}

	/** 修改银行卡：bankId 及同上 */
	public static JSONObject opt100(Req r) {
		User u = r.user("id", "userId", "user_id");
		if (u == null)
			return Req.notLogged();
		Card c = card(r, u, "bankId");
		if (c == null)
			return Req.fail("银行卡不存在");
		String refused = refusal(r, u, c.id);
		if (refused != null)
			return Req.fail(refused);
		fill(r, c);
		return Req.ok("修改成功");
	}

	/** 删除银行卡：accountId */
	public static JSONObject opt133(Req r) {
		User u = r.user("user_id", "id", "userId");
		if (u == null)
			return Req.notLogged();
		Card c = card(r, u, "accountId");
		if (c == null)
			return Req.fail("银行卡不存在");
		r.st.area(Funds.class).cards.remove(c);
		return Req.ok("删除成功");
	}

	private static Card card(Req r, User u, String key) {
		for (Card c : r.st.area(Funds.class).cards)
			if (c.userId == u.id && String.valueOf(c.id).equals(r.str(key)))
				return c;
		return null;
	}

	private static String refusal(Req r, User u, long cardId) {
		String account = r.str("bankCardNum").replace(" ", "");
		if (r.str("bankName").length() == 0)
			return "请填写银行名称";
		if (!account.matches("\\d{12,19}"))
			return "请填写正确的银行卡号";
		if (r.str("cardUserName").length() == 0)
			return "请填写收款人";
		for (Card c : r.st.area(Funds.class).cards)
			if (c.userId == u.id && c.id != cardId && c.account.equals(account))
				return "该银行卡已添加";
		return null;
	}

	private static void fill(Req r, Card c) {
		c.bankName = r.str("bankName");
		c.account = r.str("bankCardNum").replace(" ", "");
		c.accountName = r.str("cardUserName");
	}

	// ---------------------------------------------------------------- financial bills and statistics

	/** 理财账单：BillOps 的回款（一笔投资的一期）；payType 1 已还 2 未还，isOverType 1 逾期 2 未逾期，key 标题 */
	public static JSONObject opt35(Req r) {
		User u = r.user("id", "userId", "user_id");
		if (u == null)
			return Req.notLogged();
		ServerState st = r.st;
		int payType = r.num("payType", 0), overType = r.num("isOverType", 0);
		String key = r.str("key");
		List<Receipt> list = new ArrayList<Receipt>();
		for (Receipt rc : BillOps.receipts(st, u.id)) {
			Period p = rc.period;
			Loan l = st.loans.get(p.loanId);
			if (payType == 1 && !p.paid || payType == 2 && p.paid || overType == 1 && !p.overdue()
					|| overType == 2 && p.overdue() || key.length() > 0 && !l.title.contains(key) && !l.no.contains(key))
				continue;
			list.add(rc);
		}
		Collections.sort(list, new Comparator<Receipt>() {
			@Override
			public int compare(Receipt a, Receipt b) {
				return Long.compare(a.period.due, b.period.due);
			}
		});
		JSONArray arr = new JSONArray();
		for (Receipt rc : InvestOps.page(list, r.num("currPage", 1), PAGE_SIZE)) {
			Period p = rc.period;
			Loan l = st.loans.get(p.loanId);
			JSONObject j = new JSONObject(true);
			j.put("sign", String.valueOf(rc.id));
			j.put("title", l.title + " 第" + p.no + "期");
			j.put("income_amounts", Req.num(rc.amount()));
			j.put("is_overdue", p.overdue() ? 1 : 0);
			j.put("status", p.paid ? 0 : BillOps.transferStatus(st, u.id, l.id) == -1 ? -7 : p.overdue() ? -2 : -1);
			j.put("receive_time", Req.time(p.due));
			arr.add(j);
		}
		return Req.list(list.size(), arr);
	}

	/** 理财账单详情：billId（回款 id） */
	public static JSONObject opt36(Req r) {
		User u = r.user("user_id", "id", "userId");
		if (u == null)
			return Req.notLogged();
		Receipt rc = null;
		for (Receipt x : BillOps.receipts(r.st, u.id))
			if (String.valueOf(x.id).equals(r.str("billId")))
				rc = x;
		if (rc == null)
			return Req.fail("账单不存在");
		Loan l = r.st.loans.get(rc.period.loanId);
		String name = r.st.content.getString("platformName");
		JSONObject j = Req.ok("");
		j.put("billTitle", l.title + " 第" + rc.period.no + "期");
		j.put("billNo", l.no + "-" + rc.period.no);
		j.put("platformName", name == null ? "" : name);
		j.put("hotline", r.st.content.getString("hotline"));
		j.put("userName", u.name);
		j.put("billDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(Math.max(l.fullTime, rc.period.due - 30 * ServerState.DAY))));
		return j;
	}

	/** 理财统计：近 12 个月里每个有投资的月份 */
	public static JSONObject opt61(Req r) {
		User u = r.user("id", "userId", "user_id");
		if (u == null)
			return Req.notLogged();
		Map<String, List<Invest>> months = new LinkedHashMap<String, List<Invest>>();
		Calendar c = Calendar.getInstance();
		for (Invest i : r.st.invests) {
			c.setTimeInMillis(i.time);
			String k = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1);
			if (i.userId == u.id && r.st.loans.containsKey(i.loanId)
					&& i.time > System.currentTimeMillis() - 366 * ServerState.DAY) {
				if (!months.containsKey(k))
					months.put(k, new ArrayList<Invest>());
				months.get(k).add(i);
			}
		}
		JSONArray arr = new JSONArray();
		for (Map.Entry<String, List<Invest>> e : months.entrySet()) {
			double sum = 0, loans = 0, months2 = 0, aprs = 0;
			for (Invest i : e.getValue()) {
				Loan l = r.st.loans.get(i.loanId);
				sum += i.amount;
				loans += l.amount;
				months2 += InvestOps.months(l);
				aprs += l.apr * i.amount;
			}
			int n = e.getValue().size();
			String[] ym = e.getKey().split("-");
			JSONObject j = new JSONObject(true);
			j.put("year", Integer.parseInt(ym[0]));
			j.put("month", Integer.parseInt(ym[1]));
			j.put("invest_count", String.valueOf(n));
			j.put("invest_amount", String.valueOf(Req.num(sum)));
			j.put("average_invest_amount", String.valueOf(Req.num(sum / n)));
			j.put("average_loan_amount", String.valueOf(Req.num(loans / n)));
			j.put("average_invest_month", Req.num(months2 / n) + "个月");
			j.put("invest_fee_back", String.valueOf(Req.num(aprs / sum)));
			arr.add(j);
		}
		JSONObject j = Req.ok("");
		j.put("list", arr);
		return j;
	}

	// ---------------------------------------------------------------- credit rules and integral

	/** 信用等级规则 */
	public static JSONObject opt113(Req r) {
		JSONArray rules = r.st.content.getJSONObject("creditRules").getJSONArray("levels");
		JSONArray arr = new JSONArray();
		for (Object o : r.st.arr("creditLevels")) {
			JSONObject level = (JSONObject) o, rule = new JSONObject();
			for (Object x : rules)
				if (((JSONObject) x).getIntValue("level") == level.getIntValue("id"))
					rule = (JSONObject) x;
			JSONObject j = new JSONObject(true);
			j.put("id", level.getLongValue("id"));
			j.put("name", level.getString("name"));
			j.put("min_credit_score", String.valueOf(level.getIntValue("minScore")));
			j.put("min_audit_items", rule.getIntValue("minAuditItems"));
			j.put("must_items", rule.getString("mustItems"));
			j.put("is_allow_overdue", rule.getString("allowOverdue"));
			j.put("image_filename", level.getString("image_filename"));
			arr.add(j);
		}
		JSONObject j = Req.ok("");
		j.put("list", arr);
		return j;
	}

	/** 积分规则 */
	public static JSONObject opt114(Req r) {
		JSONObject rules = r.st.content.getJSONObject("creditRules"), calc = r.st.content.getJSONObject("calc");
		JSONObject j = Req.ok("");
		j.put("auditItemCount", r.st.arr("auditItems").size());
		j.put("normalPayPoints", rules.getIntValue("normalPayPoints"));
		j.put("fullBidPoints", rules.getIntValue("fullBidPoints"));
		j.put("investpoints", rules.getIntValue("investPoints"));
		j.put("overDuePoints", rules.getIntValue("overDuePoints"));
		j.put("creditLimit", calc.getIntValue("creditAmountPerScore"));
		return j;
	}

	/** 审核科目积分：通过审核的信用资料（CreditOps），按科目的信用分 */
	public static JSONObject opt115(Req r) {
		return integral(r, 115);
	}

	/** 正常还款积分：借款人按期还上的每一期 */
	public static JSONObject opt116(Req r) {
		return integral(r, 116);
	}

	/** 成功借款积分：满标的借款 */
	public static JSONObject opt117(Req r) {
		return integral(r, 117);
	}

	/** 成功投标积分：每笔投资 */
	public static JSONObject opt118(Req r) {
		return integral(r, 118);
	}

	/** 逾期扣分：逾期还（或逾期未还）的每一期 */
	public static JSONObject opt119(Req r) {
		return integral(r, 119);
	}

	/** 信用积分：种子里原有的积分加上各项积分（OPT 115-119 的列表）之和 */
	public static int score(ServerState st, User u) {
		int sum = u.creditScore;
		for (int opt = 115; opt <= 119; opt++)
			for (JSONObject j : integral(st, u, opt))
				sum += j.getIntValue("score");
		return sum;
	}

	/** the items of one integral list (OPT 115-119) of the user */
	static List<JSONObject> integral(ServerState st, User u, int opt) {
		JSONObject rules = st.content.getJSONObject("creditRules");
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (opt == 115) {
			Map<Long, CreditOps.UserItem> mine = st.area(CreditOps.Credit.class).items.get(u.id);
			for (Object o : st.arr("auditItems")) {
				JSONObject a = (JSONObject) o;
				CreditOps.UserItem ui = mine == null ? null : mine.get(a.getLongValue("id"));
				if (ui != null && ui.status == CreditOps.ITEM_PASSED) {
					JSONObject j = new JSONObject(true);
					j.put("audit_item_name", a.getString("name"));
					j.put("suggestion", ui.suggestion == null ? "" : ui.suggestion);
					j.put("score", a.getIntValue("creditScore"));
					j.put("audit_time", Req.time(ui.auditTime));
					list.add(j);
				}
			}
		} else if (opt == 117) {
			for (Loan l : st.loans.values())
				if (l.userId == u.id && l.status >= ServerState.LOAN_FULL && l.status <= ServerState.LOAN_REPAID) {
					JSONObject j = bidItem(l, rules.getIntValue("fullBidPoints"));
					j.put("audit_time", Req.time(l.fullTime > 0 ? l.fullTime : l.endTime));
					list.add(j);
				}
		} else if (opt == 118) {
			for (Invest i : st.invests) {
				Loan l = st.loans.get(i.loanId);
				if (i.userId == u.id && l != null) {
					JSONObject j = bidItem(l, rules.getIntValue("investPoints"));
					j.put("name", st.userName(l.userId));
					j.put("invest_time", Req.time(i.time));
					list.add(j);
				}
			}
		} else {
			// 116 the periods repaid in time, 119 those overdue (repaid late or unpaid past due)
			boolean overdue = opt == 119;
			int points = overdue ? -rules.getIntValue("overDuePoints") : rules.getIntValue("normalPayPoints");
			for (Loan l : st.loans.values()) {
				if (l.userId != u.id)
					continue;
				for (Period p : BillOps.schedule(st, l))
					if (overdue ? p.overdue() : p.paid && !p.overdue()) {
						JSONObject j = bidItem(l, points);
						j.put("period", "第" + p.no + "期");
						j.put("audit_time", Req.time(p.paid ? p.paidTime : p.due));
						list.add(j);
					}
			}
		}
		return list;
	}

	private static JSONObject bidItem(Loan l, int points) {
		JSONObject j = new JSONObject(true);
		j.put("title", l.title);
		j.put("bid_no", l.no);
		j.put("score", points);
		return j;
	}

	private static JSONObject integral(Req r, int opt) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		List<JSONObject> list = integral(r.st, u, opt);
		Collections.reverse(list);
		JSONArray arr = new JSONArray();
		arr.addAll(InvestOps.page(list, r.num("currPage", 1), PAGE_SIZE));
		JSONObject j = Req.ok("");
		j.put("list", Req.paged(list.size(), arr));
		return j;
	}

	// ---------------------------------------------------------------- head picture

	/** 上传头像（multipart：userId, type 与文件）：存下图片，用户的头像换成它 */
	public static void webUploadUserPhoto(MockServer s, HttpExchange ex) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		byte[] file = CreditOps.multipart(ex, fields, new String[1]);
		ServerState st = s.state();
		User u = st.userById(fields.get("userId"));
		JSONObject j;
		if (u == null) {
			j = Req.notLogged();
		} else if (file == null || file.length == 0) {
			j = Req.fail("请选择图片");
		} else {
			String name = u.id + "_" + st.nextId() + ".jpg";
			st.area(Funds.class).photos.put(name, file);
			u.headImg = "/images/headImg?f=" + name;
			j = Req.ok("上传成功");
			j.put("filename", u.headImg);
		}
		MockServer.send(ex, 200, "application/json;charset=UTF-8", j.toJSONString());
	}

	/** 头像图片：/images/headImg?f=文件名 */
	public static void webHeadImg(MockServer s, HttpExchange ex) throws IOException {
		byte[] b = s.state().area(Funds.class).photos.get(MockServer.parse(ex.getRequestURI().getRawQuery()).get("f"));
		if (b == null) {
			MockServer.send(ex, 404, "text/plain", "not found");
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "image/jpeg");
		ex.sendResponseHeaders(200, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}

	// ----------------------------------------------------------------

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> p = MockServer.parse(ex.getRequestURI().getRawQuery());
		if ("POST".equals(ex.getRequestMethod()))
			p.putAll(MockServer.parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		return p;
	}

	private static void html(HttpExchange ex, String title, String body) throws IOException {
		MockServer.send(ex, 200, "text/html;charset=UTF-8", "<html><head><meta charset=\"utf-8\"/><title>" + title
				+ "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>");
	}

	/** the start of a yyyy-MM-dd day plus the given days; an empty or bad date is no limit */
	static long day(String ymd, int plusDays) {
		if (ymd.length() == 0)
			return plusDays == 0 ? Long.MIN_VALUE : Long.MAX_VALUE;
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(ymd).getTime() + plusDays * ServerState.DAY;
		} catch (ParseException e) {
			return plusDays == 0 ? Long.MIN_VALUE : Long.MAX_VALUE;
		}
	}


	private static String nz(String s) {
		return s == null ? "" : s;
	}
}

/** Stand-in for the platform's server: the bill operations (loans and bids by state, repayment schedules, receivable bills, repayment through the escrow). */
package com.quanotix.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quanotix.server.ServerState.Debt;
import com.quanotix.server.ServerState.Invest;
import com.quanotix.server.ServerState.Loan;
import com.quanotix.server.ServerState.User;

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
 * A loan that starts repaying gets its schedule (one {@link Period} a period, computed from amount, apr,
 * period, unit and repayment type), and each investment in it one {@link Receipt} a period, split by its
 * share. Repaying a period (OPT 89, completed by the escrow's notification optIpsRepay) pays the investors.
 * Borrower bill ids (sign, billId of 88/89) are Period ids; investor bill ids (37/38/39, and the financial
 * bills' sign) are Receipt ids: {@link #receipts(ServerState, long)} lists a user's.
 */
public class BillOps {

	static final int PAGE_SIZE = 18;
	/** 托管平台的商户号 */
	static final String MER_CODE = "808801";

	/** 账单：借款 id -> 还款计划；期 id、回款 id -> 账单 */
	public static class Bills {
		public final Map<Long, List<Period>> schedules = new HashMap<Long, List<Period>>();
		public final Map<Long, Period> periods = new HashMap<Long, Period>();
		public final Map<Long, Receipt> receipts = new LinkedHashMap<Long, Receipt>();
	}

	/** 借款账单：借款的一期 */
	public static class Period {
		public long id, loanId;
		/** 第几期（1 起） */
		public int no;
		public long due, paidTime;
		public double principal, interest;
		public boolean paid;
		public final List<Receipt> receipts = new ArrayList<Receipt>();

		public double amount() {
			return Req.round(principal + interest);
		}

		public boolean overdue() {
			return paid ? paidTime > due : System.currentTimeMillis() > due;
		}
	}

	/** 理财账单：一笔投资在一期的回款 */
	public static class Receipt {
		public long id, investId;
		public Period period;
		public double principal, interest;

		public double amount() {
			return Req.round(principal + interest);
		}
	}

	/** 黑名单（加入黑名单 OPT 69） */
	public static class Blacklist {
		public final List<Entry> list = new ArrayList<Entry>();

		/** userId 把 blackUserId（用户名 name）拉黑，关联借款标 bidId */
		public static class Entry {
			public long id, userId, blackUserId;
			public String name, bidId, reason;
			public long time;
		}
	}

	// ---------------------------------------------------------------- the schedule

	/** the loan's schedule; empty before it repays (built on first use) */
	public static List<Period> schedule(ServerState st, Loan l) {
		Bills b = st.area(Bills.class);
		List<Period> s = b.schedules.get(l.id);
		if (s == null) {
			if (l.status != ServerState.LOAN_REPAYING && l.status != ServerState.LOAN_REPAID)
				return new ArrayList<Period>();
			s = build(st, l);
			b.schedules.put(l.id, s);
			for (Period p : s) {
				b.periods.put(p.id, p);
				for (Receipt rc : p.receipts)
					b.receipts.put(rc.id, rc);
			}
		}
		return s;
	}

	/** 后台审核、放款的间隔：发布的借款审核这么久后招标，满标这么久后放款 */
	public static final long REVIEW_FOR = 60 * 1000L, RELEASE_AFTER = 60 * 1000L;

	/** the back office, run before each request: loans whose step is due pass review (and the robots bid) or are released */
	static void backOffice(ServerState st) {
		long now = System.currentTimeMillis();
		for (Loan l : st.loans.values())
			if (l.stepTime > 0 && now >= l.stepTime) {
				l.stepTime = 0;
				if (l.status == ServerState.LOAN_AUDIT) {
					l.status = ServerState.LOAN_RAISING;
					InvestOps.robotBids(st, l);
				} else
					release(st, l);
			}
	}

	/** 放款：满标的借款开始还款，借款人收到已投金额 */
	public static void release(ServerState st, Loan l) {
		if (l.status != ServerState.LOAN_FULL)
			return;
		if (l.fullTime <= 0)
			l.fullTime = System.currentTimeMillis();
		l.status = ServerState.LOAN_REPAYING;
		User u = st.users.get(l.userId);
		if (u != null)
			u.balance = Req.round(u.balance + st.invested(l));
		schedule(st, l);
	}

	/** 期数：一次性还款和按天的借款为一期，按年的 12 个月一年 */
	public static int periods(Loan l) {
		if (l.repaymentType == 3 || l.periodUnit == 1)
			return 1;
		return Math.max(1, l.periodUnit == -1 ? l.period * 12 : l.period);
	}

	private static List<Period> build(ServerState st, Loan l) {
		int n = periods(l);
		long start = l.fullTime > 0 ? l.fullTime : l.endTime;
		double monthRate = l.apr / 100 / 12, left = l.amount;
		// 等额本息的每期还款额
		double each = monthRate == 0 ? l.amount / n
				: l.amount * monthRate * Math.pow(1 + monthRate, n) / (Math.pow(1 + monthRate, n) - 1);
		List<Period> s = new ArrayList<Period>();
		for (int k = 1; k <= n; k++) {
			Period p = new Period();
			p.id = st.nextId();
			p.loanId = l.id;
			p.no = k;
			if (n == 1) {
				p.due = st.repaymentTime(l);
				p.principal = l.amount;
				double years = l.periodUnit == 1 ? l.period / 365.0 : l.periodUnit == -1 ? l.period : l.period / 12.0;
				p.interest = Req.round(l.amount * l.apr / 100 * years);
			} else {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(start);
				c.add(Calendar.MONTH, k);
				p.due = c.getTimeInMillis();
				// 利息按未还本金计；按月付息、到期还本的本金在最后一期
				p.interest = Req.round(left * monthRate);
				if (l.repaymentType == 1)
					p.principal = k == n ? Req.round(left) : Req.round(each - p.interest);
				else
					p.principal = k == n ? Req.round(left) : 0;
			}
			left = Req.round(left - p.principal);
			if (l.status == ServerState.LOAN_REPAID) {
				p.paid = true;
				p.paidTime = Math.min(p.due, System.currentTimeMillis());
			}
			split(st, l, p);
			s.add(p);
		}
		return s;
	}

	/** 一期的本息按投资额分给各投资人，尾差归最后一位 */
	private static void split(ServerState st, Loan l, Period p) {
		List<Invest> list = new ArrayList<Invest>();
		double total = 0;
		for (Invest i : st.invests)
			if (i.loanId == l.id) {
				list.add(i);
				total += i.amount;
			}
		double restP = p.principal * Math.min(1, total / l.amount), restI = p.interest * Math.min(1, total / l.amount);
		for (int k = 0; k < list.size(); k++) {
			Invest i = list.get(k);
			Receipt rc = new Receipt();
			rc.id = st.nextId();
			rc.investId = i.id;
			rc.period = p;
			if (k == list.size() - 1) {
				rc.principal = Req.round(restP);
				rc.interest = Req.round(restI);
			} else {
				rc.principal = Req.round(p.principal * i.amount / l.amount);
				rc.interest = Req.round(p.interest * i.amount / l.amount);
				restP -= rc.principal;
				restI -= rc.interest;
			}
			p.receipts.add(rc);
		}
	}

	/** a user's receivable bills (理财账单), every period of every investment in a repaying or repaid loan */
	public static List<Receipt> receipts(ServerState st, long userId) {
		List<Receipt> out = new ArrayList<Receipt>();
		for (Invest i : st.invests)
			if (i.userId == userId)
				out.addAll(receiptsOf(st, i));
		return out;
	}

	/** the investment's bills, one a period */
	public static List<Receipt> receiptsOf(ServerState st, Invest i) {
		List<Receipt> out = new ArrayList<Receipt>();
		Loan l = st.loans.get(i.loanId);
		if (l == null)
			return out;
		for (Period p : schedule(st, l))
			for (Receipt rc : p.receipts)
				if (rc.investId == i.id)
					out.add(rc);
		return out;
	}

	/** the borrower's bill (period) of one of the user's loans, or null */
	static Period period(Req r, User u) {
		Period p = null;
		try {
			p = r.st.area(Bills.class).periods.get(Long.parseLong(r.str("billId")));
		} catch (NumberFormatException e) {
			return null;
		}
		Loan l = p == null ? null : r.st.loans.get(p.loanId);
		return l != null && l.userId == u.id ? p : null;
	}

	/** the user's receivable bill, or null */
	static Receipt receipt(Req r, User u) {
		Receipt rc = null;
		try {
			rc = r.st.area(Bills.class).receipts.get(Long.parseLong(r.str("billId")));
		} catch (NumberFormatException e) {
			return null;
		}
		Invest i = rc == null ? null : invest(r.st, rc.investId);
		return i != null && i.userId == u.id ? rc : null;
	}

	static Invest invest(ServerState st, long id) {
		for (Invest i : st.invests)
			if (i.id == id)
				return i;
		return null;
	}

	/** 最早的未还期 */
	static Period firstUnpaid(List<Period> s) {
		for (Period p : s)
			if (!p.paid)
				return p;
		return null;
	}

	/** 债权转让状态：-1 已转让，1 转让中，0 正常 */
	static int transferStatus(ServerState st, long userId, long loanId) {
		for (Debt d : st.debts.values())
			if (d.userId == userId && d.loanId == loanId) {
				if (d.status == ServerState.DEBT_DONE)
					return -1;
				if (d.status == ServerState.DEBT_OPEN)
					return 1;
			}
		return 0;
	}

	static long transferId(ServerState st, long userId, long loanId) {
		for (Debt d : st.debts.values())
			if (d.userId == userId && d.loanId == loanId
					&& (d.status == ServerState.DEBT_DONE || d.status == ServerState.DEBT_OPEN))
				return d.id;
		return 0;
	}

	// ---------------------------------------------------------------- the borrower's loans by state

	/** 审核中的借款 */
	public static JSONObject opt90(Req r) {
		return loansIn(r, ServerState.LOAN_AUDIT);
	}

	/** 招标中的借款 */
	public static JSONObject opt91(Req r) {
		return loansIn(r, ServerState.LOAN_RAISING);
	}

	/** 还款中的借款 */
	public static JSONObject opt92(Req r) {
		return loansIn(r, ServerState.LOAN_REPAYING);
	}

	/** 已成功（还清）的借款 */
	public static JSONObject opt93(Req r) {
		return loansIn(r, ServerState.LOAN_REPAID);
	}

	private static JSONObject loansIn(Req r, int status) {
		User u = r.user();
		if (u == null)
			return Req.notLogged();
		List<Loan> list = new ArrayList<Loan>();
		for (Loan l : r.st.loans.values())
			if (l.userId == u.id && l.status == status)
				list.add(0, l);
		JSONArray page = new JSONArray();
		for (Loan l : InvestOps.page(list, r.num("currPage", 1), PAGE_SIZE)) {
			JSONObject j = loanState(r.st, l);
			List<Period> s = schedule(r.st, l);
			Period next = firstUnpaid(s);
			if (next != null)
				j.put("repayment_time", Req.time(next.due));
			if (status == ServerState.LOAN_REPAID && !s.isEmpty()) {
				long last = 0;
				for (Period p : s)
					last = Math.max(last, p.paidTime);
				j.put("last_repay_time", Req.time(last));
			}
			page.add(j);
		}
		JSONObject j = Req.ok("");
		j.put("totalNum", list.size());
		j.put("page", page);
		return j;
	}

	/** a loan with its review progress (AuditBid, WaitFullBidData, PayBid, SuccessBid) */
	static JSONObject loanState(ServerState st, Loan l) {
		JSONObject product = st.item("products", l.productId);
		JSONArray required = product == null ? null : product.getJSONArray("reviewItems");
		int items = required == null ? 0 : required.size(), passed = 0;
		// 审核通过后才能招标：招标起资料都算通过；审核中的按借款人资料（CreditOps）的状态
		for (int k = 0; k < items; k++) {
			JSONObject item = CreditOps.itemByName(st, required.getString(k));
			if (l.status >= ServerState.LOAN_RAISING || item != null
					&& CreditOps.area(st).item(l.userId, item.getLongValue("id")).status() == CreditOps.ITEM_PASSED)
				passed++;
		}
		JSONObject j = new JSONObject(true);
		j.put("id", l.id);
		j.put("bid_id", l.id);
		j.put("no", l.no);
		j.put("title", l.title);
		String image = product == null ? "" : product.getString("smallImageFilename");
		j.put("small_image_filename", image);
		j.put("image_filename", image);
		j.put("product_item_count", items);
		j.put("user_item_count_true", passed);
		j.put("user_item_count", passed);
		j.put("loan_schedule", (int) st.schedule(l));
		j.put("amount", Req.num(l.amount));
		j.put("apr", Req.num(l.apr));
		j.put("period", l.period);
		j.put("period_unit", l.periodUnit);
		return j;
	}

	// ---------------------------------------------------------------- the investor's bids and bills

	/** 投标记录：用户的每笔投资 */
	public static JSONObject opt40(Req r) {
		User u = r.user();
		if (u == null)
			return Req.notLogged();
		List<Invest> list = new ArrayList<Invest>();
		for (Invest i : r.st.invests)
			if (i.userId == u.id)
				list.add(i);
		Collections.sort(list, new Comparator<Invest>() {
			@Override
			public int compare(Invest a, Invest b) {
				return Long.compare(b.time, a.time);
			}
		});
		JSONArray arr = new JSONArray();
		for (Invest i : InvestOps.page(list, r.num("currPage", 1), PAGE_SIZE)) {
			Loan l = r.st.loans.get(i.loanId);
			JSONObject j = new JSONObject(true);
			j.put("bid_id", i.loanId);
			j.put("title", l == null ? "" : l.title);
			j.put("invest_amount", Req.num(i.amount));
			j.put("transfer_status", transferStatus(r.st, u.id, i.loanId));
			j.put("time", Req.time(i.time));
			arr.add(j);
		}
		return Req.list(list.size(), arr);
	}

	/** 等待满标：投了、还没开始还款的借款 */
	public static JSONObject opt41(Req r) {
		User u = r.user();
		if (u == null)
			return Req.notLogged();
		List<Loan> list = new ArrayList<Loan>();
		for (Invest i : r.st.invests) {
			Loan l = r.st.loans.get(i.loanId);
			if (i.userId == u.id && l != null && !list.contains(l)
					&& (l.status == ServerState.LOAN_RAISING || l.status == ServerState.LOAN_FULL))
				list.add(0, l);
		}
		JSONArray arr = new JSONArray();
		for (Loan l : InvestOps.page(list, r.num("currPage", 1), PAGE_SIZE))
			arr.add(loanState(r.st, l));
		return Req.list(list.size(), arr);
	}

	/** 收款中的理财：还有未收回款的投资 */
	public static JSONObject opt42(Req r) {
		return invested(r, false);
	}

	/** 已完成的理财：回款全部收齐的投资 */
	public static JSONObject opt44(Req r) {
		return invested(r, true);
	}

	private static JSONObject invested(Req r, boolean done) {
		User u = r.user();
		if (u == null)
			return Req.notLogged();
		ServerState st = r.st;
		List<Invest> list = new ArrayList<Invest>();
		for (Invest i : st.invests) {
			List<Receipt> rs = i.userId == u.id ? receiptsOf(st, i) : new ArrayList<Receipt>();
			if (!rs.isEmpty() && allReceived(rs) == done)
				list.add(0, i);
		}
		JSONArray arr = new JSONArray();
		for (Invest i : InvestOps.page(list, r.num("currPage", 1), PAGE_SIZE)) {
			Loan l = st.loans.get(i.loanId);
			List<Receipt> rs = receiptsOf(st, i);
			double total = 0, interest = 0, received = 0;
			int got = 0, overdue = 0;
			long last = 0;
			for (Receipt rc : rs) {
				total += rc.amount();
				interest += rc.interest;
				if (rc.period.paid) {
					received += rc.amount();
					got++;
					last = Math.max(last, rc.period.paidTime);
				}
				if (rc.period.overdue())
					overdue++;
			}
			JSONObject j = new JSONObject(true);
			j.put("id", i.id);
			j.put("bid_id", l.id);
			j.put("title", l.title);
			j.put("name", st.userName(l.userId));
			j.put("bid_amount", Req.num(l.amount));
			j.put("invest_amount", Req.num(i.amount));
			j.put("apr", Req.num(l.apr));
			j.put("period", rs.size());
			j.put("period_unit", l.periodUnit);
			j.put("has_payback_period", got);
			j.put("overdue_payback_period", overdue);
			j.put("has_received_amount", Req.num(received));
			if (done) {
				// 已完成的：利息总收益
				j.put("receiving_amount", Req.num(interest));
				j.put("last_repay_time", Req.time(last));
			} else {
				j.put("receiving_amount", Req.num(total));
				j.put("transfer_status", transferStatus(st, u.id, l.id));
				j.put("transfers_id", transferId(st, u.id, l.id));
				j.put("is_sec_bid", false);
			}
			arr.add(j);
		}
		return Req.list(list.size(), arr);
	}

	static boolean allReceived(List<Receipt> rs) {
		for (Receipt rc : rs)
			if (!rc.period.paid)
				return false;
		return true;
	}

	/** 本期账单明细（理财账单） */
	public static JSONObject opt37(Req r) {
		User u = r.user();
		if (u == null)
			return Req.notLogged();
		Receipt rc = receipt(r, u);
		if (rc == null)
			return Req.fail("账单不存在");
		Invest i = invest(r.st, rc.investId);
		Loan l = r.st.loans.get(i.loanId);
		List<Receipt> rs = receiptsOf(r.st, i);
		double total = 0, received = 0;
		int got = 0;
		for (Receipt x : rs) {
			total += x.amount();
			if (x.period.paid) {
				received += x.amount();
				got++;
			}
		}
		JSONObject j = Req.ok("");
		j.put("repayAmount", Req.num(rc.amount()));
		j.put("expiryDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(rc.period.due)));
		j.put("repayWay", repayName(r.st, l));
		j.put("repayCapital", Req.num(rc.principal));
		j.put("annualRate", Req.num(l.apr));
		j.put("interestSum", Req.num(total));
		j.put("receivedAmount", Req.num(received));
		j.put("receivedNum", got);
		j.put("remainNum", rs.size() - got);
		j.put("remainAmount", Req.num(total - received));
		return j;
	}

	/** 理财账单的借款标详情 */
	public static JSONObject opt38(Req r) {
		User u = r.user();
		if (u == null)
			return Req.notLogged();
		Receipt rc = receipt(r, u);
		if (rc == null)
			return Req.fail("账单不存在");
		Loan l = r.st.loans.get(rc.period.loanId);
		List<Period> s = schedule(r.st, l);
		double total = 0;
		int paid = 0;
		for (Period p : s) {
			total += p.amount();
			if (p.paid)
				paid++;
		}
		JSONObject j = Req.ok("");
		j.put("borrowTitle", l.title);
		j.put("borrowAmount", Req.num(l.amount));
		j.put("interestSum", Req.num(total));
		j.put("borrowNum", s.size());
		j.put("annualRate", Req.num(l.apr));
		j.put("eachPayment", Req.num(rc.period.amount()));
		j.put("paidPeriods", paid);
		j.put("remainPeriods", s.size() - paid);
		return j;
	}

	/** 历史收款情况：这笔投资的各期回款 */
	public static JSONObject opt39(Req r) {
		User u = r.user();
		if (u == null)
			return Req.notLogged();
		Receipt rc = receipt(r, u);
		if (rc == null)
			return Req.fail("账单不存在");
		Invest i = invest(r.st, rc.investId);
		Loan l = r.st.loans.get(i.loanId);
		List<Receipt> rs = receiptsOf(r.st, i);
		boolean sold = transferStatus(r.st, u.id, l.id) == -1;
		JSONArray arr = new JSONArray();
		for (Receipt x : InvestOps.page(rs, r.num("currPage", 1), PAGE_SIZE)) {
			JSONObject j = new JSONObject(true);
			j.put("borrowTitle", l.title + " 第" + x.period.no + "期");
			j.put("repayAmount", Req.num(x.amount()));
			j.put("isOverdue", x.period.overdue() ? 1 : 0);
			j.put("isRepay", x.period.paid ? 0 : sold ? -7 : -1);
			arr.add(j);
		}
		return Req.list(rs.size(), arr);
	}

	// ---------------------------------------------------------------- the borrower's bills and repayment

	/** 借款账单：payType 1 已还 2 未还，isOverType 1 已逾期 2 未逾期，key 标题或编号 */
	public static JSONObject opt87(Req r) {
		User u = r.user();
		if (u == null)
			return Req.notLogged();
		int payType = r.num("payType", 0), overType = r.num("isOverType", 0);
		String key = r.str("key");
		List<Period> list = new ArrayList<Period>();
		List<Loan> loans = new ArrayList<Loan>(r.st.loans.values());
		Collections.reverse(loans);
		for (Loan l : loans) {
			if (l.userId != u.id || key.length() > 0 && !l.title.contains(key) && !l.no.contains(key))
				continue;
			for (Period p : schedule(r.st, l)) {
				if (payType == 1 && !p.paid || payType == 2 && p.paid)
					continue;
				if (overType == 1 && !p.overdue() || overType == 2 && p.overdue())
					continue;
				list.add(p);
			}
		}
		JSONArray arr = new JSONArray();
		for (Period p : InvestOps.page(list, r.num("currPage", 1), PAGE_SIZE)) {
			Loan l = r.st.loans.get(p.loanId);
			JSONObject j = billItem(l, p);
			Period first = firstUnpaid(schedule(r.st, l));
			// 之前还有未还的期数时不能还本期
			j.put("chechPeriod", first == null || first.no >= p.no ? "0" : String.valueOf(p.no - first.no));
			arr.add(j);
		}
		JSONObject page = new JSONObject(true);
		page.put("totalNum", list.size());
		page.put("page", arr);
		JSONObject j = Req.ok("");
		j.put("totalNum", list.size());
		j.put("page", page);
		return j;
	}

	static JSONObject billItem(Loan l, Period p) {
		JSONObject j = new JSONObject(true);
		j.put("sign", p.id);
		j.put("title", l.title + " 第" + p.no + "期");
		j.put("status", p.paid ? 0 : p.overdue() ? -2 : -1);
		j.put("is_overdue", p.overdue() ? "1" : "0");
		j.put("overdue_mark", p.overdue() ? "1" : "0");
		j.put("repayment_amount", Req.num(p.amount()));
		j.put("current_pay_amount", Req.num(p.amount()));
		j.put("repayment_time", Req.time(p.due));
		return j;
	}

	/** 借款账单详情，及其借款的各期（历史还款情况） */
	public static JSONObject opt88(Req r) {
		User u = r.user();
		if (u == null)
			return Req.notLogged();
		Period p = period(r, u);
		if (p == null)
			return Req.fail("账单不存在");
		Loan l = r.st.loans.get(p.loanId);
		List<Period> s = schedule(r.st, l);
		double total = 0;
		int paid = 0;
		JSONArray arr = new JSONArray();
		for (Period x : s) {
			total += x.amount();
			if (x.paid)
				paid++;
			JSONObject j = billItem(l, x);
			j.put("title", l.title);
			arr.add(j);
		}
		JSONObject d = new JSONObject(true);
		d.put("bid_title", l.title);
		d.put("user_name", u.name);
		d.put("bill_number", l.no + "-" + p.no);
		d.put("repayment_time", Req.time(p.due));
		d.put("produce_bill_time", Req.time(Math.max(l.fullTime, p.due - 30 * ServerState.DAY)));
		d.put("current_pay_amount", Req.num(p.amount()));
		d.put("user_amount", Req.num(p.amount()));
		d.put("user_balance", Req.num(u.balance));
		d.put("repayment_type", repayName(r.st, l));
		d.put("loan_amount", Req.num(l.amount));
		d.put("loan_principal_interest", Req.num(total));
		d.put("loan_periods", s.size());
		d.put("has_payed_periods", paid);
		d.put("apr", Req.num(l.apr));
		d.put("status", p.paid ? 0 : p.overdue() ? -2 : -1);
		JSONObject page = new JSONObject(true);
		page.put("totalNum", arr.size());
		page.put("page", arr);
		JSONObject j = Req.ok("");
		j.put("billDetail", d);
		j.put("page", page);
		j.put("platformName", platformName(r.st));
		j.put("hotline", r.st.content.getString("hotline"));
		return j;
	}

	/** 还款：给出托管的还款参数；还款在托管通知（optIpsRepay）时完成 */
	public static JSONObject opt89(Req r) {
		User u = r.user();
		if (u == null)
			return Req.notLogged();
		Period p = period(r, u);
		String refused = p == null ? "账单不存在" : refusal(r.st, u, p);
		if (refused != null)
			return Req.fail(refused.startsWith("余额") ? -999 : -3, refused);
		if (u.ipsAccount == null)
			return Req.fail(-31, "请先开通资金托管账户");
		Loan l = r.st.loans.get(p.loanId);
		StringBuilder details = new StringBuilder();
		for (Receipt rc : p.receipts) {
			Invest i = invest(r.st, rc.investId);
			User investor = r.st.users.get(i.userId);
			details.append("<pRow><pInAcctNo>").append(investor == null || investor.ipsAccount == null ? "" : investor.ipsAccount).append("</pInAcctNo><pInAmt>")
					.append(Req.num(rc.amount())).append("</pInAmt></pRow>");
		}
		JSONObject j = Req.ok("");
		j.put("pMerCode", MER_CODE);
		j.put("pBidNo", l.no);
		j.put("pRepaymentDate", new SimpleDateFormat("yyyyMMdd").format(new Date()));
		j.put("pMerBillNo", "R" + p.id + "T" + System.currentTimeMillis());
		j.put("pRepayType", "1");
		j.put("pOutAcctNo", u.ipsAccount);
		j.put("pOutAmt", String.valueOf(Req.num(p.amount())));
		j.put("pOutFee", "0");
		j.put("pS2SUrl", r.base + "/app/services?OPT=IpsRepay&billId=" + p.id);
		j.put("pDetails", "<pDetails>" + details + "</pDetails>");
		j.put("pMemo1", String.valueOf(u.id));
		j.put("pMemo2", String.valueOf(p.id));
		j.put("pMemo3", "");
		return j;
	}

	/** why the period cannot be repaid now, or null */
	static String refusal(ServerState st, User u, Period p) {
		if (p.paid)
			return "该账单已还款";
		Period first = firstUnpaid(schedule(st, st.loans.get(p.loanId)));
		if (first != p)
			return "请先偿还第" + first.no + "期账单";
		if (u.balance < p.amount())
			return "余额不足，请先充值";
		return null;
	}

	/** 托管的还款通知：本期标为已还，借款人余额减少，各投资人收到回款；还清后借款为已还款 */
	public static JSONObject optIpsRepay(Req r) {
		if (!"MG00000F".equals(r.str("pErrCode")))
			return Req.fail(r.str("pErrMsg"));
		Period p;
		try {
			p = r.st.area(Bills.class).periods.get(Long.parseLong(r.str("billId")));
		} catch (NumberFormatException e) {
			p = null;
		}
		if (p == null)
			return Req.fail("账单不存在");
		if (p.paid)
			return Req.ok("该账单已还款");
		Loan l = r.st.loans.get(p.loanId);
		User u = r.st.users.get(l.userId);
		String refused = refusal(r.st, u, p);
		if (refused != null)
			return Req.fail(refused);
		u.balance = Req.round(u.balance - p.amount());
		p.paid = true;
		p.paidTime = System.currentTimeMillis();
		MessageOps.system(r.st, u.id, "还款成功", "您已偿还借款《" + l.title + "》第" + p.no + "期账单￥" + Req.num(p.amount()) + "。");
		for (Receipt rc : p.receipts) {
			User investor = r.st.users.get(invest(r.st, rc.investId).userId);
			if (investor != null) {
				investor.balance = Req.round(investor.balance + rc.amount());
				MessageOps.system(r.st, investor.id, "回款到账", "借款《" + l.title + "》第" + p.no + "期回款￥" + Req.num(rc.amount()) + "已到账。");
			}
		}
		if (firstUnpaid(schedule(r.st, l)) == null)
			l.status = ServerState.LOAN_REPAID;
		return Req.ok("还款成功");
	}

	// ---------------------------------------------------------------- blacklist

	/** 把回款中账单的借款人加入黑名单：id, bidId, name, reason */
	public static JSONObject opt69(Req r) {
		User u = r.user();
		if (u == null)
			return Req.notLogged();
		User black = r.st.userByName(r.str("name"));
		if (black == null)
			return Req.fail("用户不存在");
		if (black.id == u.id)
			return Req.fail("不能把自己加入黑名单");
		Blacklist b = r.st.area(Blacklist.class);
		for (Blacklist.Entry e : b.list)
			if (e.userId == u.id && e.blackUserId == black.id)
				return Req.fail("该用户已在黑名单中");
		Blacklist.Entry e = new Blacklist.Entry();
		e.id = r.st.nextId();
		e.userId = u.id;
		e.blackUserId = black.id;
		e.name = black.name;
		e.bidId = r.str("bidId");
		e.reason = r.str("reason");
		e.time = System.currentTimeMillis();
		b.list.add(e);
		return Req.ok("已加入黑名单");
	}

	// ----------------------------------------------------------------

	static String repayName(ServerState st, Loan l) {
		JSONObject type = st.item("repaymentTypes", l.repaymentType);
		return type == null ? "" : type.getString("name");
	}

	static String platformName(ServerState st) {
		String name = st.content.getString("platformName");
		return name == null ? "" : name;
	}

}

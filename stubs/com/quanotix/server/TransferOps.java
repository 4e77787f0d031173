/** Stand-in for the platform's server: the debt transfer operations (market, debt details, auctions, my transfers, the escrow's notice). */
package com.quanotix.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quanotix.server.ServerState.Debt;
import com.quanotix.server.ServerState.Invest;
import com.quanotix.server.ServerState.Loan;
import com.quanotix.server.ServerState.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A debt (ServerState.Debt) is an investment that its holder puts up for transfer (OPT 43); its
 * {@link Transfer} keeps the rest: the investment, the way, the phase (the app's status codes) and the
 * winner. Others bid (33, 58) until the holder accepts the highest bid (158) or the time runs out (the
 * highest bid wins; none: the transfer fails). The winner confirms (51) through the escrow, whose notice
 * (optIpsTransfer) moves the money and hands the investment to the winner.
 * Signs: sign / creditorId / id = the debt id; signId = the id of one of the bidder's bids.
 */
public class TransferOps {

	/** 转让状态（app 的 status / creditorStatus）：0 审核中，1 转让中，3 竞拍成功待受让人确认，4 已成交，-1 审核不通过，-2 转让失败 */
	public static final int AUDIT = 0, OPEN = 1, WON = 3, DONE = 4, NO_PASS = -1, FAILED = -2;
	/** 转让方式：1 定向转让，2 竞价转让 */
	public static final int DIRECTED = 1, AUCTION = 2;
	static final String MER_CODE = "808801";

	/** 债权转让区的状态：r.st.area(TransferOps.Market.class) */
	public static class Market {
		/** 债权 id -> 转让 */
		public final Map<Long, Transfer> transfers = new HashMap<Long, Transfer>();
		public final List<Bid> bids = new ArrayList<Bid>();
	}

	public static class Transfer {
		public long investId;
		public String title;
		public int way = AUCTION, phase = OPEN;
		public long auditTime, dealTime;
		public String nopassReason = "";
		/** 成交的出价（竞拍成功、定向转让的受让人） */
		public Bid winner;
	}

	public static class Bid {
		public long id, debtId, userId;
		public double price;
		public long time;
	}

	/** the debt's transfer; seeded debts get theirs on first use */
	public static Transfer transfer(ServerState st, Debt d) {
		Market m = st.area(Market.class);
		Transfer t = m.transfers.get(d.id);
		if (t == null) {
			t = new Transfer();
			for (Invest i : st.invests)
				if (i.userId == d.userId && i.loanId == d.loanId) {
					t.investId = i.id;
					break;
				}
			Loan l = st.loans.get(d.loanId);
			t.title = l == null ? "" : l.title;
			t.auditTime = d.time;
			t.phase = d.status == ServerState.DEBT_OPEN ? OPEN : d.status == ServerState.DEBT_DONE ? DONE : FAILED;
			m.transfers.put(d.id, t);
		}
		return t;
	}

	/** sets the phase; the shared Debt.status follows: in transfer (open), transferred (done) or cancelled */
	public static void phase(Debt d, Transfer t, int phase) {
		t.phase = phase;
		d.status = phase == DONE ? ServerState.DEBT_DONE
				: phase == AUDIT || phase == OPEN || phase == WON ? ServerState.DEBT_OPEN : ServerState.DEBT_CANCELLED;
	}

	/** 竞拍到期：有出价的由最高出价成交（待受让人确认），无人出价的转让失败 */
	static void expire(ServerState st) {
		long now = System.currentTimeMillis();
		for (Debt d : st.debts.values()) {
			Transfer t = transfer(st, d);
			if (t.phase != OPEN || now <= d.endTime)
				continue;
			Bid top = highest(st, d.id);
			if (top != null) {
				t.winner = top;
				t.dealTime = now;
				phase(d, t, WON);
			} else {
				phase(d, t, FAILED);
			}
		}
	}

	static Bid highest(ServerState st, long debtId) {
		Bid top = null;
		for (Bid b : st.area(Market.class).bids)
			if (b.debtId == debtId && (top == null || b.price > top.price))
				top = b;
		return top;
	}

	static List<Bid> bids(ServerState st, long debtId) {
		List<Bid> out = new ArrayList<Bid>();
		for (Bid b : st.area(Market.class).bids)
			if (b.debtId == debtId)
				out.add(0, b);
		return out;
	}

	static Invest invest(ServerState st, long id) {
		for (Invest i : st.invests)
			if (i.id == id)
				return i;
		return null;
	}

	/** 债权金额：转让的投资本金 */
	static double principal(ServerState st, Debt d) {
		Invest i = invest(st, transfer(st, d).investId);
		return i == null ? st.principal(d.userId, d.loanId) : i.amount;
	}

	/** 本息合计与已收：按账单（BillOps）算，没有账单时按期限算利息 */
	static double[] receivable(ServerState st, Debt d) {
		Invest i = invest(st, transfer(st, d).investId);
		double total = 0, got = 0;
		List<BillOps.Receipt> rs = i == null ? new ArrayList<BillOps.Receipt>() : BillOps.receiptsOf(st, i);
		for (BillOps.Receipt rc : rs) {
			total += rc.amount();
			if (rc.period.paid)
				got += rc.amount();
		}
		if (rs.isEmpty()) {
			Loan l = st.loans.get(d.loanId);
			double p = principal(st, d);
			double years = l.periodUnit == 1 ? l.period / 365.0 : l.periodUnit == -1 ? l.period : l.period / 12.0;
			total = p + p * l.apr / 100 * years;
		}
		return new double[] { total, got };
	}

	static String fmt(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	static String day(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}

	/** the debt named by the parameter (its id) */
	static Debt debt(Req r, String key) {
		try {
			return r.st.debts.get(Long.parseLong(r.str(key)));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** the bid named by signId */
	static Bid bid(Req r) {
		for (Bid b : r.st.area(Market.class).bids)
			if (String.valueOf(b.id).equals(r.str("signId")))
				return b;
		return null;
	}

	static JSONObject list(List<JSONObject> items, int currPage) {
		return Req.list(items.size(), new JSONArray(new ArrayList<Object>(InvestOps.page(items, currPage))));
	}

	// ---------------------------------------------------------------- the market

	/** 债权转让列表：keywords, apr, debtAmount, loanType（筛选），orderType（1..8：金额、利率、剩余时间、回款时间，奇数升序），currPage */
	public static JSONObject opt30(final Req r) {
		final ServerState st = r.st;
		expire(st);
		List<Debt> list = new ArrayList<Debt>();
		String kw = r.str("keywords");
		long productId = InvestOps.productAt(st, r.num("loanType", 0));
		// 借款类型选了没有的产品（净值、秒还）：没有这类债权
		boolean noType = r.num("loanType", 0) > st.arr("products").size();
		for (Debt d : st.debts.values()) {
			Loan l = st.loans.get(d.loanId);
			Transfer t = transfer(st, d);
			if (t.phase != OPEN || t.way != AUCTION || l == null || noType)
				continue;
			if (kw.length() > 0 && !t.title.contains(kw) && !l.title.contains(kw) && !l.no.contains(kw))
				continue;
			if (!InvestOps.inBucket(st, "apr", r.num("apr", 0), l.apr)
					|| !InvestOps.inBucket(st, "debtAmount", r.num("debtAmount", 0), principal(st, d)))
				continue;
			if (productId > 0 && l.productId != productId)
				continue;
			list.add(d);
		}
		final int order = r.num("orderType", 0);
		Collections.sort(list, new Comparator<Debt>() {
			@Override
			public int compare(Debt a, Debt b) {
				Loan la = st.loans.get(a.loanId), lb = st.loans.get(b.loanId);
				int c;
				switch ((order + 1) / 2) {
				case 1: c = Double.compare(principal(st, a), principal(st, b)); break;
				case 2: c = Double.compare(la.apr, lb.apr); break;
				case 3: c = Long.compare(a.endTime, b.endTime); break;
				case 4: c = Long.compare(st.nextRepaymentTime(la), st.nextRepaymentTime(lb)); break;
				default: return Long.compare(b.time, a.time);
				}
				return order % 2 == 1 ? c : -c;
			}
		});
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Debt d : list)
			items.add(debtItem(st, d));
		return list(items, r.num("currPage", 1));
	}

	/** a debt as the market list reads it (entity DebtRight) */
	static JSONObject debtItem(ServerState st, Debt d) {
		Loan l = st.loans.get(d.loanId);
		JSONObject j = new JSONObject(true);
		j.put("id", d.id);
		j.put("title", transfer(st, d).title);
		j.put("transfer_reason", d.reason);
		j.put("debt_amount", Req.num(principal(st, d)));
		j.put("transfer_price", Req.num(d.price));
		j.put("max_price", Req.num(d.maxPrice));
		j.put("apr", Req.num(l.apr));
		j.put("rest_time", Math.max(0, (d.endTime - System.currentTimeMillis()) / 1000));
		j.put("issue_time", d.time);
		j.put("is_quality_debt", d.quality);
		j.put("status", transfer(st, d).phase);
		j.put("time", Req.time(d.time));
		j.put("end_time", Req.time(d.endTime));
		j.put("repayment_time", Req.time(st.nextRepaymentTime(l)));
		return j;
	}

	/** 债权详情：id（债权），userId（看的人，定收藏、关注） */
	public static JSONObject opt31(Req r) {
		ServerState st = r.st;
		expire(st);
		Debt d = debt(r, "id");
		if (d == null)
			return Req.fail("该债权不存在");
		Transfer t = transfer(st, d);
		Loan l = st.loans.get(d.loanId);
		User b = st.users.get(l.userId);
		JSONObject level = st.creditLevel(b);
		double principal = principal(st, d);
		double[] rec = receivable(st, d);
		JSONObject j = Req.ok("");
		j.put("creditorid", String.valueOf(d.id));
		j.put("sign", String.valueOf(d.id));
		j.put("debtUserIdSign", String.valueOf(d.userId));
		j.put("debtNo", "ZQ" + d.id);
		j.put("creditorTitle", t.title);
		j.put("creditorStatus", t.phase);
		j.put("creditorReason", d.reason);
		j.put("principal", Req.num(principal));
		j.put("auctionBasePrice", Req.num(d.price));
		j.put("maxOfferPrice", Req.num(d.maxPrice));
		j.put("remainTime", fmt(d.endTime));
		// 转让标简况
		j.put("amount", Req.num(l.amount));
		j.put("corpus", Req.num(principal));
		j.put("apr", Req.num(l.apr));
		j.put("receiveMoney", Req.num(rec[0]));
		j.put("hasReceiveMoney", Req.num(rec[1]));
		j.put("remainReceiveMoney", String.valueOf(Req.num(rec[0] - rec[1])));
		j.put("receiveCorpus", Req.num(principal));
		int overdue = b == null ? 0 : FundsOps.integral(st, b, 119).size();
		j.put("hasOverdue", overdue > 0);
		j.put("receiveTime", day(st.nextRepaymentTime(l)));
		j.put("borrowDetails", l.description);
		j.put("bonusType", InvestOps.bonusType(l));
		j.put("bonus", Req.num(l.bonus));
		j.put("awardScale", Req.num(l.awardScale));
		j.put("list", new JSONArray());
		// 借款人及其历史
		int success = 0, repaid = 0, bids = 0;
		double borrowed = 0, owing = 0, toCollect = 0;
		for (Loan x : st.loans.values())
			if (x.userId == l.userId && x.status >= ServerState.LOAN_FULL) {
				success++;
				borrowed += x.amount;
				if (x.status == ServerState.LOAN_REPAID)
					repaid++;
				else
					owing += x.amount;
			}
		for (Invest i : st.invests)
			if (i.userId == l.userId) {
				bids++;
				Loan x = st.loans.get(i.loanId);
				if (x != null && x.status == ServerState.LOAN_REPAYING)
					toCollect += i.amount;
			}
		j.put("borrowerId", String.valueOf(l.userId));
		j.put("borrowername", b == null ? "" : b.name);
		j.put("borrowerheadImg", b == null ? "" : b.headImg);
		j.put("creditRating", level.getString("image_filename"));
		j.put("borrowSuccessNum", success);
		j.put("borrowFailureNum", 0);
		j.put("repaymentNormalNum", repaid);
		j.put("repaymentOverdueNum", overdue);
		j.put("registrationTime", fmt(b == null ? d.time : b.regTime));
		j.put("successBorrowNum", String.valueOf(success));
		j.put("normalRepaymentNum", repaid);
		j.put("overdueRepamentNum", overdue);
		j.put("reimbursementAmount", String.valueOf(Req.num(owing)));
		j.put("borrowingAmount", Req.num(borrowed));
		j.put("financialBidNum", bids);
		j.put("paymentAmount", Req.num(toCollect));
		// 看的人收藏了这笔债权、关注了它的转让人
		InvestOps.Social so = st.area(InvestOps.Social.class);
		String collect = "", focus = "";
		User viewer = r.user("userId");
		if (viewer != null) {
			for (Map.Entry<Long, long[]> e : so.debtCollects.entrySet())
				if (e.getValue()[0] == viewer.id && e.getValue()[1] == d.id)
					collect = String.valueOf(e.getKey());
			for (Map.Entry<Long, long[]> e : so.focus.entrySet())
				if (e.getValue()[0] == viewer.id && e.getValue()[1] == d.userId)
					focus = String.valueOf(e.getKey());
		}
		j.put("attentionDebtId", collect);
		j.put("attentionId", focus);
		return j;
	}

	/** 收藏债权：id（用户），sign（债权） */
	public static JSONObject opt73(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		Debt d = debt(r, "sign");
		if (d == null)
			return Req.fail("该债权不存在");
		InvestOps.Social so = r.st.area(InvestOps.Social.class);
		for (long[] c : so.debtCollects.values())
			if (c[0] == u.id && c[1] == d.id)
				return Req.fail("您已收藏过该债权");
		long id = r.st.nextId();
		so.debtCollects.put(id, new long[] { u.id, d.id });
		JSONObject j = Req.ok("收藏成功");
		j.put("attentionDebtId", String.valueOf(id));
		return j;
	}

	/** 取消收藏债权：userId, attentionDebtId */
	public static JSONObject opt154(Req r) {
		User u = r.user("userId");
		if (u == null)
			return Req.notLogged();
		InvestOps.Social so = r.st.area(InvestOps.Social.class);
		long[] c = null;
		try {
			c = so.debtCollects.get(Long.parseLong(r.str("attentionDebtId")));
		} catch (NumberFormatException e) {
		}
		if (c == null || c[0] != u.id)
			return Req.fail("该收藏不存在");
		so.debtCollects.remove(Long.parseLong(r.str("attentionDebtId")));
		return Req.ok("已取消收藏");
	}

	// ---------------------------------------------------------------- auctions

	/** 竞拍记录：creditorId（债权详情）或 sign（我的转让），currPage */
	public static JSONObject opt32(Req r) {
		return records(r, debt(r, "creditorId"));
	}

	public static JSONObject opt52(Req r) {
		return records(r, debt(r, "sign"));
	}

	static JSONObject records(Req r, Debt d) {
		if (d == null)
			return Req.fail("该债权不存在");
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Bid b : bids(r.st, d.id)) {
			JSONObject j = new JSONObject(true);
			j.put("name", r.st.userName(b.userId));
			j.put("offer_price", Req.num(b.price));
			j.put("time", Req.time(b.time));
			items.add(j);
		}
		return list(items, r.num("currPage", 1));
	}

	/** 竞拍：id（用户），creditorId, offerPrice, dealPwd（3DES） */
	public static JSONObject opt33(Req r) {
		expire(r.st);
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		String pwd = r.secret("dealPwd");
		if (u.dealPwd == null)
			return Req.fail("请先设置交易密码");
		if (!u.dealPwd.equals(pwd))
			return Req.fail("交易密码错误");
		return offer(r, u, debt(r, "creditorId"), r.dbl("offerPrice", 0));
	}

	/** 加价：id（用户），sign（债权），NewBid */
	public static JSONObject opt58(Req r) {
		expire(r.st);
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		return offer(r, u, debt(r, "sign"), r.dbl("NewBid", 0));
	}

	/** 出价须不低于底价、高于当前最高出价，且不超过可用余额 */
	static JSONObject offer(Req r, User u, Debt d, double price) {
		if (d == null)
			return Req.fail("该债权不存在");
		Transfer t = transfer(r.st, d);
		if (t.phase != OPEN || t.way != AUCTION)
			return Req.fail("该债权已不在竞拍中");
		if (d.userId == u.id)
			return Req.fail("不能竞拍自己转让的债权");
		Bid top = highest(r.st, d.id);
		if (price < d.price)
			return Req.fail("出价不能低于转让底价" + Req.num(d.price) + "元");
		if (top != null && price <= top.price)
			return Req.fail("出价须高于当前最高出价" + Req.num(top.price) + "元");
		if (price > u.balance)
			return Req.fail(-999, "可用余额不足");
		Bid b = new Bid();
		b.id = r.st.nextId();
		b.debtId = d.id;
		b.userId = u.id;
		b.price = price;
		b.time = System.currentTimeMillis();
		r.st.area(Market.class).bids.add(b);
		d.maxPrice = price;
		return Req.ok("竞拍成功，当前最高出价" + Req.num(price) + "元");
	}

	// ---------------------------------------------------------------- the holder: put up, follow, accept

	/** 债权转让：id（用户），invest_id, transferTitle, transferBP, transferWay（1 定向 2 竞价），transferPeriods（天），transferReason, assigneeName */
	public static JSONObject opt43(Req r) {
		ServerState st = r.st;
		expire(st);
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		Invest i = null;
		try {
			i = invest(st, Long.parseLong(r.str("invest_id")));
		} catch (NumberFormatException e) {
		}
		if (i == null || i.userId != u.id)
			return Req.fail("只能转让自己持有的债权");
		Loan l = st.loans.get(i.loanId);
		if (l == null || l.status != ServerState.LOAN_REPAYING)
			return Req.fail("只有还款中的借款标可以转让");
		for (Debt x : st.debts.values()) {
			Transfer t = transfer(st, x);
			if (t.investId == i.id && (t.phase == AUDIT || t.phase == OPEN || t.phase == WON))
				return Req.fail("该债权已在转让中");
		}
		double price = r.dbl("transferBP", 0);
		if (!(price > 0))
			return Req.fail("请输入正确的转让底价");
		int days = r.num("transferPeriods", 0);
		if (days < 1 || days > 30)
			return Req.fail("请选择转让期限");
		int way = r.num("transferWay", AUCTION) == DIRECTED ? DIRECTED : AUCTION;
		User assignee = null;
		if (way == DIRECTED) {
			assignee = st.userByName(r.str("assigneeName"));
			if (assignee == null)
				return Req.fail("受让会员不存在");
			if (assignee.id == u.id)
				return Req.fail("不能转让给自己");
		}
		Debt d = new Debt();
		d.id = st.nextId();
		d.userId = u.id;
		d.loanId = l.id;
		d.reason = r.str("transferReason");
		d.price = d.maxPrice = price;
		d.time = System.currentTimeMillis();
		d.endTime = d.time + days * ServerState.DAY;
		st.debts.put(d.id, d);
		Transfer t = new Transfer();
		t.investId = i.id;
		t.title = r.str("transferTitle");
		t.way = way;
		t.auditTime = d.time;
		st.area(Market.class).transfers.put(d.id, t);
		if (way == DIRECTED) {
			// 定向转让：受让人按底价受让，等他确认
			Bid b = new Bid();
			b.id = st.nextId();
			b.debtId = d.id;
			b.userId = assignee.id;
			b.price = price;
			b.time = d.time;
			st.area(Market.class).bids.add(b);
			t.winner = b;
			t.dealTime = d.time;
			phase(d, t, WON);
		} else {
			phase(d, t, OPEN);
		}
		return Req.ok("债权转让已发布");
	}

	/** 我转让的债权：id（用户），currPage */
	public static JSONObject opt45(Req r) {
		ServerState st = r.st;
		expire(st);
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Debt d : st.debts.values())
			if (d.userId == u.id)
				items.add(0, mine(st, d, transfer(st, d).phase));
		return list(items, r.num("currPage", 1));
	}

	/** 我竞拍的债权：id（用户），currPage；每笔债权一项，signId 是自己最近的出价 */
	public static JSONObject opt53(Req r) {
		ServerState st = r.st;
		expire(st);
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		Map<Long, Bid> mine = new java.util.LinkedHashMap<Long, Bid>();
		for (Bid b : st.area(Market.class).bids)
			if (b.userId == u.id) {
				mine.remove(b.debtId);
				mine.put(b.debtId, b);
			}
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Bid b : mine.values()) {
			Debt d = st.debts.get(b.debtId);
			Transfer t = transfer(st, d);
			boolean won = t.winner != null && t.winner.userId == u.id;
			int status = t.phase == OPEN ? OPEN : t.phase == WON && won ? WON : t.phase == DONE && won ? DONE : -3;
			JSONObject j = mine(st, d, status);
			j.put("signId", String.valueOf(b.id));
			items.add(0, j);
		}
		return list(items, r.num("currPage", 1));
	}

	/** an item of my transfers (entity CreditorTransferEntity) with its sign */
	static JSONObject mine(ServerState st, Debt d, int status) {
		Transfer t = transfer(st, d);
		Bid top = highest(st, d.id);
		JSONObject j = new JSONObject(true);
		j.put("type", String.valueOf(t.way));
		j.put("title", t.title);
		j.put("transfer_price", String.valueOf(Req.num(d.price)));
		j.put("max_price", String.valueOf(Req.num(top == null ? 0 : top.price)));
		j.put("status", status);
		j.put("end_time", Req.time(d.endTime));
		j.put("sign", String.valueOf(d.id));
		return j;
	}

	/** 转让中的债权：sign；最高出价（无人出价为 0）和竞拍截止时间 */
	public static JSONObject opt47(Req r) {
		expire(r.st);
		Debt d = debt(r, "sign");
		if (d == null)
			return Req.fail("该债权不存在");
		Bid top = highest(r.st, d.id);
		JSONObject j = Req.ok("");
		j.put("hightestBid", Req.num(top == null ? 0 : top.price));
		j.put("bidRemainTime", fmt(d.endTime));
		return j;
	}

	/** 成交：sign；以当前最高出价成交，等受让人确认 */
	public static JSONObject opt158(Req r) {
		expire(r.st);
		Debt d = debt(r, "sign");
		if (d == null)
			return Req.fail("该债权不存在");
		Transfer t = transfer(r.st, d);
		if (t.phase != OPEN)
			return Req.fail("该债权已不在竞拍中");
		Bid top = highest(r.st, d.id);
		if (top == null)
			return Req.fail("该债权暂时没有用户参与竞拍，不能成交");
		t.winner = top;
		t.dealTime = System.currentTimeMillis();
		phase(d, t, WON);
		return Req.ok("成交成功，等待受让人" + r.st.userName(top.userId) + "确认");
	}

	/** 审核不通过：sign */
	public static JSONObject opt48(Req r) {
		Debt d = debt(r, "sign");
		if (d == null)
			return Req.fail("该债权不存在");
		Transfer t = transfer(r.st, d);
		if (t.phase != NO_PASS)
			return Req.fail("该债权转让未被拒绝");
		JSONObject j = Req.ok("");
		j.put("auditTime", fmt(t.auditTime));
		j.put("nopassReason", t.nopassReason);
		return j;
	}

	/** 转让成功：sign */
	public static JSONObject opt46(Req r) {
		Debt d = debt(r, "sign");
		if (d == null)
			return Req.fail("该债权不存在");
		Transfer t = transfer(r.st, d);
		if (t.phase != DONE || t.winner == null)
			return Req.fail("该债权尚未成交");
		JSONObject j = Req.ok("");
		j.put("transferType", t.way == DIRECTED ? 1 : 0);
		j.put("assigneeName", r.st.userName(t.winner.userId));
		j.put("successTransferTime", fmt(t.dealTime));
		j.put("collectCapital", String.valueOf(Req.num(principal(r.st, d))));
		j.put("collectBid", String.valueOf(Req.num(t.winner.price)));
		return j;
	}

	/** 转让债权详情：sign（转让人看）；56：signId（受让人看，含转让人） */
	public static JSONObject opt49(Req r) {
		return details(r, debt(r, "sign"));
	}

	public static JSONObject opt56(Req r) {
		Bid b = bid(r);
		return details(r, b == null ? null : r.st.debts.get(b.debtId));
	}

	static JSONObject details(Req r, Debt d) {
		if (d == null)
			return Req.fail("该债权不存在");
		String principal = String.valueOf(Req.num(principal(r.st, d)));
		JSONObject j = Req.ok("");
		j.put("transferName", r.st.userName(d.userId));
		j.put("transferTitle", transfer(r.st, d).title);
		j.put("receiveCorpus", principal);
		j.put("debtAmount", principal);
		j.put("collectCapital", principal);
		j.put("transferBP", String.valueOf(Req.num(d.price)));
		j.put("transferDeadline", fmt(d.endTime));
		j.put("transferReason", d.reason);
		return j;
	}

	/** 债权的借款账单：sign（转让人）；57：signId（受让人） */
	public static JSONObject opt50(Req r) {
		return loanBill(r, debt(r, "sign"));
	}

	public static JSONObject opt57(Req r) {
		Bid b = bid(r);
		return loanBill(r, b == null ? null : r.st.debts.get(b.debtId));
	}

	static JSONObject loanBill(Req r, Debt d) {
		if (d == null)
			return Req.fail("该债权不存在");
		Loan l = r.st.loans.get(d.loanId);
		JSONObject product = r.st.item("products", l.productId);
		double[] rec = receivable(r.st, d);
		JSONObject j = Req.ok("");
		j.put("borrowid", l.no);
		j.put("borrowerName", r.st.userName(l.userId));
		j.put("borrowType", product == null ? "" : product.getString("name"));
		j.put("borrowTitle", l.title);
		j.put("bidCapital", String.valueOf(Req.num(principal(r.st, d))));
		j.put("annualRate", String.valueOf(Req.num(l.apr)));
		j.put("interestSum", String.valueOf(Req.num(rec[0])));
		j.put("receivedAmount", String.valueOf(Req.num(rec[1])));
		j.put("expiryDate", fmt(r.st.repaymentTime(l)));
		j.put("collectCapital", String.valueOf(Req.num(principal(r.st, d))));
		return j;
	}

	// ---------------------------------------------------------------- the bidder

	/** 竞拍中：signId；我的出价和当前最高出价 */
	public static JSONObject opt55(Req r) {
		expire(r.st);
		Bid b = bid(r);
		Debt d = b == null ? null : r.st.debts.get(b.debtId);
		if (d == null)
			return Req.fail("该债权不存在");
		Transfer t = transfer(r.st, d);
		double mine = 0;
		for (Bid x : bids(r.st, d.id))
			if (x.userId == b.userId)
				mine = Math.max(mine, x.price);
		JSONObject j = Req.ok("");
		j.put("assigneeStatus", String.valueOf(t.phase));
		j.put("assigneeWay", t.way);
		j.put("collectCapital", String.valueOf(Req.num(principal(r.st, d))));
		j.put("hightestBid", String.valueOf(Req.num(highest(r.st, d.id).price)));
		j.put("offerPrice", String.valueOf(Req.num(mine)));
		j.put("sign", String.valueOf(d.id));
		return j;
	}

	/** 受让成功：signId */
	public static JSONObject opt54(Req r) {
		Bid b = bid(r);
		Debt d = b == null ? null : r.st.debts.get(b.debtId);
		Transfer t = d == null ? null : transfer(r.st, d);
		if (t == null || t.phase != DONE || t.winner == null || t.winner.userId != b.userId)
			return Req.fail("该债权尚未受让成功");
		JSONObject j = Req.ok("");
		j.put("assigneeStatus", String.valueOf(t.phase));
		j.put("assigneeWay", t.way);
		j.put("assigneeName", r.st.userName(d.userId));
		j.put("successTransferTime", fmt(t.dealTime));
		j.put("collectCapital", String.valueOf(Req.num(principal(r.st, d))));
		j.put("collectBid", String.valueOf(Req.num(t.winner.price)));
		return j;
	}

	/** 受让人确认：sign；给出托管转让债权的参数，托管的通知（optIpsTransfer）完成转让 */
	public static JSONObject opt51(Req r) {
		ServerState st = r.st;
		Debt d = debt(r, "sign");
		Transfer t = d == null ? null : transfer(st, d);
		if (t == null || t.phase != WON || t.winner == null)
			return Req.fail("该债权不在待确认状态");
		User from = st.users.get(d.userId), to = st.users.get(t.winner.userId);
		if (to.ipsAccount == null)
			return Req.fail(-31, "暂未开通资金托管账户");
		if (to.balance < t.winner.price)
			return Req.fail(-999, "可用余额不足");
		long now = System.currentTimeMillis();
		JSONObject j = Req.ok("");
		j.put("pMerCode", MER_CODE);
		j.put("pMerBillNo", "T" + d.id + "-" + now);
		j.put("pMerDate", new SimpleDateFormat("yyyyMMdd").format(new Date(now)));
		j.put("pBidNo", st.loans.get(d.loanId).no);
		j.put("pContractNo", "ZQ" + d.id);
		account(j, "pFrom", from);
		account(j, "pTo", to);
		j.put("pToAccountName", j.remove("pToName"));
		j.put("pCreMerBillNo", "I" + t.investId);
		j.put("pCretAmt", String.valueOf(Req.num(principal(st, d))));
		j.put("pPayAmt", String.valueOf(Req.num(t.winner.price)));
		j.put("pFromFee", "0");
		j.put("pToFee", "0");
		j.put("pCretType", "1");
		j.put("pS2SUrl", r.base + "/app/services?OPT=IpsTransfer&sign=" + d.id);
		j.put("pMemo1", String.valueOf(to.id));
		j.put("pMemo2", String.valueOf(d.id));
		j.put("pMemo3", "");
		return j;
	}

	private static void account(JSONObject j, String side, User u) {
		String name = u.info.getString("realName");
		String idNo = u.info.getString("idNo");
		j.put(side + "AccountType", "1");
		j.put(side + "Name", name == null ? u.name : name);
		j.put(side + "Account", u.ipsAccount == null ? "" : u.ipsAccount);
		j.put(side + "IdentType", "1");
		j.put(side + "IdentNo", idNo == null ? "" : idNo);
	}

	/** 托管的通知：sign, pErrCode；受让人付款给转让人，投资归受让人 */
	public static JSONObject optIpsTransfer(Req r) {
		ServerState st = r.st;
		if (!"MG00000F".equals(r.str("pErrCode")))
			return Req.fail("托管未成功");
		Debt d = debt(r, "sign");
		Transfer t = d == null ? null : transfer(st, d);
		if (t == null || t.phase != WON || t.winner == null)
			return Req.fail("该债权不在待确认状态");
		User from = st.users.get(d.userId), to = st.users.get(t.winner.userId);
		double price = t.winner.price;
		if (to.balance < price)
			return Req.fail(-999, "可用余额不足");
		to.balance = Req.round(to.balance - price);
		from.balance = Req.round(from.balance + price);
		Invest i = invest(st, t.investId);
		if (i != null)
			i.userId = to.id;
		t.dealTime = System.currentTimeMillis();
		phase(d, t, DONE);
		return Req.ok("转让成功");
	}
}

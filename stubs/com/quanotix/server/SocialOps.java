/** Stand-in for the platform's server: the social operations (focus, collections, blacklist, promotion). */
package com.quanotix.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quanotix.server.ServerState.Debt;
import com.quanotix.server.ServerState.Invest;
import com.quanotix.server.ServerState.Loan;
import com.quanotix.server.ServerState.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Collections and focus are InvestOps.Social's (written by the loan and debt details), the blacklist is
 * BillOps.Blacklist's (written by AddBlacklistActivity, OPT 69); the referrer is ServerState.User.referrer.
 */
public class SocialOps {

	/** CPS 推广奖金：被推广会员的借款与理财交易额的千分之五 */
	static final double CPS_RATE = 0.005;

	/** 我关注的用户：id → list: {id（关注 id）, attention_user_name, attention_user_photo} */
	public static JSONObject opt67(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		JSONArray arr = new JSONArray();
		for (Map.Entry<Long, long[]> e : r.st.area(InvestOps.Social.class).focus.entrySet()) {
			User f = r.st.users.get(e.getValue()[1]);
			if (e.getValue()[0] != u.id || f == null)
				continue;
			JSONObject o = new JSONObject(true);
			o.put("id", e.getKey());
			o.put("attention_user_name", f.name);
			o.put("attention_user_photo", f.headImg);
			arr.add(o);
		}
		return Req.list(arr.size(), arr);
	}

	/** 收藏的借款标：id, currPage, keywords（标题） */
	public static JSONObject opt66(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		String kw = r.str("keywords");
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (long[] c : r.st.area(InvestOps.Social.class).bidCollects.values()) {
			Loan l = r.st.loans.get(c[1]);
			if (c[0] == u.id && l != null && l.title.contains(kw))
				items.add(0, collectedLoan(r.st, l));
		}
		return Req.list(items.size(), new JSONArray(new ArrayList<Object>(InvestOps.page(items, r.num("currPage", 1)))));
	}

	/** a collected loan as MyColleBorrowEnty reads it (id is the loan's) */
	static JSONObject collectedLoan(ServerState st, Loan l) {
		JSONObject product = st.item("products", l.productId);
		User b = st.users.get(l.userId);
		JSONArray req = product == null ? null : product.getJSONArray("reviewItems"), opt = product == null ? null : product.getJSONArray("optReviewItems");
		int required = req == null ? 0 : req.size();
		JSONObject o = new JSONObject(true);
		o.put("id", l.id);
		o.put("title", l.title);
		o.put("amount", Req.num(l.amount));
		o.put("apr", Req.num(l.apr));
		o.put("period", l.period);
		o.put("period_unit", l.periodUnit);
		o.put("status", l.status);
		o.put("small_image_filename", product == null ? "" : product.getString("smallImageFilename"));
		JSONObject level = new JSONObject(true);
		level.put("imageFilename", st.creditLevel(b).getString("image_filename"));
		o.put("creditLevel", level);
		// 审核资料：同借款标详情（OPT 11），通过审核的标的必要资料已审核
		o.put("user_item_count_true", l.status >= ServerState.LOAN_RAISING ? required : 0);
		o.put("product_item_count", required + (opt == null ? 0 : opt.size()));
		return o;
	}

	/** 收藏的债权：id, currPage, keywords（标题）；id 为收藏 id（取消收藏 OPT 154 的 attentionDebtId） */
	public static JSONObject opt65(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		String kw = r.str("keywords");
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Map.Entry<Long, long[]> e : r.st.area(InvestOps.Social.class).debtCollects.entrySet()) {
			Debt d = r.st.debts.get(e.getValue()[1]);
			if (e.getValue()[0] != u.id || d == null)
				continue;
			TransferOps.Transfer t = TransferOps.transfer(r.st, d);
			if (!t.title.contains(kw))
				continue;
			Loan l = r.st.loans.get(d.loanId);
			JSONObject o = new JSONObject(true);
			o.put("id", e.getKey());
			o.put("invest_transfer_id", d.id);
			o.put("bid_id", d.loanId);
			o.put("transfer_title", t.title);
			o.put("transfer_reason", d.reason);
			o.put("is_quality_debt", d.quality);
			o.put("debt_amount", Req.num(TransferOps.principal(r.st, d)));
			o.put("transfer_price", Req.num(d.price));
			o.put("max_offer_price", Req.num(d.maxPrice));
			o.put("apr", l == null ? 0 : Req.num(l.apr));
			o.put("end_time", Req.time(d.endTime));
			items.add(0, o);
		}
		return Req.list(items.size(), new JSONArray(new ArrayList<Object>(InvestOps.page(items, r.num("currPage", 1)))));
	}

	/** 黑名单：id → list: {id, blacklist_name, bid_id, reason, time} */
	public static JSONObject opt68(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		JSONArray arr = new JSONArray();
		for (BillOps.Blacklist.Entry e : r.st.area(BillOps.Blacklist.class).list)
			if (e.userId == u.id) {
				JSONObject o = new JSONObject(true);
				o.put("id", e.id);
				o.put("blacklist_name", e.name);
				o.put("bid_id", e.bidId);
				o.put("reason", e.reason);
				o.put("time", Req.time(e.time));
				arr.add(0, o);
			}
		return Req.list(arr.size(), arr);
	}

	/** 移出黑名单：userId, blacklistId */
	public static JSONObject opt152(Req r) {
		User u = r.user("userId");
		if (u == null)
			return Req.notLogged();
		for (Iterator<BillOps.Blacklist.Entry> it = r.st.area(BillOps.Blacklist.class).list.iterator(); it.hasNext();) {
			BillOps.Blacklist.Entry e = it.next();
			if (e.userId == u.id && e.id == InvestOps.id(r.str("blacklistId"))) {
				it.remove();
				return Req.ok("已移出黑名单");
			}
		}
		return Req.fail("黑名单中没有该用户");
	}

	/** 我推广的会员：id → page.page: {id, name, time, bid_amount, invest_amount, cps_award, is_active} */
	public static JSONObject opt29(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		JSONArray arr = new JSONArray();
		for (User m : members(r.st, u)) {
			double[] t = traded(r.st, m, 0, Long.MAX_VALUE);
			JSONObject o = new JSONObject(true);
			o.put("id", String.valueOf(m.id));
			o.put("name", m.name);
			o.put("time", Req.time(m.regTime));
			o.put("bid_amount", String.valueOf(Req.num(t[0])));
			o.put("invest_amount", String.valueOf(Req.num(t[1])));
			o.put("cps_award", String.valueOf(Req.num((t[0] + t[1]) * CPS_RATE)));
			o.put("is_active", t[0] + t[1] > 0);
			arr.add(o);
		}
		return paged(arr);
	}

	/**
	 * 推广收入，近 12 个月按月：id → page.page: {year, month, spread_user_account（当月注册的会员）,
	 * effective_user_account（其中有交易的）, invalid_user_account, cps_reward（当月全部会员交易的奖金）}
	 */
	public static JSONObject opt96(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		List<User> members = members(r.st, u);
		JSONArray arr = new JSONArray();
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.MONTH, -11);
		for (int i = 0; i < 12; i++) {
			long from = c.getTimeInMillis();
			int year = c.get(Calendar.YEAR), month = c.get(Calendar.MONTH) + 1;
			c.add(Calendar.MONTH, 1);
			long to = c.getTimeInMillis();
			int spread = 0, effective = 0;
			double reward = 0;
			for (User m : members) {
				double[] t = traded(r.st, m, from, to);
				reward += (t[0] + t[1]) * CPS_RATE;
				if (m.regTime >= from && m.regTime < to) {
					spread++;
					double[] all = traded(r.st, m, 0, Long.MAX_VALUE);
					effective += all[0] + all[1] > 0 ? 1 : 0;
				}
			}
			if (spread == 0 && reward == 0)
				continue;
			JSONObject o = new JSONObject(true);
			o.put("year", year);
			o.put("month", month);
			o.put("spread_user_account", String.valueOf(spread));
			o.put("effective_user_account", String.valueOf(effective));
			o.put("invalid_user_account", String.valueOf(spread - effective));
			o.put("cps_reward", String.valueOf(Req.num(reward)));
			arr.add(o);
		}
		return paged(arr);
	}

	/** the users whose referrer is u */
	static List<User> members(ServerState st, User u) {
		List<User> out = new ArrayList<User>();
		for (User m : st.users.values())
			if (u.name.equals(m.referrer))
				out.add(m);
		return out;
	}

	/** a member's trade in [from, to): {borrowed (loans that filled), invested} */
	static double[] traded(ServerState st, User m, long from, long to) {
		double[] t = new double[2];
		for (Loan l : st.loans.values())
			if (l.userId == m.id && l.status >= ServerState.LOAN_FULL && l.fullTime >= from && l.fullTime < to)
				t[0] += l.amount;
		for (Invest i : st.invests)
			if (i.userId == m.id && i.time >= from && i.time < to)
				t[1] += i.amount;
		return t;
	}

	static JSONObject paged(JSONArray arr) {
		JSONObject j = Req.ok("");
		j.put("totalNum", arr.size());
		j.put("page", Req.paged(arr.size(), arr));
		return j;
	}
}

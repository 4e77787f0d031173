/** Stand-in for the platform's server: the investing operations (loan list, transfer list). */
package com.quanotix.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quanotix.server.ServerState.Debt;
import com.quanotix.server.ServerState.Loan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InvestOps {

	static final int PAGE_SIZE = 10;

	/** 理财列表：keywords, apr, amount, loanSchedule, loanType, endDate（筛选），orderType, currPage */
	public static JSONObject opt10(final Req r) {
		final ServerState st = r.st;
		List<Loan> list = new ArrayList<Loan>();
		String kw = r.str("keywords");
		long endDate = endOfDay(r.str("endDate"));
		long productId = productAt(st, r.num("loanType", 0));
		for (Loan l : st.loans.values()) {
			if (l.status < ServerState.LOAN_RAISING || l.status > ServerState.LOAN_REPAYING)
				continue;
			if (kw.length() > 0 && !l.title.contains(kw) && !l.no.contains(kw))
				continue;
			if (!inBucket(st, "apr", r.num("apr", 0), l.apr)
					|| !inBucket(st, "amount", r.num("amount", 0), l.amount)
					|| !inBucket(st, "loanSchedule", r.num("loanSchedule", 0), st.schedule(l)))
				continue;
			if (productId > 0 && l.productId != productId)
				continue;
			if (endDate > 0 && l.endTime > endDate)
				continue;
			list.add(l);
		}
		final int order = r.num("orderType", 0);
		Collections.sort(list, new Comparator<Loan>() {
			@Override
			public int compare(Loan a, Loan b) {
				int c;
				switch ((order + 1) / 2) {
				case 1: c = Double.compare(a.amount, b.amount); break;
				case 2: c = Double.compare(a.apr, b.apr); break;
				case 3: c = Double.compare(st.schedule(a), st.schedule(b)); break;
				case 4: c = Long.compare(st.repaymentTime(a), st.repaymentTime(b)); break;
				default:
					// 默认：借款中的在前，新发布的在前
					c = Boolean.compare(b.status == ServerState.LOAN_RAISING, a.status == ServerState.LOAN_RAISING);
					return c != 0 ? c : Long.compare(b.time, a.time);
				}
				return order % 2 == 1 ? c : -c;
			}
		});
		JSONObject j = Req.ok("");
		j.put("totalNum", list.size());
		JSONArray arr = new JSONArray();
		for (Loan l : page(list, r.num("currPage", 1)))
			arr.add(loanItem(st, l));
		j.put("list", arr);
		return j;
	}

	/** 债权转让列表：keywords, apr, debtAmount, loanType（筛选），orderType, currPage */
	public static JSONObject opt30(final Req r) {
		final ServerState st = r.st;
		List<Debt> list = new ArrayList<Debt>();
		String kw = r.str("keywords");
		long productId = productAt(st, r.num("loanType", 0));
		for (Debt d : st.debts.values()) {
			Loan l = st.loans.get(d.loanId);
			if (d.status != ServerState.DEBT_OPEN || l == null)
				continue;
			if (kw.length() > 0 && !l.title.contains(kw) && !l.no.contains(kw))
				continue;
			if (!inBucket(st, "apr", r.num("apr", 0), l.apr)
					|| !inBucket(st, "debtAmount", r.num("debtAmount", 0), st.principal(d.userId, d.loanId)))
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
				case 1: c = Double.compare(st.principal(a.userId, a.loanId), st.principal(b.userId, b.loanId)); break;
				case 2: c = Double.compare(la.apr, lb.apr); break;
				case 3: c = Long.compare(a.endTime, b.endTime); break;
				case 4: c = Long.compare(st.nextRepaymentTime(la), st.nextRepaymentTime(lb)); break;
				default: return Long.compare(b.time, a.time);
				}
				return order % 2 == 1 ? c : -c;
			}
		});
		JSONObject j = Req.ok("");
		j.put("totalNum", list.size());
		JSONArray arr = new JSONArray();
		for (Debt d : page(list, r.num("currPage", 1)))
			arr.add(debtItem(st, d));
		j.put("list", arr);
		return j;
	}

	/** a loan as the lists read it (entity Invest, HomeFragment's DataService) */
	static JSONObject loanItem(ServerState st, Loan l) {
		JSONObject product = st.item("products", l.productId);
		ServerState.User u = st.users.get(l.userId);
		JSONObject level = st.creditLevel(u == null ? 0 : u.creditScore);
		JSONObject j = new JSONObject(true);
		j.put("id", l.id);
		j.put("no", l.no);
		j.put("title", l.title);
		j.put("amount", Req.num(l.amount));
		j.put("apr", Req.num(l.apr));
		j.put("period", l.period);
		j.put("period_unit", l.periodUnit);
		j.put("has_invested_amount", Req.num(st.invested(l)));
		j.put("loan_schedule", Req.num(st.schedule(l)));
		j.put("num", st.investorCount(l));
		j.put("status", l.status);
		j.put("strStatus", statusName(l.status));
		j.put("is_hot", l.hot);
		j.put("repayment_type_id", l.repaymentType);
		JSONObject type = st.item("repaymentTypes", l.repaymentType);
		j.put("repay_name", type == null ? "" : type.getString("name"));
		j.put("min_invest_amount", Req.num(l.minInvest));
		j.put("user_id", l.userId);
		j.put("userName", st.userName(l.userId));
		JSONObject cl = new JSONObject(true);
		cl.put("id", level.getIntValue("id"));
		cl.put("name", level.getString("name"));
		cl.put("image_filename", level.getString("image_filename"));
		j.put("creditLevel", cl);
		j.put("credit_level_id", level.getIntValue("id"));
		j.put("credit_name", level.getString("name"));
		j.put("credit_rating", level.getString("name") == null ? "" : level.getString("name").toLowerCase());
		j.put("credit_image_filename", level.getString("image_filename"));
		j.put("product_id", l.productId);
		String image = product == null ? "" : product.getString("smallImageFilename");
		j.put("product_name", product == null ? "" : product.getString("name"));
		j.put("product_filename", image);
		j.put("bid_image_filename", image);
		j.put("small_image_filename", image);
		j.put("imageFilename", image);
		j.put("bonus_type", 0);
		j.put("bonus", 0);
		j.put("award_scale", 0);
		j.put("time", Req.time(l.time));
		j.put("repayment_time", Req.time(st.repaymentTime(l)));
		return j;
	}

	/** a debt (transfer) as the list reads it (entity DebtRight) */
	static JSONObject debtItem(ServerState st, Debt d) {
		Loan l = st.loans.get(d.loanId);
		JSONObject j = new JSONObject(true);
		j.put("id", d.id);
		j.put("title", l.title);
		j.put("transfer_reason", d.reason);
		j.put("debt_amount", Req.num(st.principal(d.userId, d.loanId)));
		j.put("transfer_price", Req.num(d.price));
		j.put("max_price", Req.num(d.maxPrice));
		j.put("apr", Req.num(l.apr));
		j.put("rest_time", Math.max(0, (d.endTime - System.currentTimeMillis()) / 1000));
		j.put("issue_time", d.time);
		j.put("is_quality_debt", d.quality);
		j.put("status", d.status);
		j.put("time", Req.time(d.time));
		j.put("end_time", Req.time(d.endTime));
		j.put("repayment_time", Req.time(st.nextRepaymentTime(l)));
		return j;
	}

	static String statusName(int status) {
		switch (status) {
		case ServerState.LOAN_AUDIT: return "审核中";
		case ServerState.LOAN_RAISING: return "借款中";
		case ServerState.LOAN_FULL: return "满标待放款";
		case ServerState.LOAN_REPAYING: return "还款中";
		case ServerState.LOAN_REPAID: return "已还款";
		default: return "已失败";
		}
	}

	/** the page (1-based) of a list */
	static <T> List<T> page(List<T> list, int currPage) {
		int from = Math.max(0, (currPage - 1) * PAGE_SIZE);
		return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
	}

	/** filter index 1..n picks the seed's filters bucket [min, max); 0, -1 or none = any */
	static boolean inBucket(ServerState st, String filter, int index, double value) {
		JSONArray buckets = st.content.getJSONObject("filters").getJSONArray(filter);
		if (index <= 0 || buckets == null || index > buckets.size())
			return true;
		JSONArray b = buckets.getJSONArray(index - 1);
		return value >= b.getDoubleValue(0) && value < b.getDoubleValue(1);
	}

	/** loan type filter index 1..n is the n-th product; 0 or none = any */
	static long productAt(ServerState st, int index) {
		JSONArray products = st.arr("products");
		return index <= 0 || index > products.size() ? 0 : products.getJSONObject(index - 1).getLongValue("id");
	}

	static long endOfDay(String date) {
		try {
			return date.length() == 0 ? 0 : new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() + ServerState.DAY - 1;
		} catch (ParseException e) {
			return 0;
		}
	}
}

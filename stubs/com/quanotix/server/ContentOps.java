/** Stand-in for the platform's server: the content operations (home page, news, app version). */
package com.quanotix.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quanotix.server.ServerState.Invest;
import com.quanotix.server.ServerState.Loan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContentOps {

	static final int HOME_SIZE = 5;

	/** 首页：优质借款标 list，最新满标 fullBids，广告 homeAds，最新借款 bids，最新理财 invests */
	public static JSONObject opt122(Req r) {
		final ServerState st = r.st;
		List<Loan> open = new ArrayList<Loan>();
		List<Loan> full = new ArrayList<Loan>();
		List<Loan> recent = new ArrayList<Loan>();
		for (Loan l : st.loans.values()) {
			if (l.status == ServerState.LOAN_RAISING)
				open.add(l);
			if (l.status >= ServerState.LOAN_FULL && l.status <= ServerState.LOAN_REPAID)
				full.add(l);
			if (l.status >= ServerState.LOAN_RAISING)
				recent.add(l);
		}
		Collections.sort(open, new Comparator<Loan>() {
			@Override
			public int compare(Loan a, Loan b) {
				int c = Boolean.compare(b.hot, a.hot);
				return c != 0 ? c : Long.compare(b.time, a.time);
			}
		});
		Collections.sort(full, new Comparator<Loan>() {
			@Override
			public int compare(Loan a, Loan b) {
				return Long.compare(b.fullTime, a.fullTime);
			}
		});
		Collections.sort(recent, new Comparator<Loan>() {
			@Override
			public int compare(Loan a, Loan b) {
				return Long.compare(b.time, a.time);
			}
		});
		JSONObject j = Req.ok("");
		JSONArray list = new JSONArray();
		for (Loan l : head(open))
			list.add(InvestOps.loanItem(st, l));
		j.put("list", list);

		JSONArray fullBids = new JSONArray();
		for (Loan l : head(full)) {
			JSONObject f = new JSONObject(true);
			f.put("id", l.id);
			f.put("title", l.title);
			f.put("num", st.investorCount(l));
			f.put("apr", Req.num(l.apr));
			f.put("has_invested_amount", Req.num(st.invested(l)));
			f.put("period", l.period);
			f.put("period_unit", l.periodUnit);
			JSONObject product = st.item("products", l.productId);
			f.put("bid_image_filename", product == null ? "" : product.getString("smallImageFilename"));
			fullBids.add(f);
		}
		j.put("fullBids", fullBids);
		j.put("homeAds", st.arr("homeAds"));

		JSONArray bids = new JSONArray();
		for (Loan l : head(recent)) {
			JSONObject b = new JSONObject(true);
			b.put("id", l.id);
			b.put("userName", st.userName(l.userId));
			b.put("amount", Req.num(l.amount));
			b.put("apr", Req.num(l.apr));
			b.put("strStatus", InvestOps.statusName(l.status));
			b.put("time", Req.time(l.time));
			bids.add(b);
		}
		j.put("bids", bids);

		List<Invest> invests = new ArrayList<Invest>(st.invests);
		Collections.sort(invests, new Comparator<Invest>() {
			@Override
			public int compare(Invest a, Invest b) {
				return Long.compare(b.time, a.time);
			}
		});
		JSONArray inv = new JSONArray();
		for (Invest i : head(invests)) {
			JSONObject b = new JSONObject(true);
			b.put("id", i.loanId);
			b.put("userName", st.userName(i.userId));
			b.put("amount", Req.num(i.amount));
			b.put("time", Req.time(i.time));
			inv.add(b);
		}
		j.put("invests", inv);
		return j;
	}

	/** 新闻栏目 types 与新闻页轮播 ads */
	public static JSONObject opt130(Req r) {
		JSONObject j = Req.ok("");
		j.put("types", r.st.arr("newsTypes"));
		j.put("ads", r.st.arr("newsAds"));
		return j;
	}

	/** 某栏目（id）的新闻，分页 currPage；总数 totleNum */
	public static JSONObject opt131(Req r) {
		long typeId = r.num("id", 0);
		List<JSONObject> news = new ArrayList<JSONObject>();
		for (Object o : r.st.arr("news"))
			if (((JSONObject) o).getLongValue("typeId") == typeId)
				news.add((JSONObject) o);
		Collections.sort(news, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.getLongValue("millis"), a.getLongValue("millis"));
			}
		});
		JSONObject j = Req.ok("");
		j.put("totleNum", news.size());
		JSONArray list = new JSONArray();
		for (JSONObject n : InvestOps.page(news, r.num("currPage", 1)))
			list.add(newsItem(n));
		j.put("list", list);
		return j;
	}

	/** 版本检查（deviceType）：version, code, path（安装包的相对地址） */
	public static JSONObject opt127(Req r) {
		JSONObject v = r.st.content.getJSONObject("version");
		JSONObject j = Req.ok("");
		j.put("version", v.getString("version"));
		j.put("code", v.getIntValue("code"));
		j.put("path", v.getString("path"));
		return j;
	}

	/** a news item as the app reads it (entity NewsDetail) */
	static JSONObject newsItem(JSONObject n) {
		JSONObject j = new JSONObject(true);
		j.put("id", n.getLongValue("id"));
		j.put("title", n.getString("title"));
		j.put("author", n.getString("author"));
		j.put("content", n.getString("content"));
		j.put("image_filename", n.getString("image_filename"));
		j.put("read_count", n.getIntValue("read_count"));
		j.put("time", Req.time(n.getLongValue("millis")));
		return j;
	}

	private static <T> List<T> head(List<T> list) {
		return list.subList(0, Math.min(HOME_SIZE, list.size()));
	}
}

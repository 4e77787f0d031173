/** Stand-in for the platform's server: the content operations (home page, news, help, company pages, app version, QR code, calculators). */
package com.quanotix.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quanotix.server.ServerState.Invest;
import com.quanotix.server.ServerState.Loan;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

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
		JSONArray ads = new JSONArray();
		for (Object o : st.arr("homeAds")) {
			JSONObject a = (JSONObject) o, ad = new JSONObject(true);
			ad.put("id", a.getString("id"));
			ad.put("title", a.getString("title"));
			ad.put("image_filename", a.getString("image_filename"));
			// 广告页（HomeWebActivity 直接打开）：相对地址加上本服务器地址
			String url = a.getString("url");
			ad.put("url", url != null && url.startsWith("/") ? r.base + url : url);
			ads.add(ad);
		}
		j.put("homeAds", ads);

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
		return newsPage(r, r.num("id", 0));
	}

	/** 一类新闻按时间倒序的第 currPage 页 list 与总数 totleNum */
	static JSONObject newsPage(Req r, long typeId) {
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

	/** 新闻（含活动）详情 id：NewsDetail 的字段放在顶层；每看一次阅读次数加一 */
	public static JSONObject opt129(Req r) {
		JSONObject n = r.st.item("news", r.num("id", 0));
		if (n == null)
			return Req.fail("该新闻不存在");
		n.put("read_count", n.getIntValue("read_count") + 1);
		JSONObject j = Req.ok("");
		j.putAll(newsItem(n));
		return j;
	}

	/** 平台活动（seed 里 typeId 为 ACTIVITY_TYPE 的新闻，不在新闻栏目里），分页 currPage */
	public static JSONObject opt132(Req r) {
		return newsPage(r, ACTIVITY_TYPE);
	}

	static final int ACTIVITY_TYPE = 4;

	/** 帮助中心：分类 list [{id, name}] */
	public static JSONObject opt74(Req r) {
		JSONArray list = new JSONArray();
		for (Object o : r.st.arr("help")) {
			JSONObject h = (JSONObject) o, i = new JSONObject(true);
			i.put("id", h.getIntValue("id"));
			i.put("name", h.getString("name"));
			list.add(i);
		}
		JSONObject j = Req.ok("");
		j.put("list", list);
		return j;
	}

	/** 某分类（id）的问题 list [{id, title}] */
	public static JSONObject opt75(Req r) {
		JSONObject h = r.st.item("help", r.num("id", 0));
		JSONArray list = new JSONArray();
		if (h != null)
			for (Object o : h.getJSONArray("questions")) {
				JSONObject q = (JSONObject) o, i = new JSONObject(true);
				i.put("id", q.getIntValue("id"));
				i.put("title", q.getString("title"));
				list.add(i);
			}
		JSONObject j = Req.ok("");
		j.put("list", list);
		return j;
	}

	/** 某问题（id）的解答 content（html） */
	public static JSONObject opt76(Req r) {
		int id = r.num("id", 0);
		for (Object o : r.st.arr("help"))
			for (Object q : ((JSONObject) o).getJSONArray("questions"))
				if (((JSONObject) q).getIntValue("id") == id) {
					JSONObject j = Req.ok("");
					j.put("content", "<h4>" + ((JSONObject) q).getString("title") + "</h4><p>"
							+ ((JSONObject) q).getString("content") + "</p>");
					return j;
				}
		return Req.fail("该问题不存在");
	}

	/** 公司介绍、管理团队、专家顾问、合作伙伴、招聘：content 为一项 html 的数组 */
	public static JSONObject opt77(Req r) {
		return company(r, "about");
	}

	public static JSONObject opt78(Req r) {
		return company(r, "team");
	}

	public static JSONObject opt79(Req r) {
		return company(r, "experts");
	}

	public static JSONObject opt126(Req r) {
		return company(r, "partners");
	}

	public static JSONObject opt125(Req r) {
		return company(r, "jobs");
	}

	private static JSONObject company(Req r, String key) {
		String html = r.st.content.getJSONObject("company").getString(key);
		if (html == null)
			return Req.fail("暂无内容");
		JSONObject j = Req.ok("");
		JSONArray content = new JSONArray();
		content.add(html);
		j.put("content", content);
		return j;
	}

	/** 客服热线 hotline */
	public static JSONObject opt128(Req r) {
		JSONObject j = Req.ok("");
		j.put("hotline", r.st.content.getString("hotline"));
		return j;
	}

	/** VIP 会员服务协议（ApplyVIPActivity 让 ProtocolActivity 以 opt 27 取） */
	public static JSONObject opt27(Req r) {
		String html = r.st.content.getJSONObject("protocols").getString("27");
		if (html == null)
			return Req.fail("暂无协议");
		JSONObject j = Req.ok("");
		j.put("content", html);
		return j;
	}

	/** 我的二维码（id）：promoteImg 为本服务器生成的推广二维码图片地址 */
	public static JSONObject opt28(Req r) {
		ServerState.User u = r.user();
		if (u == null)
			return Req.notLogged();
		JSONObject j = Req.ok("");
		j.put("promoteImg", "/app/promoteQrcode?id=" + u.id);
		return j;
	}

	/** 用户的推广链接：经此链接注册的用户以该用户为推荐人 */
	public static String promoteLink(String base, ServerState.User u) {
		try {
			return base + "/front/register?recommendName=" + java.net.URLEncoder.encode(u.name, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 推广二维码图片（占位）：由推广链接算出的黑白方块 PNG */
	public static void webPromoteQrcode(MockServer s, HttpExchange ex) throws IOException {
		ServerState.User u = s.state().userById(MockServer.parse(ex.getRequestURI().getRawQuery()).get("id"));
		if (u == null) {
			MockServer.send(ex, 404, "text/plain", "not found");
			return;
		}
		byte[] png = codePng(promoteLink(s.url(), u));
		ex.getResponseHeaders().set("Content-Type", "image/png");
		ex.sendResponseHeaders(200, png.length);
		ex.getResponseBody().write(png);
		ex.getResponseBody().close();
	}

	/** 首页广告页（homeAds 的 url）：广告标题与内容 */
	public static void webAdPage(MockServer s, HttpExchange ex) throws IOException {
		String id = MockServer.parse(ex.getRequestURI().getRawQuery()).get("id");
		for (Object o : s.state().arr("homeAds")) {
			JSONObject a = (JSONObject) o;
			if (a.getString("id").equals(id)) {
				MockServer.send(ex, 200, "text/html;charset=UTF-8", "<html><head><title>" + a.getString("title")
						+ "</title></head><body><h3>" + a.getString("title") + "</h3>" + a.getString("content") + "</body></html>");
				return;
			}
		}
		MockServer.send(ex, 404, "text/plain", "not found");
	}

	/** 25×25 格（每格 8 像素，四周留白）的灰度 PNG，格子黑白取自文字的 SHA-256 */
	static byte[] codePng(String text) throws IOException {
		final int cells = 25, cell = 8, margin = 2, size = (cells + 2 * margin) * cell;
		byte[] bits;
		try {
			java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA-256");
			bits = new byte[(cells * cells + 7) / 8];
			byte[] seed = text.getBytes("UTF-8");
			for (int off = 0; off < bits.length; off += 32) {
				md.update(seed);
				md.update((byte) off);
				byte[] d = md.digest();
				System.arraycopy(d, 0, bits, off, Math.min(32, bits.length - off));
			}
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < size; y++) {
			raw.write(0); // 行过滤：无
			for (int x = 0; x < size; x++) {
				int cx = x / cell - margin, cy = y / cell - margin, k = cy * cells + cx;
				boolean black = cx >= 0 && cy >= 0 && cx < cells && cy < cells && (bits[k / 8] >> (k % 8) & 1) == 1;
				raw.write(black ? 0 : 255);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(ihdr);
		d.writeInt(size);
		d.writeInt(size);
		d.write(new byte[] { 8, 0, 0, 0, 0 }); // 8 位灰度
		chunk(png, "IHDR", ihdr.toByteArray());
		ByteArrayOutputStream deflated = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(deflated);
		deflater.write(raw.toByteArray());
		deflater.close();
		chunk(png, "IDAT", deflated.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(data.length);
		byte[] t = type.getBytes("US-ASCII");
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}

	// ---- 计算器 ----

	/** 还款计划：每期 {本金, 利息}。way 1 等额本息，2 按月付息到期还本，3 一次性还款；按天时一次性还款（年按 360 天） */
	static List<double[]> plan(double amount, double yearRate, int n, int way, boolean byDay) {
		List<double[]> plan = new ArrayList<double[]>();
		double mr = yearRate / 1200;
		if (byDay || way == 3) {
			plan.add(new double[] { amount, amount * yearRate / 100 * n / (byDay ? 360.0 : 12.0) });
		} else if (way == 2) {
			for (int i = 1; i <= n; i++)
				plan.add(new double[] { i == n ? amount : 0, amount * mr });
		} else {
			double pay = amount * mr * Math.pow(1 + mr, n) / (Math.pow(1 + mr, n) - 1), left = amount;
			for (int i = 1; i <= n; i++) {
				double interest = left * mr, principal = i == n ? left : pay - interest;
				plan.add(new double[] { principal, interest });
				left -= principal;
			}
		}
		return plan;
	}

	private static String bad(double amount, double rate, int n) {
		if (!(amount > 0))
			return "请输入正确的金额";
		if (!(rate > 0 && rate <= 100))
			return "请输入正确的年利率";
		if (n <= 0)
			return "请输入正确的期限";
		return null;
	}

	/** 还款计算器：borrowSum, yearRate（%）, borrowTime（月；isDay=1 时为天）, repayWay 1..3 */
	public static JSONObject opt9(Req r) {
		double amount = r.dbl("borrowSum", -1), rate = r.dbl("yearRate", -1);
		int n = r.num("borrowTime", 0);
		String err = bad(amount, rate, n);
		if (err != null)
			return Req.fail(err);
		int way = r.num("repayWay", 1);
		List<double[]> plan = plan(amount, rate, n, way, r.num("isDay", 0) == 1);
		double all = 0;
		for (double[] p : plan)
			all += p[0] + p[1];
		JSONArray list = new JSONArray();
		double left = all;
		for (int i = 0; i < plan.size(); i++) {
			double[] p = plan.get(i);
			left -= p[0] + p[1];
			JSONObject c = new JSONObject(true);
			c.put("period", "" + (i + 1));
			c.put("monPayAmount", "" + Req.num(p[0]));
			c.put("monPayInterest", "" + Req.num(p[1]));
			c.put("monPay", Req.num(p[0] + p[1]));
			c.put("stillPay", Req.num(Math.abs(left) < 0.005 ? 0 : left));
			list.add(c);
		}
		JSONObject j = Req.ok("");
		j.put("monRate", "" + Req.num(rate / 12));
		j.put("monPay", "" + Req.num(plan.size() == 1 ? all : plan.get(0)[0] + plan.get(0)[1]));
		j.put("allPay", "" + Req.num(all));
		j.put("list", list);
		return j;
	}

	/**
	 * 收益计算器：amount, apr（%）, deadline（月；loadType=1 时为天）, repayType 1..3, 奖励 bonus（元）或 awardScale（比例）。
	 * 利息按还款方式算，管理费 = 利息 × calc.investFeeRate；earning 为年化收益率（%）
	 */
	public static JSONObject opt22(Req r) {
		double amount = r.dbl("amount", -1), rate = r.dbl("apr", -1);
		int n = r.num("deadline", 0);
		String err = bad(amount, rate, n);
		if (err != null)
			return Req.fail(err);
		double bonus = r.dbl("bonus", 0), scale = r.dbl("awardScale", 0);
		if (bonus < 0 || scale < 0)
			return Req.fail("请输入正确的奖励");
		boolean byDay = r.num("loadType", 2) == 1;
		List<double[]> plan = plan(amount, rate, n, r.num("repayType", 1), byDay);
		double interest = 0;
		for (double[] p : plan)
			interest += p[1];
		double award = bonus > 0 ? bonus : amount * scale;
		double fee = interest * r.st.content.getJSONObject("calc").getDoubleValue("investFeeRate");
		double years = byDay ? n / 360.0 : n / 12.0;
		JSONObject j = Req.ok("");
		j.put("amount", Req.num(amount));
		j.put("earning", Req.num((interest + award - fee) / amount / years * 100));
		j.put("serviceFee", Req.num(fee));
		j.put("interest", Req.num(interest));
		j.put("award", Req.num(award));
		j.put("monPay", Req.num(plan.size() == 1 ? amount + interest : plan.get(0)[0] + plan.get(0)[1]));
		j.put("sum", Req.num(amount + interest + award - fee));
		return j;
	}

	/** 净值可借金额：(可用余额 balance + 待收 receive - 待还 pay) × calc.netLoanRate，不足为 0 */
	public static JSONObject opt139(Req r) {
		double balance = r.dbl("balance", -1), receive = r.dbl("receive", -1), pay = r.dbl("pay", -1);
		if (balance < 0 || receive < 0 || pay < 0)
			return Req.fail("请输入正确的金额");
		double v = (balance + receive - pay) * r.st.content.getJSONObject("calc").getDoubleValue("netLoanRate");
		JSONObject j = Req.ok("");
		j.put("amount", Req.num(Math.max(0, Math.floor(v * 100) / 100)));
		return j;
	}

	/** 信用计算器（登录用户 id）：可提交的资料及其信用积分 list [{name, creditScore}]，每积分可借 amountKey 元 */
	public static JSONObject opt124(Req r) {
		if (r.user() == null)
			return Req.notLogged();
		JSONObject calc = r.st.content.getJSONObject("calc");
		JSONArray list = new JSONArray();
		for (Object o : calc.getJSONArray("creditItems")) {
			JSONObject c = (JSONObject) o, i = new JSONObject(true);
			i.put("name", c.getString("name"));
			i.put("creditScore", c.getIntValue("creditScore"));
			list.add(i);
		}
		JSONObject j = Req.ok("");
		j.put("list", list);
		j.put("amountKey", calc.getIntValue("creditAmountPerScore"));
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

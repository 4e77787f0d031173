/** Stand-in for the platform's server: the borrowing operations (loan products, publishing a loan through the escrow). */
package com.quanotix.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quanotix.server.ServerState.Loan;
import com.quanotix.server.ServerState.User;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Publishing (OPT 21) checks the form against the product and the seed's borrowOptions and answers the
 * escrow's payment page (CreditOps.payForm); once the escrow reports it paid (optIpsBorrow, or the page
 * it sends the browser back to) the loan is created in review (LOAN_AUDIT); the back office
 * (BillOps.backOffice) passes it after REVIEW_FOR: raising (LOAN_RAISING), the invest list shows it.
 */
public class BorrowOps {

	/** 本区的状态：托管订单号 -> 待发布的借款 */
	public static class Borrow {
		public final Map<String, Pub> bills = new HashMap<String, Pub>();
	}

	/** 填好的借款表单，托管付清后发布 */
	public static class Pub {
		public long userId, productId;
		public String purpose, title, description;
		public double amount, apr, minInvest, bonus, awardScale;
		public int period, periodUnit, repaymentType, investDays;
		/** 发布的借款 id（0 = 未发布）与结果 */
		public long loanId;
		public JSONObject result;
	}

	/** 借款产品列表（entity LoanType） */
	public static JSONObject opt18(Req r) {
		JSONArray list = new JSONArray();
		for (Object o : r.st.arr("products")) {
			JSONObject p = (JSONObject) o;
			JSONObject j = new JSONObject(true);
			j.put("id", p.getLongValue("id"));
			j.put("name", p.getString("name"));
			j.put("fitCrowd", p.getString("fitCrowd"));
			j.put("applicantCondition", p.getString("applicantCondition"));
			j.put("minAmount", Req.num(p.getDoubleValue("minAmount")));
			j.put("maxAmount", Req.num(p.getDoubleValue("maxAmount")));
			j.put("smallImageFilename", p.getString("smallImageFilename"));
			list.add(j);
		}
		return Req.list(list.size(), list);
	}

	/** 借款产品详情：productId, id（用户，决定登录、邮箱、资料状态） */
	public static JSONObject opt19(Req r) {
		ServerState st = r.st;
		JSONObject p = st.item("products", r.num("productId", 0));
		if (p == null)
			return Req.fail("借款产品不存在");
		User u = r.user("id");
		JSONObject opts = st.content.getJSONObject("borrowOptions");
		JSONObject j = Req.ok("");
		j.put("productFeatures", p.getString("features"));
		j.put("limitRange", limitRange(p));
		j.put("reviewMaterial", auditItems(st, p, "reviewItems"));
		j.put("optReviewMaterial", auditItems(st, p, "optReviewItems"));
		j.put("applyconditons", p.getString("applicantCondition"));
		j.put("suitsCrowd", p.getString("fitCrowd"));
		j.put("loanRate", Req.num(p.getDoubleValue("minApr")) + "-" + Req.num(p.getDoubleValue("maxApr")));
		j.put("tenderTime", range(opts.getJSONArray("tenderDays")));
		j.put("uditTime", opts.getString("auditDays"));
		j.put("poundage", p.getString("poundage"));
		j.put("periodMonth", range(opts.getJSONArray("periodMonths")));
		j.put("repayWay", st.arr("repaymentTypes"));
		j.put("isLogin", u != null);
		j.put("isEmailVerified", u != null && u.emailActive);
		j.put("isAddBaseInfo", u != null && u.baseInfoAdded);
		return j;
	}

	/** 发布借款的选项（entity ReleaseBorrow）：productId */
	public static JSONObject opt20(Req r) {
		JSONObject p = r.st.item("products", r.num("productId", 0));
		if (p == null)
			return Req.fail("借款产品不存在");
		JSONObject opts = r.st.content.getJSONObject("borrowOptions");
		JSONObject j = Req.ok("");
		j.put("minInterestRate", p.getDoubleValue("minApr"));
		j.put("maxInterestRate", p.getDoubleValue("maxApr"));
		j.put("maxCopies", opts.getIntValue("maxCopies"));
		j.put("purpose", opts.getJSONArray("purposes"));
		j.put("minInvestAmount", opts.getIntValue("minInvestAmount"));
		j.put("tenderTimeArray", strings(opts.getJSONArray("tenderDays")));
		j.put("periodYearArray", strings(opts.getJSONArray("periodYears")));
		j.put("periodMonthArray", strings(opts.getJSONArray("periodMonths")));
		j.put("periodDayArray", strings(opts.getJSONArray("periodDays")));
		j.put("loanImageType", p.getIntValue("loanImageType"));
		j.put("loanImageFilename", p.getString("smallImageFilename"));
		return j;
	}

	/**
	 * 发布借款：userId, productId, purposeId, title, amount, period, periodUnit（-1 年 0 月 1 日）, repaymentTypeId,
	 * repaymentId（1 最低投标金额 minInvestAmount，2 平均招标金额 averageInvestAmount）, investPeriod（满标天数）, apr,
	 * imageFilename（产品要借款图片时）, description；答托管支付页的 htmlParam
	 */
	public static JSONObject opt21(Req r) {
		ServerState st = r.st;
		User u = r.user("userId", "id");
		if (u == null)
			return Req.notLogged();
		if (!u.emailActive)
			return Req.fail("请先激活邮箱");
		if (!u.baseInfoAdded)
			return Req.fail("请先完善基本资料");
		JSONObject p = st.item("products", r.num("productId", 0));
		if (p == null)
			return Req.fail("借款产品不存在");
		JSONObject opts = st.content.getJSONObject("borrowOptions");
		Pub b = new Pub();
		b.userId = u.id;
		b.productId = p.getLongValue("id");
		JSONObject purpose = byId(opts.getJSONArray("purposes"), r.num("purposeId", 0));
		if (purpose == null)
			return Req.fail("请选择借款用途");
		b.purpose = purpose.getString("name");
		b.title = r.str("title");
		if (b.title.length() == 0)
			return Req.fail("借款标题不能为空");
		b.amount = r.dbl("amount", -1);
		if (b.amount < p.getDoubleValue("minAmount") || b.amount > p.getDoubleValue("maxAmount"))
			return Req.fail("借款金额应在" + limitRange(p) + "元");
		b.periodUnit = r.num("periodUnit", 9);
		b.period = r.num("period", 0);
		String periods = b.periodUnit == -1 ? "periodYears" : b.periodUnit == 0 ? "periodMonths" : b.periodUnit == 1 ? "periodDays" : null;
		if (periods == null || !opts.getJSONArray(periods).contains(b.period))
			return Req.fail("请选择借款期限");
		b.repaymentType = r.num("repaymentTypeId", 0);
		if (st.item("repaymentTypes", b.repaymentType) == null)
			return Req.fail("请选择还款方式");
		if (b.periodUnit == 1 && b.repaymentType != 3)
			return Req.fail("按天借款只能一次性还款");
		int least = opts.getIntValue("minInvestAmount");
		if (r.num("repaymentId", 0) == 1) {
			b.minInvest = r.dbl("minInvestAmount", 0);
			if (b.minInvest < least || b.minInvest > b.amount)
				return Req.fail("最低投标金额应在" + least + "元与借款金额之间");
		} else if (r.num("repaymentId", 0) == 2) {
			b.minInvest = r.dbl("averageInvestAmount", 0);
			if (b.minInvest < least || b.amount / b.minInvest > opts.getIntValue("maxCopies"))
				return Req.fail("借款标最多拆分为" + opts.getIntValue("maxCopies") + "份，每份不少于" + least + "元");
		} else {
			return Req.fail("请设置招标金额");
		}
		b.investDays = r.num("investPeriod", 0);
		if (!opts.getJSONArray("tenderDays").contains(b.investDays))
			return Req.fail("请选择满标期限");
		b.apr = r.dbl("apr", -1);
		if (b.apr < p.getDoubleValue("minApr") || b.apr > p.getDoubleValue("maxApr"))
			return Req.fail("年利率应在" + Req.num(p.getDoubleValue("minApr")) + "%～" + Req.num(p.getDoubleValue("maxApr")) + "%之间");
		if (p.getIntValue("loanImageType") == 0 && CreditOps.upload(st, u, r.get("imageFilename")) == null)
			return Req.fail("请上传借款图片");
		b.description = r.str("description");
		if (b.description.length() == 0)
			return Req.fail("借款详情不能为空");
		b.bonus = r.dbl("bonus", 0);
		b.awardScale = r.dbl("awardScale", 0);
		String no = "B" + st.nextId();
		st.area(Borrow.class).bills.put(no, b);
		JSONObject j = Req.ok("");
		j.put("htmlParam", CreditOps.payForm(r, no, 0, "borrowReturn", "IpsBorrow"));
		return j;
	}

	/** 托管通知借款标已登记：pMerBillNo, pErrCode */
	public static JSONObject optIpsBorrow(Req r) {
		return published(r.st, r.str("pMerBillNo"), r.str("pErrCode"), r.str("pErrMsg"));
	}

	/** 托管把浏览器送回的页面：发布结果（bidNo、requiredAuditItem） */
	public static void webBorrowReturn(MockServer s, HttpExchange ex) throws IOException {
		Map<String, String> f = CreditOps.form(ex);
		CreditOps.sendResult(ex, published(s.state(), f.get("pMerBillNo"), f.get("pErrCode"), f.get("pErrMsg")));
	}

	/** 托管登记成功：借款标发布为借款中；重复通知答同一结果 */
	static JSONObject published(ServerState st, String no, String code, String msg) {
		Pub b = no == null ? null : st.area(Borrow.class).bills.get(no);
		if (b == null)
			return Req.fail("订单不存在");
		if (b.result != null)
			return b.result;
		if (!CreditOps.PAID.equals(code))
			return Req.fail(msg == null || msg.length() == 0 ? "托管登记未完成" : msg);
		Loan l = new Loan();
		l.id = st.nextId();
		l.no = "J" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + l.id;
		l.userId = b.userId;
		l.productId = b.productId;
		l.title = b.title;
		l.purpose = b.purpose;
		l.description = b.description;
		l.amount = b.amount;
		l.apr = b.apr;
		l.minInvest = b.minInvest;
		l.period = b.period;
		l.periodUnit = b.periodUnit;
		l.repaymentType = b.repaymentType;
		l.bonus = b.bonus;
		l.awardScale = b.awardScale;
		l.status = ServerState.LOAN_AUDIT;
		l.time = System.currentTimeMillis();
		l.stepTime = l.time + BillOps.REVIEW_FOR;
		l.endTime = l.time + b.investDays * ServerState.DAY;
		st.loans.put(l.id, l);
		b.loanId = l.id;
		b.result = Req.ok("借款标发布成功");
		b.result.put("bidNo", l.no);
		b.result.put("requiredAuditItem", auditItems(st, st.item("products", b.productId), "reviewItems"));
		return b.result;
	}

	/** 借款额度：3,000-100,000 */
	static String limitRange(JSONObject p) {
		DecimalFormat f = new DecimalFormat("#,###");
		return f.format(p.getDoubleValue("minAmount")) + "-" + f.format(p.getDoubleValue("maxAmount"));
	}

	/** the product's review subjects as the app reads them: [{auditItem: {id, name}}] */
	static JSONArray auditItems(ServerState st, JSONObject product, String key) {
		JSONArray a = new JSONArray();
		for (String name : CreditOps.names(product, key)) {
			JSONObject seed = CreditOps.itemByName(st, name);
			JSONObject item = new JSONObject(true);
			item.put("id", seed == null ? 0 : seed.getLongValue("id"));
			item.put("name", name);
			JSONObject j = new JSONObject();
			j.put("auditItem", item);
			a.add(j);
		}
		return a;
	}

	static JSONObject byId(JSONArray list, long id) {
		for (Object o : list)
			if (((JSONObject) o).getLongValue("id") == id)
				return (JSONObject) o;
		return null;
	}

	static String range(JSONArray a) {
		return a.getString(0) + "-" + a.getString(a.size() - 1);
	}

	static JSONArray strings(JSONArray a) {
		JSONArray s = new JSONArray();
		for (Object o : a)
			s.add(String.valueOf(o));
		return s;
	}
}

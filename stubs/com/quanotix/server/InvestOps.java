/** Stand-in for the platform's server: the investing operations (loan list and details, bids, questions, collections and focus, auto-bid, reports). */
package com.quanotix.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quanotix.server.ServerState.Invest;
import com.quanotix.server.ServerState.Loan;
import com.quanotix.server.ServerState.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

	/** 借款标详情：borrowId, userId（未登录时为空）；收藏 attentionBidId、关注 attentionId 是该用户的 */
	public static JSONObject opt11(Req r) {
		ServerState st = r.st;
		Loan l = st.loans.get(id(r.str("borrowId")));
		if (l == null)
			return Req.fail("该借款标不存在");
		User me = r.user("userId"), b = st.users.get(l.userId);
		Bids bids = st.area(Bids.class);
		bids.views.put(l.id, views(st, l) + 1);
		JSONObject level = st.creditLevel(b), product = st.item("products", l.productId);
		JSONObject j = Req.ok("");
		j.put("borrowid", l.id);
		j.put("bidIdSign", String.valueOf(l.id));
		j.put("bidUserIdSign", String.valueOf(l.userId));
		j.put("no", l.no);
		j.put("borrowTitle", l.title);
		j.put("borrowStatus", l.status);
		j.put("borrowtype", product == null ? "" : product.getString("smallImageFilename"));
		j.put("purpose", l.purpose);
		j.put("borrowAmount", Req.num(l.amount));
		j.put("annualRate", Req.num(l.apr));
		j.put("period", l.period);
		j.put("periodUnit", l.periodUnit);
		j.put("deadline", deadline(l));
		j.put("paymentType", l.repaymentType);
		j.put("paymentMode", repayName(st, l));
		j.put("paymentTime", l.fullTime > 0 ? format("yyyy-MM-dd", st.repaymentTime(l)) : "");
		j.put("remainTime", format("yyyy-MM-dd HH:mm:ss", l.endTime));
		j.put("schedules", Req.num(st.schedule(l)));
		j.put("borrowDetails", l.description);
		j.put("borrowername", b.name);
		j.put("borrowerheadImg", b.headImg);
		j.put("vipStatus", b.isVip());
		j.put("creditRating", level.getString("image_filename"));
		j.put("registrationTime", format("yyyy-MM-dd HH:mm:ss", b.regTime));
		// 借款人的借款与理财记录
		int success = 0, failed = 0, repaid = 0, bidNum = 0;
		double borrowed = 0, owing = 0, receivable = 0;
		for (Loan x : st.loans.values())
			if (x.userId == b.id) {
				if (x.status >= ServerState.LOAN_FULL) {
					success++;
					borrowed += x.amount;
				}
				failed += x.status < 0 ? 1 : 0;
				repaid += x.status == ServerState.LOAN_REPAID ? 1 : 0;
				owing += x.status == ServerState.LOAN_REPAYING ? x.amount : 0;
			}
		for (Invest i : st.invests)
			if (i.userId == b.id) {
				bidNum++;
				Loan x = st.loans.get(i.loanId);
				if (x != null && x.status >= ServerState.LOAN_RAISING && x.status <= ServerState.LOAN_REPAYING)
					receivable += i.amount;
			}
		j.put("SuccessBorrowNum", success);
		j.put("borrowFailureNum", failed);
		j.put("repaymentNormalNum", repaid);
		int overdue = FundsOps.integral(st, b, 119).size();
		j.put("repaymentOverdueNum", overdue);
		j.put("NormalRepaymentNum", repaid);
		j.put("OverdueRepamentNum", overdue);
		j.put("reimbursementAmount", Req.num(owing));
		j.put("BorrowingAmount", Req.num(borrowed));
		j.put("FinancialBidNum", bidNum);
		j.put("paymentAmount", Req.num(receivable));
		j.put("bonusType", bonusType(l));
		j.put("bonus", Req.num(l.bonus));
		j.put("awardScale", Req.num(l.awardScale));
		Social so = st.area(Social.class);
		j.put("attentionBidId", me == null ? "" : key(so.bidCollects, me.id, l.id));
		j.put("attentionId", me == null ? "" : key(so.focus, me.id, l.userId));
		// 审核科目：产品要求的资料（借款标通过审核后即已审核），可选资料未提交
		JSONArray audit = new JSONArray();
		if (product != null) {
			boolean passed = l.status >= ServerState.LOAN_RAISING;
			JSONArray req = product.getJSONArray("reviewItems"), opt = product.getJSONArray("optReviewItems");
			for (int i = 0; req != null && i < req.size(); i++)
				audit.add(auditItem(req.getString(i), passed ? "通过审核" : "审核中", passed,
						passed ? "/images/audit/" + l.userId + "_" + (i + 1) + ".jpg" : ""));
			for (int i = 0; opt != null && i < opt.size(); i++)
				audit.add(auditItem(opt.getString(i), "未提交", false, ""));
		}
		j.put("list", audit);
		return j;
	}

	static JSONObject auditItem(String name, String status, boolean visible, String img) {
		JSONObject a = new JSONObject(true);
		a.put("AuditSubjectName", name);
		a.put("auditStatus", status);
		a.put("isVisible", visible);
		a.put("imgpath", img);
		return a;
	}

	/** 借款标的投标记录：borrowId, currPage（每页 18 条） */
	public static JSONObject opt12(Req r) {
		long loanId = id(r.str("borrowId"));
		List<Invest> list = new ArrayList<Invest>();
		for (Invest i : r.st.invests)
			if (i.loanId == loanId)
				list.add(0, i);
		JSONObject j = Req.ok("");
		j.put("totalNum", list.size());
		JSONArray arr = new JSONArray();
		for (Invest i : page(list, r.num("currPage", 1), 18)) {
			JSONObject o = new JSONObject(true);
			o.put("id", i.id);
			o.put("name", r.st.userName(i.userId));
			o.put("invest_amount", Req.num(i.amount));
			o.put("time", Req.time(i.time));
			arr.add(o);
		}
		j.put("list", arr);
		return j;
	}

	/** 借款标的提问与回答：borrowId, currPage（每页 18 条） */
	public static JSONObject opt13(Req r) {
		long loanId = id(r.str("borrowId"));
		List<Questions.Question> list = new ArrayList<Questions.Question>();
		for (Questions.Question q : r.st.area(Questions.class).list)
			if (q.loanId == loanId)
				list.add(0, q);
		JSONObject j = Req.ok("");
		j.put("questionsNum", list.size());
		JSONArray arr = new JSONArray();
		for (Questions.Question q : page(list, r.num("currPage", 1), 18)) {
			JSONObject o = new JSONObject(true);
			o.put("id", q.id);
			o.put("content", q.content);
			o.put("name", r.st.userName(q.userId));
			o.put("time", Req.time(q.time));
			JSONArray answers = new JSONArray();
			for (Questions.Answer a : q.answers) {
				JSONObject ao = new JSONObject(true);
				ao.put("content", a.content);
				ao.put("time", Req.time(a.time));
				answers.add(ao);
			}
			o.put("bidAnswerList", answers);
			arr.add(o);
		}
		j.put("questionList", arr);
		return j;
	}

	/** 向借款人提问：id（提问人）, borrowId, bidUserIdSign, questions */
	public static JSONObject opt14(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		Loan l = r.st.loans.get(id(r.str("borrowId")));
		if (l == null)
			return Req.fail("该借款标不存在");
		if (l.userId == u.id)
			return Req.fail("不能向自己提问");
		String content = r.str("questions");
		if (content.length() == 0)
			return Req.fail("提问内容不能为空");
		Questions.Question q = new Questions.Question();
		q.id = r.st.nextId();
		q.loanId = l.id;
		q.userId = u.id;
		q.toUserId = l.userId;
		q.content = content;
		q.time = System.currentTimeMillis();
		r.st.area(Questions.class).list.add(q);
		return Req.ok("提问成功，请等待借款人回复");
	}

	/** 投标页：borrowId, id（投资人） */
	public static JSONObject opt15(Req r) {
		ServerState st = r.st;
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		Loan l = st.loans.get(id(r.str("borrowId")));
		if (l == null)
			return Req.fail("该借款标不存在");
		User b = st.users.get(l.userId);
		int bidNum = 0;
		for (Invest i : st.invests)
			bidNum += i.loanId == l.id ? 1 : 0;
		JSONObject j = Req.ok("");
		j.put("borrowid", String.valueOf(l.id));
		j.put("title", l.title);
		j.put("name", b.name);
		j.put("creditRating", st.creditLevel(b).getString("image_filename"));
		j.put("accountAmount", Req.num(u.balance + u.freeze));
		j.put("availableBalance", Req.num(u.balance));
		j.put("schedules", String.valueOf(Req.num(st.schedule(l))));
		j.put("borrowAmount", Req.num(l.amount));
		j.put("annualRate", String.valueOf(Req.num(l.apr)));
		j.put("deadline", deadline(l));
		j.put("paymentMode", repayName(st, l));
		j.put("paymentTime", l.fullTime > 0 ? format("yyyy-MM-dd", st.repaymentTime(l)) : "");
		j.put("investmentAmount", Req.num(st.invested(l)));
		j.put("needAmount", Req.num(Math.max(0, l.amount - st.invested(l))));
		j.put("minTenderedSum", Req.num(l.minInvest));
		j.put("averageInvestAmount", 0);
		j.put("needAccount", 0);
		j.put("investNum", String.valueOf(bidNum));
		j.put("views", String.valueOf(views(st, l)));
		j.put("isDealPassword", u.dealPwd != null);
		j.put("payPassword", false);
		return j;
	}

	/** 投标：borrowId, userId, amount, dealPwd（3DES）；通过后交给托管（环迅）办理，托管通知 OPT=IpsBid 时才记账 */
	public static JSONObject opt16(Req r) {
		ServerState st = r.st;
		User u = r.user("userId");
		if (u == null)
			return Req.notLogged();
		Loan l = st.loans.get(id(r.str("borrowId")));
		double amount = r.dbl("amount", 0);
		JSONObject refusal = bidRefusal(st, u, l, amount);
		if (refusal != null)
			return refusal;
		if (u.dealPwd == null)
			return Req.fail("请先设置交易密码");
		if (!u.dealPwd.equals(r.secret("dealPwd")))
			return Req.fail("交易密码错误");
		if (u.ipsAccount == null)
			return Req.fail(-31, "您还没有开通资金托管账户");
		Invest p = new Invest();
		p.id = st.nextId();
		p.userId = u.id;
		p.loanId = l.id;
		p.amount = amount;
		String billNo = "B" + p.id;
		st.area(Bids.class).pending.put(billNo, p);
		JSONObject j = Req.ok("");
		j.put("pMerCode", MER_CODE);
		j.put("pAccount", u.ipsAccount);
		j.put("pMerBillNo", billNo);
		j.put("pMerDate", format("yyyyMMdd", System.currentTimeMillis()));
		j.put("pBidNo", l.no);
		j.put("pContractNo", "C" + p.id);
		j.put("pRegType", "1");
		j.put("pAuthNo", "");
		j.put("pAuthAmt", "0");
		j.put("pTrdAmt", String.valueOf(Req.num(amount)));
		j.put("pFee", "0");
		j.put("pAcctType", "1");
		j.put("pIdentNo", u.info.getString("idNo") == null ? "" : u.info.getString("idNo"));
		j.put("pRealName", u.info.getString("realName") == null ? "" : u.info.getString("realName"));
		j.put("pUse", l.title);
		j.put("pS2SUrl", r.base + "/app/services?OPT=IpsBid");
		j.put("pMemo1", String.valueOf(u.id));
		j.put("pMemo2", String.valueOf(l.id));
		j.put("pMemo3", "");
		return j;
	}

	/** 托管（环迅）的投标通知：pMerBillNo, pErrCode；成功时扣投资人余额、记投资，借款标投满即满标 */
	public static JSONObject optIpsBid(Req r) {
		ServerState st = r.st;
		if (!"MG00000F".equals(r.str("pErrCode")))
			return Req.fail("托管未完成");
		Invest p = st.area(Bids.class).pending.remove(r.str("pMerBillNo"));
		if (p == null)
			return Req.fail("投标单不存在或已处理");
		User u = st.users.get(p.userId);
		Loan l = st.loans.get(p.loanId);
		JSONObject refusal = bidRefusal(st, u, l, p.amount);
		if (refusal != null)
			return refusal;
		book(st, u, l, p.amount);
		return Req.ok("投标成功");
	}

	/** 记账一笔投标：扣投资人余额、记投资，借款标投满即满标 */
	static void book(ServerState st, User u, Loan l, double amount) {
		u.balance -= amount;
		st.addInvest(u.id, l.id, amount);
		MessageOps.system(st, u.id, "投标成功", "您投标借款标《" + l.title + "》￥" + Req.num(amount) + "已成功。");
		if (st.invested(l) >= l.amount - 0.005) {
			l.status = ServerState.LOAN_FULL;
			l.fullTime = System.currentTimeMillis();
			l.stepTime = l.fullTime + BillOps.RELEASE_AFTER;
		}
	}

	/**
	 * 自动投标：借款标开始招标时，开启的机器人中利率、借款金额、期限（月）、信用等级都合适、投后余额不低于保留金额的，
	 * 按其每次投标金额投标，规则同 app 里的投标（bidRefusal）
	 */
	static void robotBids(ServerState st, Loan l) {
		Map<Long, Robot> robots = st.area(Bids.class).robots;
		double months = months(l);
		int level = st.creditLevel(st.users.get(l.userId)).getIntValue("id");
		for (User u : st.users.values()) {
			Robot b = robots.get(u.id);
			if (b != null && b.status == 1 && inForce(b) && ("," + b.loanTypes + ",").contains("," + l.productId + ",")
					&& l.apr >= b.rateStart && l.apr <= b.rateEnd && l.amount >= b.minAmount && l.amount <= b.maxAmount
					&& months >= b.deadlineStart && months <= b.deadlineEnd
					&& level >= b.creditStart && level <= b.creditEnd && u.balance - b.bidAmount >= b.remand - 0.005
					&& bidRefusal(st, u, l, b.bidAmount) == null)
				book(st, u, l, b.bidAmount);
		}
	}

	/** a robot's validity lasts validDate days (validType 0) or months (1) from when it was saved */
	static boolean inForce(Robot b) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(b.time);
		c.add(b.validType == 1 ? Calendar.MONTH : Calendar.DAY_OF_MONTH, b.validDate);
		return System.currentTimeMillis() < c.getTimeInMillis();
	}

	/** the rules a bid must meet (loan open, not one's own, minimum, what is left, balance); null when it may go */
	static JSONObject bidRefusal(ServerState st, User u, Loan l, double amount) {
		if (l == null)
			return Req.fail("该借款标不存在");
		if (l.status != ServerState.LOAN_RAISING)
			return Req.fail("该借款标已" + statusName(l.status) + "，不能投标");
		if (l.userId == u.id)
			return Req.fail("不能投自己的借款标");
		double left = l.amount - st.invested(l);
		if (amount <= 0)
			return Req.fail("请输入正确的投标金额");
		if (amount < Math.min(l.minInvest, left) - 0.005)
			return Req.fail("投标金额不能低于最低投标金额" + Req.num(l.minInvest) + "元");
		if (amount > left + 0.005)
			return Req.fail("投标金额不能超过剩余可投金额" + Req.num(left) + "元");
		if (amount > u.balance + 0.005)
			return Req.fail(-999, "可用余额不足，请充值");
		return null;
	}

	/** 举报：id, borrowerName, reason, pageType（1 借款标，2 债权），borrowId, sign */
	public static JSONObject opt70(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		User target = r.st.userByName(r.str("borrowerName"));
		if (target == null)
			return Req.fail("被举报的用户不存在");
		if (target.id == u.id)
			return Req.fail("不能举报自己");
		if (r.str("reason").length() == 0)
			return Req.fail("请输入举报原因");
		JSONObject rep = new JSONObject(true);
		rep.put("id", r.st.nextId());
		rep.put("userId", u.id);
		rep.put("reportedUserId", target.id);
		rep.put("pageType", r.num("pageType", 1));
		rep.put("borrowId", r.str("borrowId"));
		rep.put("sign", r.str("sign"));
		rep.put("reason", r.str("reason"));
		rep.put("time", System.currentTimeMillis());
		r.st.area(Bids.class).reports.add(rep);
		return Req.ok("举报成功，我们会尽快核实处理");
	}

	/** 关注借款人（或债权转让人）：id, bidUserIdSign / debtUserIdSign → attentionId */
	public static JSONObject opt71(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		User target = r.st.userById(r.get("bidUserIdSign", "debtUserIdSign"));
		if (target == null)
			return Req.fail("该用户不存在");
		if (target.id == u.id)
			return Req.fail("不能关注自己");
		Social so = r.st.area(Social.class);
		Object had = key(so.focus, u.id, target.id);
		long id = had instanceof Long ? (Long) had : r.st.nextId();
		so.focus.put(id, new long[] { u.id, target.id });
		JSONObject j = Req.ok("关注成功");
		j.put("attentionId", id);
		return j;
	}

	/** 取消关注：attentionId */
	public static JSONObject opt150(Req r) {
		long[] f = r.st.area(Social.class).focus.remove(id(r.str("attentionId")));
		return f == null ? Req.fail("没有关注该用户") : Req.ok("已取消关注");
	}

	/** 收藏借款标：id, bidIdSign → attentionBidId */
	public static JSONObject opt72(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		Loan l = r.st.loans.get(id(r.str("bidIdSign")));
		if (l == null)
			return Req.fail("该借款标不存在");
		Social so = r.st.area(Social.class);
		Object had = key(so.bidCollects, u.id, l.id);
		long id = had instanceof Long ? (Long) had : r.st.nextId();
		so.bidCollects.put(id, new long[] { u.id, l.id });
		JSONObject j = Req.ok("收藏成功");
		j.put("attentionBidId", id);
		return j;
	}

	/** 取消收藏借款标：userId, bidId（借款标 id，或收藏 id） */
	public static JSONObject opt153(Req r) {
		User u = r.user("userId");
		if (u == null)
			return Req.notLogged();
		long bidId = id(r.str("bidId"));
		for (java.util.Iterator<java.util.Map.Entry<Long, long[]>> it = r.st.area(Social.class).bidCollects.entrySet()
				.iterator(); it.hasNext();) {
			java.util.Map.Entry<Long, long[]> e = it.next();
			if (e.getValue()[0] == u.id && (e.getValue()[1] == bidId || e.getKey() == bidId)) {
				it.remove();
				return Req.ok("已取消收藏");
			}
		}
		return Req.fail("没有收藏该借款标");
	}

	/** 保存并开启自动投标：id, bidAmount, rateStart/End, minAmount/maxAmount, deadlineStart/End（月，24 = 两年）,
	 * creditStart/End（信用等级 id）, remandAmount, borrowWay（1,2,3）, validType（0 天 1 月）, validDate */
	public static JSONObject opt62(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		double amount = r.dbl("bidAmount", -1), rate0 = r.dbl("rateStart", -1), rate1 = r.dbl("rateEnd", -1);
		double min = r.dbl("minAmount", -1), max = r.dbl("maxAmount", -1), remand = r.dbl("remandAmount", -1);
		int d0 = r.num("deadlineStart", 0), d1 = r.num("deadlineEnd", 0), c0 = r.num("creditStart", 0), c1 = r.num("creditEnd", 0);
		if (amount <= 0)
			return Req.fail("每次投标金额必须大于0");
		if (rate0 < 0 || rate1 < rate0)
			return Req.fail("利率范围不正确");
		if (min < 0 || max < min)
			return Req.fail("借款金额范围不正确");
		if (d0 <= 0 || d1 < d0)
			return Req.fail("借款期限范围不正确");
		if (c0 <= 0 || c1 < c0)
			return Req.fail("信用等级范围不正确");
		if (remand < 0)
			return Req.fail("保留金额不正确");
		if (!r.str("borrowWay").matches("[123](,[123])*"))
			return Req.fail("请选择借款类型");
		if (r.num("validDate", 0) <= 0)
			return Req.fail("请选择有效期");
		Robot robot = robot(r.st, u);
		robot.bidAmount = amount;
		robot.rateStart = rate0;
		robot.rateEnd = rate1;
		robot.minAmount = min;
		robot.maxAmount = max;
		robot.remand = remand;
		robot.deadlineStart = d0;
		robot.deadlineEnd = d1;
		robot.creditStart = c0;
		robot.creditEnd = c1;
		robot.loanTypes = r.str("borrowWay");
		robot.validType = r.num("validType", 0) == 1 ? 1 : 0;
		robot.validDate = r.num("validDate", 0);
		robot.time = System.currentTimeMillis();
		robot.status = 1;
		return Req.ok("自动投标设置成功");
	}

	/** 自动投标设置：id → balance, robotStatus（2 未设置过，0 关闭，1 开启）, robot, creditLevelList, loanType */
	public static JSONObject opt63(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		Robot robot = robot(r.st, u);
		JSONObject j = Req.ok("");
		j.put("balance", String.valueOf(Req.num(u.balance)));
		j.put("robotStatus", robot.status);
		JSONObject o = new JSONObject(true);
		o.put("id", String.valueOf(robot.id));
		o.put("user_id", String.valueOf(u.id));
		o.put("time", Req.time(robot.time));
		boolean set = robot.status != 2;
		o.put("amount", set ? String.valueOf(Req.num(robot.bidAmount)) : "");
		o.put("min_interest_rate", set ? String.valueOf(Req.num(robot.rateStart)) : "");
		o.put("max_interest_rate", set ? String.valueOf(Req.num(robot.rateEnd)) : "");
		o.put("min_amount", set ? String.valueOf(Req.num(robot.minAmount)) : "");
		o.put("max_amount", set ? String.valueOf(Req.num(robot.maxAmount)) : "");
		o.put("retention_amout", set ? String.valueOf(Req.num(robot.remand)) : "");
		o.put("min_credit_level_id", robot.creditStart);
		o.put("max_credit_level_id", robot.creditEnd);
		o.put("min_period", robot.deadlineStart);
		o.put("max_period", robot.deadlineEnd);
		o.put("valid_type", robot.validType);
		o.put("valid_date", robot.validDate);
		o.put("loan_type", robot.loanTypes);
		o.put("status", robot.status == 1);
		j.put("robot", o);
		JSONArray levels = new JSONArray();
		for (Object x : r.st.arr("creditLevels")) {
			JSONObject lv = new JSONObject(true);
			lv.put("optionText", ((JSONObject) x).getString("name"));
			lv.put("optionValue", ((JSONObject) x).getIntValue("id"));
			levels.add(lv);
		}
		j.put("creditLevelList", levels);
		JSONArray types = new JSONArray();
		for (String t : robot.loanTypes.split(","))
			if (t.length() > 0)
				types.add(Integer.valueOf(t));
		j.put("loanType", types);
		return j;
	}

	/** 关闭自动投标：robotId, user_id */
	public static JSONObject opt64(Req r) {
		User u = r.user("user_id");
		if (u == null)
			return Req.notLogged();
		Robot robot = r.st.area(Bids.class).robots.get(u.id);
		if (robot == null || robot.id != id(r.str("robotId")) || robot.status != 1)
			return Req.fail("自动投标未开启");
		robot.status = 0;
		return Req.ok("自动投标已关闭");
	}

	/** the user's robot, made (never set: status 2) on first use */
	static Robot robot(ServerState st, User u) {
		Map<Long, Robot> robots = st.area(Bids.class).robots;
		Robot robot = robots.get(u.id);
		if (robot == null) {
			robot = new Robot();
			robot.id = st.nextId();
			robot.time = System.currentTimeMillis();
			robots.put(u.id, robot);
		}
		return robot;
	}

	static int views(ServerState st, Loan l) {
		Integer v = st.area(Bids.class).views.get(l.id);
		return v == null ? 0 : v;
	}

	/** the id of the (user, target) pair in one of the Social maps, or "" */
	static Object key(Map<Long, long[]> marks, long userId, long targetId) {
		for (Map.Entry<Long, long[]> e : marks.entrySet())
			if (e.getValue()[0] == userId && e.getValue()[1] == targetId)
				return e.getKey();
		return "";
	}

	static long id(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** the loan's period in months (a day a 30th) */
	static double months(Loan l) {
		return l.periodUnit == -1 ? l.period * 12 : l.periodUnit == 1 ? l.period / 30.0 : l.period;
	}

	static String deadline(Loan l) {
		return l.period + (l.periodUnit == -1 ? "年" : l.periodUnit == 1 ? "天" : "个月");
	}

	static String repayName(ServerState st, Loan l) {
		JSONObject type = st.item("repaymentTypes", l.repaymentType);
		return type == null ? "" : type.getString("name");
	}

	static String format(String pattern, long millis) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/** a loan as the lists read it (entity Invest, HomeFragment's DataService) */
	static JSONObject loanItem(ServerState st, Loan l) {
		JSONObject product = st.item("products", l.productId);
		ServerState.User u = st.users.get(l.userId);
		JSONObject level = st.creditLevel(u);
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
		j.put("bonus_type", bonusType(l));
		j.put("bonus", Req.num(l.bonus));
		j.put("award_scale", Req.num(l.awardScale));
		j.put("time", Req.time(l.time));
		j.put("repayment_time", Req.time(st.repaymentTime(l)));
		return j;
	}

	/** 奖励类型：1 固定奖金，2 按比例，0 不设 */
	static int bonusType(Loan l) {
		return l.bonus > 0 ? 1 : l.awardScale > 0 ? 2 : 0;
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
		return page(list, currPage, PAGE_SIZE);
	}

	static <T> List<T> page(List<T> list, int currPage, int size) {
		int from = Math.max(0, (currPage - 1) * size);
		return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + size));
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

	/**
	 * 收藏与关注，投资、债权转让、社交几处共用：r.st.area(InvestOps.Social.class)。
	 * 每项 id（收藏 id / 关注 id，取自 st.nextId()）-> {userId, 目标 id}。
	 */
	public static class Social {
		/** 收藏的借款标：收藏 id -> {userId, 借款标 id} */
		public final java.util.Map<Long, long[]> bidCollects = new java.util.LinkedHashMap<Long, long[]>();
		/** 收藏的债权（attentionDebtId）-> {userId, 债权 id} */
		public final java.util.Map<Long, long[]> debtCollects = new java.util.LinkedHashMap<Long, long[]>();
		/** 关注的用户（attentionId）-> {userId, 被关注的 userId} */
		public final java.util.Map<Long, long[]> focus = new java.util.LinkedHashMap<Long, long[]>();
	}

	/** 商户号（托管参数 pMerCode） */
	static final String MER_CODE = "808801";

	/** 投资区自己的状态：浏览次数、待托管确认的投标、举报、自动投标 */
	public static class Bids {
		public final Map<Long, Integer> views = new HashMap<Long, Integer>();
		/** 托管单号 pMerBillNo -> 尚未入账的投标 */
		public final Map<String, Invest> pending = new HashMap<String, Invest>();
		/** 举报：userId, reportedUserId, reason, pageType, borrowId, sign, time */
		public final List<JSONObject> reports = new ArrayList<JSONObject>();
		/** userId -> 自动投标设置 */
		public final Map<Long, Robot> robots = new HashMap<Long, Robot>();
	}

	public static class Robot {
		public long id, time;
		public double bidAmount, rateStart, rateEnd, minAmount, maxAmount, remand;
		public int creditStart, creditEnd, deadlineStart, deadlineEnd, validType, validDate;
		/** 2 未设置过，0 已关闭，1 已开启 */
		public int status = 2;
		public String loanTypes = "";
	}

	/**
	 * 投资人向借款人的提问与借款人的回答，消息中心（BorrowQuestionList、BorrowQuestionDetail）也读写这里：
	 * r.st.area(InvestOps.Questions.class)。
	 */
	public static class Questions {
		public static class Question {
			/** userId 提问人，toUserId 借款人 */
			public long id, loanId, userId, toUserId, time;
			public String content;
			public final List<Answer> answers = new ArrayList<Answer>();
		}

		public static class Answer {
			public String content;
			public long time;
		}

		public final List<Question> list = new ArrayList<Question>();
	}
}

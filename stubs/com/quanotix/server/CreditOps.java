/** Stand-in for the platform's server: the credit operations (review subjects and the user's materials, uploads, credit-limit applications, credit rating, VIP) and the escrow's web payment page. */
package com.quanotix.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ips.p2p.utils.IPSp2pPluginAssist;
import com.quanotix.server.ServerState.User;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Review subjects are the seed's auditItems; each user's material for a subject is a {@link UserItem}
 * (status 0 未提交, 1 审核中, 2 通过, 3 过期失效, 4 已上传未付款). Files come through /app/uploadImage.
 * Paying (VIP here, publishing a loan in BorrowOps) goes through the escrow's web page: the answer's
 * htmlParam is a form that submits itself to /ips/ipsGateway; paid, the escrow notifies pS2SUrl and
 * sends the browser back to pWebUrl (a /front/PaymentAction/ page that shows the result as JSON).
 */
public class CreditOps {

	public static final int ITEM_NONE = 0, ITEM_AUDITING = 1, ITEM_PASSED = 2, ITEM_EXPIRED = 3, ITEM_UNPAID = 4;
	/** 上传文件的大小上限 */
	static final int MAX_UPLOAD = 2 * 1024 * 1024;
	/** 托管的成功码、商户号 */
	static final String PAID = "MG00000F", MER_CODE = "808801";
	/** 上传类型（1 图片 2 文档 3 视频 4 音频 5 表格）可用的扩展名 */
	private static final String[][] KINDS = { { "jpg", "jpeg", "png", "gif", "bmp" }, { "txt", "doc", "docx", "pdf" },
			{ "mp4", "3gp", "avi", "rmvb", "mkv" }, { "mp3", "wav", "amr", "aac", "ogg" }, { "xls", "xlsx", "csv" } };

	/** 本区的状态 */
	public static class Credit {
		/** 服务器文件名 -> 上传的文件 */
		public final Map<String, Upload> uploads = new LinkedHashMap<String, Upload>();
		/** userId -> (科目 id -> 资料) */
		public final Map<Long, Map<Long, UserItem>> items = new HashMap<Long, Map<Long, UserItem>>();
		/** 超额借款申请 */
		public final Map<Long, Apply> applies = new LinkedHashMap<Long, Apply>();
		/** VIP 的托管订单号 -> 订单 */
		public final Map<String, VipBill> vipBills = new HashMap<String, VipBill>();

		public UserItem item(long userId, long itemId) {
			Map<Long, UserItem> m = items.get(userId);
			if (m == null)
				items.put(userId, m = new HashMap<Long, UserItem>());
			UserItem ui = m.get(itemId);
			if (ui == null)
				m.put(itemId, ui = new UserItem());
			return ui;
		}
	}

	public static class Upload {
		public String name;
		public byte[] bytes;
		public int type;
		public long userId;
	}

	/** 用户的一项审核资料 */
	public static class UserItem {
		public int status = ITEM_NONE;
		public String file, suggestion;
		public long time, auditTime, expireTime;

		int status() {
			return status == ITEM_PASSED && expireTime > 0 && expireTime < System.currentTimeMillis() ? ITEM_EXPIRED : status;
		}
	}

	/** 超额借款申请：status 0 审核中 1 通过 2 不通过 3 待审 */
	public static class Apply {
		public long id, userId, time;
		public double amount;
		public String reason;
		public int status;
		public final List<Long> itemIds = new ArrayList<Long>();
	}

	public static class VipBill {
		public long userId;
		public int months;
		public double fee;
		/** 完成后的结果（成功或最终失败） */
		public JSONObject result;
	}

	static Credit area(ServerState st) {
		return st.area(Credit.class);
	}

	// ---------------------------------------------------------------- review subjects and materials

	/** 审核资料列表：id, currPage；page 里每项 id, no, name, mark, sign, status, strStatus, expire_time */
	public static JSONObject opt94(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (Object o : r.st.arr("auditItems")) {
			JSONObject a = (JSONObject) o;
			UserItem ui = area(r.st).item(u.id, a.getLongValue("id"));
			JSONObject j = new JSONObject(true);
			j.put("id", a.getString("id"));
			j.put("no", a.getString("no"));
			j.put("name", a.getString("name"));
			j.put("mark", a.getString("mark"));
			j.put("sign", u.id + "_" + a.getString("id"));
			j.put("status", ui.status());
			j.put("strStatus", statusName(ui.status()));
			if (ui.expireTime > 0)
				j.put("expire_time", Req.time(ui.expireTime));
			all.add(j);
		}
		JSONObject j = Req.ok("");
		j.put("totalNum", all.size());
		j.put("page", InvestOps.page(all, r.num("currPage", 1)));
		return j;
	}

	/** 审核资料详情：id, mark */
	public static JSONObject opt95(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		JSONObject a = itemByMark(r.st, r.str("mark"));
		if (a == null)
			return Req.fail("审核科目不存在");
		UserItem ui = area(r.st).item(u.id, a.getLongValue("id"));
		JSONObject j = Req.ok("");
		j.put("auditItemName", a.getString("name"));
		j.put("creditScore", a.getIntValue("creditScore"));
		j.put("auditCycle", a.getIntValue("auditCycle"));
		j.put("period", a.getIntValue("period"));
		j.put("status", ui.status());
		if (ui.suggestion != null)
			j.put("suggestion", ui.suggestion);
		if (ui.expireTime > 0)
			j.put("expireTime", Req.time(ui.expireTime));
		if (ui.time > 0)
			j.put("time", Req.time(ui.time));
		if (ui.auditTime > 0)
			j.put("auditTime", Req.time(ui.auditTime));
		// 需要这项资料的借款产品（图标）
		JSONArray products = new JSONArray();
		for (Object o : r.st.arr("products")) {
			JSONObject p = (JSONObject) o;
			if (names(p, "reviewItems").contains(a.getString("name")) || names(p, "optReviewItems").contains(a.getString("name")))
				products.add(p.getString("smallImageFilename"));
		}
		j.put("productNames", products);
		return j;
	}

	/** 提交资料：userId, sign（资料标识）, items（上传得到的文件名）；资料变为已上传未付款 */
	public static JSONObject opt157(Req r) {
		User u = r.user("userId", "id");
		if (u == null)
			return Req.notLogged();
		String[] sign = r.str("sign").split("_");
		JSONObject a = sign.length == 2 && sign[0].equals(String.valueOf(u.id)) ? r.st.item("auditItems", toLong(sign[1])) : null;
		if (a == null)
			return Req.fail("审核资料不存在");
		Upload up = upload(r.st, u, r.str("items"));
		if (up == null)
			return Req.fail("请先上传资料文件");
		UserItem ui = area(r.st).item(u.id, a.getLongValue("id"));
		int s = ui.status();
		if (s == ITEM_AUDITING || s == ITEM_PASSED || s == ITEM_UNPAID)
			return Req.fail("该资料已提交，无需重复提交");
		ui.status = ITEM_UNPAID;
		ui.file = r.str("items");
		ui.time = System.currentTimeMillis();
		ui.auditTime = ui.expireTime = 0;
		ui.suggestion = null;
		return Req.ok("上传成功，请前往电脑端支付审核费用");
	}

	/** 取消上传：userId；已上传未付款的资料回到未提交 */
	public static JSONObject opt160(Req r) {
		User u = r.user("userId", "id");
		if (u == null)
			return Req.notLogged();
		int n = 0;
		Map<Long, UserItem> m = area(r.st).items.get(u.id);
		if (m != null)
			for (UserItem ui : m.values())
				if (ui.status == ITEM_UNPAID) {
					ui.status = ITEM_NONE;
					ui.file = null;
					ui.time = 0;
					n++;
				}
		return n == 0 ? Req.fail("没有待付款的资料") : Req.ok("已取消" + n + "项资料的上传");
	}

	/** 上传审核资料（multipart：type、userId 与文件） */
	public static void webUploadImage(MockServer s, HttpExchange ex) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		String[] fileName = new String[1];
		byte[] file = multipart(ex, fields, fileName);
		JSONObject j;
		int type = toInt(fields.get("type"), 1);
		String ext = fileName[0] == null ? "" : fileName[0].substring(fileName[0].lastIndexOf('.') + 1).toLowerCase();
		if (file == null || file.length == 0)
			j = Req.fail("请选择要上传的文件");
		else if (type < 1 || type > KINDS.length || !Arrays.asList(KINDS[type - 1]).contains(ext))
			j = Req.fail("文件格式不正确，请上传" + String.join("、", KINDS[type < 1 || type > KINDS.length ? 0 : type - 1]) + "文件");
		else if (file.length > MAX_UPLOAD)
			j = Req.fail("文件大小不能超过2M");
		else {
			Upload up = new Upload();
			up.name = fileName[0];
			up.bytes = file;
			up.type = type;
			User u = s.state().userById(fields.get("userId"));
			up.userId = u == null ? 0 : u.id;
			String name = "/images/upload/" + s.state().nextId() + "." + ext;
			area(s.state()).uploads.put(name, up);
			j = Req.ok("上传成功");
			j.put("filename", name);
		}
		MockServer.send(ex, 200, "application/json;charset=UTF-8", j.toJSONString());
	}

	// ---------------------------------------------------------------- credit-limit applications

	/** 可选的审核科目：id；creditLimit 为每 1 信用积分的额度 */
	public static JSONObject opt123(Req r) {
		if (r.user("id") == null)
			return Req.notLogged();
		JSONArray list = new JSONArray();
		for (Object o : r.st.arr("auditItems")) {
			JSONObject a = (JSONObject) o;
			JSONObject j = new JSONObject(true);
			j.put("id", a.getLongValue("id"));
			j.put("name", a.getString("name"));
			j.put("type", a.getString("typeName"));
			j.put("originType", a.getIntValue("type"));
			j.put("auditFee", a.getDoubleValue("auditFee"));
			j.put("creditScore", a.getIntValue("creditScore"));
			list.add(j);
		}
		JSONObject j = Req.ok("");
		j.put("creditLimit", amountPerScore(r.st));
		j.put("totalNum", list.size());
		j.put("list", list);
		return j;
	}

	/** 申请超额借款：id, excessAmount, applyReason, jsonAuditItems [{id, filename}]；扣资料审核费 */
	public static JSONObject opt120(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		double amount = r.dbl("excessAmount", 0);
		if (amount <= 0)
			return Req.fail("请填写正确的超额额度");
		String reason = r.str("applyReason");
		if (reason.length() == 0)
			return Req.fail("申请原因不能为空");
		JSONArray chosen;
		try {
			chosen = JSON.parseArray(r.str("jsonAuditItems"));
		} catch (JSONException e) {
			chosen = null;
		}
		if (chosen == null || chosen.isEmpty())
			return Req.fail("审核资料不能为空");
		Apply a = new Apply();
		double fee = 0;
		for (Object o : chosen) {
			JSONObject c = (JSONObject) o;
			JSONObject item = r.st.item("auditItems", c.getLongValue("id"));
			if (item == null)
				return Req.fail("审核科目不存在");
			if (upload(r.st, u, c.getString("filename")) == null)
				return Req.fail("请先上传" + item.getString("name"));
			if (!a.itemIds.contains(item.getLong("id"))) {
				a.itemIds.add(item.getLong("id"));
				fee += item.getDoubleValue("auditFee");
			}
		}
		if (u.balance < fee)
			return Req.fail(-999, "余额不足，请先充值");
		u.balance = Req.round(u.balance - fee);
		long now = System.currentTimeMillis();
		for (Object o : chosen) {
			JSONObject c = (JSONObject) o;
			UserItem ui = area(r.st).item(u.id, c.getLongValue("id"));
			ui.status = ITEM_AUDITING;
			ui.file = c.getString("filename");
			ui.time = now;
			ui.auditTime = ui.expireTime = 0;
		}
		a.id = r.st.nextId();
		a.userId = u.id;
		a.amount = amount;
		a.reason = reason;
		a.time = now;
		area(r.st).applies.put(a.id, a);
		return Req.ok("申请已提交，扣除资料审核费" + Req.num(fee) + "元，请等待审核");
	}

	/** 申请记录：id */
	public static JSONObject opt121(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		JSONArray list = new JSONArray();
		for (Apply a : area(r.st).applies.values())
			if (a.userId == u.id) {
				JSONObject j = new JSONObject(true);
				j.put("id", a.id);
				j.put("amount", Req.num(a.amount));
				j.put("status", a.status);
				j.put("reason", a.reason);
				j.put("time", Req.time(a.time));
				list.add(0, j);
			}
		return Req.list(list.size(), list);
	}

	/** 申请详情：overBorrowId；所附资料及其审核状态 */
	public static JSONObject opt143(Req r) {
		Apply a = area(r.st).applies.get(toLong(r.str("overBorrowId")));
		if (a == null)
			return Req.fail("申请记录不存在");
		JSONArray items = new JSONArray();
		for (long id : a.itemIds) {
			JSONObject j = new JSONObject(true);
			j.put("id", id);
			j.put("name", r.st.item("auditItems", id).getString("name"));
			j.put("strStatus", statusName(area(r.st).item(a.userId, id).status()));
			items.add(j);
		}
		JSONObject j = Req.ok("");
		j.put("auditItems", items);
		return j;
	}

	/** 审核科目积分明细：currPage；list.page */
	public static JSONObject opt142(Req r) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (Object o : r.st.arr("auditItems")) {
			JSONObject a = (JSONObject) o;
			JSONObject j = new JSONObject(true);
			j.put("id", a.getLongValue("id"));
			j.put("name", a.getString("name"));
			j.put("type", a.getString("typeName"));
			j.put("period", a.getIntValue("period"));
			j.put("audit_cycle", a.getIntValue("auditCycle"));
			j.put("credit_score", a.getIntValue("creditScore"));
			j.put("audit_fee", a.getDoubleValue("auditFee"));
			j.put("description", a.getString("description"));
			all.add(j);
		}
		JSONObject page = new JSONObject();
		page.put("page", InvestOps.page(all, r.num("currPage", 1)));
		JSONObject j = Req.ok("");
		j.put("creditLimit", amountPerScore(r.st));
		j.put("totalNum", all.size());
		j.put("list", page);
		return j;
	}

	/** 信用等级：id；积分（FundsOps.score）、额度（积分乘每 1 积分的额度）、等级图标，上次额度与通过的超额额度 */
	public static JSONObject opt112(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		double over = 0;
		for (Apply a : area(r.st).applies.values())
			if (a.userId == u.id && a.status == 1)
				over += a.amount;
		int score = FundsOps.score(r.st, u), limit = score * amountPerScore(r.st);
		JSONObject j = Req.ok("");
		j.put("creditScore", score);
		j.put("creditLimit", Req.num(limit + over));
		j.put("creditRating", r.st.creditLevel(score).getString("image_filename"));
		j.put("lastCreditLine", Req.num(limit));
		j.put("overCreditLine", Req.num(over));
		return j;
	}

	// ---------------------------------------------------------------- VIP

	/** VIP 费用与期限：id */
	public static JSONObject opt151(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		JSONObject vip = r.st.content.getJSONObject("vip");
		JSONObject j = Req.ok("");
		j.put("vipFee", vip.getIntValue("fee"));
		j.put("vipTimeType", vip.getIntValue("timeType"));
		j.put("vipMinTimeType", vip.getIntValue("minTimeType"));
		j.put("vipMinTimeLength", vip.getIntValue("minTimeLength"));
		j.put("vipDiscount", vip.getIntValue("discount"));
		j.put("vipStatus", u.isVip());
		return j;
	}

	/** 申请 VIP：id, openTime（月）；答托管的支付页 htmlParam */
	public static JSONObject opt26(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		JSONObject vip = r.st.content.getJSONObject("vip");
		int months = r.num("openTime", 0);
		int least = vip.getIntValue("minTimeLength") * (vip.getIntValue("minTimeType") == 0 ? 12 : 1);
		if (months < least)
			return Req.fail("VIP开通时间不能少于" + least + "个月");
		VipBill b = new VipBill();
		b.userId = u.id;
		b.months = months;
		b.fee = vip.getDoubleValue("fee") * (vip.getIntValue("timeType") == 0 ? months / 12.0 : months);
		if (u.balance < b.fee)
			return Req.fail(-999, "余额不足，请先充值");
		String no = "V" + r.st.nextId();
		area(r.st).vipBills.put(no, b);
		JSONObject j = Req.ok("");
		j.put("htmlParam", payForm(r, no, b.fee, "vipReturn", "IpsVip"));
		return j;
	}

	/** 托管通知 VIP 费已付：pMerBillNo, pErrCode */
	public static JSONObject optIpsVip(Req r) {
		return vipPaid(r.st, r.str("pMerBillNo"), r.str("pErrCode"), r.str("pErrMsg"));
	}

	/** 托管把浏览器送回的页面 */
	public static void webVipReturn(MockServer s, HttpExchange ex) throws IOException {
		Map<String, String> f = form(ex);
		sendResult(ex, vipPaid(s.state(), f.get("pMerBillNo"), f.get("pErrCode"), f.get("pErrMsg")));
	}

	/** 订单付清：扣费，会员期从现在（或未到期的到期日）起延长；重复通知答同一结果 */
	static JSONObject vipPaid(ServerState st, String no, String code, String msg) {
		VipBill b = no == null ? null : area(st).vipBills.get(no);
		if (b == null)
			return Req.fail("订单不存在");
		if (b.result != null)
			return b.result;
		if (!PAID.equals(code))
			return Req.fail(msg == null || msg.length() == 0 ? "支付未完成" : msg);
		User u = st.users.get(b.userId);
		if (u.balance < b.fee) {
			b.result = Req.fail(-999, "余额不足，请先充值");
		} else {
			u.balance = Req.round(u.balance - b.fee);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(Math.max(System.currentTimeMillis(), u.vipExpire));
			c.add(Calendar.MONTH, b.months);
			u.vipExpire = c.getTimeInMillis();
			b.result = Req.ok("VIP开通成功，支付" + Req.num(b.fee) + "元");
		}
		return b.result;
	}

	// ---------------------------------------------------------------- the escrow's web payment page

	/** 提交到托管支付页的表单（自动提交），给 HxPayManager 的 htmlParam */
	static String payForm(Req r, String billNo, double amount, String returnPage, String s2sOpt) {
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put("pMerCode", MER_CODE);
		f.put("pMerBillNo", billNo);
		f.put("pTrdAmt", String.format("%.2f", amount));
		f.put("pWebUrl", r.base + "/front/PaymentAction/" + returnPage);
		f.put("pS2SUrl", r.base + "/app/services?OPT=" + s2sOpt);
		return autoForm(r.base + "/ips/ipsGateway", f);
	}

	/**
	 * 托管（环迅）的支付页。未支付（IPSp2pPluginAssist 未设为已付）时停在“待支付”；已支付时先通知 pS2SUrl
	 * （本页就在本服务器上，直接调用），再把结果表单提交回 pWebUrl。
	 */
	public static void webIpsGateway(MockServer s, HttpExchange ex) throws IOException {
		Map<String, String> f = form(ex);
		if (!IPSp2pPluginAssist.isPaid()) {
			MockServer.send(ex, 200, "text/html;charset=UTF-8", "<html><head><meta charset=\"utf-8\"/><title>环迅支付</title></head><body>"
					+ "<h3>环迅支付</h3><p>订单号：" + esc(f.get("pMerBillNo")) + "</p><p>金额：" + esc(f.get("pTrdAmt"))
					+ "元</p><p>待支付</p></body></html>");
			return;
		}
		Map<String, String> result = new LinkedHashMap<String, String>(f);
		result.put("pErrCode", PAID);
		result.put("pErrMsg", "成功");
		URI s2s = URI.create(f.get("pS2SUrl"));
		if ("127.0.0.1".equals(s2s.getHost()) || "localhost".equals(s2s.getHost())) {
			Map<String, String> p = MockServer.parse(s2s.getRawQuery());
			p.putAll(result);
			s.call(p);
		}
		MockServer.send(ex, 200, "text/html;charset=UTF-8", autoForm(f.get("pWebUrl"), result));
	}

	static String autoForm(String action, Map<String, String> fields) {
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"/></head><body onload=\"document.forms[0].submit()\">");
		sb.append("<form method=\"post\" action=\"").append(esc(action)).append("\">");
		for (Map.Entry<String, String> e : fields.entrySet())
			sb.append("<input type=\"hidden\" name=\"").append(esc(e.getKey())).append("\" value=\"").append(esc(e.getValue())).append("\"/>");
		return sb.append("</form></body></html>").toString();
	}

	/** 支付结果页：WebViewPaymentActivity 从页面里截取 {...} */
	static void sendResult(HttpExchange ex, JSONObject result) throws IOException {
		MockServer.send(ex, 200, "text/html;charset=UTF-8", "<html><head><meta charset=\"utf-8\"/></head><body>"
				+ result.toJSONString() + "</body></html>");
	}

	/** a page's query and form parameters */
	static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> f = MockServer.parse(ex.getRequestURI().getRawQuery());
		f.putAll(MockServer.parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		return f;
	}

	// ---------------------------------------------------------------- helpers

	static String statusName(int status) {
		switch (status) {
		case ITEM_AUDITING: return "审核中";
		case ITEM_PASSED: return "通过审核";
		case ITEM_EXPIRED: return "过期失效";
		case ITEM_UNPAID: return "已上传未付款";
		default: return "未提交";
		}
	}

	/** 每 1 信用积分的信用额度 */
	static int amountPerScore(ServerState st) {
		JSONObject calc = st.content.getJSONObject("calc");
		return calc == null || !calc.containsKey("creditAmountPerScore") ? 100 : calc.getIntValue("creditAmountPerScore");
	}

	static JSONObject itemByMark(ServerState st, String mark) {
		for (Object o : st.arr("auditItems"))
			if (((JSONObject) o).getString("mark").equals(mark))
				return (JSONObject) o;
		return null;
	}

	/** the seed item of a review subject's name */
	static JSONObject itemByName(ServerState st, String name) {
		for (Object o : st.arr("auditItems"))
			if (((JSONObject) o).getString("name").equals(name))
				return (JSONObject) o;
		return null;
	}

	static List<String> names(JSONObject product, String key) {
		JSONArray a = product.getJSONArray(key);
		return a == null ? new ArrayList<String>() : a.toJavaList(String.class);
	}

	/** an uploaded file the user may use (uploaded by them, or with no user) */
	static Upload upload(ServerState st, User u, String name) {
		Upload up = name == null ? null : area(st).uploads.get(name);
		return up == null || (up.userId != 0 && up.userId != u.id) ? null : up;
	}

	static long toLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** reads a multipart/form-data body: text fields into fields, the file part's name into fileName[0]; returns its bytes */
	static byte[] multipart(HttpExchange ex, Map<String, String> fields, String[] fileName) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = ex.getRequestBody().readAllBytes();
		Matcher m = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
		if (m == null || !m.find())
			return null;
		byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] file = null;
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			start += 2;
			int next = indexOf(body, delim, start);
			int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || head < 0 || head > next)
				break;
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
			String name = attr(headers, "name"), filename = attr(headers, "filename");
			if (filename != null) {
				fileName[0] = filename.substring(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\')) + 1);
				file = data;
			} else if (name != null) {
				fields.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
		return file;
	}

	private static String attr(String headers, String key) {
		Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int k = 0; k < b.length; k++)
				if (a[i + k] != b[k])
					continue outer;
			return i;
		}
		return -1;
	}
}

/** Stand-in for the platform's server: the message centre (inner mails, system messages, questions to a borrower). */
package com.quanotix.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quanotix.server.InvestOps.Questions;
import com.quanotix.server.ServerState.Loan;
import com.quanotix.server.ServerState.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageOps {

	/** 消息中心的状态：r.st.area(MessageOps.Messages.class)；提问本身在 InvestOps.Questions */
	public static class Messages {
		public final List<Mail> mails = new ArrayList<Mail>();
		public final List<SysMsg> sys = new ArrayList<SysMsg>();
		/** 借款人从“借款提问”里删去的提问 id */
		public final Set<Long> hiddenQuestions = new HashSet<Long>();
	}

	/** 站内信：收件人删去的不再在收信箱，发件人删去的不再在发信箱 */
	public static class Mail {
		public long id, senderId, receiverId, time;
		public String title, content;
		public boolean read, inboxDeleted, sentDeleted;
	}

	public static class SysMsg {
		public long id, userId, time;
		public String title, content;
		public boolean read;
	}

	/** the platform writes the user a system message (registration, a bid, a repayment ...) */
	public static SysMsg system(ServerState st, long userId, String title, String content) {
		SysMsg m = new SysMsg();
		m.id = st.nextId();
		m.userId = userId;
		m.title = title;
		m.content = content;
		m.time = System.currentTimeMillis();
		st.area(Messages.class).sys.add(m);
		return m;
	}

	/** 发站内信：id（发件人）, receiverName, title, content，questionId（回复的借款提问） */
	public static JSONObject opt80(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		String name = r.str("receiverName"), title = r.str("title"), content = r.str("content");
		if (name.length() == 0)
			return Req.fail("收件人不能为空");
		User to = r.st.userByName(name);
		if (to == null)
			return Req.fail("收件人" + name + "不存在");
		if (title.length() == 0)
			return Req.fail("标题不能为空");
		if (content.length() == 0)
			return Req.fail("内容不能为空");
		Mail m = new Mail();
		m.id = r.st.nextId();
		m.senderId = u.id;
		m.receiverId = to.id;
		m.title = title;
		m.content = content;
		m.time = System.currentTimeMillis();
		r.st.area(Messages.class).mails.add(m);
		answer(r.st, u, to, InvestOps.id(r.str("questionId")), content, m.time);
		return Req.ok("发送成功");
	}

	/**
	 * A borrower's reply to a question (BorrowQuestionDetail hands its id through ReplyGenerMail) is also that
	 * question's answer, which the asker sees with the loan's questions (OPT 13).
	 */
	static void answer(ServerState st, User borrower, User asker, long questionId, String content, long time) {
		for (Questions.Question q : st.area(Questions.class).list)
			if (q.id == questionId && q.toUserId == borrower.id && q.userId == asker.id) {
				Questions.Answer a = new Questions.Answer();
				a.content = content;
				a.time = time;
				q.answers.add(a);
			}
	}

	/** 收信箱：id, currPage */
	public static JSONObject opt83(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Mail m : r.st.area(Messages.class).mails)
			if (m.receiverId == u.id && !m.inboxDeleted) {
				JSONObject o = mail(m);
				o.put("sender_name", r.st.userName(m.senderId));
				o.put("read_status", m.read ? "已读" : "未读");
				items.add(0, o);
			}
		return page(items, r.num("currPage", 1));
	}

	/** 发信箱：user_id, currPage */
	public static JSONObject opt134(Req r) {
		User u = r.user("user_id");
		if (u == null)
			return Req.notLogged();
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Mail m : r.st.area(Messages.class).mails)
			if (m.senderId == u.id && !m.sentDeleted) {
				JSONObject o = mail(m);
				o.put("receiver_name", r.st.userName(m.receiverId));
				items.add(0, o);
			}
		return page(items, r.num("currPage", 1));
	}

	/** 系统消息：id, currPage */
	public static JSONObject opt81(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (SysMsg m : r.st.area(Messages.class).sys)
			if (m.userId == u.id) {
				JSONObject o = new JSONObject(true);
				o.put("id", m.id);
				o.put("title", m.title);
				o.put("content", m.content);
				o.put("read_status", m.read ? "已读" : "未读");
				o.put("time", Req.time(m.time));
				items.add(0, o);
			}
		return page(items, r.num("currPage", 1));
	}

	/** 标为已读：id, ids（收到的站内信、系统消息） */
	public static JSONObject opt85(Req r) {
		return mark(r, true);
	}

	/** 标为未读：id, ids */
	public static JSONObject opt86(Req r) {
		return mark(r, false);
	}

	static JSONObject mark(Req r, boolean read) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		Set<Long> ids = ids(r);
		Messages ms = r.st.area(Messages.class);
		int n = 0;
		for (Mail m : ms.mails)
			if (m.receiverId == u.id && !m.inboxDeleted && ids.contains(m.id)) {
				m.read = read;
				n++;
			}
		for (SysMsg m : ms.sys)
			if (m.userId == u.id && ids.contains(m.id)) {
				m.read = read;
				n++;
			}
		return n == 0 ? Req.fail("消息不存在") : Req.ok(read ? "已标为已读" : "已标为未读");
	}

	/** 删除收到的站内信（收信箱）或借款提问（借款提问列表也用这个）：id, ids */
	public static JSONObject opt84(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		Set<Long> ids = ids(r);
		Messages ms = r.st.area(Messages.class);
		int n = 0;
		for (Mail m : ms.mails)
			if (m.receiverId == u.id && !m.inboxDeleted && ids.contains(m.id)) {
				m.inboxDeleted = true;
				n++;
			}
		for (Questions.Question q : r.st.area(Questions.class).list)
			if (q.toUserId == u.id && ids.contains(q.id) && ms.hiddenQuestions.add(q.id))
				n++;
		return n == 0 ? Req.fail("消息不存在") : Req.ok("删除成功");
	}

	/** 删除系统消息：id, ids */
	public static JSONObject opt82(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		Set<Long> ids = ids(r);
		int n = 0;
		for (java.util.Iterator<SysMsg> it = r.st.area(Messages.class).sys.iterator(); it.hasNext();) {
			SysMsg m = it.next();
			if (m.userId == u.id && ids.contains(m.id)) {
				it.remove();
				n++;
			}
		}
		return n == 0 ? Req.fail("消息不存在") : Req.ok("删除成功");
	}

	/** 删除发出的站内信（发信箱）：id, ids */
	public static JSONObject opt148(Req r) {
		User u = r.user("id");
		if (u == null)
			return Req.notLogged();
		Set<Long> ids = ids(r);
		int n = 0;
		for (Mail m : r.st.area(Messages.class).mails)
			if (m.senderId == u.id && !m.sentDeleted && ids.contains(m.id)) {
				m.sentDeleted = true;
				n++;
			}
		return n == 0 ? Req.fail("消息不存在") : Req.ok("删除成功");
	}

	/** 借款提问（向我的借款标提的问题）：user_id, currPage → list: {totalCount, page} */
	public static JSONObject opt140(Req r) {
		User u = r.user("user_id");
		if (u == null)
			return Req.notLogged();
		Set<Long> hidden = r.st.area(Messages.class).hiddenQuestions;
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Questions.Question q : r.st.area(Questions.class).list)
			if (q.toUserId == u.id && !hidden.contains(q.id))
				items.add(0, question(r.st, q));
		JSONObject j = Req.ok("");
		j.put("list", page(items, r.num("currPage", 1)).get("page"));
		return j;
	}

	/** 提问详情：user_id（借款人或提问人）, id → bidQuestion */
	public static JSONObject opt141(Req r) {
		User u = r.user("user_id");
		if (u == null)
			return Req.notLogged();
		for (Questions.Question q : r.st.area(Questions.class).list)
			if (q.id == InvestOps.id(r.str("id")) && (q.toUserId == u.id || q.userId == u.id)) {
				JSONObject j = Req.ok("");
				j.put("bidQuestion", question(r.st, q));
				return j;
			}
		return Req.fail("该提问不存在");
	}

	/** a question as entity BorrowQuestion reads it; its title is the loan's */
	static JSONObject question(ServerState st, Questions.Question q) {
		Loan l = st.loans.get(q.loanId);
		JSONObject o = new JSONObject(true);
		o.put("id", q.id);
		o.put("title", l == null ? "" : l.title);
		o.put("bidId", q.loanId);
		o.put("userId", q.userId);
		o.put("name", st.userName(q.userId));
		o.put("questionedUserId", q.toUserId);
		o.put("content", q.content);
		o.put("isAnswer", !q.answers.isEmpty());
		o.put("time", Req.time(q.time));
		return o;
	}

	static JSONObject mail(Mail m) {
		JSONObject o = new JSONObject(true);
		o.put("id", m.id);
		o.put("title", m.title);
		o.put("content", m.content);
		o.put("time", Req.time(m.time));
		return o;
	}

	/** the list's page as the message lists read it: page: {totalCount, page: [...]} */
	static JSONObject page(List<JSONObject> items, int currPage) {
		JSONObject j = Req.ok("");
		j.put("page", Req.paged(items.size(), new JSONArray(new ArrayList<Object>(InvestOps.page(items, currPage)))));
		return j;
	}

	/** the ids parameter: "1,2,3" */
	static Set<Long> ids(Req r) {
		Set<Long> ids = new HashSet<Long>();
		for (String s : r.str("ids").split(","))
			if (InvestOps.id(s) > 0)
				ids.add(InvestOps.id(s));
		return ids;
	}
}

/*
 * Drives the message screens through a simulated device against an in-process server state, then
 * checks both what each screen shows and the stored Mail records behind it. Mails are seeded with
 * the same send request the app uses, or written through the screens. The tests read back the
 * sender and receiver ids, the read flag and the two separate delete flags (inboxDeleted for the
 * receiver, sentDeleted for the sender). Each test relies on mails being appended in send order,
 * so index 0 is the first mail sent in that test and a reply lands after the seeded ones.
 */
package com.quanotix.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotix.AppTest;
import com.quanotix.activity.BorrowQuestionList;
import com.quanotix.activity.InMailBoxActicity;
import com.quanotix.activity.InnerMessage;
import com.quanotix.activity.MyfocusedActivity;
import com.quanotix.activity.ReceivedMailDetail;
import com.quanotix.activity.ReplyGenerMail;
import com.quanotix.activity.SendMailBoxAct;
import com.quanotix.activity.SendMailDetail;
import com.quanotix.activity.SendMessageActivity;
import com.quanotix.activity.SendMsgToActivity;
import com.quanotix.activity.SystemMessage;
import com.quanotix.bjwje.R;
import com.quanotix.server.MessageOps;
import com.quanotix.server.MessageOps.Mail;
import com.quanotix.server.ServerState.User;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;

/** The message centre, sending, the inbox and the sent box. */
public class MailTest extends AppTest {

	private List<Mail> mails() {
		// Read afresh on every call, so the conditions polled by device.until see each change the
		// server makes after a click.
		return state.area(MessageOps.Messages.class).mails;
	}

	/** one user writes another (OPT 80, as ComAsk.sendInnerMail sends it) */
	private void mail(User from, User to, String title, String content) {
		// The sender is given by id and the receiver by name, so the receiver has to exist under
		// to.name before this is called.
		ok(call("80", "id", String.valueOf(from.id), "receiverName", to.name, "title", title, "content", content));
	}

	private ListView list() {
		// Both boxes list their rows in R.id.xlist; it is looked up again on each call because
		// every launch builds a new screen.
		return device.list(R.id.xlist);
	}

	/**
	 * rows[i] must open opens[i]. device.current is reset to the centre before each tap, because a
	 * tap makes the opened screen current; the write button R.id.edit is checked last in the same
	 * way.
	 */
	@Test
	public void theCentreOpensTheFourBoxesAndTheWriteScreen() {
		loggedIn("xiaoming", 0);
		Activity centre = device.launch(InnerMessage.class, null);
		String[] rows = { "系统消息", "收信箱", "发信箱", "借款提问" };
		Class<?>[] opens = { SystemMessage.class, InMailBoxActicity.class, SendMailBoxAct.class, BorrowQuestionList.class };
		for (int i = 0; i < rows.length; i++) {
			device.current = centre;
			device.tapRow(rows[i]);
			assertEquals(opens[i], device.current.getClass());
		}
		device.current = centre;
		device.click(R.id.edit);
		assertEquals(SendMsgToActivity.class, device.current.getClass());
	}

	@Test
	public void aMessageToAFocusedUserReachesTheSentBoxAndTheInbox() {
		User me = loggedIn("xiaoming", 0), friend = state.addUser("lihua", "secret1");
		// A focus entry is stored as {follower, followed}, here me following friend, which is what
		// makes lihua appear in the picker.
		state.area(com.quanotix.server.InvestOps.Social.class).focus.put(state.nextId(), new long[] { me.id, friend.id });
		Activity write = device.launch(SendMsgToActivity.class, null);
		// the receiver is picked among the focused users
		device.clickTo(R.id.add_tar, MyfocusedActivity.class);
		device.see("lihua");
		// Tapping a row finishes the picker, and device.back hands control to the write screen,
		// which then shows the picked name in tar_name.
		Activity picker = device.tapRow("lihua");
		assertTrue(picker.isFinishing());
		device.back(picker, write);
		assertEquals("lihua", ((android.widget.TextView) write.findViewById(R.id.tar_name)).getText().toString());

		// empty title, then empty content: the app's message, nothing sent
		device.type(R.id.content, "周末一起吃饭");
		// Only the content is filled, so the title check fires first. Next, the content is a
		// single space and is refused as empty, so blank text counts as no content.
		device.click(R.id.bn_ok);
		device.toast("标题不能为空");
		device.type(R.id.title, "你好");
		device.type(R.id.content, " ");
		device.click(R.id.bn_ok);
		device.toast("内容不能为空");
		// Neither refused attempt reached the server.
		assertTrue(mails().isEmpty());

		device.type(R.id.content, "周末一起吃饭");
		device.click(R.id.bn_ok);
		device.toast("发送成功");
		assertEquals(1, mails().size());
		// Joining the ids as "sender>receiver" checks both in one assertion and shows both when it
		// fails.
		assertEquals(me.id + ">" + friend.id, mails().get(0).senderId + ">" + mails().get(0).receiverId);

		device.launch(SendMailBoxAct.class, null);
		device.see("你好", "周末一起吃饭");
		// The mail has to show under both users: in the writer's sent box and, after switching
		// login, in the receiver's inbox.
		logIn(state.userByName("lihua"));
		device.launch(InMailBoxActicity.class, null);
		device.see("你好", "周末一起吃饭");
	}

	@Test
	public void anUnknownReceiverOrAnEmptyContentIsRefused() {
		loggedIn("xiaoming", 0);
		device.launch(SendMsgToActivity.class, null);
		device.type(R.id.tar_name, "nobody");
		device.type(R.id.title, "你好");
		device.type(R.id.content, "在吗");
		device.click(R.id.bn_ok);
		// The write screen rejects a receiver name the server does not know and names it in the
		// toast.
		device.toast("收件人nobody不存在");
		// SendMessageActivity (a focused user's mail button) leaves the checks to the server
		state.addUser("lihua", "secret1");
		device.launch(SendMessageActivity.class, new Intent().putExtra("receiverName", "lihua"));
		device.type(R.id.tv_send_msg_titlename, "你好");
		device.click(R.id.tv_send_msg_sure);
		device.toast("内容不能为空");
		assertFalse(device.current.isFinishing());
		assertTrue(mails().isEmpty());
		device.type(R.id.tv_send_msg_content, "在吗");
		device.click(R.id.tv_send_msg_sure);
		device.toast("发送成功");
		assertTrue(device.current.isFinishing());
		assertEquals(1, mails().size());
	}

	@Test
	public void theInboxReadsMarksRepliesAndDeletes() {
		User me = loggedIn("xiaoming", 0), a = state.addUser("lihua", "secret1");
		mail(a, me, "第一封", "内容一");
		mail(a, me, "第二封", "内容二");
		Activity box = device.launch(InMailBoxActicity.class, null);
		// The inbox lists the newest first, so 第二封 is row 0 and the older 第一封 is row 1, whose
		// unread mark is checked below.
		device.see("第二封", "第一封");
		assertEquals(2, list().getChildCount());
		// unread ones show the mark; opening one reads it
		assertEquals(android.view.View.VISIBLE, list().getChildAt(1).findViewById(R.id.unread).getVisibility());
		Activity detail = device.tapRow("第一封");
		assertTrue(detail instanceof ReceivedMailDetail);
		device.see("第一封", "内容一", "发件人：lihua");
		// Marking a mail read happens after the detail opens, so it is polled. Index 0 is 第一封
		// because it was sent first, and the unopened one stays unread.
		device.until(() -> mails().get(0).read);
		assertFalse(mails().get(1).read);

		// reply: goes to the sender
		device.clickTo(R.id.mail_reply, ReplyGenerMail.class);
		device.see("lihua", "回复：第一封");
		device.type(R.id.reply_content_et, "收到");
		device.click(R.id.reply_send_bt);
		device.toast("回复成功");
		// The reply is the third mail stored. It runs from me to the original sender, and its
		// title is the original title prefixed with "回复：".
		Mail reply = mails().get(2);
		assertEquals(me.id + ">" + a.id + " 回复：第一封", reply.senderId + ">" + reply.receiverId + " " + reply.title);

		// delete from the detail: the inbox loses it, the sender keeps it
		device.current = detail;
		// device.current is pointed back at the detail because the reply screen had become
		// current. Deleting sets only inboxDeleted, so the sender's sent box still has the mail.
		device.click(R.id.mail_delete);
		device.until(() -> mails().get(0).inboxDeleted);
		assertFalse(mails().get(0).sentDeleted);
		// After a delete, the detail moves on to the remaining mail.
		device.see("第二封", "内容二");
		detail.finish();
		device.back(detail, box);
		// The idle gives the inbox time to reload after returning, so the deleted row is gone from
		// the texts.
		device.idle(50);
		assertFalse(device.texts().contains("第一封"));
		assertTrue(device.texts().contains("第二封"));
	}

	@Test
	public void severalAreMarkedAndDeletedAtOnce() {
		User me = loggedIn("xiaoming", 0), a = state.addUser("lihua", "secret1");
		for (int i = 1; i <= 3; i++)
			mail(a, me, "信" + i, "内容" + i);
		device.launch(InMailBoxActicity.class, null);
		device.see("信1", "信2", "信3");
		device.click(R.id.edit);
		device.click(R.id.checkAll);
		// all but 信3 (the first row)
		list().getChildAt(0).findViewById(R.id.cb).performClick();
		// The flag button opens a dialog whose two actions mark the selected mails read or unread.
		// The same selection is then used for the delete, so two rows go and one is left.
		device.click(R.id.flag);
		device.dialogClick(R.id.action_mark_readed);
		device.until(() -> mails().get(0).read && mails().get(1).read);
		assertFalse(mails().get(2).read);
		device.click(R.id.flag);
		device.dialogClick(R.id.action_mark_unread);
		device.until(() -> !mails().get(0).read && !mails().get(1).read);
		device.click(R.id.delete);
		device.until(() -> list().getAdapter().getCount() == 1);
		assertTrue(mails().get(0).inboxDeleted && mails().get(1).inboxDeleted);
		assertFalse(mails().get(2).inboxDeleted);
		device.idle(50);
		assertTrue(device.texts().contains("信3"));
	}

	/** the request threads (Volley's network dispatchers) alive */
	private static long requestThreads() {
		// Counts every live thread in the JVM that is a Volley NetworkDispatcher, the worker
		// threads a Volley request queue starts.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
	}

	@Test
	public void markingAndWritingMailsStartNoRequestThreadsEachTime() {
		User me = loggedIn("xiaoming", 0);
		mail(state.addUser("lihua", "secret1"), me, "信1", "内容1");
		Activity box = device.launch(InMailBoxActicity.class, null);
		device.see("信1");
		device.click(R.id.edit);
		device.click(R.id.checkAll);
		device.click(R.id.flag);
		device.dialogClick(R.id.action_mark_readed);
		device.until(() -> mails().get(0).read);
		device.launch(SendMsgToActivity.class, null);
		// The baseline is taken after a marking request has already run, so threads from the first
		// queue are included. A further send and a further marking must then leave the count
		// unchanged.
		long threads = requestThreads();
		device.type(R.id.tar_name, "lihua");
		device.type(R.id.title, "你好");
		device.type(R.id.content, "在吗");
		device.click(R.id.bn_ok);
		device.toast("发送成功");
		device.current = box;
		device.click(R.id.flag);
		device.dialogClick(R.id.action_mark_unread);
		device.until(() -> !mails().get(0).read);
		assertEquals(threads, requestThreads());
	}

	@Test
	public void theSentBoxListsReadsAndDeletes() {
		User me = loggedIn("xiaoming", 0), a = state.addUser("lihua", "secret1"), b = state.addUser("wangwu", "x");
		mail(me, a, "给李华", "内容甲");
		mail(me, b, "给王五", "内容乙");
		// A mail received by me must not appear in my sent box.
		mail(a, me, "李华来信", "不在发信箱");
		Activity box = device.launch(SendMailBoxAct.class, null);
		device.see("给王五", "给李华");
		assertFalse(device.texts().contains("李华来信"));
		device.tapRow("给李华");
		assertTrue(device.current instanceof SendMailDetail);
		device.see("给李华", "内容甲", "发件人：lihua");
		Activity detail = device.current;
		device.click(R.id.delete);
		device.see("给王五", "内容乙");
		// Deleting from the sent box sets only sentDeleted, so the receiver still sees the mail
		// (checked at the end). The detail then moves on to 给王五.
		assertTrue(mails().get(0).sentDeleted);
		assertFalse(mails().get(0).inboxDeleted);
		detail.onBackPressed();
		device.back(detail, box);
		device.idle(50);
		assertFalse(device.texts().contains("给李华"));
		// the receiver still has it
		logIn(a);
		device.launch(InMailBoxActicity.class, null);
		device.see("给李华");
	}

	@Test
	public void inboxRowsShowTheSenderAndTheContent() {
		User me = loggedIn("xiaoming", 0), a = state.addUser("lihua", "secret1");
		mail(a, me, "你好", "在吗");
		device.launch(InMailBoxActicity.class, null);
		device.see("你好");
		// Inbox rows name the sender in msg_user and show the mail's content, not its title, in
		// content.
		assertEquals("lihua", ((TextView) list().getChildAt(0).findViewById(R.id.msg_user)).getText().toString());
		assertEquals("在吗", ((TextView) list().getChildAt(0).findViewById(R.id.content)).getText().toString());
	}

	@Test
	public void aSentMailShowsAnAfternoonTimeAsSuch() {
		User me = loggedIn("xiaoming", 0), a = state.addUser("lihua", "secret1");
		mail(me, a, "下午", "三点半");
		Calendar c = Calendar.getInstance();
		// Calendar months start at 0, so month 5 is June. The time is written into the stored mail
		// before the box is launched, and the detail must show 15:30 in 24-hour form as
		// "2015-06-01 15:30", not as 03:30.
		c.set(2015, 5, 1, 15, 30);
		mails().get(0).time = c.getTimeInMillis();
		device.launch(SendMailBoxAct.class, null);
		device.see("下午");
		device.tapRow("下午");
		device.see("2015-06-01 15:30");
	}
}

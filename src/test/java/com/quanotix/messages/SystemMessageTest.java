/*
 * Produces system messages through real server events (a registration, a bid completed by the
 * escrow callback, and a repayment on a loan the user holds part of), then checks how the list and
 * detail screens read and delete them. The second test deletes and moves to the next message
 * before the server answers. The removed message must be the one on screen when delete was tapped.
 */
package com.quanotix.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.quanotix.AppTest;
import com.quanotix.activity.SysMsgDetail;
import com.quanotix.activity.SystemMessage;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.server.BillOps;
import com.quanotix.server.MessageOps;
import com.quanotix.server.ServerState.User;

import java.util.List;

import org.junit.Test;

/** The stand-in writes a system message for the user's registration, bid and repayment; list, read, delete. */
public class SystemMessageTest extends AppTest {

	@Test
	public void eventsWriteSystemMessagesThatAreReadAndDeleted() {
		// Registering under OPT 2, with the password encrypted by DataHandler.encrypt3DES, writes
		// the user's first system message.
		ok(call("2", "name", "xiaoming", "pwd", DataHandler.encrypt3DES("secret1")));
		User me = state.userByName("xiaoming");
		logIn(me);
		// a bid on loan 101 that the escrow completes
		me.balance = 1000;
		me.dealPwd = "123456";
		me.ipsAccount = "IPS" + me.id;
		JSONObject bid = call("16", "borrowId", "101", "userId", "" + me.id, "amount", "100", "dealPwd",
				DataHandler.encrypt3DES("123456"));
		ok(call("IpsBid", "pMerBillNo", bid.getString("pMerBillNo"), "pErrCode", "MG00000F"));
		// an investment in repaying loan 105 earns its share of the borrower's first repayment
		state.addInvest(me.id, 105, 1000);
		// The first period of loan 105's schedule is repaid. User 2 is given enough balance to
		// cover it, and the share for my 1000 invested becomes the third message.
		BillOps.Period first = BillOps.schedule(state, state.loans.get(105L)).get(0);
		state.users.get(2L).balance = 100000;
		ok(call("IpsRepay", "billId", "" + first.id, "pErrCode", "MG00000F"));

		List<MessageOps.SysMsg> mine = new java.util.ArrayList<MessageOps.SysMsg>();
		for (MessageOps.SysMsg m : state.area(MessageOps.Messages.class).sys)
			if (m.userId == me.id)
				mine.add(m);
		// Three messages: registration, bid and the returned payment. The borrower separately gets
		// 还款成功.
		assertEquals(3, mine.size());
		assertTrue(state.area(MessageOps.Messages.class).sys.stream().anyMatch(m -> m.userId == 2 && m.title.equals("还款成功")));

		Activity list = device.launch(SystemMessage.class, null);
		device.see("回款到账", "投标成功", "注册成功", "您投标借款标《资金周转短期借款》￥100已成功。");
		Activity detail = device.tapRow("投标成功");
		assertTrue(detail instanceof SysMsgDetail);
		device.see("投标成功", "您投标借款标《资金周转短期借款》￥100已成功。");
		// mine is in creation order, so index 1 is the bid message. Opening it marks only that one
		// read, and the registration message at index 0 stays unread.
		device.until(() -> mine.get(1).read);
		assertFalse(mine.get(0).read);

		device.click(R.id.delete);
		device.see("注册成功");
		// Deleting leaves the user's other two messages and removes the bid message object itself
		// from the stored list.
		assertEquals(2, state.area(MessageOps.Messages.class).sys.stream().filter(m -> m.userId == me.id).count());
		assertFalse(state.area(MessageOps.Messages.class).sys.contains(mine.get(1)));
		detail.onBackPressed();
		device.back(detail, list);
		device.idle(50);
		assertFalse(device.texts().contains("投标成功"));
		assertTrue(device.texts().containsAll(java.util.Arrays.asList("回款到账", "注册成功")));
	}

	@Test
	public void theMessageShownWhenDeleteIsTappedIsTheOneTakenOff() {
		User me = loggedIn("xiaoming", 0);
		for (String t : new String[] { "一", "二", "三" })
			MessageOps.system(state, me.id, t, "内容" + t);
		device.launch(SystemMessage.class, null);
		device.see("三");
		device.tapRow("三");
		// the user goes on to the next one before the server answers
		device.current.findViewById(R.id.delete).performClick();
		device.current.findViewById(R.id.down).performClick();
		device.until(() -> state.area(MessageOps.Messages.class).sys.size() == 2);
		device.settle(500);
		assertEquals("二", device.text(R.id.title));
	}
}

package com.quanotix.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.quanotix.AppTest;
import com.quanotix.activity.BorrowQuestionActivity;
import com.quanotix.activity.BorrowQuestionDetail;
import com.quanotix.activity.BorrowQuestionList;
import com.quanotix.activity.InMailBoxActicity;
import com.quanotix.activity.ReplyGenerMail;
import com.quanotix.bjwje.R;
import com.quanotix.server.InvestOps;
import com.quanotix.server.MessageOps;
import com.quanotix.server.ServerState.User;

import java.util.List;

import org.junit.Test;

/** The borrower reads the investors' questions (asked with OPT 14), answers one, deletes one. */
public class BorrowQuestionTest extends AppTest {

	/**
	 * Asks a question on loan 101 through the server call.
	 */
	private void ask(User u, String question) {
		ok(call("14", "id", "" + u.id, "borrowId", "101", "questions", question));
	}

	/** the reply answers the question it was written to: one asker's older of two questions */
	@Test
	public void theBorrowerAnswersAQuestionAndTheAskerSeesIt() {
		User asker = state.addUser("xiaoming", "secret1"), other = state.addUser("lihua", "x");
		ask(asker, "利息怎么算？");
		ask(asker, "可以提前还款吗？");
		ask(other, "何时满标？");
		List<InvestOps.Questions.Question> qs = state.area(InvestOps.Questions.class).list;
		User borrower = state.users.get(1L);
		borrower.pwd = "secret1";
		logIn(borrower);

		device.launch(BorrowQuestionList.class, null);
		device.see("xiaoming", "lihua", "资金周转短期借款");
		ListView rows = device.list(R.id.xlist);
		// Newest first, the rows are lihua's, xiaoming's second, then xiaoming's first, so
		// position 2 is qs.get(0).
		rows.performItemClick(null, 2, rows.getItemIdAtPosition(2)); // newest first: the older of xiaoming's
		device.idle(10);
		assertTrue(device.current instanceof BorrowQuestionDetail);
		device.see("资金周转短期借款", "利息怎么算？", "发件人：xiaoming");
		device.clickTo(R.id.edit, ReplyGenerMail.class);
		device.see("xiaoming", "回复：资金周转短期借款");
		device.type(R.id.reply_content_et, "按月付息，到期还本");
		device.click(R.id.reply_send_bt);
		device.toast("回复成功");
		assertEquals(1, qs.get(0).answers.size());
		assertEquals("按月付息，到期还本", qs.get(0).answers.get(0).content);
		assertTrue(qs.get(1).answers.isEmpty());
		assertTrue(qs.get(2).answers.isEmpty());

		// the borrower deletes the other question from the list (the loan keeps it)
		device.launch(BorrowQuestionList.class, null);
		device.see("lihua");
		device.click(R.id.edit);
		ListView lv = device.list(R.id.xlist);
		// Row 0 is the newest, lihua's qs.get(2). Deleting it drops the list from 3 to 2 and only
		// hides it for the borrower.
		lv.setItemChecked(0, true);
		device.click(R.id.delete);
		device.until(() -> lv.getAdapter().getCount() == 2);
		assertTrue(state.area(MessageOps.Messages.class).hiddenQuestions.contains(qs.get(2).id));

		// the asker sees the answer with the loan's questions and in the inbox
		logIn(asker);
		device.launch(BorrowQuestionActivity.class, new Intent().putExtra("borrowId", "101"));
		device.see("利息怎么算？", "按月付息，到期还本", "可以提前还款吗？", "何时满标？", "暂无回复");
		// The checks use indexOf plus one, which relies on each answer, or "暂无回复", directly
		// following its question.
		List<String> texts = device.texts(); // each question, then its answer
		assertEquals("按月付息，到期还本", texts.get(texts.indexOf("利息怎么算？") + 1));
		assertEquals("暂无回复", texts.get(texts.indexOf("可以提前还款吗？") + 1));
		device.launch(InMailBoxActicity.class, null);
		device.see("回复：资金周转短期借款", "按月付息，到期还本");
	}
}

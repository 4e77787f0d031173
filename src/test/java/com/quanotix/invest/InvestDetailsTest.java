/*
 * Covers the loan details screen and the screens reached from it: collect and follow, share,
 * report, audit subjects, borrower info, bid records, questions to the borrower, and the
 * countdown. The static details helper is shared with InvestBidTest. It launches
 * InvestDetailsActivity with the loan id as the "borrowId" extra and waits for one text, so a
 * caller can wait on a title or on a figure such as a progress percentage. The tests check both
 * what the screens show and what the server's Social, Bids and Questions areas recorded.
 * device.current is set back to the details activity before each click that must start from it.
 */
package com.quanotix.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.quanotix.AppTest;
import com.quanotix.Device;
import com.quanotix.activity.AuditSubjectsActivity;
import com.quanotix.activity.BorrowQuestionActivity;
import com.quanotix.activity.BorrowerInfoActivity;
import com.quanotix.activity.BorrowerQuestionMsgActivity;
import com.quanotix.activity.BorrowerRecordBidActivity;
import com.quanotix.activity.CertificatePreviewActivity;
import com.quanotix.activity.InvestDetailsActivity;
import com.quanotix.activity.InvestReportActivity;
import com.quanotix.bjwje.R;
import com.quanotix.server.InvestOps;
import com.quanotix.server.ServerState;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class InvestDetailsTest extends AppTest {

	/** the details of a loan, opened as the invest list opens them */
	static Activity details(Device device, String borrowId, String shows) {
		Activity a = device.launch(InvestDetailsActivity.class, new Intent().putExtra("borrowId", borrowId));
		// texts() holds whole view texts, so shows must equal one view's text exactly.
		device.until(() -> device.texts().contains(shows));
		return a;
	}

	@Test
	public void detailsShowTheLoanAndCollectFollowShareReport() {
		ServerState.User me = loggedIn("touzi", 10000);
		details(device, "101", "资金周转短期借款");
		// The full text list is kept so that a failed check prints everything that was shown.
		List<String> t = device.texts();
		for (String s : new String[] { "￥50000", "12%", "6个月", "按月还款、等额本息", "短期周转", "60%", "z******i" })
			assertTrue(s + " in " + t, t.contains(s));
		// The description is checked as a substring because it sits inside a longer text.
		assertTrue(t.toString(), t.toString().contains("个人经营资金周转"));

		InvestOps.Social social = state.area(InvestOps.Social.class);
		// collect the loan, follow its borrower
		device.click(R.id.invest_collect);
		device.toast("收藏成功");
		device.click(R.id.invest_detail_follow);
		device.toast("关注成功");
		assertEquals("已关注", device.text(R.id.invest_detail_follow));
		// Each map holds one entry here; each value pairs the user's id with the collected loan's
		// id or the followed user's id.
		long[] collect = social.bidCollects.values().iterator().next(), focus = social.focus.values().iterator().next();
		assertEquals(me.id + "/101", collect[0] + "/" + collect[1]);
		// Loan 101's borrower is user 1, the same id the report below must carry.
		assertEquals(me.id + "/1", focus[0] + "/" + focus[1]);
		// opened again, the details know both: the same clicks undo them
		details(device, "101", "资金周转短期借款");
		assertEquals("取消关注", device.text(R.id.invest_detail_follow));
		device.click(R.id.invest_collect);
		device.toast("已取消收藏");
		device.click(R.id.invest_detail_follow);
		device.toast("已取消关注");
		assertEquals("关注", device.text(R.id.invest_detail_follow));
		assertTrue(social.bidCollects.isEmpty() && social.focus.isEmpty());

		// share: the chooser carries the loan's link
		Intent send = device.share(R.id.top_right_ll);
		// share returns the send intent handed to the chooser; its text must end with the server's
		// URL plus the loan's path with bidId=101.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(server.url() + "/front/invest/invest?bidId=101"));

		// report the borrower
		Activity report = device.clickTo(R.id.invest_details_report, InvestReportActivity.class);
		assertTrue(device.texts().contains("z******i"));
		device.click(R.id.report_bt);
		// An empty reason is refused, and only the second click, after typing, stores a report.
		device.toast("请输入举报原因");
		device.type(R.id.report_reason_et, "借款用途与描述不符");
		device.click(R.id.report_bt);
		// The report screen finishes on success; exactly one report is stored, with the typed
		// reason and the borrower's id 1.
		device.until(() -> report.isFinishing());
		InvestOps.Bids bids = state.area(InvestOps.Bids.class);
		assertEquals(1, bids.reports.size());
		assertEquals("借款用途与描述不符", bids.reports.get(0).getString("reason"));
		assertEquals(1L, bids.reports.get(0).getLongValue("reportedUserId"));
	}

	@Test
	public void auditSubjectsBorrowerAndBidRecords() {
		loggedIn("touzi", 10000);
		Activity loan = details(device, "101", "资金周转短期借款");
		// audit subjects: the product's required materials passed, the optional ones not handed in
		device.clickTo(R.id.invest_audit_subjects, AuditSubjectsActivity.class);
		List<String> t = device.texts();
		assertTrue(t.toString(), t.containsAll(java.util.Arrays.asList("身份证", "工作证明", "收入证明", "房产证明", "结婚证", "通过审核", "未提交")));
		assertFalse(t.contains("暂无审核科目"));
		ListView audit = (ListView) device.current.findViewById(R.id.inves_audit_subject_list);
		// Clicking the first row opens the certificate preview, which must show that row's
		// subject.
		audit.performItemClick(audit.getChildAt(0), 0, 0);
		device.idle(10);
		assertTrue(device.current instanceof CertificatePreviewActivity);
		assertTrue(device.texts().contains("身份证"));

		// the borrower's information
		device.current = loan;
		// device.current is reset to the details screen because clickTo starts from the current
		// screen.
		device.clickTo(R.id.invest_details_borrowUser, BorrowerInfoActivity.class);
		device.until(() -> device.texts().contains("34"));
		assertTrue(device.texts().toString(), device.texts().containsAll(java.util.Arrays.asList("张*", "男")));

		// the loan's bid records: the stand-in's two bids on it, newest first
		device.current = loan;
		device.clickTo(R.id.borrower_records_bill, BorrowerRecordBidActivity.class);
		device.idle(600);
		device.until(() -> device.texts().contains("liuyang"));
		t = device.texts();
		// indexOf order checks that the first record listed comes before the second, and the
		// 20,000.00 amount is formatted with grouping and two decimals.
		assertTrue(t.toString(), t.indexOf("liuyang") < t.indexOf("chenjing") && t.contains("20,000.00"));
	}

	@Test
	public void askTheBorrowerAndReadTheAnswer() {
		ServerState.User me = loggedIn("touzi", 10000);
		Activity loan = details(device, "102", "装修房屋借款");
		Activity questions = device.clickTo(R.id.invest_details_question, BorrowQuestionActivity.class);
		device.idle(600);
		device.toast("暂无提问");
		// The list screen's intent is kept so it can be relaunched with the same extras after the
		// answer is added.
		Intent asked = questions.getIntent();
		Activity ask = device.clickTo(R.id.borrower_ques_btn, BorrowerQuestionMsgActivity.class);
		device.click(R.id.borrower_ques_msg_commit);
		// Empty content is refused before any question is stored.
		device.toast("内容不能为空");
		device.type(R.id.borrower_ques_msg_content, "装修完成后房屋是否出租？");
		device.click(R.id.borrower_ques_msg_commit);
		device.until(() -> ask.isFinishing());
		InvestOps.Questions.Question q = state.area(InvestOps.Questions.class).list.get(0);
		// The question goes from the user to user 2, the borrower of loan 102, and is stored with
		// the loan id and the text.
		assertEquals(me.id + "->2 102 装修完成后房屋是否出租？", q.userId + "->" + q.toUserId + " " + q.loanId + " " + q.content);

		// the borrower answers (the message centre's job); the question list shows both
		InvestOps.Questions.Answer a = new InvestOps.Questions.Answer();
		a.content = "自住，不出租";
		a.time = System.currentTimeMillis();
		// The answer is added straight to the stored question, so the relaunched list must fetch
		// it from the server.
		q.answers.add(a);
		device.launch(BorrowQuestionActivity.class, new Intent(asked));
		device.idle(600);
		device.until(() -> device.texts().contains("自住，不出租"));
		assertTrue(device.texts().containsAll(java.util.Arrays.asList("装修完成后房屋是否出租？", "touzi")));
	}

	@Test
	public void theCountdownStopsWhenTheScreenCloses() {
		loggedIn("touzi", 0);
		// The activity is built through Robolectric's controller rather than device.launch so that
		// closeStopsCountdown can drive its lifecycle; the wait ends once the remaining time ends
		// in seconds.
		ActivityController<InvestDetailsActivity> c = Robolectric
				.buildActivity(InvestDetailsActivity.class, new Intent().putExtra("borrowId", "101")).setup();
		device.current = c.get();
		device.until(() -> device.text(R.id.invest_details_remainTime).endsWith("秒"));
		device.closeStopsCountdown(c, R.id.invest_details_remainTime);
	}
}

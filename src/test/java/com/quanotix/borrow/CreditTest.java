/*
 * Tests for the borrowing-credit screens, each run against the shared server state: applying for
 * extra credit with uploaded materials, the materials list and its detail, the credit rating, the
 * file chooser, the audit subjects list, and buying VIP through the payment web page. The helpers
 * are meant to be chained. applyWith returns the apply screen once subjects are chosen,
 * uploadButton opens a row's upload, and pick answers the album pick with a file. Each test checks
 * what the screens show and also what the server kept, through credit() and the user's balance.
 */
package com.quanotix.borrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.ips.p2p.utils.IPSp2pPluginAssist;
import com.quanotix.AppTest;
import com.quanotix.Device;
import com.quanotix.activity.ApplyDetailActivity;
import com.quanotix.activity.ApplyLoanActivity;
import com.quanotix.activity.ApplyRecordActivity;
import com.quanotix.activity.ApplyVIPActivity;
import com.quanotix.activity.AuditSubjectsActivity;
import com.quanotix.activity.CheckInfoActivity;
import com.quanotix.activity.CheckInfoDetailActivity;
import com.quanotix.activity.ChooseReviewActivity;
import com.quanotix.activity.CreditRatingActivity;
import com.quanotix.activity.InvestDetailsActivity;
import com.quanotix.activity.ReviewRuleActivity;
import com.quanotix.bjwje.R;
import com.quanotix.dialog.OpenFileListView;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.OverApplyRecord;
import com.quanotix.entity.Time;
import com.quanotix.huanxun.WebViewPaymentActivity;
import com.quanotix.server.BillOps;
import com.quanotix.server.CreditOps;
import com.quanotix.server.ServerState;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class CreditTest extends AppTest {

	/**
	 * The credit area of the shared server state. Tests read its uploads, applies, vipBills and
	 * per-user items to check what the server stored, not only what the screens say.
	 */
	private CreditOps.Credit credit() {
		return state.area(CreditOps.Credit.class);
	}

	/**
	 * Album files are written to the app's cache directory; only the file-chooser cases mount
	 * external storage.
	 */
	private File dir() {
		return RuntimeEnvironment.getApplication().getCacheDir();
	}

	/** ApplyLoanActivity with the subjects at the positions chosen on ChooseReviewActivity */
	private Activity applyWith(int... positions) {
		Activity apply = device.launch(ApplyLoanActivity.class, null);
		// The see() call checks the chooser's subjects before any row is clicked, including the
		// ￥10.0 shown there.
		device.clickTo(R.id.tv_choose_review, ChooseReviewActivity.class);
		device.see("身份证", "信用额度：1000", "收入证明", "文档资料", "￥10.0");
		ListView subjects = (ListView) device.current.findViewById(R.id.list);
		// A null view is enough here: the click reaches the list's item listener with the position
		// and the adapter's own id.
		for (int p : positions)
			subjects.performItemClick(null, p, subjects.getAdapter().getItemId(p));
		device.click(R.id.bn_ok);
		// Back on the apply screen, the chosen subjects become its rows. uploadButton indexes
		// those rows, not the chooser's: after applyWith(0, 2), row 1 is the subject chosen at
		// position 2.
		device.back(device.current, apply);
		return apply;
	}

	/** the chosen subject's upload button, as its row shows it */
	private void uploadButton(Activity apply, int position) {
		ListView list = (ListView) apply.findViewById(R.id.list);
		// getView builds a fresh row for the position instead of using a laid-out child, so the
		// button is found even for rows off screen. idle(10) lets the upload choice it opens
		// appear.
		list.getAdapter().getView(position, null, list).findViewById(R.id.bn).performClick();
		device.idle(10);
	}

	/** a picture from the album for the screen's upload */
	private void pick(Activity screen, File file) {
		// The album action expects a result; answer() delivers RESULT_OK with the file's Uri to
		// the screen that started it.
		device.dialog().findViewById(R.id.action_pick).performClick();
		device.answer(screen, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/** the chooser's row of the path */
	@SuppressWarnings("unchecked")
	private static int entry(OpenFileListView files, String path) {
		// Each adapter item is a map whose "name" is matched by suffix, and the first match wins.
		// With no match the test fails, so a call made only for its check works as an assertion.
		for (int i = 0; i < files.getAdapter().getCount(); i++)
			if (((Map<String, Object>) files.getAdapter().getItem(i)).get("name").toString().endsWith(path))
				return i;
		throw new AssertionError(path + " not offered");
	}

	@Test
	public void creditLimitApplicationKeepsItsMaterialsAndShowsInTheRecords() throws Exception {
		ServerState.User u = loggedIn("applicant", 500);
		// Chooser positions 0 and 2 (身份证 and 收入证明, by the see below) become rows 0 and 1 of the
		// apply screen.
		Activity apply = applyWith(0, 2);
		device.see("身份证", "收入证明", "未提交");

		// a picture for 身份证, from the album
		uploadButton(apply, 0);
		pick(apply, Device.file(dir(), "idcard.jpg", 4096));
		device.toast("上传成功");

		// a document for 收入证明, from the file chooser: in a folder it offers only documents
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File docs = new File(Environment.getExternalStorageDirectory(), "docs");
		Device.file(docs, "salary.pdf", 1024);
		Device.file(docs, "face.jpg", 1024);
		uploadButton(apply, 1);
		OpenFileListView files = (OpenFileListView) device.dialog().findViewById(R.id.file_list);
		files.performItemClick(null, entry(files, "/docs"), 0);
		// Inside docs only one row is offered: salary.pdf stays and face.jpg is left out.
		assertEquals(1, files.getAdapter().getCount());
		files.performItemClick(null, entry(files, "/docs/salary.pdf"), 0);
		// Calling idle(20) inside the condition lets queued work run between polls, until the row
		// no longer reads 未提交.
		device.until(() -> device.idle(20) != null && !device.texts().contains("未提交"));
		device.see("已提交");
		// Both uploads, one picture and one document, are stored on the server under this user.
		assertEquals(2, credit().uploads.values().stream().filter(f -> f.userId == u.id).count());

		device.type(R.id.amount, "20000");
		device.type(R.id.reson, "扩大经营");
		device.click(R.id.bn_ok);
		String dialog = device.dialogTexts().toString();
		assertTrue(dialog, dialog.contains("申请提交成功后，将扣取您资料审核费用15.0元"));
		device.confirm();
		// Confirming submits the application; the screen finishes once the server accepts. The 15
		// 元 fee named in the dialog takes the 500 balance to 485.
		device.until(() -> apply.isFinishing());
		assertTrue(device.lastToast(), device.lastToast().startsWith("申请已提交"));
		assertEquals(485, u.balance, 0);
		assertEquals(1, credit().applies.size());
		assertEquals(CreditOps.ITEM_AUDITING, credit().item(u.id, 3).status);

		// the records list and the detail show it
		device.launch(ApplyRecordActivity.class, null);
		device.see("￥20000.0");
		ListView records = (ListView) device.current.findViewById(R.id.simple_list);
		// The first record opens its detail, and follow() moves device.current to the started
		// screen.
		records.performItemClick(null, 0, records.getAdapter().getItemId(0));
		device.follow();
		assertTrue(device.current instanceof ApplyDetailActivity);
		device.see("20000.0元", "扩大经营", "身份证", "收入证明", "审核中");
	}

	@Test
	public void creditMaterialsListTheSubjectsAndAnUploadChangesOnesState() throws Exception {
		ServerState.User u = loggedIn("owner", 0);
		// Subject 1 is made passed with an expiry 300 days ahead, which the list shows as 身份证
		// (有效); subject 2 is untouched and shows 工作证明 (无效).
		CreditOps.UserItem id = credit().item(u.id, 1);
		id.status = CreditOps.ITEM_PASSED;
		id.expireTime = System.currentTimeMillis() + 300 * ServerState.DAY;
		Activity list = device.launch(CheckInfoActivity.class, null);
		device.see("身份证 (有效)", "通过审核", "工作证明 (无效)", "未提交");
		ListView subjects = (ListView) list.findViewById(R.id.check_info_lv);
		// Header and footer views are subtracted so that only subject rows are counted.
		assertEquals("the ten subjects of the seed", 10,
				subjects.getAdapter().getCount() - subjects.getHeaderViewsCount() - subjects.getFooterViewsCount());

		// List position 2 opens the detail of subject 2, the same id the status checks below use.
		subjects.performItemClick(null, 2, 0);
		device.follow();
		assertTrue(device.current instanceof CheckInfoDetailActivity);
		device.see("审核材料科目:工作证明", "信用积分:10分", "有效期:6个月", "有效期状态:无效", "有效到期时间:待审核");
		Activity detail = device.current;
		device.click(R.id.submit_bt);
		pick(detail, Device.file(dir(), "work.png", 2048));
		device.until(() -> device.lastToast().startsWith("上传成功"));
		// A successful upload hides the submit button and puts subject 2 in ITEM_UNPAID.
		assertEquals(View.GONE, detail.findViewById(R.id.submit_bt).getVisibility());
		assertEquals(CreditOps.ITEM_UNPAID, credit().item(u.id, 2).status);

		device.click(R.id.top_left_ll);
		device.back(detail, list);
		device.see("已上传未付款");

		// 取消上传: back to not submitted
		device.click(R.id.quxiaosc_bt);
		device.toast("已取消1项资料的上传");
		assertEquals(CreditOps.ITEM_NONE, credit().item(u.id, 2).status);
		device.until(() -> device.idle(20) != null && !device.texts().contains("已上传未付款"));
		assertEquals(CreditOps.ITEM_PASSED, credit().item(u.id, 1).status);
	}

	@Test
	public void anApplicationMadeInTheAfternoonShowsItsHourOfTheDay() {
		loggedIn("applicant", 0);
		OverApplyRecord r = new OverApplyRecord();
		r.setTime(new Time());
		Calendar c = Calendar.getInstance();
		// The time is set to 15:30, so the expected text carries 15. An hour field in 12-hour form
		// would give 03 and fail.
		c.set(2024, Calendar.MAY, 6, 15, 30, 0);
		r.getTime().setTime(c.getTimeInMillis());
		device.launch(ApplyDetailActivity.class, new Intent().putExtra("parcel", r));
		assertEquals("2024-05-06 15:30:00", device.text(R.id.date));
	}

	@Test
	public void creditMaterialsLoadMoreAfterARefusedCancelAndEmptyOnAnEmptyRefresh() {
		loggedIn("owner", 0);
		CheckInfoActivity list = (CheckInfoActivity) device.launch(CheckInfoActivity.class, null);
		device.see("未提交");
		// settle(300) lets the refresh answer arrive before cancel is tried. With nothing unpaid,
		// cancel only toasts.
		list.onRefresh();
		device.settle(300);
		device.click(R.id.quxiaosc_bt);
		device.toast("没有待付款的资料");
		// the next page (none: the ten subjects fill the first)
		list.onLoadMore();
		device.idle(1000);
		device.toast("暂无内容");
		// no subjects any more: the list empties
		state.arr("auditItems").clear();
		list.onRefresh();
		device.toast("暂无内容");
		device.idle(1000);
		assertFalse(device.showsNow("未提交"));
	}

	@Test
	public void uploadsOfAWrongKindOrSizeAndApplicationsBeyondTheBalanceAreRefused() throws Exception {
		ServerState.User u = loggedIn("applicant", 3);
		Activity apply = device.launch(ApplyLoanActivity.class, null);
		// Validation goes amount, then reason, then materials; each step fills one more field to
		// reach the next message.
		device.click(R.id.bn_ok);
		assertEquals("请填写超额额度", device.lastToast());
		device.type(R.id.amount, "5000");
		device.click(R.id.bn_ok);
		assertEquals("申请原因不能为空", device.lastToast());
		device.type(R.id.reson, "经营");
		device.click(R.id.bn_ok);
		assertEquals("审核资料不能为空", device.lastToast());

		apply = applyWith(0);
		device.type(R.id.amount, "5000");
		device.type(R.id.reson, "经营");
		uploadButton(apply, 0);
		// A .txt is refused for its format, and a picture of 3 × 1024 × 1024 bytes is refused for
		// exceeding 2M; neither reaches the server's uploads.
		pick(apply, Device.file(dir(), "notes.txt", 100));
		device.until(() -> device.lastToast().startsWith("文件格式不正确"));
		uploadButton(apply, 0);
		pick(apply, Device.file(dir(), "huge.jpg", 3 * 1024 * 1024));
		device.toast("文件大小不能超过2M");
		assertTrue(credit().uploads.isEmpty());
		device.see("未提交");

		// the fee (5 元) is more than the balance: the app's balance dialog, nothing kept
		uploadButton(apply, 0);
		pick(apply, Device.file(dir(), "idcard.jpg", 100));
		device.toast("上传成功");
		device.click(R.id.bn_ok);
		device.confirm();
		device.until(() -> device.dialogTexts().toString().contains("余额不足"));
		assertTrue(credit().applies.isEmpty());
		assertEquals(3, u.balance, 0);
		// The refused application keeps nothing: no apply, the balance stays 3, and subject 1 is
		// back at ITEM_NONE even though its upload had succeeded.
		assertEquals(CreditOps.ITEM_NONE, credit().item(u.id, 1).status);
	}

	/** the score is the integral's sum (subjects 10 + 10, a period repaid in time 2, a full loan 5), the limit 100 a point */
	@Test
	public void creditRatingShowsTheScoreLimitAndTheSubjectsRules() {
		ServerState.User u = loggedIn("rated", 0);
		credit().item(u.id, 1).status = CreditOps.ITEM_PASSED;
		credit().item(u.id, 2).status = CreditOps.ITEM_PASSED;
		ServerState.Loan l = loan(u, "评级借款", 1000, 12, 2, 0, 1, ServerState.LOAN_FULL);
		l.description = "周转";
		// An investor fills the 1000 loan and release builds its schedule. Marking the first
		// period paid now counts it as repaid in time.
		state.addInvest(state.addUser("inv", "x").id, l.id, 1000);
		BillOps.release(state, l);
		BillOps.Period first = BillOps.schedule(state, l).get(0), second = BillOps.schedule(state, l).get(1);
		first.paid = true;
		first.paidTime = System.currentTimeMillis();
		// An approved extra application (status 1) of 2000 adds to the limit: 27 points × 100 =
		// 2700, plus 2000 gives 4700.
		CreditOps.Apply approved = new CreditOps.Apply();
		approved.userId = u.id;
		approved.amount = 2000;
		approved.status = 1;
		credit().applies.put(1L, approved);
		device.launch(CreditRatingActivity.class, null);
		device.see("尊敬的会员：rated", "信用积分：27分", "当前信用额度：4700.0元", "上次信用额度：2700.0元，超额信用额度：2000.0元");

		// a period past due and unpaid: less the overdue points, and the loan's details count it
		second.due = System.currentTimeMillis() - ServerState.DAY;
		device.launch(CreditRatingActivity.class, null);
		// One period one day past due and unpaid takes the score from 27 to 22, 5 points off.
		device.see("信用积分：22分");
		device.clickTo(R.id.bn_apply, ApplyLoanActivity.class);
		device.launch(InvestDetailsActivity.class, new Intent().putExtra("borrowId", String.valueOf(l.id)));
		device.shows("评级借款", "逾期还款次数：1次");

		device.launch(ReviewRuleActivity.class, null);
		device.see("身份证", "图片资料", "收入证明", "文档资料");
		ListView rules = (ListView) device.current.findViewById(R.id.lv_complete);
		assertEquals(10, rules.getAdapter().getCount());
		// getChildAt(0) is the first laid-out row; expanding it shows that rule's period, points,
		// fee, amount and description.
		rules.getChildAt(0).findViewById(R.id.expand_key).performClick();
		device.see("24个月", "3天", "10分", "5.0元", "1000元", "身份证正反面照片，须清晰可辨");
	}

	@Test
	public void theFileChooserOffersTheWantedFilesOfItsFirstFolder() throws Exception {
		loggedIn("applicant", 500);
		// Only 收入证明 is chosen, so row 0 is the subject whose upload goes through the file chooser.
		Activity apply = applyWith(2);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The pdf sits at the top of external storage where the chooser opens, so finding it there
		// is the whole check.
		Device.file(Environment.getExternalStorageDirectory(), "salary.pdf", 1024);
		uploadButton(apply, 0);
		entry((OpenFileListView) device.dialog().findViewById(R.id.file_list), "/salary.pdf");
	}

	@Test
	public void anUploadThatCannotReachTheServerSaysSo() throws Exception {
		loggedIn("applicant", 500);
		Activity apply = applyWith(0);
		// With the domain pointed at an address the upload cannot reach, it fails with 上传失败 and
		// the subject stays 未提交.
		DataHandler.DOMAIN = "http://127.0.0.1:1";
		uploadButton(apply, 0);
		pick(apply, Device.file(dir(), "idcard.jpg", 100));
		device.toast("上传失败");
		device.see("未提交");
	}

	@Test
	public void auditSubjectsScrolledToTheEndShowTheLastSubjects() {
		// 30 subjects: the first 29 are passed and visible, and only the last is unsubmitted and
		// not visible.
		com.alibaba.fastjson.JSONArray list = new com.alibaba.fastjson.JSONArray();
		for (int i = 0; i < 30; i++)
			list.add(Map.of("AuditSubjectName", "资料" + i, "auditStatus", i < 29 ? "通过审核" : "未提交", "isVisible", i < 29));
		device.launch(AuditSubjectsActivity.class, new Intent().putExtra("list", list.toJSONString()));
		ListView lv = (ListView) device.current.findViewById(R.id.inves_audit_subject_list);
		for (int i = 0; i < 40; i++) // a finger scrolls the list to its end: rows leaving the top come back below
			lv.scrollListBy(50);
		// The last row must show its own values, 未提交 and 不可见, not those left in a reused row.
		device.see("资料29", "未提交", "不可见");
	}

	/** ApplyVIPActivity with the months typed and the terms accepted */
	private Activity vipFor(String months) {
		Activity vip = device.launch(ApplyVIPActivity.class, null);
		// Typing starts only once the months field has its hint. The fee shown follows the months
		// at 10 元 each: 2 → 20, 3 → 30, 6 → 60, as the tests below assert.
		device.until(() -> "至少开通3个月".equals(String.valueOf(((EditText) vip.findViewById(R.id.apply_vip_date)).getHint())));
		device.type(R.id.apply_vip_date, months);
		((CheckBox) vip.findViewById(R.id.apply_vip_accept)).setChecked(true);
		return vip;
	}

	@Test
	public void vipIsPaidThroughTheEscrowAndMakesTheUserAMember() throws Exception {
		ServerState.User u = loggedIn("member", 100);
		vipFor("6");
		assertTrue(device.texts().containsAll(List.of("member", "60元")));
		device.click(R.id.apply_vip_ok);
		// Confirming leads to WebViewPaymentActivity; follow() is retried until the payment screen
		// is the current one.
		device.until(() -> device.follow() instanceof WebViewPaymentActivity);

		String page = device.browse();
		// Before payment the page shows 60.00 as due, while the user is not yet VIP and the
		// balance is untouched.
		assertTrue(page, page.contains("待支付") && page.contains("60.00"));
		assertFalse(u.isVip());
		assertEquals(100, u.balance, 0);

		// Once setPaid(true) is set, the next browse completes the payment. The 100 balance
		// becomes 40, and the expiry lands between 180 and 185 days ahead for 6 months.
		IPSp2pPluginAssist.setPaid(true);
		device.browse();
		String dialog = device.dialogTexts().toString();
		assertTrue(dialog, dialog.contains("VIP开通成功，支付60元"));
		assertTrue(u.isVip());
		assertEquals(40, u.balance, 0);
		long sixMonths = u.vipExpire - System.currentTimeMillis();
		assertTrue(sixMonths > 180 * ServerState.DAY && sixMonths < 185 * ServerState.DAY);
		device.confirm();
		assertTrue(device.current.isFinishing());
	}

	@Test
	public void vipFeeFollowsTheMonthsAndTheLeastTime() {
		ServerState.User u = loggedIn("member", 20);
		Activity vip = vipFor("");
		device.click(R.id.apply_vip_ok);
		assertEquals("请输入开通时间", device.lastToast());
		device.type(R.id.apply_vip_date, "2");
		assertTrue(device.texts().contains("20元"));
		device.click(R.id.apply_vip_ok);
		assertEquals("vip开通时间不能少于3个月", device.lastToast());

		// 3 months cost 30 元, more than the balance: the stand-in refuses, no payment page
		device.type(R.id.apply_vip_date, "3");
		assertTrue(device.texts().contains("30元"));
		device.click(R.id.apply_vip_ok);
		// The dialog taken right after the click is the loading one; when it closes, the server's
		// answer has come back.
		final Dialog loading = ShadowDialog.getLatestDialog();
		device.until(() -> !loading.isShowing());
		// The refusal leaves the user on the VIP screen with no bill, no membership and the 20
		// balance intact.
		assertTrue(device.current == vip);
		assertTrue(credit().vipBills.isEmpty());
		assertFalse(u.isVip());
		assertEquals(20, u.balance, 0);
	}

	/** the VIP's payment page, as ApplyVIPActivity opens it */
	private void vipPage(String months) {
		vipFor(months);
		device.click(R.id.apply_vip_ok);
		device.until(() -> device.follow() instanceof WebViewPaymentActivity);
	}

	/** the result page's html handed to the app as the WebView does: on its own JavaBridge thread */
	private void pageResult(String html) throws Throwable {
		// The object the page reaches as "localObj" is the one the app registered on its WebView.
		Object js = org.robolectric.Shadows.shadowOf((WebView) device.current.findViewById(R.id.webView))
				.getJavascriptInterface("localObj");
		Method m = js.getClass().getMethod("showResult", String.class);
		// setAccessible lets invoke reach the method even when the interface's class is not
		// public.
		m.setAccessible(true);
		// A one-slot array carries a failure out of the lambda, which cannot assign a local.
		Throwable[] thrown = new Throwable[1];
		Thread bridge = new Thread(() -> {
			try {
				m.invoke(js, html);
			} catch (Throwable e) {
				thrown[0] = e;
			}
		}, "JavaBridge");
		// join() waits for the call; a failure inside showResult arrives wrapped in
		// InvocationTargetException and is rethrown here. idle(10) then runs the UI work the call
		// posted.
		bridge.start();
		bridge.join();
		if (thrown[0] != null)
			throw thrown[0];
		device.idle(10);
	}

	@Test
	public void vipPaidAfterTheBalanceWasSpentShowsTheEscrowsRefusal() throws Throwable {
		ServerState.User u = loggedIn("member", 100);
		vipPage("6");
		// The balance drops to 50 after the page opens, below the 60 fee, so the payment is
		// refused at the last step.
		u.balance = 50;
		IPSp2pPluginAssist.setPaid(true);
		String page = device.web(R.id.webView);
		// Device.submit is applied while the page still contains a .submit() call; the page left
		// without one is the result handed to showResult.
		while (page.contains(".submit()"))
			page = Device.submit(page, "");
		pageResult(page);
		assertTrue(device.dialogTexts().toString(), device.dialogTexts().contains("余额不足，请先充值"));
		device.confirm();
		assertTrue(device.current.isFinishing());
		assertFalse(u.isVip());
	}

	@Test
	public void aResultPageWithoutAResultKeepsThePaymentScreen() throws Throwable {
		loggedIn("member", 100);
		vipPage("6");
		// A result page with no result in it neither closes nor finishes the payment screen.
		pageResult("<head></head><body><p>服务器维护中</p></body>");
		assertTrue(device.current instanceof WebViewPaymentActivity);
		assertFalse(device.current.isFinishing());
	}

	@Test
	public void vipBeyondTheBalanceShowsTheStandInsRefusal() {
		loggedIn("member", 20);
		vipFor("3");
		device.click(R.id.apply_vip_ok);
		device.toast("余额不足，请先充值");
	}
}

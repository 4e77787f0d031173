/*
 * Tests publishing a loan from the borrow tab: the product list and description, the form's
 * validation messages in order, and a publication the server keeps only once the escrow payment
 * page reports payment. The published loan then waits in review and appears in the invest tab once
 * its review step is made due. The helpers open a product screen and its form only after their
 * data has loaded, because buttons and spinners are filled by requests that answer later.
 */
package com.quanotix.borrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.RadioButton;

import com.ips.p2p.utils.IPSp2pPluginAssist;
import com.quanotix.AppTest;
import com.quanotix.Device;
import com.quanotix.activity.AccountInfoActivity;
import com.quanotix.activity.BorrowInfoActivity;
import com.quanotix.activity.MainActivity2;
import com.quanotix.activity.ProductDescripActivity;
import com.quanotix.activity.PubBorrowActivity;
import com.quanotix.activity.PubSuccessActivity;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.huanxun.WebViewPaymentActivity;
import com.quanotix.server.BillOps;
import com.quanotix.server.BorrowOps;
import com.quanotix.server.ServerState;
import com.quanotix.slidingexpand.library.ActionSlideExpandableListView;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class BorrowTest extends AppTest {

	/**
	 * A logged-in borrower with 1000, email active and base information added. Without base
	 * information the publish button opens AccountInfoActivity instead of the form.
	 */
	private ServerState.User borrower() {
		ServerState.User u = loggedIn("borrower", 1000);
		u.emailActive = true;
		u.baseInfoAdded = true;
		return u;
	}

	/** BorrowInfoActivity as the borrow tab opens it for the product, its details loaded */
	private void openProduct(long id, String name) {
		Intent in = new Intent();
		in.putExtra("id", String.valueOf(id));
		in.putExtra("title", name);
		device.launch(BorrowInfoActivity.class, in);
		// The publish button stays disabled until the product's details arrive.
		device.until(() -> device.current.findViewById(R.id.top_right_ll).isEnabled());
	}

	/** 发布借款 from the product's screen, the form's options loaded */
	private void openForm(long product, String name) {
		openProduct(product, name);
		device.clickTo(R.id.top_right_ll, PubBorrowActivity.class);
		// The purpose spinner holds more than one entry once its options are loaded.
		device.until(() -> ((android.widget.Spinner) device.current.findViewById(R.id.spi_use)).getCount() > 1);
	}

	@Test
	public void borrowTabListsTheProductsAndOneOpensWithItsDescription() {
		borrower();
		device.launch(MainActivity2.class, null);
		device.current.findViewById(R.id.main_tab_borrow).performClick();
		device.see("信用借款", "实地认证借款", "适合需要较大额度资金的个体经营者");
		ListView list = Device.find(device.current.getWindow().getDecorView(), ActionSlideExpandableListView.class);
		assertEquals("the seed's three products", 3, list.getAdapter().getCount());
		device.tapRow("实地认证借款");
		assertTrue(device.current instanceof BorrowInfoActivity);
		// The product screen fills in its amount range once the details load.
		device.until(() -> device.texts().toString().contains("￥10,000-500,000元"));
		String texts = device.texts().toString();
		assertTrue(texts, texts.contains("1.身份证 2.营业执照 3.实地认证") && texts.contains("1.银行流水"));
		assertTrue(texts, texts.contains("接受平台实地考察"));

		device.clickTo(R.id.cpms, ProductDescripActivity.class);
		List<String> des = device.texts();
		assertTrue(des.toString(), des.containsAll(List.of("平台实地考察经营状况，额度更高", "适合需要较大额度资金的个体经营者",
				"￥10,000-500,000元", "10%~20%(年利率)", "1-24个月", "3-20天", "满标后1-3个工作日",
				"借款成功后按借款本金的3%一次性收取")));
		assertTrue(des.toString(), des.contains("按月还款、等额本息 按月付息、到期还本 一次性还款"));
	}

	@Test
	public void aRateOfJustADotNeitherStopsThePublishingNorTheInterest() {
		borrower();
		openForm(1, "信用借款");
		device.select(R.id.spi_use, 1);
		device.type(R.id.borrow_title, "开店进货借款");
		device.type(R.id.borrow_num, "20000");
		device.select(R.id.limit_unit, 2);
		device.select(R.id.boro_limit, 4);
		// A lone "." as the rate: the publish click stops at the bidding amount message, and a
		// click on pay_rate must not throw.
		device.type(R.id.year_interest, ".");
		device.click(R.id.pub_borrow_bt);
		assertEquals("请设置招标金额", device.lastToast());
		device.click(R.id.pay_rate);
	}

	@Test
	public void publishedLoanRaisesInTheInvestTabOnceTheEscrowRegistersIt() throws Exception {
		ServerState.User u = borrower();
		openForm(1, "信用借款");
		// the form's options are the stand-in's
		assertTrue(device.texts().contains("借款标最多拆分为200份"));
		device.select(R.id.spi_use, 1);
		device.type(R.id.borrow_title, "开店进货借款");
		device.type(R.id.borrow_num, "20000");
		device.select(R.id.limit_unit, 2);
		device.select(R.id.boro_limit, 4);
		((RadioButton) device.current.findViewById(R.id.rb11)).setChecked(true);
		// With rb11 checked a minimum bid is required, typed here; tbjl_2 below needs a fixed
		// reward in et_bonus.
		device.type(R.id.zhaobiao1, "100");
		device.select(R.id.full_limit, 4);
		device.type(R.id.year_interest, "12");
		device.type(R.id.et_borrow_detail, "小店进货资金周转");
		((RadioButton) device.current.findViewById(R.id.tbjl_2)).setChecked(true);
		device.type(R.id.et_bonus, "200");
		Activity form = device.current;
		int loans = state.loans.size();
		device.click(R.id.pub_borrow_bt);
		// follow moves to the activity the click started; the wait ends when that activity is the
		// payment page.
		device.until(() -> device.follow() instanceof WebViewPaymentActivity);

		// a run's escrow waits unpaid: nothing is published
		assertTrue(device.browse().contains("待支付"));
		assertEquals(loans, state.loans.size());
		assertTrue(device.current instanceof WebViewPaymentActivity);

		IPSp2pPluginAssist.setPaid(true);
		// After setPaid(true), browsing the page again completes the payment, and the loan is
		// stored.
		device.browse();
		assertEquals(loans + 1, state.loans.size());
		ServerState.Loan l = null;
		for (ServerState.Loan x : state.loans.values())
			l = x;
		assertEquals(u.id, l.userId);
		assertEquals("开店进货借款", l.title);
		assertEquals("短期周转", l.purpose);
		assertEquals(20000, l.amount, 0);
		assertEquals(12, l.apr, 0);
		assertEquals(100, l.minInvest, 0);
		// Unit index 2 and period index 4 gave 6 in unit 0; full-limit index 4 gave the 10-day
		// bidding time checked below.
		assertEquals(6, l.period);
		assertEquals(0, l.periodUnit);
		assertEquals("the first repayment type of the spinner", 1, l.repaymentType);
		assertEquals(ServerState.LOAN_AUDIT, l.status);
		assertEquals(10 * ServerState.DAY, l.endTime - l.time);

		// Once confirmed and closed, the payment page leads to the success page with the loan's
		// number, amount, title and materials.
		device.confirm();
		device.back(device.current, form);
		assertTrue(device.current instanceof PubSuccessActivity);
		assertTrue(device.texts().toString(), device.texts().containsAll(List.of("借款标编号:" + l.no, "借款金额:20000",
				"借款标标题:开店进货借款", "审核资料:1.身份证 2.工作证明 3.收入证明")));

		// in review among the borrower's loans; once the back office passes it, raising in the invest tab
		Map<String, String> p = DataHandler.getParameters("90");
		p.put("id", String.valueOf(u.id));
		assertTrue(server.call(p).toJSONString().contains("开店进货借款"));
		// The review step falls REVIEW_FOR after publishing; setting it to 1 makes it due now, so
		// the loan starts bidding.
		assertEquals(l.time + BillOps.REVIEW_FOR, l.stepTime);
		l.stepTime = 1;
		device.clickTo(R.id.commit_next_bt, MainActivity2.class);
		device.current.findViewById(R.id.main_tab_invest).performClick();
		device.see("开店进货借款");
		// its details show the reward chosen
		device.tapRow("开店进货借款");
		device.shows("固定奖金: 200 元");
	}

	@Test
	public void publishFormShowsTheAppsMessagesAndPublishesNothing() throws Exception {
		ServerState.User u = borrower();
		u.baseInfoAdded = false;
		openProduct(2, "实地认证借款");
		device.click(R.id.top_right_ll);
		assertTrue("no base information: the account form first", device.current instanceof AccountInfoActivity);

		u.baseInfoAdded = true;
		openForm(2, "实地认证借款");
		Activity form = device.current;
		// Each step is the message expected on the next publish click, then the field filled just
		// before that click; one-element steps fill nothing. Fields are filled cumulatively, so
		// each click stops at the next empty field.
		String[][] steps = { { "请选择借款用途" }, { "借款标题不能为空", "purpose" }, { "借款金额不能为空", "title" },
				{ "借款金额应在10,000-500,000元", "amount 5000" }, { "请选择借款期限", "amount 20000" },
				{ "请设置招标金额", "period" }, { "最低投标金额不能为空", "rb11" }, { "请选择满标期限", "least" },
				{ "年利率不能为空", "full" }, { "请上传借款图片", "apr" }, { "借款详情不能为空", "image" },
				{ "固定奖励不能为空", "detail tbjl_2" } };
		for (String[] step : steps) {
			if (step.length > 1)
				fill(step[1], form);
			device.click(R.id.pub_borrow_bt);
			// For a one-element step, 1 % 1 = 0 makes the assertion message the expected text
			// itself; otherwise the message is the key just filled.
			assertEquals(step[1 % step.length], step[0], device.lastToast());
		}
		// No refused click left a bill in the borrow area.
		assertTrue(state.area(BorrowOps.Borrow.class).bills.isEmpty());

		// the stand-in refuses a rate outside the product's: no payment page, nothing kept
		device.type(R.id.et_bonus, "100");
		// A 30% rate is outside this product's 10%~20% range, so the form stays and no bill is
		// kept; 15 then reaches the payment page with one bill.
		device.type(R.id.year_interest, "30");
		device.click(R.id.pub_borrow_bt);
		// This is the loading dialog the click showed; its closing means the answer arrived.
		final Dialog loading = ShadowDialog.getLatestDialog();
		device.until(() -> !loading.isShowing());
		assertTrue(device.current == form);
		assertTrue(state.area(BorrowOps.Borrow.class).bills.isEmpty());
		device.type(R.id.year_interest, "15");
		device.click(R.id.pub_borrow_bt);
		device.until(() -> device.follow() instanceof WebViewPaymentActivity);
		assertEquals(1, state.area(BorrowOps.Borrow.class).bills.size());
	}

	/**
	 * Fills the field named by its key. A key starting with "detail" types the detail first, and
	 * substring(7) turns "detail tbjl_2" into "tbjl_2". Only the first word picks the case, and
	 * "amount 5000" types its second word.
	 */
	private void fill(String what, Activity form) throws Exception {
		if (what.startsWith("detail")) {
			device.type(R.id.et_borrow_detail, "新店装修");
			what = what.substring(7);
		}
		switch (what.split(" ")[0]) {
		case "purpose": device.select(R.id.spi_use, 2); break;
		case "title": device.type(R.id.borrow_title, "装修借款"); break;
		case "amount": device.type(R.id.borrow_num, what.split(" ")[1]); break;
		case "period": device.select(R.id.limit_unit, 1); device.select(R.id.boro_limit, 1); break;
		case "rb11": ((RadioButton) device.current.findViewById(R.id.rb11)).setChecked(true); break;
		case "least": device.type(R.id.zhaobiao1, "100"); break;
		case "full": device.select(R.id.full_limit, 2); break;
		case "apr": device.type(R.id.year_interest, "12"); break;
		case "tbjl_2": ((RadioButton) device.current.findViewById(R.id.tbjl_2)).setChecked(true); break;
		case "image":
			// the loan's picture: from the album, uploaded to the stand-in
			device.click(R.id.tv_upload);
			// Picks the album action, makes a file in the cache dir and hands its Uri back to the
			// form as the picker's result; the upload toast ends the step.
			device.dialog().findViewById(R.id.action_pick).performClick();
			File photo = Device.file(RuntimeEnvironment.getApplication().getCacheDir(), "shop.jpg", 2048);
			device.answer(form, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
			device.toast("上传成功");
			break;
		}
	}
}

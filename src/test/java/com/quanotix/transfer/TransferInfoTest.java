package com.quanotix.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quanotix.activity.AuctionRecordActivity;
import com.quanotix.activity.TransferInfoActivity;
import com.quanotix.bjwje.R;
import com.quanotix.server.InvestOps;
import com.quanotix.server.ServerState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TransferInfoTest extends TransferCase {

	@Test
	public void detailsShowTheDebtAndItsBidsAndCollectFollowAndShare() {
		ServerState.User viewer = loggedIn("viewer", 0);
		ServerState.Debt d = state.debts.get(201L);
		ok(bid(user("bidder1", 20000), d, 12500));
		state.loans.get(d.loanId).awardScale = 2;
		device.launch(TransferInfoActivity.class, new Intent().putExtra("id", 201L).putExtra("max_price", "12500"));
		// the debt, its loan and its borrower (lifang, masked)
		device.shows("教育培训借款", "ZQ201", "转让中", "￥12,000.00", "￥11,800.00", "￥12,500.00", "急需资金周转，低价转让", "l****g",
				"按借款总额2.0%进行奖励");
		assertEquals(View.VISIBLE, device.current.findViewById(R.id.transfer_bt_mc).getVisibility());

		InvestOps.Social so = state.area(InvestOps.Social.class);
		device.click(R.id.transfer_collect);
		device.toast("收藏成功");
		assertEquals(1, so.debtCollects.size());
		assertEquals(viewer.id, so.debtCollects.values().iterator().next()[0]);
		assertEquals(201L, so.debtCollects.values().iterator().next()[1]);
		device.click(R.id.transfer_collect);
		device.toast("已取消收藏");
		assertTrue(so.debtCollects.isEmpty());

		// follow the debt's holder (chenjing, id 4), then unfollow
		TextView follow = (TextView) device.current.findViewById(R.id.transfer_follow);
		device.click(R.id.transfer_follow);
		device.toast("关注成功");
		assertEquals(4L, so.focus.values().iterator().next()[1]);
		assertEquals(device.current.getString(R.string.invest_detail_hasfollow), follow.getText().toString());
		device.click(R.id.transfer_follow);
		device.toast("已取消关注");
		assertTrue(so.focus.isEmpty());

		// share the debt's page
		Intent send = device.share(R.id.top_right_ll);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/front/debt/debtDetails?debtId=201"));

		// the auction records
		device.clickTo(R.id.transfer_records_bill, AuctionRecordActivity.class);
		device.shows("bidder1", "12500");
	}

	@Test
	public void detailsShowAPrincipalOfMillionsToTheCent() {
		ServerState.Debt d = debt(user("holder", 0), 105, 1234567.89, 1200000, "资金周转");
		device.launch(TransferInfoActivity.class, new Intent().putExtra("id", d.id));
		device.shows("￥1,234,567.89");
	}

	@Test
	public void aDebtThatIsNoMoreShowsTheLoadFailed() {
		loggedIn("viewer", 0);
		device.launch(TransferInfoActivity.class, new Intent().putExtra("id", 999L));
		device.see("加载失败，点击重试");
	}

	@Test
	public void theCountdownStopsWhenTheScreenClosesAfterAReload() {
		loggedIn("viewer", 0);
		ActivityController<TransferInfoActivity> c = Robolectric
				.buildActivity(TransferInfoActivity.class, new Intent().putExtra("id", 201L)).setup();
		device.current = c.get();
		device.until(() -> device.text(R.id.transfer_remainTime).endsWith("秒"));
		// back from a bid, which asks for the details again
		TransferInfoActivity.isRefresh = true;
		c.pause().resume();
		device.until(() -> c.get().findViewById(R.id.loadStatusBox).getVisibility() == View.GONE);
		device.closeStopsCountdown(c, R.id.transfer_remainTime);
	}
}

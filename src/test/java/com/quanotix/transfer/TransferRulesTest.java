package com.quanotix.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.quanotix.activity.AssigneeStatusFailureActivity;
import com.quanotix.activity.CreditorStatusFailureActivity;
import com.quanotix.activity.CreditorStatusNoPassActivity;
import com.quanotix.activity.CreditorTransferActivity;
import com.quanotix.entity.CreditorTransferEntity;
import com.quanotix.server.ServerState;
import com.quanotix.server.TransferOps;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class TransferRulesTest extends TransferCase {

	private List<Integer> statuses(ListView list) {
		return device.<CreditorTransferEntity>items(list).stream().map(CreditorTransferEntity::getStatus).collect(Collectors.toList());
	}

	@Test
	public void whenAnAuctionEndsTheHighestBidWinsAndOneWithoutBidsFails() {
		ServerState.User holder = loggedIn("holder", 0);
		ServerState.Debt sold = debt(holder, 105, 6000, 5800, "有人竞拍");
		ServerState.Debt unsold = debt(holder, 105, 3000, 2900, "无人竞拍");
		ServerState.User u1 = user("u1", 9000), u2 = user("u2", 9000);
		ok(bid(u1, sold, 5850));
		ok(bid(u2, sold, 5900));
		sold.endTime = unsold.endTime = System.currentTimeMillis() - 1000;

		final ListView mine = page(0);
		device.until(() -> statuses(mine).equals(Arrays.asList(TransferOps.FAILED, TransferOps.WON)));
		device.shows("转让失败", "竞拍成功");
		assertEquals(u2.id, transfer(sold).winner.userId);
		assertEquals("该债权已不在竞拍中", bid(u1, sold, 6000).getString("msg"));
		tap(mine, 0);
		assertTrue(device.current instanceof CreditorStatusFailureActivity);
		device.shows("债权转让失败");

		// the outbid bidder lost it
		logIn(u1);
		final ListView bids = page(1);
		device.until(() -> statuses(bids).size() == 1);
		tap(bids, 0);
		assertTrue(device.current instanceof AssigneeStatusFailureActivity);
		device.shows("很遗憾，您没有竞拍到该债权。");
	}

	@Test
	public void onlyOnesOwnRepayingDebtCanBePutUpAndOnlyOnce() {
		ServerState.User me = loggedIn("me", 0);
		ServerState.Invest others = state.addInvest(user("other", 0).id, 105, 5000);
		device.launch(CreditorTransferActivity.class, new Intent().putExtra("bid_id", "105")
				.putExtra("id", others.id + "").putExtra("collectCapital", "5000.00"));
		putUp("别人的债权", "4800", 2, "试试");
		device.toast("只能转让自己持有的债权");
		assertTrue(!device.current.isFinishing());
		assertEquals(2, state.debts.size());

		ServerState.Invest raising = state.addInvest(me.id, 101, 1000);
		assertEquals("只有还款中的借款标可以转让", call("43", "id", me.id + "", "invest_id", raising.id + "", "transferTitle", "t",
				"transferBP", "900", "transferWay", "2", "transferPeriods", "3", "transferReason", "r").getString("msg"));
		ServerState.Debt d = debt(me, 105, 4000, 3900, "我的债权");
		assertEquals("该债权已在转让中", call("43", "id", me.id + "", "invest_id", transfer(d).investId + "", "transferTitle",
				"t", "transferBP", "3900", "transferWay", "2", "transferPeriods", "3", "transferReason", "r").getString("msg"));
		assertEquals(3, state.debts.size());
	}

	@Test
	public void aRefusedTransferShowsWhyOnItsScreen() {
		loggedIn("holder", 0);
		ServerState.Debt d = debt(state.userByName("holder"), 105, 6000, 5800, "底价过高");
		TransferOps.Transfer t = transfer(d);
		t.nopassReason = "转让底价不合理";
		TransferOps.phase(d, t, TransferOps.NO_PASS);
		final ListView mine = page(0);
		device.until(() -> statuses(mine).equals(Arrays.asList(TransferOps.NO_PASS)));
		device.shows("审核不通过");
		tap(mine, 0);
		assertTrue(device.current instanceof CreditorStatusNoPassActivity);
		device.shows("不通过", "转让底价不合理");
	}
}

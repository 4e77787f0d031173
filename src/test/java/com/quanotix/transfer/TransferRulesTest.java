package com.quanotix.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.Spinner;

import com.quanotix.activity.AssigneeStatusFailureActivity;
import com.quanotix.activity.CreditorActivity;
import com.quanotix.activity.CreditorStatusFailureActivity;
import com.quanotix.activity.CreditorStatusNoPassActivity;
import com.quanotix.activity.CreditorTransferActivity;
import com.quanotix.bjwje.R;
import com.quanotix.entity.CreditorTransferEntity;
import com.quanotix.server.ServerState;
import com.quanotix.server.TransferOps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TransferRulesTest extends TransferCase {

	private ListView page(int page) {
		device.launch(CreditorActivity.class, null);
		click(page == 0 ? R.id.rb_left : R.id.rb_right);
		return creditorList(page);
	}

	private List<Integer> statuses(ListView list) {
		List<Integer> out = new ArrayList<Integer>();
		for (Object o : rows(list))
			out.add(((CreditorTransferEntity) o).getStatus());
		return out;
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
		shows("转让失败", "竞拍成功");
		assertEquals(u2.id, transfer(sold).winner.userId);
		assertEquals("该债权已不在竞拍中", bid(u1, sold, 6000).getString("msg"));
		tap(mine, 0);
		assertTrue(device.current instanceof CreditorStatusFailureActivity);
		shows("债权转让失败");

		// the outbid bidder lost it
		as(u1);
		final ListView bids = page(1);
		device.until(() -> statuses(bids).size() == 1);
		tap(bids, 0);
		assertTrue(device.current instanceof AssigneeStatusFailureActivity);
		shows("很遗憾，您没有竞拍到该债权。");
	}

	@Test
	public void onlyOnesOwnRepayingDebtCanBePutUpAndOnlyOnce() {
		ServerState.User me = loggedIn("me", 0);
		ServerState.Invest others = state.addInvest(user("other", 0).id, 105, 5000);
		device.launch(CreditorTransferActivity.class, extras("bid_id", "105", "id", others.id + "", "collectCapital", "5000.00"));
		type(R.id.creditor_transfer_transferTitle, "别人的债权");
		type(R.id.creditor_transfer_transferBP, "4800");
		((Spinner) device.current.findViewById(R.id.creditor_transfer_transferPeriods)).setSelection(2);
		type(R.id.creditor_transfer_transferReason, "试试");
		click(R.id.creditor_transfer_commit);
		toast("只能转让自己持有的债权");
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
		shows("审核不通过");
		tap(mine, 0);
		assertTrue(device.current instanceof CreditorStatusNoPassActivity);
		shows("不通过", "转让底价不合理");
	}
}

/*
 * Bids on debt auctions through the auction screen and the server calls. The first test places a
 * bid and raises it from the my-bids screen, checking the stored bid count and highest price after
 * each. The second test shows each refused offer leaving both unchanged: too low, a wrong trade
 * password, too little balance, under the base price, on one's own debt, or after the auction has
 * ended.
 */
package com.quanotix.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.quanotix.activity.AssigneeStatusAuctionActivity;
import com.quanotix.activity.AuctionActivity;
import com.quanotix.activity.TransferInfoActivity;
import com.quanotix.bjwje.R;
import com.quanotix.entity.CreditorTransferEntity;
import com.quanotix.server.ServerState;

import org.junit.Test;

public class AuctionTest extends TransferCase {

	private void offer(String price, String pwd) {
		// Fills the price and trade password fields and submits them.
		device.type(R.id.auction_price_et, price);
		device.type(R.id.auction_pwd_et, pwd);
		device.click(R.id.auction_bt);
	}

	@Test
	public void aBidShowsInTheBiddersListAndCanBeRaised() {
		ServerState.User me = loggedIn("bidder", 20000);
		me.dealPwd = "deal123";
		ServerState.Debt d = state.debts.get(201L);
		// The screen gets a max_price of 11800 for debt 201, so 12000 beats it and becomes the
		// highest price.
		device.launch(TransferInfoActivity.class, new Intent().putExtra("id", 201L).putExtra("max_price", "11800"));
		device.shows("ZQ201");
		device.clickTo(R.id.transfer_bt, AuctionActivity.class);
		device.shows("ZQ201");
		offer("12000", "deal123");
		device.toast("竞拍成功，当前最高出价12000元");
		assertTrue(device.current.isFinishing());
		assertEquals(1, bids(d));
		assertEquals(12000, d.maxPrice, 0);

		// my bids: the debt in auction, my offer and the highest one; raise it
		CreditorTransferEntity e = open(1);
		assertEquals("教育培训借款", e.getTitle());
		assertEquals(1, e.getStatus());
		assertTrue(device.current instanceof AssigneeStatusAuctionActivity);
		device.shows("竞拍中", "竞价转让", "12000元");
		// Raising to 12600 stores a second bid and moves the highest price up with it.
		device.click(R.id.assignee_status_raise_price);
		((EditText) device.dialog().findViewById(R.id.assignee_status_new_price)).setText("12600");
		device.dialogClick(R.id.alertdialog_ok);
		device.toast("竞拍成功，当前最高出价12600元");
		assertEquals(2, bids(d));
		assertEquals(12600, d.maxPrice, 0);
	}

	@Test
	public void aBidMustBeatTheHighestAndFitThePasswordAndBalance() {
		ServerState.User me = loggedIn("bidder", 12500);
		me.dealPwd = "deal123";
		ServerState.Debt d = state.debts.get(201L);
		ok(bid(user("rival", 50000), d, 12300));
		device.launch(AuctionActivity.class, new Intent().putExtra("creditorId", "201").putExtra("debtNo", "ZQ201"));
		// An offer equal to the current highest, 12300, is refused: it has to be strictly higher.
		offer("12300", "deal123");
		device.toast("出价须高于当前最高出价12300元");
		offer("12400", "wrong");
		device.toast("交易密码错误");
		offer("13000", "deal123");
		// 13000 exceeds the 12500 balance. The refusal leaves a dialog up and the screen open.
		device.toast("可用余额不足");
		assertTrue(device.dialog() != null);
		assertEquals(1, bids(d));
		assertEquals(12300, d.maxPrice, 0);
		assertTrue(!device.current.isFinishing());

		// below the base price, on one's own debt, on a debt no longer in auction
		ServerState.Debt mine = debt(me, 105, 5000, 4800, "我的债权");
		// Debt 202's base price is 7950, so 7000 is refused with that figure in the message.
		assertEquals("出价不能低于转让底价7950元", bid(me, state.debts.get(202L), 7000).getString("msg"));
		assertEquals("不能竞拍自己转让的债权", bid(me, mine, 4900).getString("msg"));
		// OPT 158 ends the auction on 201, after which even a high bid from another user is
		// refused.
		ok(call("158", "sign", "201"));
		assertEquals("该债权已不在竞拍中", bid(user("late", 50000), d, 20000).getString("msg"));
	}
}

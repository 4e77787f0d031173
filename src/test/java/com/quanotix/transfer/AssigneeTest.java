/*
 * Follows a won debt auction through to the handover. The winner first has no escrow account and
 * is offered one. Then the escrow payment comes back unpaid, and nothing changes. When it comes
 * back paid, the investment passes to the buyer and the money moves between the two users. The
 * buyer's and the seller's status screens are checked at each stage, through the open and transfer
 * helpers of TransferCase.
 */
package com.quanotix.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ips.p2p.utils.IPSp2pPluginAssist;
import com.quanotix.activity.AssigneeStatusConfirmedActivity;
import com.quanotix.activity.AssigneeStatusSuccessActivity;
import com.quanotix.activity.CreditorStutusSusseceeActivity;
import com.quanotix.activity.CreditorTransferDetailsActivity;
import com.quanotix.activity.TransferBorrowerDetailsActivity;
import com.quanotix.bjwje.R;
import com.quanotix.entity.CreditorTransferEntity;
import com.quanotix.server.ServerState;
import com.quanotix.server.TransferOps;

import org.junit.Test;

public class AssigneeTest extends TransferCase {

	private void confirm() {
		// Each attempt taps the deal button and then confirms the warning dialog.
		device.click(R.id.assignee_status_deal);
		device.dialogClick(R.id.warn_sure_bt);
	}

	@Test
	public void theWinnerConfirmsThroughTheEscrowAndTheDebtChangesHands() {
		ServerState.User seller = user("seller", 100);
		ServerState.Debt d = debt(seller, 105, 6000, 5800, "急用资金转让");
		// The last invest added is the seller's holding behind the new debt, whose owner must
		// change only once payment succeeds.
		ServerState.Invest inv = state.invests.get(state.invests.size() - 1);
		ServerState.User me = loggedIn("buyer", 10000);
		me.dealPwd = "deal123";
		ok(bid(me, d, 5900));
		// OPT 158 ends the auction on this debt, leaving the single bidder as the winner, in phase
		// WON.
		ok(call("158", "sign", d.id + ""));

		// without an escrow account the app offers to open one
		open(1);
		confirm();
		// With no ipsAccount set, the confirm stops at the offer to open an escrow account, and
		// the phase stays WON.
		device.until(() -> device.dialogTexts().toString().contains("暂未开通资金托管账户"));
		assertEquals(TransferOps.WON, transfer(d).phase);
		me.ipsAccount = "IPS0001";

		CreditorTransferEntity e = open(1);
		assertEquals(3, e.getStatus());
		assertTrue(device.current instanceof AssigneeStatusConfirmedActivity);
		Activity confirmed = device.current;
		device.clickTo(R.id.creditor_stutus_transfer_details, CreditorTransferDetailsActivity.class);
		device.shows("seller", "急用资金转让", "￥6,000.00", "￥5800");
		device.current = confirmed;
		device.clickTo(R.id.creditor_status_bil_details, TransferBorrowerDetailsActivity.class);
		device.shows("J2015050105", "教育培训借款");
		device.current = confirmed;

		// the escrow answers unpaid: nothing changes
		confirm();
		// Type 103 is the plugin call the confirm makes. The pay amount is the winning bid
		// formatted with two decimals, "5900.00".
		device.until(() -> IPSp2pPluginAssist.getLastType() == 103);
		device.idle(100);
		assertEquals("5900.00", IPSp2pPluginAssist.getLastParams().getString("pPayAmt"));
		assertTrue(!confirmed.isFinishing());
		assertEquals(TransferOps.WON, transfer(d).phase);
		assertEquals(seller.id, inv.userId);

		// paid: the stand-in's notice hands the investment over and moves the money
		IPSp2pPluginAssist.setPaid(true);
		confirm();
		device.toast("转让成功，为了保障您的资金安全，请勿重复提交");
		assertTrue(confirmed.isFinishing());
		assertEquals(TransferOps.DONE, transfer(d).phase);
		assertEquals(ServerState.DEBT_DONE, d.status);
		assertEquals(me.id, inv.userId);
		// Buyer: 10000 − 5900 = 4100. Seller: 100 + 5900 = 6000.
		assertEquals(4100, me.balance, 0.001);
		assertEquals(6000, seller.balance, 0.001);

		e = open(1);
		assertEquals(4, e.getStatus());
		assertTrue(device.current instanceof AssigneeStatusSuccessActivity);
		device.shows("已成功", "竞价转让", "seller", "5900 元");

		// the seller sees it done, with its buyer
		logIn(seller);
		// After switching login to the seller, the transfer shows as done with the buyer's name
		// and price.
		e = open(0);
		assertEquals(4, e.getStatus());
		assertTrue(device.current instanceof CreditorStutusSusseceeActivity);
		device.shows("已成功", "buyer", "5900 元");
	}
}

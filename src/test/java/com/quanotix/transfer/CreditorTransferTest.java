package com.quanotix.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.app.Activity;
import android.widget.TextView;

import com.quanotix.activity.AuctionRecordActivity;
import com.quanotix.activity.CreditorStatusConfirmedActivity;
import com.quanotix.activity.CreditorStutusTransferActivity;
import com.quanotix.activity.CreditorTransferActivity;
import com.quanotix.activity.CreditorTransferDetailsActivity;
import com.quanotix.activity.TransferBorrowerDetailsActivity;
import com.quanotix.bjwje.R;
import com.quanotix.entity.CreditorTransferEntity;
import com.quanotix.server.ServerState;
import com.quanotix.server.TransferOps;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CreditorTransferTest extends TransferCase {

	@Test
	public void aHolderPutsADebtUpWatchesTheBidsAndAcceptsOne() {
		ServerState.User me = loggedIn("holder", 0);
		ServerState.Invest inv = state.addInvest(me.id, 105, 6000);
		// as the receivable bills start it
		device.launch(CreditorTransferActivity.class, new Intent().putExtra("bid_id", "105")
				.putExtra("id", inv.id + "").putExtra("collectCapital", "6000.00"));
		// The extras are passed as the receivable bills pass them.
		device.shows("待收本金为6000.00元");
		putUp("急用资金转让", "5800", 3, "购房首付");
		device.toast("债权转让已发布");
		assertTrue(device.current.isFinishing());
		// The loop takes the last debt iterated, which the checks below expect to be the one just
		// published.
		ServerState.Debt d = null;
		for (ServerState.Debt x : state.debts.values())
			d = x;
		assertEquals(me.id, d.userId);
		assertEquals(5800, d.price, 0);
		// A period of 3 days: the end minus the start is exactly 3 × DAY.
		assertEquals(3 * ServerState.DAY, d.endTime - d.time);
		assertEquals(inv.id, transfer(d).investId);

		// it waits: no bid yet, no deal
		CreditorTransferEntity e = open(0);
		assertEquals("急用资金转让", e.getTitle());
		assertEquals(1, e.getStatus());
		assertTrue(device.current instanceof CreditorStutusTransferActivity);
		// With no bids the highest offer shows 0元.
		device.shows("0元");
		device.click(R.id.creditor_status_deal);
		assertTrue(((TextView) device.dialog().findViewById(R.id.warn_content)).getText().toString()
				.contains("暂时没有用户参与竞拍"));
		device.dialogClick(R.id.warn_sure_bt);
		// The deal is refused with no bids, so the transfer stays OPEN.
		assertEquals(TransferOps.OPEN, transfer(d).phase);

		// bids arrive; the records show them; the holder accepts the highest
		ServerState.User b1 = user("bidder1", 9000), b2 = user("bidder2", 9000);
		ok(bid(b1, d, 5850));
		ok(bid(b2, d, 5900));
		open(0);
		// The highest of 5850 and 5900 is shown.
		device.shows("5900元");
		Activity status = device.current;
		device.clickTo(R.id.creditor_stutus_auction_record, AuctionRecordActivity.class);
		device.shows("bidder1", "5850", "bidder2", "5900");
		device.current = status;
		device.click(R.id.creditor_status_deal);
		device.dialogClick(R.id.warn_sure_bt);
		// Accepting goes to the highest bidder, bidder2 at 5900.
		device.toast("成交成功，等待受让人bidder2确认");
		assertEquals(TransferOps.WON, transfer(d).phase);
		assertEquals(b2.id, transfer(d).winner.userId);

		// it waits for the winner; its details and its loan's bill
		e = open(0);
		// Status 3 waits for the winner's confirmation; 1 was open to bids.
		assertEquals(3, e.getStatus());
		assertTrue(device.current instanceof CreditorStatusConfirmedActivity);
		device.shows("债权已竞拍成功，等待受让人确认。");
		status = device.current;
		device.clickTo(R.id.creditor_stutus_transfer_details, CreditorTransferDetailsActivity.class);
		device.shows("急用资金转让", "￥6,000.00", "￥5800", "购房首付");
		device.current = status;
		device.clickTo(R.id.creditor_status_bil_details, TransferBorrowerDetailsActivity.class);
		device.shows("J2015050105", "lifang", "信用借款", "教育培训借款", "6,000.00元", "13.00%");
	}

	@Test
	public void theCountdownStopsWhenTheScreenCloses() {
		ServerState.Debt d = debt(loggedIn("holder", 0), 105, 6000, 5800, "急用资金转让");
		ActivityController<CreditorStutusTransferActivity> c = Robolectric
				.buildActivity(CreditorStutusTransferActivity.class, new Intent().putExtra("sign", d.id + "")).setup();
		device.current = c.get();
		// The countdown must be ticking in seconds before the close is checked.
		device.until(() -> device.text(R.id.creditor_status_bidRemainTime).endsWith("秒"));
		device.closeStopsCountdown(c, R.id.creditor_status_bidRemainTime);
	}
}

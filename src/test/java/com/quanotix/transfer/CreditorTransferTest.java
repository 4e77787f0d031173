package com.quanotix.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanotix.activity.AuctionRecordActivity;
import com.quanotix.activity.CreditorActivity;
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
import org.robolectric.shadows.ShadowDialog;

public class CreditorTransferTest extends TransferCase {

	/** my transfers (CreditorActivity, first page): the only item once loaded, tapped */
	private CreditorTransferEntity openMine() {
		device.launch(CreditorActivity.class, null);
		final ListView list = creditorList(0);
		device.until(() -> list.getAdapter().getCount() == 1);
		CreditorTransferEntity e = (CreditorTransferEntity) list.getAdapter().getItem(0);
		tap(list, 0);
		return e;
	}

	@Test
	public void aHolderPutsADebtUpWatchesTheBidsAndAcceptsOne() {
		ServerState.User me = loggedIn("holder", 0);
		ServerState.Invest inv = state.addInvest(me.id, 105, 6000);
		// as the receivable bills start it
		device.launch(CreditorTransferActivity.class, extras("bid_id", "105", "id", inv.id + "", "collectCapital", "6000.00"));
		shows("待收本金为6000.00元");
		type(R.id.creditor_transfer_transferTitle, "急用资金转让");
		type(R.id.creditor_transfer_transferBP, "5800");
		((Spinner) device.current.findViewById(R.id.creditor_transfer_transferPeriods)).setSelection(3);
		type(R.id.creditor_transfer_transferReason, "购房首付");
		click(R.id.creditor_transfer_commit);
		toast("债权转让已发布");
		assertTrue(device.current.isFinishing());
		ServerState.Debt d = null;
		for (ServerState.Debt x : state.debts.values())
			d = x;
		assertEquals(me.id, d.userId);
		assertEquals(5800, d.price, 0);
		assertEquals(3 * ServerState.DAY, d.endTime - d.time);
		assertEquals(inv.id, transfer(d).investId);

		// it waits: no bid yet, no deal
		CreditorTransferEntity e = openMine();
		assertEquals("急用资金转让", e.getTitle());
		assertEquals(1, e.getStatus());
		assertTrue(device.current instanceof CreditorStutusTransferActivity);
		shows("0元");
		click(R.id.creditor_status_deal);
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.warn_content)).getText().toString()
				.contains("暂时没有用户参与竞拍"));
		dialogClick(R.id.warn_sure_bt);
		assertEquals(TransferOps.OPEN, transfer(d).phase);

		// bids arrive; the records show them; the holder accepts the highest
		ServerState.User b1 = user("bidder1", 9000), b2 = user("bidder2", 9000);
		ok(bid(b1, d, 5850));
		ok(bid(b2, d, 5900));
		openMine();
		shows("5900元");
		Activity status = device.current;
		click(R.id.creditor_stutus_auction_record);
		assertTrue(device.current instanceof AuctionRecordActivity);
		shows("bidder1", "5850", "bidder2", "5900");
		device.current = status;
		click(R.id.creditor_status_deal);
		dialogClick(R.id.warn_sure_bt);
		toast("等待受让人bidder2确认");
		assertEquals(TransferOps.WON, transfer(d).phase);
		assertEquals(b2.id, transfer(d).winner.userId);

		// it waits for the winner; its details and its loan's bill
		e = openMine();
		assertEquals(3, e.getStatus());
		assertTrue(device.current instanceof CreditorStatusConfirmedActivity);
		shows("债权已竞拍成功，等待受让人确认。");
		status = device.current;
		click(R.id.creditor_stutus_transfer_details);
		assertTrue(device.current instanceof CreditorTransferDetailsActivity);
		shows("急用资金转让", "￥6,000.00", "￥5800", "购房首付");
		device.current = status;
		click(R.id.creditor_status_bil_details);
		assertTrue(device.current instanceof TransferBorrowerDetailsActivity);
		shows("J2015050105", "lifang", "信用借款", "教育培训借款", "6,000.00元", "13.00%");
	}
}

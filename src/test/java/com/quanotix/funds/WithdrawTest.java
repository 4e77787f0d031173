/*
 * Drives the withdraw-cash screen end to end and checks the user's balance, the funds area's
 * orders, the records screen and what reaches standard output. Each test calls user first. It logs
 * a user in with an escrow account, can store a bank card in the funds area, opens
 * WithdrawCashActivity and waits for the shown balance. withdraw then types an amount, presses OK
 * and lets the device settle. The paid flag set through IPSp2pPluginAssist.setPaid decides whether
 * a submitted withdrawal moves money. pickDate drives the records screen's date dialog.
 */
package com.quanotix.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.ips.p2p.utils.IPSp2pPluginAssist;
import com.quanotix.AppTest;
import com.quanotix.activity.WithdrawCashActivity;
import com.quanotix.activity.WithdrawRecordActivity;
import com.quanotix.bjwje.R;
import com.quanotix.server.FundsOps;
import com.quanotix.server.ServerState;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;

import org.junit.Test;

public class WithdrawTest extends AppTest {

	private ServerState.User user(String name, double balance, boolean card) {
		ServerState.User u = loggedIn(name, balance);
		u.ipsAccount = "602100000002";
		if (card) {
			FundsOps.Card c = new FundsOps.Card();
			c.id = state.nextId();
			c.userId = u.id;
			c.bankName = "招商银行";
			c.account = "6225880100001234";
			c.accountName = "郑八";
			state.area(FundsOps.Funds.class).cards.add(c);
		}
		device.launch(WithdrawCashActivity.class, null);
		// The cast drops the fraction, so a balance of 3000.0 is expected as "3000". The wait ends
		// only once the screen has loaded the balance.
		device.until(() -> device.text(R.id.restAmount).equals(String.valueOf((long) balance)));
		return u;
	}

	private void withdraw(String amount) {
		device.type(R.id.withdraw_amount, amount);
		device.click(R.id.withdraw_ok);
		device.settle(300);
	}

	@Test
	public void aWithdrawalThroughTheEscrowLowersTheBalanceAndShowsInTheRecords() {
		ServerState.User u = user("zheng", 3000, true);
		withdraw("1000");
		// The first attempt runs while the escrow plugin is not set to paid, so the balance must
		// stay at 3000.
		assertEquals("unpaid: nothing changes", 3000, u.balance, 0);
		IPSp2pPluginAssist.setPaid(true);
		withdraw("1000");
		// Both the success toast and the new balance, 3000 - 1000 = 2000, must appear before the
		// server state is checked.
		device.until(() -> "提现成功".equals(device.lastToast()) && device.text(R.id.restAmount).equals("2000"));
		assertEquals(2000, u.balance, 0);

		device.clickTo(R.id.top_right_ll, WithdrawRecordActivity.class);
		// The records show the amount with grouping and two decimals, so 1000 appears as
		// "￥1,000.00".
		device.until(() -> device.texts().contains("￥1,000.00"));
		assertTrue(device.texts().contains("状态：成功") && device.text(R.id.withdraw_bank).equals("招商银行"));

		// ClearDateDialog: from tomorrow on there is none; cleared, it shows again
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		pickDate(tomorrow, DialogInterface.BUTTON_POSITIVE);
		// The positive button sets the start date, and the field shows it as %tF, i.e. yyyy-MM-dd.
		assertEquals(String.format("%tF", tomorrow), device.text(R.id.time_one));
		device.click(R.id.search);
		device.until(() -> !device.texts().contains("￥1,000.00"));
		// The neutral button clears the field, so the next search matches today's withdrawal
		// again.
		pickDate(tomorrow, DialogInterface.BUTTON_NEUTRAL);
		assertEquals("", device.text(R.id.time_one));
		device.click(R.id.search);
		device.until(() -> device.texts().contains("￥1,000.00"));
	}

	@Test
	public void withdrawingMoreThanTheBalanceOrWithoutACardIsRefused() {
		ServerState.User u = user("feng", 3000, false);
		// 5000 is more than the 3000 shown, so the screen refuses the amount before the missing
		// card is checked.
		withdraw("5000");
		assertEquals("提现金额大于可用余额，请重新输入。", device.lastToast());
		withdraw("1000");
		assertEquals("请先添加银行卡", device.lastToast());

		// the balance fell since the screen showed it: the stand-in refuses
		u = user("chen", 3000, true);
		// The balance is lowered after the screen showed 3000, so the screen's own check passes
		// and the refusal comes from the server with its shorter message; no order may be stored.
		u.balance = 500;
		withdraw("1000");
		assertEquals("提现金额大于可用余额", device.lastToast());
		assertEquals(500, u.balance, 0);
		assertTrue(state.area(FundsOps.Funds.class).orders.isEmpty());
	}

	@Test
	public void anAmountThatIsNoNumberIsRefused() {
		user("qin", 3000, true);
		withdraw(".");
		assertEquals("请正确输入提现金额", device.lastToast());
	}

	@Test
	public void aWithdrawalLeavesTheAccountsOutOfTheLog() {
		user("wei", 3000, true);
		// Standard output is captured to inspect the log, and it is restored in finally even when
		// the wait fails.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			withdraw("1000");
			// The wait ends on the line printed with the withdrawal's reply, and the settle lets
			// any later output land in the capture too.
			device.until(() -> log.toString().contains("提现返回数据"));
			device.settle(300);
		} finally {
			System.setOut(out);
		}
		// Neither the escrow account nor the card number may appear, and the whole log is the
		// failure message.
		assertFalse(log.toString(), log.toString().contains("602100000002") || log.toString().contains("6225880100001234"));
	}

	/**
	 * Opens the date dialog from the start-date field, sets the given day and presses the given
	 * button; the idle lets the click handlers run.
	 */
	private void pickDate(Calendar c, int button) {
		device.click(R.id.time_one);
		DatePickerDialog d = (DatePickerDialog) device.dialog();
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(button).performClick();
		device.idle(10);
	}
}

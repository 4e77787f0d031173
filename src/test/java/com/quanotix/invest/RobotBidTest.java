package com.quanotix.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.quanotix.AppTest;
import com.quanotix.activity.BorrowerRecordBidActivity;
import com.quanotix.activity.RobotBidActivity;
import com.quanotix.bjwje.R;
import com.quanotix.server.InvestOps;
import com.quanotix.server.ServerState;

import org.junit.Test;

public class RobotBidTest extends AppTest {

	private Spinner spinner(int id) {
		return (Spinner) device.current.findViewById(id);
	}

	private void open(final String state) {
		device.launch(RobotBidActivity.class, null);
		device.until(() -> device.text(R.id.robot_bid_state).equals(state));
	}

	@Test
	public void loadSaveAndSwitchOffTheRobot() {
		ServerState.User u = loggedIn("touzi", 8000);
		open("未开通");
		assertEquals("8000元", device.text(R.id.robot_bid_balance));
		device.click(R.id.robot_bid_open);
		device.toast("请选择有效期");

		// one key fills the form; the user changes some of it
		device.click(R.id.robot_bid_complete);
		device.type(R.id.robot_bid_every_money, "500");
		((RadioButton) device.current.findViewById(R.id.robot_data_type_month)).setChecked(true);
		// Positions 6, 3, 2 and 6 show as "6月", "3月", "E" and "A", and the credit levels are saved
		// as 2-6.
		spinner(R.id.robot_bid_validity).setSelection(6);
		spinner(R.id.robot_bid_deadline_left).setSelection(3);
		spinner(R.id.robot_bid_rank_left).setSelection(2);
		spinner(R.id.robot_bid_rank_right).setSelection(6);
		// a rate range upside down is refused by the stand-in
		device.type(R.id.robot_bid_rate_scope_left, "24");
		device.type(R.id.robot_bid_rate_scope_right, "8");
		device.click(R.id.robot_bid_open);
		device.toast("利率范围不正确");
		InvestOps.Robot robot = state.area(InvestOps.Bids.class).robots.get(u.id);
		// The refused save must not switch the robot on: its status stays 2 and not 1.
		assertEquals(2, robot.status);
		device.type(R.id.robot_bid_rate_scope_left, "10");
		device.type(R.id.robot_bid_rate_scope_right, "20");
		device.click(R.id.robot_bid_open);
		device.toast("自动投标设置成功");
		assertEquals("已开启", device.text(R.id.robot_bid_state));
		// This holds what was typed plus what the one-key fill set: amounts 1000-10000, deadline
		// end 24 and types 1,2,3. A validType of 1 is months.
		assertEquals("1 500.0 10.0-20.0 1000.0-10000.0 3-24 2-6 200.0 1,2,3 1/6",
				robot.status + " " + robot.bidAmount + " " + robot.rateStart + "-" + robot.rateEnd + " " + robot.minAmount + "-"
						+ robot.maxAmount + " " + robot.deadlineStart + "-" + robot.deadlineEnd + " " + robot.creditStart + "-"
						+ robot.creditEnd + " " + robot.remand + " " + robot.loanTypes + " " + robot.validType + "/" + robot.validDate);

		// opened again, the screen shows the saved settings; switch it off
		open("已开启");
		assertEquals("500", device.text(R.id.robot_bid_every_money));
		assertEquals("10", device.text(R.id.robot_bid_rate_scope_left));
		assertTrue(((RadioButton) device.current.findViewById(R.id.robot_data_type_month)).isChecked());
		assertEquals("6月", spinner(R.id.robot_bid_validity).getSelectedItem().toString());
		assertEquals("3月", spinner(R.id.robot_bid_deadline_left).getSelectedItem().toString());
		assertEquals("24月", spinner(R.id.robot_bid_deadline_right).getSelectedItem().toString());
		assertEquals("E", spinner(R.id.robot_bid_rank_left).getSelectedItem().toString());
		assertEquals("A", spinner(R.id.robot_bid_rank_right).getSelectedItem().toString());
		device.click(R.id.robot_bid_open);
		device.toast("自动投标已关闭");
		assertEquals("未开启", device.text(R.id.robot_bid_state));
		assertEquals(0, robot.status);
		open("未开启");
	}

	/** the credit levels chosen are saved by their ids, not by their places in the list */
	@Test
	public void theRobotKeepsTheCreditLevelsChosen() {
		ServerState.User u = loggedIn("touzi", 8000);
		// With the first level gone, positions 2 and 6 hold ids 3 and 7. Saving by position would
		// give 2-6.
		state.arr("creditLevels").remove(0); // the list starts at E (id 2)
		open("未开通");
		device.click(R.id.robot_bid_complete);
		spinner(R.id.robot_bid_rank_left).setSelection(2);
		spinner(R.id.robot_bid_rank_right).setSelection(6);
		device.click(R.id.robot_bid_open);
		device.toast("自动投标设置成功");
		InvestOps.Robot robot = state.area(InvestOps.Bids.class).robots.get(u.id);
		assertEquals("3-7", robot.creditStart + "-" + robot.creditEnd);
	}

	/** a switched-on robot saved as the screen saves it (OPT 62): 500 a bid, 200 kept back, valid 6 days or months */
	private InvestOps.Robot robot(ServerState.User u, String rateStart, String borrowWay, String validType) {
		u.balance = 8000;
		ok(call("62", "id", "" + u.id, "bidAmount", "500", "rateStart", rateStart, "rateEnd", "20", "minAmount", "1000",
				"maxAmount", "20000", "deadlineStart", "3", "deadlineEnd", "24", "creditStart", "1", "creditEnd", "7",
				"remandAmount", "200", "borrowWay", borrowWay, "validType", validType, "validDate", "6"));
		return state.area(InvestOps.Bids.class).robots.get(u.id);
	}

	/** when the back office opens a loan for bidding, the robot that fits it bids from its user's balance */
	@Test
	public void aRobotThatFitsTheLoanBidsWhenItOpens() {
		ServerState.User fits = loggedIn("fits", 8000), rate = state.addUser("rate", "x"), types = state.addUser("types", "x"),
				old = state.addUser("old", "x");
		robot(fits, "10", "1,2,3", "1");
		robot(rate, "14", "1,2,3", "1"); // the loan's 12% is under its rates
		robot(types, "10", "2,3", "1"); // the loan's product 1 is not among its types
		// validType 0 with validDate 6 means six days. Moving the save time back seven days has
		// expired it.
		robot(old, "10", "1,2,3", "0").time -= 7 * ServerState.DAY; // saved for 6 days, 7 days ago
		ServerState.Loan l = loan(state.addUser("borrower", "x"), "机器人借款", 10000, 12, 6, 0, 1, ServerState.LOAN_AUDIT);
		// A step time of 1 is long past, so the loan in audit opens for bidding on the next
		// request.
		l.stepTime = 1;
		device.launch(BorrowerRecordBidActivity.class, new Intent().putExtra("borrowId", String.valueOf(l.id)));
		device.idle(600);
		device.until(() -> device.texts().contains("fits"));
		assertFalse(device.texts().contains("rate") || device.texts().contains("types") || device.texts().contains("old"));
		// Only "fits" bids its 500: 8000 becomes 7500. The other three keep 8000 each, and the
		// loan holds 500.
		assertEquals(7500, fits.balance, 0.001);
		assertEquals(8000 * 3, rate.balance + types.balance + old.balance, 0.001);
		assertEquals(500, state.invested(l), 0.001);
	}
}

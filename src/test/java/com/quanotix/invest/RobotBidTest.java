package com.quanotix.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.Spinner;

import com.quanotix.AppTest;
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
		assertEquals(2, robot.status);
		device.type(R.id.robot_bid_rate_scope_left, "10");
		device.type(R.id.robot_bid_rate_scope_right, "20");
		device.click(R.id.robot_bid_open);
		device.toast("自动投标设置成功");
		assertEquals("已开启", device.text(R.id.robot_bid_state));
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
}

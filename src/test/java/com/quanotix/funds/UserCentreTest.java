/*
 * Checks the user centre opened from the main screen: its figures, the refresh that reloads them,
 * the icons that start screens, and the editable grid, whose removals and additions survive
 * reopening. openCentre launches MainActivity2 afresh, opens the centre and returns that activity,
 * so each reopening reads the saved grid again.
 */
package com.quanotix.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;

import com.quanotix.AppTest;
import com.quanotix.activity.AddFeaturesActivity;
import com.quanotix.activity.CreditRatingActivity;
import com.quanotix.activity.MainActivity2;
import com.quanotix.activity.MoreActivity;
import com.quanotix.activity.MyQrcodeActivity;
import com.quanotix.activity.RechargeActivity;
import com.quanotix.activity.ToolkitActivity;
import com.quanotix.activity.WithdrawCashActivity;
import com.quanotix.bjwje.R;
import com.quanotix.entity.GridEntity;
import com.quanotix.server.ServerState;

import org.junit.Test;

public class UserCentreTest extends AppTest {

	private Activity openCentre() {
		device.launch(MainActivity2.class, null);
		device.click(R.id.top_left_icon);
		return device.current;
	}

	@Test
	public void centreShowsTheUsersFiguresRefreshReloadsThemAndIconsOpenScreens() {
		ServerState.User u = loggedIn("alice", 5000);
		Activity main = openCentre();
		String amounts = device.text(R.id.ic_amount);
		// device.screen() as the message shows what was visible if the name is missing.
		assertTrue(device.screen(), device.texts().contains("alice"));
		assertTrue(amounts, amounts.contains("5000") && device.text(R.id.ic_creditLimit).contains("0.0"));

		// the stand-in's figures change; refresh logs in again and shows them
		u.balance = 7250.5;
		u.freeze = 1000;
		u.creditScore = 30; // the limit is 100 a point
		main.findViewById(R.id.tv_refresh).performClick();
		device.toast("已更新至最新数据");
		// The amounts show 7250.5 available and 8250.5 in all, which is the balance plus the 1000
		// frozen.
		assertTrue(device.text(R.id.ic_amount), device.text(R.id.ic_amount).contains("8250.5") && device.text(R.id.ic_amount).contains("7250.5"));
		// 30 points at 100 each give 3000.
		assertTrue(device.text(R.id.ic_creditLimit).contains("3000"));

		int[] icons = { R.id.ic_qrcode, R.id.ic_calculator, R.id.ic_information, R.id.ic_recharge, R.id.ic_advance,
				R.id.ic_creditLimit_apply };
		Class<?>[] screens = { MyQrcodeActivity.class, ToolkitActivity.class, MoreActivity.class, RechargeActivity.class,
				WithdrawCashActivity.class, CreditRatingActivity.class };
		// icons and screens are paired by index, so both arrays must keep the same order and
		// length.
		for (int i = 0; i < icons.length; i++) {
			main.findViewById(icons[i]).performClick();
			// started() gives the intent that each click started, checked by its class name.
			assertEquals(screens[i].getName(), device.started().getComponent().getClassName());
		}
	}

	@Test
	public void longPressRemovesAnItemAndAddFeaturesPutsItBackAcrossRestarts() {
		loggedIn("bob", 0);
		GridView grid = (GridView) openCentre().findViewById(R.id.gridview);
		int count = grid.getAdapter().getCount();
		GridEntity first = (GridEntity) grid.getAdapter().getItem(0);
		// Calls the long-click listener directly for position 0, which removes the first item.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		assertEquals(count - 1, grid.getAdapter().getCount());

		// a restart reads the saved grid: the item stays removed; the last cell adds features
		grid = (GridView) openCentre().findViewById(R.id.gridview);
		assertEquals(count - 1, grid.getAdapter().getCount());
		// The removed item is no longer first after reopening.
		assertTrue(grid.getAdapter().getItem(0) != null && ((GridEntity) grid.getAdapter().getItem(0)).title_id != first.title_id);
		// The last cell is the add-features cell, not a feature.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		Activity add = device.follow();
		assertTrue(add instanceof AddFeaturesActivity);
		ListView list = (ListView) add.findViewById(R.id.add_features_list);
		// Only the removed item is offered to be added back.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(add.getString(first.title_id), list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		assertTrue(add.isFinishing());

		grid = (GridView) openCentre().findViewById(R.id.gridview);
		assertEquals(count, grid.getAdapter().getCount());
		// The restored item goes at count - 2, just before the add-features cell at count - 1.
		assertEquals(first.title_id, ((GridEntity) grid.getAdapter().getItem(count - 2)).title_id);
	}
}

package com.quanotix.transfer;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListView;
import android.widget.ListView;

import com.quanotix.activity.MainActivity2;
import com.quanotix.bjwje.R;
import com.quanotix.compare.SortDebt;
import com.quanotix.entity.DebtRight;
import com.quanotix.entity.Time;
import com.quanotix.slidingmenu.lib.ui.SlidingActivity;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class TransferMarketTest extends TransferCase {

	private List<String> reasons(ListView list) {
		return device.<DebtRight>items(list).stream().map(DebtRight::getTransfer_reason).collect(Collectors.toList());
	}

	@Test
	public void theTabListsTheDebtsOnSaleAndSearchesFiltersAndSorts() {
		debt(user("holder", 0), 105, 60000, 59000, "年底回笼资金");
		device.launch(MainActivity2.class, null);
		device.click(R.id.main_tab_transfer);
		final ListView list = device.list(R.id.transfer_prlv);
		final String a = "年底回笼资金", b = "急需资金周转，低价转让", c = "调整投资组合";
		device.until(() -> reasons(list).size() == 3);
		assertEquals(Arrays.asList(a, b, c), reasons(list));

		// search by the transfer's title, then clear
		device.type(R.id.top_transfer_search_edit, "回笼");
		device.until(() -> reasons(list).equals(Arrays.asList(a)));
		device.type(R.id.top_transfer_search_edit, "");
		device.until(() -> reasons(list).size() == 3);

		// sort by amount: first descending, again ascending
		device.click(R.id.top_transfer2_tv);
		device.idle(600);
		device.until(() -> reasons(list).equals(Arrays.asList(a, b, c)));
		device.settle(300); // the order shown before: let the sorted answer arrive before sorting again
		device.click(R.id.top_transfer2_tv);
		device.idle(600);
		device.until(() -> reasons(list).equals(Arrays.asList(c, b, a)));

		// filter in the side screen: amount 1万～5万元
		device.click(R.id.top_right_icon2);
		SlidingActivity main = (SlidingActivity) device.current;
		ExpandableListView ex = (ExpandableListView) main.getSlidingMenu().getSecondaryMenu().findViewById(R.id.exlist);
		ex.expandGroup(1);
		device.idle(10);
		ex.performItemClick(null, ex.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1)), 0);
		device.idle(10);
		main.getSlidingMenu().getSecondaryMenu().findViewById(R.id.bn_ok).performClick();
		device.idle(600);
		device.until(() -> reasons(list).equals(Arrays.asList(b)));
	}

	@Test
	public void debtsWithoutAnEndOrRepaymentTimeSortAfterTheOthers() {
		List<DebtRight> debts = new java.util.ArrayList<DebtRight>();
		for (long t : new long[] { 3, 0, 1, 0, 2 }) {
			DebtRight d = new DebtRight();
			Time time = new Time();
			time.setTime(t);
			d.setEnd_time(t > 0 ? time : null);
			d.setRepayment_time(t > 0 ? time : null);
			debts.add(d);
		}
		debts.sort(SortDebt.endTimeAsc);
		assertEquals("[1, 2, 3, null, null]", ends(debts));
		java.util.Collections.reverse(debts);
		debts.sort(SortDebt.repaymentAsc);
		assertEquals("[1, 2, 3, null, null]", ends(debts));
	}

	/** the debts' end times (each the same as its repayment time) */
	private static String ends(List<DebtRight> debts) {
		return debts.stream().map(d -> d.getEnd_time() == null ? null : d.getEnd_time().getTime()).collect(Collectors.toList()).toString();
	}
}

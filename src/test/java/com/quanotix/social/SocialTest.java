/*
 * Exercises the social screens (followed users, collected loans and debts, the blacklist and
 * referral income) against seeded server state. Each test checks both the rows shown and the
 * Social, Blacklist or invest records changed by a delete. Two tests tap or confirm before the
 * server answers an earlier request, to show that an action stays bound to the row it was started
 * on. Row deletes are triggered by calling the screen's context-item handler directly.
 */
package com.quanotix.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quanotix.AppTest;
import com.quanotix.activity.BlacklistActivity;
import com.quanotix.activity.MyCollectionlActivity;
import com.quanotix.activity.MyfocusedActivity;
import com.quanotix.activity.PromoteIncomeActivity;
import com.quanotix.activity.PromoteMemberActivity;
import com.quanotix.activity.SendMessageActivity;
import com.quanotix.bjwje.R;
import com.quanotix.entity.Myfocused;
import com.quanotix.server.BillOps;
import com.quanotix.server.InvestOps;
import com.quanotix.server.ServerState.User;
import com.quanotix.view.CusAlert;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

/** Focus, collections, blacklist and promotion. */
public class SocialTest extends AppTest {

	/** the context menu's only item ("删除") chosen on the list's row */
	private void deleteRow(ListView lv, int pos) {
		// The menu info carries the row's view, position and id, just as a long press would. The
		// item passed in overrides only getMenuInfo, so the screen's handler reads the row from
		// it. The idle lets the delete request start.
		final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(lv.getChildAt(pos), pos,
				lv.getItemIdAtPosition(pos));
		device.current.onContextItemSelected(new RoboMenuItem() {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		device.idle(10);
	}

	private String shown() {
		// Joins every visible text with "|" so that a single contains check can be made, and the
		// whole screen shows in the failure message.
		return String.join("|", device.texts());
	}

	@Test
	public void theFocusedUsersAreListedAndOneIsUnfocused() {
		User me = loggedIn("xiaoming", 0);
		// focused from loan 101's and 102's details (their borrowers)
		ok(call("71", "id", "" + me.id, "bidUserIdSign", "1"));
		ok(call("71", "id", "" + me.id, "bidUserIdSign", "2"));
		android.app.Activity focused = device.launch(MyfocusedActivity.class, null);
		device.see("zhangwei", "lifang");
		ListView lv = device.list(R.id.pull_list);
		// its mail button writes to the user
		lv.getChildAt(1).findViewById(R.id.email).performClick();
		device.idle(10);
		assertTrue(device.current instanceof SendMessageActivity);
		// The mail screen masks the receiver's name, keeping the first and last letters: lifang
		// shows as l****g.
		device.see("l****g");
		device.current = focused;

		lv.getChildAt(0).findViewById(R.id.focus).performClick();
		device.confirm();
		device.until(() -> lv.getAdapter().getCount() == 1);
		InvestOps.Social so = state.area(InvestOps.Social.class);
		assertEquals(1, so.focus.size());
		// Each focus value is {follower, followed}, so [1] == 2 shows that lifang is the user
		// still followed after zhangwei was removed.
		assertEquals(2L, so.focus.values().iterator().next()[1]);
		device.idle(50);
		assertFalse(device.texts().contains("zhangwei"));
	}

	@Test
	public void aRowTappedWhileAnotherIsUnfocusedUnfocusesItsOwnUser() {
		User me = loggedIn("xiaoming", 0);
		for (String id : new String[] { "1", "2", "3" })
			ok(call("71", "id", "" + me.id, "bidUserIdSign", id));
		device.launch(MyfocusedActivity.class, null);
		device.see("zhangwei", "lifang", "wangqiang");
		ListView lv = device.list(R.id.pull_list);
		lv.getChildAt(0).findViewById(R.id.focus).performClick();
		((CusAlert) device.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// lifang's row is tapped before zhangwei's unfocus is answered, and confirmed after it
		lv.getChildAt(1).findViewById(R.id.focus).performClick();
		device.until(() -> lv.getAdapter().getCount() == 2);
		device.confirm();
		device.until(() -> lv.getAdapter().getCount() == 1);
		assertEquals(3L, state.area(InvestOps.Social.class).focus.values().iterator().next()[1]);
		assertEquals("wangqiang", ((Myfocused) lv.getAdapter().getItem(0)).getAttention_user_name());
	}

	@Test
	public void collectedLoansAndDebtsAreListedSearchedAndRemoved() {
		User me = loggedIn("xiaoming", 0);
		ok(call("72", "id", "" + me.id, "bidIdSign", "101"));
		ok(call("72", "id", "" + me.id, "bidIdSign", "102"));
		// OPT 72 collects loans 101 and 102, and OPT 73 collects debts 201 and 202.
		ok(call("73", "id", "" + me.id, "sign", "201"));
		ok(call("73", "id", "" + me.id, "sign", "202"));
		// Debt 202's end is set one hour in the past, so exactly one row shows 已过期.
		state.debts.get(202L).endTime = System.currentTimeMillis() - 3600000;
		device.launch(MyCollectionlActivity.class, null);
		device.see("资金周转短期借款", "装修房屋借款", "教育培训借款", "急需资金周转，低价转让", "调整投资组合");
		ListView loans = device.list(1), debts = device.list(2);
		assertEquals(2, loans.getAdapter().getCount());
		// the debt with days left (201: 4 days) shows its remaining time, the one past its end 已过期
		assertEquals(1, device.texts().stream().filter("已过期"::equals).count());
		// Either 3 or 4 days is accepted, because the remaining time is counted down to the minute
		// and can read as 3天23小时… once some time has passed.
		assertTrue(device.texts().toString(), device.texts().stream().anyMatch(t -> t.matches("[34]天\\d+小时\\d+分")));

		// The search filters the loans page by title: "装修" leaves one loan, and an empty search
		// brings both back.
		device.type(R.id.et_search, "装修");
		device.click(R.id.bn_search);
		device.until(() -> loans.getAdapter().getCount() == 1);
		device.type(R.id.et_search, "");
		device.click(R.id.bn_search);
		device.until(() -> loans.getAdapter().getCount() == 2);

		// remove the loan in the first row (the latest collected, 102), then, on the debts page, the debt
		device.idle(50);
		// Row 0 is the latest collected loan, 102, so 101 is the one left. rb_right then switches
		// to the debts page, whose first row is 202, leaving 201 and the loan collection
		// untouched.
		deleteRow(loans, 0);
		device.until(() -> loans.getAdapter().getCount() == 1);
		InvestOps.Social so = state.area(InvestOps.Social.class);
		assertEquals(101L, so.bidCollects.values().iterator().next()[1]);
		device.click(R.id.rb_right);
		deleteRow(debts, 0);
		device.until(() -> debts.getAdapter().getCount() == 1);
		assertEquals(201L, so.debtCollects.values().iterator().next()[1]);
		assertEquals(1, so.bidCollects.size());
	}

	@Test
	public void theBlacklistListsTheUsersAddedAndRemovesOne() {
		User me = loggedIn("xiaoming", 0), other = state.addUser("lihua", "x");
		ok(call("69", "id", "" + me.id, "name", "zhangwei", "bidId", "101", "reason", "逾期不还"));
		ok(call("69", "id", "" + me.id, "name", "lifang", "bidId", "105", "reason", "态度恶劣"));
		// other's entry goes to another user's blacklist and must not show on mine.
		ok(call("69", "id", "" + other.id, "name", "wangqiang", "bidId", "103", "reason", "别人的黑名单"));
		device.launch(BlacklistActivity.class, null);
		// The list is newest first, and each row shows the date it was added as MM-dd, so rows
		// added now show today's date.
		device.see("lifang", "关联借款标编号：105", "zhangwei", "关联借款标编号：101",
				new java.text.SimpleDateFormat("MM-dd").format(new java.util.Date()));
		assertFalse(device.texts().contains("wangqiang"));
		// a row opens to its reason
		ListView lv = (ListView) device.current.findViewById(R.id.exlist);
		// Row 1 is zhangwei. Expanding it shows only its own reason, and lifang's reason stays
		// hidden.
		lv.getChildAt(1).findViewById(R.id.expand_key).performClick();
		device.see("逾期不还");
		assertFalse(device.texts().contains("态度恶劣"));

		deleteRow(lv, 0);
		device.until(() -> lv.getAdapter().getCount() == 1);
		java.util.List<BillOps.Blacklist.Entry> list = state.area(BillOps.Blacklist.class).list;
		// Deleting lifang's row leaves two stored entries: zhangwei's and the one on other's list.
		assertEquals(2, list.size());
		assertTrue(list.stream().noneMatch(e -> e.name.equals("lifang")));
		device.idle(50);
		assertFalse(device.texts().contains("lifang"));
		assertTrue(device.texts().contains("zhangwei"));
	}

	@Test
	public void promotionListsTheReferredUsersAndWhatTheyEarned() {
		User me = loggedIn("xiaoming", 0);
		User trader = state.addUser("member1", "x"), idle = state.addUser("member2", "x"), not = state.addUser("member3", "x");
		// member1 is referred and invests 2000, member2 is referred but invests nothing, and
		// member3 belongs to another referrer and must not be listed.
		trader.referrer = idle.referrer = "xiaoming";
		not.referrer = "zhangwei";
		state.addInvest(trader.id, 101, 2000);
		state.addInvest(not.id, 101, 5000);

		device.launch(PromoteMemberActivity.class, null);
		device.see("member1", "member2", "有效", "无效");
		assertFalse(device.texts().contains("member3"));
		// A 2000 trading volume earns a ￥10 CPS bonus here, and the member with no investment
		// shows ￥0 for both.
		assertTrue(shown(), shown().contains("理财交易额: ￥2000\nCPS奖金: ￥10"));
		assertTrue(shown(), shown().contains("理财交易额: ￥0\nCPS奖金: ￥0"));

		device.launch(PromoteIncomeActivity.class, null);
		device.until(() -> "￥10".equals(device.text(R.id.promote_cps_reward)));
		// Two referred members (one valid and one invalid) and the ￥10 bonus for the current
		// month.
		device.see("2", "1", "1", "￥10");
		assertEquals("1", device.text(R.id.promote_invalid_user_account));
		// the month before: nothing
		device.click(R.id.promote_sta_prev_mouth);
		assertEquals("￥0", device.text(R.id.promote_cps_reward));
		device.clickTo(R.id.btn_income, PromoteMemberActivity.class);
	}
}

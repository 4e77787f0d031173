/*
 * Builds a user with two bids and one passed credit item, then checks the point records for two of
 * the five kinds and the rules screen. Each kind opens IntegralDetailActivity. device.current is
 * set back to the integral screen before the next click, because follow moves it to the detail.
 */
package com.quanotix.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.quanotix.AppTest;
import com.quanotix.activity.IntegralActivity;
import com.quanotix.activity.IntegralDetailActivity;
import com.quanotix.activity.ViewRulesActivity;
import com.quanotix.bjwje.R;
import com.quanotix.server.CreditOps;
import com.quanotix.server.ServerState;

import org.junit.Test;

public class IntegralTest extends AppTest {

	@Test
	public void pointRecordsByKindAndTheRules() {
		ServerState.User u = loggedIn("tang", 0);
		state.addInvest(u.id, 101, 500);
		state.addInvest(u.id, 102, 800);
		// The status, audit time and suggestion of credit item 1 are what the review subjects
		// record shows below.
		CreditOps.UserItem idCard = state.area(CreditOps.Credit.class).item(u.id, 1);
		idCard.status = CreditOps.ITEM_PASSED;
		idCard.auditTime = System.currentTimeMillis();
		idCard.suggestion = "资料清晰";
		Activity integral = device.launch(IntegralActivity.class, null);
		ListView kinds = (ListView) integral.findViewById(R.id.account_secu_list);
		assertEquals(5, kinds.getAdapter().getCount());

		// successful bids: one record a bid, the investment points of the rules
		kinds.performItemClick(null, 3, 3);
		assertTrue(device.follow() instanceof IntegralDetailActivity);
		device.until(() -> device.texts().contains(state.loans.get(102L).title));
		assertTrue(device.texts().contains(state.loans.get(101L).title) && device.texts().contains("+1"));
		assertTrue(device.texts().contains(state.loans.get(101L).no));

		// review subjects: the user's passed credit material with its subject's score
		device.current = integral;
		// Position 0 is the review subjects kind.
		kinds.performItemClick(null, 0, 0);
		device.follow();
		device.until(() -> device.texts().contains("身份证"));
		assertTrue(device.texts().contains("+10") && device.texts().contains("资料清晰"));

		// the rules: credit levels (113) and integral rules (114)
		device.current = integral;
		device.clickTo(R.id.top_right_ll, ViewRulesActivity.class);
		device.until(() -> device.texts().contains("AA") && device.texts().contains("5分"));
		// The count in the text follows the server's audit items, so it is read rather than fixed.
		assertTrue(device.texts().contains("平台共有" + state.arr("auditItems").size() + "项审核科目，每项资料审核通过即获得该科目的积分"));
		assertTrue(device.texts().contains("2分"));
	}
}

/*
 * Walks one bank card through add, edit and delete between the card list and its edit screen, and
 * checks both the list and the server's cards after each step. saved is the server's own list, so
 * its contents follow each request. save switches device.current to the edit screen while typing,
 * then back to the list, and hands a result back only when the edit screen closed.
 */
package com.quanotix.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.quanotix.AppTest;
import com.quanotix.activity.AlterCreditActivity;
import com.quanotix.activity.CreditSetActivity;
import com.quanotix.bjwje.R;
import com.quanotix.server.FundsOps;
import com.quanotix.server.ServerState;

import java.util.List;

import org.junit.Test;

public class BankCardTest extends AppTest {

	private Activity cards;

	@Test
	public void aCardIsAddedChangedAndDeleted() {
		ServerState.User u = loggedIn("he", 0);
		List<FundsOps.Card> saved = state.area(FundsOps.Funds.class).cards;
		cards = device.launch(CreditSetActivity.class, null);
		final ListView list = (ListView) cards.findViewById(R.id.credit_list);
		device.settle(200);
		// A new user starts with no cards.
		assertEquals(0, list.getAdapter().getCount());

		// add: a wrong number is refused by the stand-in, a right one saved and listed
		cards.findViewById(R.id.top_right_icon).performClick();
		Activity alter = open();
		save(alter, "中国银行", "12345", "何九", "请填写正确的银行卡号");
		save(alter, "中国银行", "6216600100001111", "何九", "添加成功");
		device.until(() -> device.texts().contains("6216600100001111"));
		// The stored card belongs to the logged-in user.
		assertEquals(u.id, saved.get(0).userId);

		// change
		list.getChildAt(0).findViewById(R.id.credit_edit).performClick();
		save(open(), "中国工商银行", "6212260200002222", "何九", "修改成功");
		device.until(() -> device.texts().contains("中国工商银行"));
		assertEquals("6212260200002222", saved.get(0).account);

		// delete
		list.getChildAt(0).findViewById(R.id.credit_delete).performClick();
		device.confirm();
		device.until(() -> list.getAdapter().getCount() == 0);
		assertTrue(saved.isEmpty());
	}

	/** AlterCreditActivity as the list opens it for a result */
	private Activity open() {
		// The list starts the edit screen through an intent, which follow opens.
		assertTrue(device.follow() instanceof AlterCreditActivity);
		return device.current;
	}

	/** fills the form and saves; a screen that closes hands its result back to the list */
	private void save(Activity alter, String bank, String number, String payee, String message) {
		device.current = alter;
		device.type(R.id.edit_credit_bank, bank);
		device.type(R.id.edit_credit_number, number);
		device.type(R.id.edit_credit_payee, payee);
		device.click(R.id.edit_credit_ok);
		device.toast(message);
		// Only messages ending in the success characters close the screen; a refusal leaves it
		// open for the next try.
		assertEquals(message.endsWith("成功"), alter.isFinishing());
		device.current = cards;
		// A closing screen's result goes back to the list so it reloads; otherwise pending tasks
		// are just run.
		if (alter.isFinishing())
			device.back(alter, cards);
		else
			device.idle(10);
	}
}

/*
 * Fills the personal details form, saves it through the SMS code step and reads it back, and
 * checks that a bad ID number is refused before anything is saved. fill keeps the screen in the
 * screen field so the tests can watch it finish. It picks the city only after the province choice
 * has loaded its cities.
 */
package com.quanotix.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;

import com.quanotix.AppTest;
import com.quanotix.activity.AccountInfoActivity;
import com.quanotix.bjwje.R;
import com.quanotix.server.ServerState;

import org.junit.Test;

public class AccountInfoTest extends AppTest {

	private Activity screen;

	/** opens the screen as the user centre does and fills the form, the city after its province */
	private Activity fill(String idNo) {
		screen = device.launch(AccountInfoActivity.class, null);
		final Spinner province = (Spinner) screen.findViewById(R.id.account_province);
		// Waits until the spinner holds more than one entry, which the selects below need.
		device.until(() -> province.getAdapter().getCount() > 1);
		device.type(R.id.real_name, "赵六");
		device.select(R.id.account_sex, 2);
		device.type(R.id.age, "30");
		device.type(R.id.account_identity, idNo);
		device.select(R.id.account_education, 2);
		device.select(R.id.account_province, 2);
		final Spinner city = (Spinner) screen.findViewById(R.id.account_city);
		// The city list is filled only after a province is picked, so selecting earlier would find
		// too few entries.
		device.until(() -> city.getAdapter().getCount() > 1);
		device.select(R.id.account_city, 1);
		device.select(R.id.account_marrige, 1);
		device.select(R.id.account_car, 2);
		device.select(R.id.account_house, 1);
		device.type(R.id.account_phone1, "13912345678");
		device.type(R.id.account_email, "zhao@example.com");
		return screen;
	}

	@Test
	public void personalDetailsAreSavedAndReadBack() {
		ServerState.User u = loggedIn("zhao", 0);
		fill("110101199003070038");
		device.click(R.id.send_code1);
		// The code exists on the server only after the send request, so it is read from smsCodes
		// rather than typed as a fixed value.
		device.until(() -> state.smsCodes.containsKey("13912345678"));
		device.type(R.id.account_vali1, state.smsCodes.get("13912345678"));
		device.click(R.id.bn_save);
		device.until(() -> screen.isFinishing());
		assertEquals("保存成功", device.lastToast());
		assertTrue(u.baseInfoAdded);
		assertEquals("110101199003070038", u.info.getString("idNo"));
		// Sex position 2 is saved as the value checked here.
		assertEquals("女", u.info.getString("sex"));

		// read back: the saved choices, and no more changes
		screen = device.launch(AccountInfoActivity.class, null);
		device.until(() -> device.text(R.id.real_name).length() > 0);
		assertEquals("赵六", device.text(R.id.real_name));
		assertEquals("110101199003070038", device.text(R.id.account_identity));
		assertEquals(2, ((Spinner) screen.findViewById(R.id.account_sex)).getSelectedItemPosition());
		final Spinner city = (Spinner) screen.findViewById(R.id.account_city);
		// The city is restored only after its province's cities load, hence the wait rather than a
		// direct check.
		device.until(() -> city.getSelectedItemPosition() == 1);
		// The spinner's item id is the city's id, so the chosen row maps back to the saved
		// registedPlaceCity.
		assertEquals(u.info.getIntValue("registedPlaceCity"), city.getSelectedItemId());
		assertEquals("您的账户信息已提交，不能再次修改",
				device.text(R.id.modify_info));
		assertFalse(screen.findViewById(R.id.real_name).isEnabled());
		assertFalse(screen.findViewById(R.id.bn_save).isEnabled());
	}

	@Test
	public void aBadIdNumberShowsTheAppsMessageAndSavesNothing() {
		ServerState.User u = loggedIn("qian", 0);
		// right length and date, wrong check digit
		fill("110101199003070035");
		// Any code serves here because the ID number check refuses the form.
		device.type(R.id.account_vali1, "123456");
		device.click(R.id.bn_save);
		device.settle(300);
		assertEquals("请填写正确的身份证号", device.lastToast());
		// The screen stays open and the user is not marked as having details.
		assertFalse(screen.isFinishing());
		assertFalse(u.baseInfoAdded);
	}
}

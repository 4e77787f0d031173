/*
 * Drives the app's start-up through the device helper from AppTest. On a first launch,
 * SplashActivity leads to GuideActivity, whose start button appears only on the pager's last page
 * and opens MainActivity2 while clearing the first_pref isFirst flag. After guideSeen(), the
 * splash waits before switching to the main screen. The third test also checks the bottom tabs
 * against the shared top title, and the sliding user-centre menu that the left icon toggles.
 */
package com.quanotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.quanotix.activity.GuideActivity;
import com.quanotix.activity.MainActivity2;
import com.quanotix.activity.SplashActivity;
import com.quanotix.bjwje.R;
import com.quanotix.slidingmenu.lib.ui.SlidingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

	@Test
	public void firstRunShowsTheGuideThenTheMainScreen() {
		device.launch(SplashActivity.class, null);
		// Asserted right after launch with no idle, so with the first-run flag unset the splash
		// moves on to the guide at once.
		assertTrue(device.current instanceof GuideActivity);
		View start = device.current.findViewById(R.id.guide_start_bt);
		assertEquals("the button shows on the last page only", View.GONE, start.getVisibility());
		ViewPager pager = (ViewPager) device.current.findViewById(R.id.guide_pager);
		// Jumping to the last index (count minus one) is what makes the button visible; the GONE
		// check above shows it is hidden on the first page.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		device.idle(100);
		assertTrue(device.current instanceof MainActivity2);
		// getBoolean is given true as its default, so reading false proves the app wrote
		// isFirst=false rather than leaving it unset.
		assertEquals(false, RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE)
				.getBoolean("isFirst", true));
	}

	@Test
	public void laterRunGoesToTheMainScreenAfterTheSplash() {
		guideSeen();
		device.launch(SplashActivity.class, null);
		assertTrue(device.current instanceof SplashActivity);
		// The splash stays current right after launch; 3000 ms of idle covers its delay before the
		// main screen takes over.
		device.idle(3000);
		assertTrue(device.current instanceof MainActivity2);
	}

	@Test
	public void homeTabShowsTheServersLoansAndTabsSwitch() {
		guideSeen();
		device.launch(SplashActivity.class, null);
		device.idle(3000);
		// the recommended loans are the stand-in's open loans, the full ones its full loans
		final String open = state.loans.get(101L).title, full = state.loans.get(106L).title;
		// The titles are read from the server state by loan id so the test follows whatever it
		// holds; until() polls because the loan lists arrive asynchronously.
		device.until(() -> device.texts().contains(open) && device.texts().contains(full));
		device.current.findViewById(R.id.main_tab_invest).performClick();
		// One title view serves every tab, so a single reference is reread after each tab click.
		TextView title = (TextView) device.current.findViewById(R.id.top_title_tv);
		device.current.findViewById(R.id.main_tab_borrow).performClick();
		assertEquals("借款", title.getText().toString());
		device.current.findViewById(R.id.main_tab_home).performClick();
		assertEquals("首页", title.getText().toString());

		// the left icon opens the user centre, logged out with its login button; again closes it
		SlidingActivity main = (SlidingActivity) device.current;
		device.current.findViewById(R.id.top_left_icon).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		assertTrue(device.texts().contains(device.current.getString(R.string.tv_menu_head)));
		device.current.findViewById(R.id.top_left_icon).performClick();
		assertTrue(!main.getSlidingMenu().isMenuShowing());
	}
}

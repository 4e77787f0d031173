/*
 * Tests of the information pages reached from MoreActivity and elsewhere: help topics and answers,
 * the about pages, the hotline, activities and the VIP protocol. Most check WebView content
 * against the shared server state's content, so a seed change shows up here. The last test covers
 * how relative image sources get the server's address.
 */
package com.quanotix.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.quanotix.AppTest;
import com.quanotix.activity.AboutActivity;
import com.quanotix.activity.ActivitysActivity;
import com.quanotix.activity.ApplyVIPActivity;
import com.quanotix.activity.CompanyAboutActivity;
import com.quanotix.activity.HelpDesActivity;
import com.quanotix.activity.HelpListActivity;
import com.quanotix.activity.HotlineActivity;
import com.quanotix.activity.JobsActivity;
import com.quanotix.activity.ManagerTeamActivity;
import com.quanotix.activity.MoreActivity;
import com.quanotix.activity.NewsDetailActivity;
import com.quanotix.activity.PartnerActivity;
import com.quanotix.activity.ProfessorActivity;
import com.quanotix.activity.ProtocolActivity;
import com.quanotix.bjwje.R;

import java.util.Arrays;

import org.junit.Test;

/** Help, about and company pages, hotline, activities and the protocol page. */
public class InfoTest extends AppTest {

	@Test
	public void helpTopicsListTheirQuestionsAndEachItsAnswer() {
		device.launch(MoreActivity.class, null);
		device.click(R.id.tv_help);
		// The topics are checked before tapping; 我要理财 lists only its own questions, not the
		// newcomer ones.
		device.until(() -> device.texts().containsAll(Arrays.asList("新手入门", "我要理财", "我要借款")));
		device.tapRow("我要理财");
		assertTrue(device.current instanceof HelpListActivity);
		device.until(() -> device.texts().contains("什么是债权转让？"));
		assertTrue(device.texts().contains("投资的最低金额是多少？"));
		assertTrue(!device.texts().contains("如何注册成为平台用户？"));
		device.tapRow("什么是债权转让？");
		assertTrue(device.current instanceof HelpDesActivity);
		device.webShows(R.id.mWebview, "持有的债权可以在还款期间转让给其他用户");
	}

	@Test
	public void aboutPagesShowTheCompanyTexts() {
		device.launch(MoreActivity.class, null);
		device.click(R.id.tv_about);
		Activity about = device.current;
		assertTrue(about instanceof AboutActivity);
		// Each row holds the button on the about screen, the activity it opens, that screen's
		// WebView id, and the key of its text under content's "company".
		Object[][] pages = { { R.id.tv_profile, CompanyAboutActivity.class, R.id.mWebview, "about" },
				{ R.id.tv_team, ManagerTeamActivity.class, R.id.manger_team_webView, "team" },
				{ R.id.tv_professor, ProfessorActivity.class, R.id.professor_webView, "experts" },
				{ R.id.tv_job, JobsActivity.class, R.id.jobs_webview, "jobs" },
				{ R.id.tv_join, PartnerActivity.class, R.id.mWebview, "partners" } };
		for (Object[] p : pages) {
			device.click((Integer) p[0]);
			assertEquals(p[1], device.current.getClass());
			device.webShows((Integer) p[2], state.content.getJSONObject("company").getString((String) p[3]));
			device.current.finish();
			// Finishing the page and resetting device.current to the about screen makes the next
			// click land there again.
			device.current = about;
		}
	}

	@Test
	public void hotlineShowsTheNumberAndDialsIt() {
		device.launch(MoreActivity.class, null);
		device.clickTo(R.id.tv_tel, HotlineActivity.class);
		device.until(() -> device.texts().contains("客服热线 ：400-800-2015"));
		device.current.findViewById(R.id.hotline_tv).performClick();
		// Tapping the number starts an ACTION_DIAL intent with a tel: Uri, which device.started()
		// returns.
		Intent dial = device.started();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-800-2015", dial.getDataString());
	}

	@Test
	public void activitiesListOpensTheirDetail() {
		device.launch(ActivitysActivity.class, null);
		device.until(() -> device.texts().containsAll(Arrays.asList("新春理财季：投资满万元加息0.5%", "邀请好友得现金奖励")));
		device.tapRow("邀请好友得现金奖励");
		assertTrue(device.current instanceof NewsDetailActivity);
		device.until(() -> "邀请好友得现金奖励".equals(device.text(R.id.news_title)));
		// The detail shows the activity's body text, and its read count on the server reads 38
		// afterwards.
		assertTrue(device.web(R.id.news_content).contains("奖励现金20元"));
		assertEquals(38, state.item("news", 9).getIntValue("read_count"));
	}

	@Test
	public void vipAgreementOpensTheProtocolItsStarterNames() {
		loggedIn("amy", 0);
		device.launch(ApplyVIPActivity.class, null);
		device.clickTo(R.id.apply_vip_agreement, ProtocolActivity.class);
		device.webShows(R.id.mWebview, "VIP会员服务协议");
	}

	@Test
	public void anImageShownTwiceGetsTheServersAddressOnce() {
		// abs is the same tag with /img prefixed by the server's address.
		String img = "<img src=\"/img/a.png\" />", abs = img.replace("/img", server.url() + "/img");
		synchronized (state) {
			state.content.getJSONObject("company").put("about", img + img);
		}
		device.launch(CompanyAboutActivity.class, null);
		// Shown twice, each image gets the address once; a second replacement would prefix it
		// twice and fail.
		device.webShows(R.id.mWebview, abs + abs);
	}
}

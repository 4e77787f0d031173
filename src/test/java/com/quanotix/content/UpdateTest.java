/*
 * Exercises the version check, both from the More screen and at start-up, and the download service
 * it starts. serverVersion changes the version the server reports, so each test first sees the
 * app's own version and then a higher one. Confirming a download starts a service intent. The
 * tests rebuild the service from that intent with Robolectric to read its DownloadManager request,
 * or check the confirm against a service that is already running.
 */
package com.quanotix.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.quanotix.AppTest;
import com.quanotix.activity.DownloadService;
import com.quanotix.activity.MainActivity2;
import com.quanotix.activity.MoreActivity;
import com.quanotix.bjwje.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The stand-in's version against the app's (versionCode 1): the same says up to date, a newer one offers the download. */
public class UpdateTest extends AppTest {

	/**
	 * Writes under the state lock so a request being served does not read a half-changed content
	 * object.
	 */
	private void serverVersion(int code) {
		synchronized (state) {
			state.content.getJSONObject("version").put("code", code);
		}
	}

	@Test
	public void moreChecksTheVersionAndDownloadsANewerOne() {
		device.launch(MoreActivity.class, null);
		assertTrue(device.texts().contains("当前版本：V1.0"));
		device.click(R.id.tv_update);
		device.toast("已经是最新版本");
		// An up-to-date check gives only a toast, never the download dialog.
		assertNull(device.dialog());

		serverVersion(2);
		device.click(R.id.tv_update);
		device.until(() -> device.dialog() != null);
		assertEquals("发现新版本，是否下载更新？", shadowOf((AlertDialog) device.dialog()).getMessage().toString());
		device.confirm();
		// Confirming does not download directly; it starts DownloadService, whose intent is picked
		// up here.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		// the service asks the system to download the stand-in's package
		Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
		DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(server.url() + "/app/download/bjwje.apk",
				shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
	}

	@Test
	public void startUpCheckIsSilentWhenUpToDateAndOffersANewerVersion() {
		device.launch(MainActivity2.class, null);
		final String loan = state.loans.get(101L).title;
		device.until(() -> device.texts().contains(loan));
		// The extra wait lets a late version answer show its toast or dialog before the checks
		// below.
		device.settle(300);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(device.dialog());

		serverVersion(2);
		device.launch(MainActivity2.class, null);
		device.until(() -> device.dialog() != null);
		assertEquals("发现新版本，是否下载更新？", shadowOf((AlertDialog) device.dialog()).getMessage().toString());
	}

	@Test
	public void noSecondDownloadStartsWhileOneRuns() {
		// A service that is created but not destroyed counts as a download already running;
		// destroying it at the end keeps it out of other tests.
		ServiceController<DownloadService> running = Robolectric.buildService(DownloadService.class).create();
		serverVersion(2);
		device.launch(MoreActivity.class, null);
		device.click(R.id.tv_update);
		device.until(() -> device.dialog() != null);
		device.confirm();
		device.toast("正在下载更新");
		// No service intent means the confirm only showed the toast.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		running.destroy();
	}

	@Test
	public void aServiceStartedWithoutAPackageStopsItself() {
		// With a null static path, the service stops itself on its first command.
		DownloadService.servicePath = null;
		ServiceController<DownloadService> c = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
		assertTrue(shadowOf(c.get()).isStoppedBySelf());
		c.destroy();
	}
}

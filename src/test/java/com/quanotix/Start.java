package com.quanotix;

import android.support.v4.view.ViewPager;

import com.quanotix.activity.GuideActivity;
import com.quanotix.activity.SplashActivity;
import com.quanotix.bjwje.R;
import com.quanotix.server.MockServer;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: starts the server stand-in (unless one already listens on DataHandler.DOMAIN),
 * launches the launcher activity in Robolectric as a device would, and prints each screen reached with its texts.
 * The app's data (settings, files) is kept in target/device between runs, as a device keeps it; delete that folder for a first run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	static final File KEPT = new File("target/device");

	public static void main(String[] args) throws Exception {
		// The bjwje.domain system property picks the domain; otherwise it is localhost on the
		// default port.
		URI domain = URI.create(System.getProperty("bjwje.domain", "http://127.0.0.1:" + MockServer.DEFAULT_PORT));
		MockServer server = null;
		// A connection that succeeds means something already listens there. A refused one
		// (IOException) starts a server on that same port.
		try (Socket s = new Socket(domain.getHost(), domain.getPort())) {
			System.out.println("server already listening on " + domain);
		} catch (IOException none) {
			server = MockServer.start(domain.getPort());
			System.out.println("server stand-in started on " + server.url());
		}
		// The test runs through JUnitCore so that Robolectric provides the Android environment
		// main lacks.
		Result r = JUnitCore.runClasses(Start.class);
		for (org.junit.runner.notification.Failure f : r.getFailures())
			System.out.println(f.getTrace());
		// Only a server this run started is stopped. Exit code 0 means success, 1 failure.
		if (server != null)
			server.stop();
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws IOException {
		File data = RuntimeEnvironment.getApplication().getDataDir();
		// Restores the kept settings and files before launch, so the app sees the earlier run's
		// state, such as the guide already seen.
		copy(KEPT, data);
		Device device = new Device();
		device.launch(SplashActivity.class, null);
		System.out.println("screen: " + device.screen());
		// 3.5 s of looper clock lets the splash's delayed work run.
		device.idle(3500);
		if (device.current instanceof GuideActivity) {
			// a user pages to the guide's last page and taps its button
			ViewPager pager = (ViewPager) device.current.findViewById(R.id.guide_pager);
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			device.current.findViewById(R.id.guide_start_bt).performClick();
			device.idle(100);
		}
		// Real time, so the server's answers arrive and the screen shows them.
		device.settle(3000);
		System.out.println("screen: " + device.screen());
		// Saves this run's state for the next run.
		copy(data, KEPT);
	}

	private static void copy(File from, File to) throws IOException {
		// Only shared_prefs and files are kept; any other folder of the app's data is not.
		for (String dir : new String[] { "shared_prefs", "files" }) {
			Path src = new File(from, dir).toPath();
			if (!Files.isDirectory(src))
				continue;
			try (Stream<Path> all = Files.walk(src)) {
				for (Path p : (Iterable<Path>) all::iterator) {
					// Files.walk visits each folder before its contents, so folders are created
					// before the files copied into them.
					Path dst = new File(to, dir).toPath().resolve(src.relativize(p));
					if (Files.isDirectory(p))
						Files.createDirectories(dst);
					else
						Files.copy(p, dst, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}

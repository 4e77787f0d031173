package com.quanotix.screens;

import android.content.Intent;
import com.quanotix.AppTest;
import org.junit.Test;

public class S4DebugTest extends AppTest {
	@Test
	public void a() throws Exception { run(com.quanotix.activity.FundsActivity.class); }
	@Test
	public void b() throws Exception { run(com.quanotix.activity.HelpActivity.class); }
	@Test
	public void c() throws Exception { run(com.quanotix.activity.BidRecordsActivity.class); }

	void run(Class c) {
		final long t0 = System.currentTimeMillis();
		final java.io.PrintStream o0 = System.out;
		System.setOut(new java.io.PrintStream(o0) { public void println(String s) { o0.println((System.currentTimeMillis() - t0) + " " + s); } });
		loggedIn("screens", 5000);
		device.launch(c, new Intent());
		System.out.println("launched");
		device.settle(6000);
		System.out.println("TEXTS " + device.screen());
		System.setOut(o0);
	}
}

package com.quanotix;

import com.ips.p2p.utils.IPSp2pPluginAssist;
import com.quanotix.engine.DataHandler;
import com.quanotix.server.MockServer;
import com.quanotix.server.ServerState;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the app's tests: the server stand-in in-process on a free port, DOMAIN pointed at it, and a device. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected MockServer server;
	protected ServerState state;
	protected Device device = new Device();

	@Before
	public void startServer() {
		server = MockServer.start(0);
		state = server.state();
		DataHandler.DOMAIN = server.url();
	}

	@After
	public void stopServer() {
		IPSp2pPluginAssist.setPaid(false);
		server.stop();
	}
}

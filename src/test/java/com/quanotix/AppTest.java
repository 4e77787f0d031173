package com.quanotix;

import com.alibaba.fastjson.JSON;
import com.ips.p2p.utils.IPSp2pPluginAssist;
import com.quanotix.entity.User;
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

	/** A user of the stand-in, logged in as LoginActivity leaves the app after OPT 1 (its 3DES password kept). */
	protected ServerState.User loggedIn(String name, double balance) {
		ServerState.User u = state.addUser(name, "secret1");
		u.balance = balance;
		logIn(u);
		return u;
	}

	/** Logs one of loggedIn's users (password secret1) into the app again, as another user may have been since. */
	protected void logIn(ServerState.User u) {
		java.util.Map<String, String> p = DataHandler.getParameters("1");
		p.put("name", u.name);
		p.put("pwd", DataHandler.encrypt3DES("secret1"));
		com.alibaba.fastjson.JSONObject answer = server.call(p);
		answer.put("pwd", p.get("pwd"));
		BaseApplication.getInstance().setUser(JSON.parseObject(answer.toJSONString(), User.class));
	}

	@After
	public void stopServer() {
		IPSp2pPluginAssist.setPaid(false);
		server.stop();
	}
}

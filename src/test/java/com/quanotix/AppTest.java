package com.quanotix;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ips.p2p.utils.IPSp2pPluginAssist;
import com.quanotix.entity.User;
import com.quanotix.engine.DataHandler;
import com.quanotix.server.MockServer;
import com.quanotix.server.ServerState;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Base of the app's tests: the server stand-in in-process on a free port, DOMAIN pointed at it, and a device. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected MockServer server;
	protected ServerState state;
	protected Device device = new Device();

	@Before
	public void startServer() {
		// Port 0 picks a free port. DOMAIN is static and set before each test, so the app's
		// requests and relative paths reach this server.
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
		// The password goes out encrypted as the app sends it.
		String pwd = DataHandler.encrypt3DES("secret1");
		JSONObject answer = ok(call("1", "name", u.name, "pwd", pwd));
		// It is put into the answer so that the User parsed from it keeps the encrypted password,
		// as after a real login.
		answer.put("pwd", pwd);
		BaseApplication.getInstance().setUser(JSON.parseObject(answer.toJSONString(), User.class));
	}

	/** an OPT as the app sends it (the parameters in pairs), answered by the stand-in */
	protected JSONObject call(String opt, String... kv) {
		Map<String, String> p = DataHandler.getParameters(opt);
		// kv must come in pairs. An odd count throws on its last key.
		for (int i = 0; i < kv.length; i += 2)
			p.put(kv[i], kv[i + 1]);
		return server.call(p);
	}

	/** the stand-in's answer, which must be a success */
	protected static JSONObject ok(JSONObject j) {
		// An error of -1 is success. Anything else fails with the whole answer.
		if (j.getIntValue("error") != -1)
			throw new AssertionError(j.toJSONString());
		return j;
	}

	/** a loan of the borrower (product 1), made as a published loan is, in the given state */
	protected ServerState.Loan loan(ServerState.User borrower, String title, double amount, double apr, int period, int unit,
			int type, int status) {
		ServerState.Loan l = new ServerState.Loan();
		// Ids come from the state, so loans never clash with other records. The loan number
		// follows the id, e.g. id 7 gives "J7".
		l.id = state.nextId();
		l.userId = borrower.id;
		l.productId = 1;
		l.no = "J" + l.id;
		l.title = title;
		l.amount = amount;
		l.apr = apr;
		l.period = period;
		l.periodUnit = unit;
		l.repaymentType = type;
		l.minInvest = 50;
		l.status = status;
		// Published 5 days ago and ending 5 days ahead, so the loan is still open while the test
		// runs.
		l.time = System.currentTimeMillis() - 5 * ServerState.DAY;
		l.endTime = l.time + 10 * ServerState.DAY;
		state.loans.put(l.id, l);
		return l;
	}

	/** the app starts as it does once the guide was seen */
	protected static void guideSeen() {
		RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirst", false).commit();
	}

	@After
	public void stopServer() {
		// The paid flag is static, so it is reset here; otherwise a payment in one test would
		// carry into the next.
		IPSp2pPluginAssist.setPaid(false);
		server.stop();
	}
}

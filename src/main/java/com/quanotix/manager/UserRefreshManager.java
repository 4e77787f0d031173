/*
 * Keeps one registry of screens that show user data, and logs the stored user in again to refresh
 * that data. loginVerify sends the saved name and password through Volley. On success it replaces
 * the app's user and the cached JSON. Whatever the outcome, refresh then passes the result code
 * and message to each registered screen still alive. setVerify(true) sends the same success code
 * without a request.
 */
package com.quanotix.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.User;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 刷新登录用户的资料（余额、额度、头像…）：用保存的用户名和加密密码重新登录(OPT 1)，
 * 把最新的用户存回应用和 "user_info"，再通知登记过的界面。
 */
public class UserRefreshManager {

	/** 需要随用户资料刷新的界面 */
	public interface Refresh {
		/**
		 * @param result 服务器 error 码：-1 成功，-2 未登录/登录失效；网络失败为 0
		 */
		void refresh(int result, String msg);
	}

	private static UserRefreshManager instance;

	/**
	 * Weak references mean registration never keeps a screen alive. Collected entries are removed
	 * in refresh.
	 */
	private final List<WeakReference<Refresh>> views = new ArrayList<WeakReference<Refresh>>();
	private RequestQueue requen;

	public static synchronized UserRefreshManager getInstance() {
		if (instance == null)
			instance = new UserRefreshManager();
		return instance;
	}

	public void addView(Refresh view) {
		// Registering the same object twice is ignored; the check compares references.
		for (WeakReference<Refresh> ref : views) {
			if (ref.get() == view)
				return;
		}
		views.add(new WeakReference<Refresh>(view));
	}

	/** 登录请求成功后调用(true)：各界面换成新登录的用户 */
	public void setVerify(boolean verify) {
		if (verify)
			refresh(-1, "");
	}

	/** 通知所有界面 */
	public void refresh(int result, String msg) {
		// The loop runs over a copy, so removing dead entries, or a callback that registers
		// another screen, doesn't disturb it.
		for (WeakReference<Refresh> ref : new ArrayList<WeakReference<Refresh>>(views)) {
			Refresh view = ref.get();
			if (view == null)
				views.remove(ref);
			else
				view.refresh(result, msg);
		}
	}

	/** 向服务器重新验证登录并取最新的用户资料 */
	public void loginVerify() {
		final BaseApplication app = BaseApplication.getInstance();
		final User user = app.getUser_2();
		if (!user.isLogged()) {
			refresh(-2, "请先登录");
			return;
		}
		Map<String, String> p = DataHandler.getParameters("1");
		p.put("name", user.getUsername());
		p.put("pwd", user.getPwd());
		p.put("deviceType", "1");
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jobj) {
						int error = JSONManager.getError(jobj);
						if (error == -1) {
							try {
								// The stored password is added to the response before it is parsed
								// and cached, so the saved "user_info" JSON carries it too.
								jobj.put("pwd", user.getPwd());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							User fresh = JSON.parseObject(jobj.toString(), User.class);
							fresh.setPwd(user.getPwd());
							app.setUser(fresh);
							app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
									.putString("user_info", jobj.toString()).commit();
						}
						// Runs for every server reply, success or not, with the server's error
						// code and message.
						refresh(error, JSONManager.getMsg(jobj));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						refresh(0, DataHandler.getErrorMsg(error));
					}
				});
		// The queue is created once, from the application, and reused by later calls.
		if (requen == null)
			requen = Volley.newRequestQueue(app);
		requen.add(request);
	}
}

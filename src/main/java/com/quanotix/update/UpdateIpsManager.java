/*
 * When a network is available, asks the server once for the latest version and passes the returned
 * code and path to UpdateManager. A new Volley queue is made for each check, and request errors go
 * to JsonErrorListener.
 */
package com.quanotix.update;

import android.app.Activity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.engine.DataHandler;
import com.quanotix.engine.JsonErrorListener;
import com.quanotix.manager.L;

import java.util.Map;

import org.json.JSONObject;

/**
 * 启动时检查新版本(OPT 127)，较新时提示下载
 */
public class UpdateIpsManager {

	private Activity activity;

	public UpdateIpsManager(Activity activity) {
		this.activity = activity;
	}

	public void checkIpsUpdate() {
		if (!DataHandler.isNetworkConnected(activity))
			return;
		RequestQueue requen = Volley.newRequestQueue(activity);
		Map<String, String> p = DataHandler.getNewParameters("127");
		p.put("deviceType", "1");
		requen.add(new JsonObjectRequest(DataHandler.getBuildUrl(p), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A non-success reply, or an activity that is already finishing, is only
						// logged, and UpdateManager is not called.
						if (response.optInt("error") != -1 || activity.isFinishing()) {
							L.d("check update: " + response);
							return;
						}
						new UpdateManager(activity).checkUpdate(response.optInt("code"),
								response.optString("path"));
					}
				}, new JsonErrorListener(activity, null, null, false)));
	}
}

/** Stand-in for the IPS payment-escrow plugin (com.ips.p2p.utils.IPSp2pPluginAssist): only the members this app calls. */
package com.ips.p2p.utils;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 资金托管（环迅）插件的替身，是一个计费服务：默认“未支付”，把未完成的结果交回调用的 Activity（onNewIntent）。
 * 只有测试调用 setPaid(true) 后才“支付”：先像托管那样向参数里的 pS2SUrl（仅限本机）POST 本次操作的参数，
 * 平台服务器据此完成操作，再把成功码 MG00000F 交回调用的 Activity。
 */
public class IPSp2pPluginAssist {

	/** 成功的返回码 */
	public static final String CODE_SUCCESS = "MG00000F";
	/** 未支付的返回码 */
	public static final String CODE_UNPAID = "MG00001F";
	/** 通知平台失败的返回码 */
	public static final String CODE_FAILED = "MG99999F";

	private static volatile boolean sPaid;
	private static volatile int sLastType = -1;
	private static volatile Bundle sLastParams;

	/** 只给测试用：设为已支付 / 未支付 */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	/** 是否已设为支付：托管方的网页支付（服务器替身里的托管支付页）也按它答 */
	public static boolean isPaid() {
		return sPaid;
	}

	/** 最近一次调用的操作类型（100 开户、102 提现、103 债权转让、104 投标、105 还款），没有调用过为 -1 */
	public static int getLastType() {
		return sLastType;
	}

	/** 最近一次调用时传入的参数 */
	public static Bundle getLastParams() {
		return sLastParams;
	}

	/**
	 * 打开托管插件办理一项操作。
	 * @param type 操作类型
	 * @param activity 调用者，结果经它的 onNewIntent 交回
	 * @param params 平台服务器给出的操作参数（含 pMerCode、pMerBillNo、pS2SUrl 等）
	 */
	public static void start2IPSp2pPlugin(final int type, final Activity activity, final Bundle params) {
		sLastType = type;
		sLastParams = new Bundle(params);
		if (!sPaid) {
			reply(activity, params, CODE_UNPAID, "未支付");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (notifyServer(type, params)) {
					reply(activity, params, CODE_SUCCESS, "成功");
				} else {
					reply(activity, params, CODE_FAILED, "通知平台失败");
				}
			}
		}, "ips-s2s").start();
	}

	// 向 pS2SUrl POST 表单：本次的全部参数，加上 pErrCode、pErrMsg、pOperationType
	private static boolean notifyServer(int type, Bundle params) {
		String s2s = params.getString("pS2SUrl");
		HttpURLConnection conn = null;
		try {
			URL url = new URL(s2s);
			String host = url.getHost();
			if (!"127.0.0.1".equals(host) && !"localhost".equals(host)) {
				return false; // 只通知本机
			}
			StringBuilder body = new StringBuilder();
			for (String key : params.keySet()) {
				append(body, key, params.get(key));
			}
			append(body, "pErrCode", CODE_SUCCESS);
			append(body, "pErrMsg", "成功");
			append(body, "pOperationType", type);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			conn.getInputStream().close();
			return code == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void append(StringBuilder body, String key, Object value) throws Exception {
		if (body.length() > 0) {
			body.append('&');
		}
		body.append(URLEncoder.encode(key, "UTF-8")).append('=')
				.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
	}

	// 在主线程把结果作为新的 Intent 交给调用者
	private static void reply(final Activity activity, Bundle params, String code, String msg) {
		final Bundle result = new Bundle(params);
		result.putString("pErrCode", code);
		result.putString("pErrMsg", msg);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (activity.isFinishing() || activity.isDestroyed()) {
					return;
				}
				Intent intent = new Intent(activity, activity.getClass());
				intent.putExtras(result);
				new Instrumentation().callActivityOnNewIntent(activity, intent);
			}
		});
	}
}

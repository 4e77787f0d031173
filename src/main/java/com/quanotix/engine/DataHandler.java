package com.quanotix.engine;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Base64;

import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quanotix.manager.L;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.quanotix.view.LoadStatusBox;
import com.quanotix.view.XListView;

import java.io.EOFException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与服务器交互：参数、地址、加密和各种请求方式
 */
public class DataHandler {

	/** 服务器地址 */
	public static String DOMAIN = System.getProperty("bjwje.domain", "http://127.0.0.1:8580");
	/** 3DES 密钥(24位) */
	public static final String DES_KEY = "bjwje2015quanotix3deskey";
	/** 数据有变动，返回时需要刷新 */
	public static boolean update = false;

	/** 网络异常时发给列表 Handler 的 what */
	private static final int NET_ERROR = 0;

	/**
	 * Every parameter map starts with OPT set to opt; callers put the remaining keys.
	 */
	public static HashMap<String, String> getParameters(String opt) {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("OPT", opt);
		return p;
	}

	public static HashMap<String, String> getNewParameters(String opt) {
		return getParameters(opt);
	}

	/** DOMAIN/app/services?k=v&... */
	public static String getBuildUrl(Map<String, String> p) {
		// Example: {OPT=a b} gives DOMAIN + "/app/services?OPT=a+b", since URLEncoder turns a
		// space into '+'.
		StringBuilder sb = new StringBuilder(DOMAIN).append("/app/services?");
		sb.append(encodeParams(p));
		return sb.toString();
	}

	public static String getBuildUrl2(Map<String, String> p) {
		return getBuildUrl(p);
	}

	private static String encodeParams(Map<String, String> p) {
		StringBuilder sb = new StringBuilder();
		// HashMap order is unspecified, so the order of k=v pairs is not fixed.
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			try {
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
				// A null value is sent as an empty one, "k=".
				sb.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			} catch (UnsupportedEncodingException ex) {
				// Every Java platform must support UTF-8, so this is not expected to happen.
				throw new RuntimeException(ex);
			}
		}
		return sb.toString();
	}

	/** 3DES(ECB/PKCS5) 加密后 Base64 */
	public static String encrypt3DES(String plain) {
		try {
			// DESede takes a 24-byte key; each ASCII character of DES_KEY gives one byte.
			SecretKeySpec key = new SecretKeySpec(DES_KEY.getBytes("US-ASCII"), "DESede");
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// null encrypts like "". PKCS5 pads to whole 8-byte blocks, so "" gives 8 bytes and a
			// 5-byte text also gives 8 bytes, which Base64 turns into 12 characters.
			byte[] out = cipher.doFinal((plain == null ? "" : plain).getBytes("UTF-8"));
			// NO_WRAP keeps the result on one line, with no inserted line breaks.
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			// Any crypto failure becomes unchecked, so callers get no checked exception to handle.
			throw new RuntimeException("3DES encrypt failed", e);
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no connectivity service, the device is treated as offline.
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// ---------------- 错误监听 ----------------

	public static Response.ErrorListener getEor(Context context) {
		// Same settings as send with no dialog and showLog true.
		return new JsonErrorListener(context, null, null, true);
	}

	/** 失败时结束下拉/上拉刷新 */
	public static Response.ErrorListener getEor(Context context, final PullToRefreshBase<?> pull) {
		final JsonErrorListener el = new JsonErrorListener(context, null, null, true);
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The shared handling runs first. Then both refresh directions are ended, since
				// either one may be the one running.
				el.onErrorResponse(error);
				pull.onPullDownRefreshComplete();
				pull.onPullUpRefreshComplete();
			}
		};
	}

	/** 失败时停止 XListView 的刷新和加载 */
	public static Response.ErrorListener getEor(Context context, final XListView list) {
		final JsonErrorListener el = new JsonErrorListener(context, null, null, true);
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				el.onErrorResponse(error);
				list.stopRefresh();
				list.stopLoadMore();
			}
		};
	}

	/** 失败时显示加载失败 */
	public static Response.ErrorListener getEor(Context context, final LoadStatusBox box) {
		final JsonErrorListener el = new JsonErrorListener(context, null, null, true);
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				el.onErrorResponse(error);
				box.failed();
			}
		};
	}

	/** 请求失败的提示语 */
	public static String getErrorMsg(VolleyError error) {
		// Order matters: timeout first, then connection causes, then parse or server causes.
		// Anything else gets the maintenance text.
		Throwable th = error.getCause();
		if (error instanceof TimeoutError)
			return "连接超时";
		if (th instanceof ConnectException || th instanceof SocketException
				|| th instanceof UnknownHostException || error instanceof NetworkError)
			return "网络异常";
		if (th instanceof JSONException || th instanceof EOFException
				|| error instanceof ParseError || error instanceof ServerError)
			return "服务器错误";
		return "服务器维护中o(︶︿︶)o";
	}

	public static void errorHandler(Context context, VolleyError error) {
		L.e("request error: " + error + " cause: " + error.getCause());
		ToastManager.showShort(context, getErrorMsg(error));
	}

	// ---------------- 请求 ----------------

	/** GET url，由调用者自己处理返回 */
	public static void sendRequest(RequestQueue requen, String url,
			Response.Listener<JSONObject> listener, Context context) {
		// Plain GET with no body; failures only show a toast.
		requen.add(new JsonObjectRequest(url, null, listener, getEor(context)));
	}

	/**
	 * GET 请求，成功时 handler 收到 what=200、obj=返回的JSONObject
	 * @param showDialog 显示加载框
	 * @param handError 失败时 handler 也收到 what=error码(网络异常为0)
	 * @param showLog 网络异常时提示
	 */
	public static void sendRequest(RequestQueue requen, Map<String, String> p, Context context,
			Handler hand, boolean showDialog, boolean handError, boolean showLog) {
		send(requen, Request.Method.GET, p, context, hand, showDialog, handError, showLog, false);
	}

	/** 只在成功时通知 handler */
	public static void sendTrueRequest(RequestQueue requen, Map<String, String> p, Context context,
			Handler hand, boolean showDialog) {
		send(requen, Request.Method.GET, p, context, hand, showDialog, false, true, false);
	}

	/** 列表请求：成功和失败都通知 handler，以便结束刷新 */
	public static void sendListRequest(RequestQueue requen, Map<String, String> p, Context context,
			Handler hand) {
		send(requen, Request.Method.GET, p, context, hand, false, true, true, false);
	}

	/** 静默请求：不弹任何提示，成功失败都交给 handler */
	public static void sendSilenceRequest(RequestQueue requen, Map<String, String> p,
			Context context, Handler hand) {
		send(requen, Request.Method.GET, p, context, hand, false, true, false, true);
	}

	/** POST 表单请求，返回同 sendRequest */
	public static void sendPostRequest(RequestQueue requen, Map<String, String> p, Context context,
			Handler hand, boolean handError, boolean showLog) {
		send(requen, Request.Method.POST, p, context, hand, false, handError, showLog, false);
	}

	/**
	 * handError forwards failures to hand; silence skips JsonListener and only passes success
	 * (error == -1) to hand as what=200.
	 */
	private static void send(RequestQueue requen, int method, final Map<String, String> p,
			Context context, final Handler hand, boolean showDialog, final boolean handError,
			boolean showLog, final boolean silence) {
		// The dialog is shown before the request is queued and is handed to both listeners.
		final Dialog dg = showDialog ? UIManager.getLoadingDialog(context, "加载中...") : null;
		if (dg != null)
			dg.show();
		final JsonListener jl = new JsonListener(context, hand, dg, false);
		Response.Listener<JSONObject> lis = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// A reply without an "error" field counts as NET_ERROR (0); -1 is the success
				// code.
				int error = response.optInt("error", NET_ERROR);
				if (!silence) {
					// 成功、未登录、余额不足、提示信息
					jl.onResponse(response);
				} else if (error == -1 && hand != null) {
					hand.sendMessage(hand.obtainMessage(200, response));
				}
				// Any code other than -1 reaches hand as what=code when handError is set. A
				// missing field therefore arrives as 0, the same what as a network failure.
				if (error != -1 && handError && hand != null)
					hand.sendMessage(hand.obtainMessage(error, response));
			}
		};
		final JsonErrorListener el = new JsonErrorListener(context, null, dg, showLog);
		Response.ErrorListener err = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				el.onErrorResponse(error);
				if (handError && hand != null) {
					// A network failure is wrapped in {error:0, msg:...}, so handlers read the
					// same fields as from a server reply.
					JSONObject obj = new JSONObject();
					try {
						obj.put("error", NET_ERROR);
						obj.put("msg", getErrorMsg(error));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					hand.sendMessage(hand.obtainMessage(NET_ERROR, obj));
				}
			}
		};
		JsonObjectRequest req;
		if (method == Request.Method.POST) {
			// The body is encoded now; later changes to p do not affect this request.
			final String body = encodeParams(p);
			// POST goes to the bare path with the parameters in the body. The cast picks the
			// constructor overload that takes a JSONObject.
			req = new JsonObjectRequest(Request.Method.POST, DOMAIN + "/app/services", (JSONObject) null, lis, err) {
				@Override
				public String getBodyContentType() {
					// The form content type replaces the JSON default, so the server reads the
					// body as form fields.
					return "application/x-www-form-urlencoded; charset=UTF-8";
				}

				@Override
				public byte[] getBody() {
					try {
						return body.getBytes("UTF-8");
					} catch (UnsupportedEncodingException e) {
						// UTF-8 is always supported; returning null would send no body.
						return null;
					}
				}
			};
		} else {
			// GET carries every parameter in the query string.
			req = new JsonObjectRequest(getBuildUrl(p), null, lis, err);
		}
		requen.add(req);
	}

	// ---------------- 上传 ----------------

	/** 上传审核资料图片：UploadAsynTask 在后台上传(它自己显示上传中的对话框) */
	public static void sendUploadRequest(Context context, boolean showDialog, Handler hand,
			String file, String type, String userId) {
		// The two uploads differ only in the server path.
		upload(DOMAIN + "/app/uploadImage", context, hand, file, type, userId);
	}

	/** 上传头像 */
	public static void sendUploadheadRequest(Context context, boolean showDialog, Handler hand,
			String file, String type, String userId) {
		upload(DOMAIN + "/app/uploadUserPhoto", context, hand, file, type, userId);
	}

	private static void upload(String url, Context context, Handler hand, String file, String type,
			String userId) {
		UploadAsynTask task = new UploadAsynTask(context);
		task.setHandler(hand);
		// url, file, type and userId are passed to the task in this order.
		task.execute(url, file, type, userId);
	}
}

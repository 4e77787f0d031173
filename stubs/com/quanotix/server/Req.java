/** Stand-in for the platform's server: one /app/services request (its parameters) and the answer helpers. */
package com.quanotix.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Req {

	/** the app's 3DES key (DataHandler.DES_KEY) */
	public static final String DES_KEY = "bjwje2015quanotix3deskey";

	public final ServerState st;
	public final Map<String, String> p;
	/** the server's own address, e.g. http://127.0.0.1:8580 */
	public final String base;

	public Req(ServerState st, Map<String, String> p, String base) {
		this.st = st;
		this.p = p;
		this.base = base;
	}

	/** the first present, non-empty parameter among the keys */
	public String get(String... keys) {
		for (String k : keys) {
			String v = p.get(k);
			if (v != null && v.length() > 0)
				return v;
		}
		return null;
	}

	public String str(String key) {
		String v = get(key);
		return v == null ? "" : v.trim();
	}

	public int num(String key, int def) {
		try {
			return Integer.parseInt(str(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public double dbl(String key, double def) {
		try {
			return Double.parseDouble(str(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** the logged-in user named by the id parameter (id / userId / user_id ...), or null */
	public ServerState.User user(String... keys) {
		return st.userById(get(keys.length == 0 ? new String[] { "id", "userId", "user_id" } : keys));
	}

	/** a 3DES-encrypted parameter, decrypted; null when missing or not decryptable */
	public String secret(String... keys) {
		String v = get(keys);
		return v == null ? null : decrypt3DES(v);
	}

	public static String decrypt3DES(String base64) {
		try {
			Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DES_KEY.getBytes("US-ASCII"), "DESede"));
			// a '+' that arrived unencoded reads as a space
			byte[] raw = Base64.getDecoder().decode(base64.trim().replace(' ', '+'));
			return new String(c.doFinal(raw), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public static String encrypt3DES(String plain) {
		try {
			Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(DES_KEY.getBytes("US-ASCII"), "DESede"));
			return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** success answer: error -1 */
	public static JSONObject ok(String msg) {
		JSONObject j = new JSONObject(true);
		j.put("error", -1);
		j.put("msg", msg);
		return j;
	}

	public static JSONObject fail(int error, String msg) {
		JSONObject j = new JSONObject(true);
		j.put("error", error);
		j.put("msg", msg);
		return j;
	}

	/** failure answer with the common code -3 */
	public static JSONObject fail(String msg) {
		return fail(-3, msg);
	}

	public static JSONObject notLogged() {
		return fail(-2, "请先登录");
	}

	/** a date as the app reads it: {"time": millis} */
	public static JSONObject time(long millis) {
		JSONObject j = new JSONObject();
		j.put("time", millis);
		return j;
	}

	/** an amount rounded to the cent */
	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	/** a list answer: {totalNum, list} */
	static JSONObject list(int total, JSONArray arr) {
		JSONObject j = ok("");
		j.put("totalNum", total);
		j.put("list", arr);
		return j;
	}

	/** a page as the app's paged lists read it: {totalCount, page} */
	static JSONObject paged(int total, JSONArray page) {
		JSONObject j = new JSONObject(true);
		j.put("totalCount", total);
		j.put("page", page);
		return j;
	}

	/** a number as the app shows it: whole numbers without ".0", others with at most two decimals */
	public static Object num(double v) {
		double r = round(v);
		if (r == Math.rint(r) && Math.abs(r) < 1e15)
			return Long.valueOf((long) r);
		return Double.valueOf(r);
	}
}

/** Stand-in for the lock-pattern helper (LockPatternUtils, after Android's own): only the members this app calls. */
package com.quanotix.view;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 保存、校验手势密码。只保存图案的 SHA-1 摘要（存在 SharedPreferences 里）。
 */
public class LockPatternUtils {

	private static final String PREFS = "lock_pattern";
	private static final String KEY = "pattern_hash";

	private SharedPreferences mPrefs;

	public LockPatternUtils(Context context) {
		mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** 是否已设置手势密码 */
	public boolean savedPatternExists() {
		return mPrefs.getString(KEY, null) != null;
	}

	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		mPrefs.edit().putString(KEY, hash(pattern)).commit();
	}

	/** 与保存的手势密码比较；没有保存时返回 false */
	public boolean checkPattern(List<LockPatternView.Cell> pattern) {
		String saved = mPrefs.getString(KEY, null);
		return saved != null && pattern != null && saved.equals(hash(pattern));
	}

	/** 清除手势密码 */
	public void clearLock() {
		mPrefs.edit().remove(KEY).commit();
	}

	// 每个点记为 row*3+column，再取 SHA-1 的十六进制
	private static String hash(List<LockPatternView.Cell> pattern) {
		byte[] bytes = new byte[pattern.size()];
		for (int i = 0; i < bytes.length; i++) {
			LockPatternView.Cell c = pattern.get(i);
			bytes[i] = (byte) (c.getRow() * 3 + c.getColumn());
		}
		try {
			byte[] d = MessageDigest.getInstance("SHA-1").digest(bytes);
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

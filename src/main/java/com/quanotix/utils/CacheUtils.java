/*
 * Stores server JSON as text files in the app cache directory, one record per line, in a file
 * named after the caller's key plus ".json". writeJson either replaces the file or appends a line
 * for paged loading. readJson returns the lines in order. I/O errors are printed and swallowed.
 */
package com.quanotix.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * 把服务器返回的 json 缓存到应用的缓存目录，一行一条
 */
public class CacheUtils {

	private static File getFile(Context context, String name) {
		return new File(context.getCacheDir(), name + ".json");
	}

	/**
	 * @param append true 追加到已有缓存后面(加载更多)，false 覆盖
	 */
	public static void writeJson(Context context, String json, String name, boolean append) {
		Writer w = null;
		try {
			w = new OutputStreamWriter(new FileOutputStream(getFile(context, name), append), "UTF-8");
			// json must not be null. Newlines inside it become spaces so each record stays on one
			// line.
			w.write(json.replace("\n", " "));
			w.write("\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (w != null) {
				try {
					w.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 读出缓存的每一条 json，没有缓存时为空 */
	public static List<String> readJson(Context context, String name) {
		List<String> list = new ArrayList<String>();
		File f = getFile(context, name);
		if (!f.exists())
			return list;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				// Blank lines are skipped.
				if (line.trim().length() > 0)
					list.add(line);
			}
		} catch (IOException e) {
			// On a read error, the lines read so far are still returned.
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
}

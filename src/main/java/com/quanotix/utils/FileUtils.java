/*
 * File helpers: the external storage root, saving and loading one object with Java serialisation,
 * and file type checks by suffix. saveFile and readObjectFile work as a pair. Any failure gives
 * false or null and prints the stack trace.
 */
package com.quanotix.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * 文件工具：存储根目录、对象序列化文件、文件类型判断
 */
public class FileUtils {

	/** 存储根目录(外部存储) */
	public static final String ROOTPATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	/** 文件类型，与 OpenFileListView 的类型一致 */
	public static final int TYPE_PHOTO = 2305;
	public static final int TYPE_DOCUMENT = 2306;
	public static final int TYPE_VIDEO = 2307;
	public static final int TYPE_AUDIO = 2308;
	public static final int TYPE_TABLE = 2309;

	/**
	 * Rows are indexed by type minus TYPE_PHOTO, so the TYPE_* constants must stay consecutive and
	 * in this row order.
	 */
	private static final String[][] SUFFIXES = {
			{ ".jpg", ".jpeg", ".png", ".gif", ".bmp" },
			{ ".txt", ".doc", ".docx", ".pdf" },
			{ ".mp4", ".3gp", ".avi", ".rmvb", ".mkv" },
			{ ".mp3", ".wav", ".amr", ".aac", ".ogg" },
			{ ".xls", ".xlsx", ".csv" } };

	/** 把可序列化的对象保存到文件 */
	public static boolean saveFile(Object obj, String path) {
		ObjectOutputStream out = null;
		try {
			File f = new File(path);
			// Missing parent folders are created before writing.
			if (f.getParentFile() != null)
				f.getParentFile().mkdirs();
			out = new ObjectOutputStream(new FileOutputStream(f));
			out.writeObject(obj);
			// The finally block still closes the stream after this return.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 读出 saveFile 保存的对象，文件不存在或损坏时为 null */
	public static Object readObjectFile(String path) {
		File f = new File(path);
		if (!f.exists())
			return null;
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(f));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 文件名是否属于该类型(TYPE_*) */
	public static boolean isCommonFile(int type, String name) {
		// Example: TYPE_VIDEO gives row 2, so "Clip.MP4" matches after lower-casing. A type
		// outside 2305 to 2309 gives false.
		int i = type - TYPE_PHOTO;
		if (name == null || i < 0 || i >= SUFFIXES.length)
			return false;
		// Locale.US keeps lower-casing the same whatever the device language.
		String n = name.toLowerCase(Locale.US);
		for (String s : SUFFIXES[i]) {
			if (n.endsWith(s))
				return true;
		}
		return false;
	}
}

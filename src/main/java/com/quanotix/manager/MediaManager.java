package com.quanotix.manager;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照/相册取图：请求码 0 为拍照，1 为相册；
 * onActivityResult 得到图片文件路径后发给 handler（what=3，obj=路径）。
 */
public class MediaManager {

	/**
	 * These codes must not clash with other request codes the calling activity uses.
	 */
	private static final int REQUEST_CAMERA = 0;
	private static final int REQUEST_ALBUM = 1;
	/** 交给 handler 的消息：obj 为图片文件路径 */
	private static final int MSG_PHOTO = 3;

	public static void getPhotoFromCamera(Activity act) {
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// No EXTRA_OUTPUT is given, so the camera may return only a thumbnail Bitmap under "data",
		// which is handled below.
		act.startActivityForResult(it, REQUEST_CAMERA);
	}

	public static void getPhotoFromAlbum(Activity act) {
		Intent it = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		it.setType("image/*");
		act.startActivityForResult(it, REQUEST_ALBUM);
	}

	public static void onActivityResult(Activity act, Handler handler, int requestCode,
			int resultCode, Intent data) {
		// A cancelled or empty result is ignored without a toast.
		if (resultCode != Activity.RESULT_OK || data == null)
			return;
		// Other request codes belong to the activity and are left alone.
		if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM)
			return;
		String path = null;
		try {
			Bundle extras = data.getExtras();
			// A Uri is preferred over the thumbnail Bitmap.
			if (data.getData() != null) {
				path = getPath(act, data.getData());
			} else if (extras != null && extras.get("data") instanceof Bitmap) {
				// 相机只返回缩略图时，存成文件再上传
				File f = newFile(act);
				OutputStream out = new FileOutputStream(f);
				try {
					((Bitmap) extras.get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
				} finally {
					out.close();
				}
				path = f.getAbsolutePath();
			}
		} catch (Exception e) {
			// Any failure leaves path null and ends in the toast below.
			e.printStackTrace();
		}
		if (path == null) {
			ToastManager.showShort(act, "未能取得图片");
			return;
		}
		// Sent as what=3, obj=path to the handler's thread.
		handler.obtainMessage(MSG_PHOTO, path).sendToTarget();
	}

	/** Uri -> 本地文件路径；内容提供者不给路径时复制一份到缓存目录 */
	private static String getPath(Activity act, Uri uri) throws Exception {
		// A file Uri already carries the path.
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		Cursor c = act.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (c != null) {
			try {
				// The DATA column may be null or point to a missing file; in that case the content
				// is copied instead.
				if (c.moveToFirst() && c.getString(0) != null && new File(c.getString(0)).exists())
					return c.getString(0);
			} finally {
				c.close();
			}
		}
		InputStream in = act.getContentResolver().openInputStream(uri);
		// No stream means no image, so the caller shows the toast.
		if (in == null)
			return null;
		File f = newFile(act);
		OutputStream out = new FileOutputStream(f);
		try {
			byte[] buf = new byte[8192];
			int n;
			// Copies until read returns -1 at the end of the stream.
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
		} finally {
			out.close();
			in.close();
		}
		return f.getAbsolutePath();
	}

	private static File newFile(Activity act) {
		// Each call creates a new cache file named by the current time in milliseconds; nothing
		// here deletes it.
		return new File(act.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
	}
}

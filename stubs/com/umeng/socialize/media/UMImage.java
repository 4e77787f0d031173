/** Stand-in for the Umeng social SDK (UMImage): only the members this app calls. */
package com.umeng.socialize.media;

import android.content.Context;

/**
 * 分享的图片：网络地址或本应用的图片资源。
 */
public class UMImage {

	private String mUrl;

	public UMImage(Context context, String url) {
		mUrl = url;
	}

	public UMImage(Context context, int resId) {
		mUrl = "android.resource://" + context.getPackageName() + "/" + resId;
	}

	/** 图片地址 */
	public String toUrl() {
		return mUrl;
	}
}

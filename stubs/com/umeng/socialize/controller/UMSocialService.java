/** Stand-in for the Umeng social SDK (UMSocialService): only the members this app calls. */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享服务：openShare 用系统的 ACTION_SEND 选择器分享文字（和图片地址）。
 */
public class UMSocialService {

	private String mDescriptor;
	private String mContent;
	private UMImage mMedia;
	private List<SocializeListeners.SnsPostListener> mListeners = new ArrayList<SocializeListeners.SnsPostListener>();

	UMSocialService(String descriptor) {
		mDescriptor = descriptor;
	}

	public void setShareContent(String content) {
		mContent = content;
	}

	public void setShareMedia(UMImage media) {
		mMedia = media;
	}

	public void registerListener(SocializeListeners.SnsPostListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	/** 打开分享选择器 */
	public void openShare(Activity activity, boolean forceLogin) {
		List<SocializeListeners.SnsPostListener> listeners = new ArrayList<SocializeListeners.SnsPostListener>(mListeners);
		for (SocializeListeners.SnsPostListener l : listeners) {
			l.onStart();
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, mDescriptor);
		send.putExtra(Intent.EXTRA_TEXT, mContent == null ? "" : mContent);
		if (mMedia != null) {
			send.putExtra(Intent.EXTRA_STREAM, Uri.parse(mMedia.toUrl()));
		}
		activity.startActivity(Intent.createChooser(send, mDescriptor));
		for (SocializeListeners.SnsPostListener l : listeners) {
			// Code 200 is reported as soon as the chooser opens, whether or not anything is sent;
			// the real SDK reports after the chosen platform's post finishes.
			l.onComplete("chooser", 200);
		}
	}
}

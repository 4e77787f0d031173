/*
 * Opens the Umeng share panel for one set of content, and gives out a shared callback for share
 * results. The constructor stores the image, title, text and link. share builds the posted text
 * from them and opens the panel on the given activity. After the first call, getOnSensorListener
 * gives every caller the same listener object and points it at the newest context.
 */
package com.quanotix.manager;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.lang.ref.WeakReference;

/**
 * 分享（友盟）：标题作为分享服务的描述符，内容后附链接，图片作为分享媒体。
 */
public class ShareManager {

	private static ShareListener listener;

	private UMImage image;
	private String title;
	private String content;
	private String url;

	public ShareManager(UMImage image, String title, String content, String url) {
		this.image = image;
		this.title = title;
		this.content = content;
		this.url = url;
	}

	/** 打开分享面板 */
	public void share(Activity act) {
		UMSocialService service = UMServiceFactory.getUMSocialService(title, RequestType.SOCIAL);
		// A null content becomes empty. The link is added after a space unless the text already
		// contains it, so content "Hi" with url "u" posts "Hi u".
		String text = content == null ? "" : content;
		if (url != null && !text.contains(url))
			text = text + " " + url;
		service.setShareContent(text);
		service.setShareMedia(image);
		service.openShare(act, false);
	}

	/**
	 * 分享（含摇一摇分享）的结果回调：提示分享成功或失败。
	 * 同一个实例反复注册不会重复回调。
	 */
	public static synchronized SocializeListeners.SnsPostListener getOnSensorListener(Context context) {
		if (listener == null)
			listener = new ShareListener();
		// Only a weak reference is kept, so a finished activity can be collected. Each call
		// replaces the previous context.
		listener.context = new WeakReference<Context>(context);
		return listener;
	}

	private static class ShareListener implements SocializeListeners.SnsPostListener {
		WeakReference<Context> context;

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(String platform, int eCode) {
			Context c = context == null ? null : context.get();
			// The toast is skipped once the context is gone. eCode 200 counts as success and any
			// other code as failure.
			if (c != null)
				ToastManager.showShort(c, eCode == 200 ? "分享成功" : "分享失败");
		}
	}
}

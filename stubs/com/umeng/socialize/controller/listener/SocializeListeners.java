/** Stand-in for the Umeng social SDK (SocializeListeners): only the members this app needs. */
package com.umeng.socialize.controller.listener;

/**
 * 分享回调
 */
public class SocializeListeners {

	/** 分享开始、结束的回调；eCode 200 表示已交给分享目标 */
	public interface SnsPostListener {
		void onStart();

		void onComplete(String platform, int eCode);
	}
}

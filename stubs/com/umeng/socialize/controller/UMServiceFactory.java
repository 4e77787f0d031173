/** Stand-in for the Umeng social SDK (UMServiceFactory): only the members this app calls. */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

/**
 * 按描述符取分享服务，同一描述符得到同一个实例。
 */
public class UMServiceFactory {

	private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
		String key = type + ":" + descriptor;
		UMSocialService service = SERVICES.get(key);
		if (service == null) {
			service = new UMSocialService(descriptor);
			SERVICES.put(key, service);
		}
		return service;
	}
}

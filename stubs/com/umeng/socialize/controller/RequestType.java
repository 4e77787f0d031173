/** Stand-in for the Umeng social SDK (RequestType): only the members this app calls. */
package com.umeng.socialize.controller;

/**
 * 服务类型
 */
public enum RequestType {
	SOCIAL, ANALYTICS
}

package com.dramelia.map.util;

import android.content.Context;

/**
 * Reports the proxy the system hands the app, if any.
 */
public class ProxyUtils {

	public static void configure(Context context) {
		String host = System.getProperty("http.proxyHost");
		String port = System.getProperty("http.proxyPort");
		if (host != null && host.length() > 0)
			AppUtils.logDebug("proxy " + host + ":" + port + " for " + context.getPackageName());
		else
			AppUtils.logDebug("no proxy for " + context.getPackageName());
	}
}

package com.welvilin.server.http;

/**
 * The one place that reads the server setting: the system property {@code welvilin.server}
 * (e.g. http://127.0.0.1:18088). When it is set, a URL on one of the code's fixed servers
 * (http://203.0.113.N:8088) goes to that address instead; unset, the URL stands.
 */
public final class ServerSetting {

	private static final String FIXED = "^http://203\\.0\\.113\\.\\d+:8088";

	private ServerSetting() {
	}

	public static String resolve(String url) {
		String server = System.getProperty("welvilin.server");
		if (url == null || server == null || server.length() == 0) {
			return url;
		}
		return url.replaceFirst(FIXED, server.endsWith("/") ? server.substring(0, server.length() - 1) : server);
	}
}

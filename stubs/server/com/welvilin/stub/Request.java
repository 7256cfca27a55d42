package com.welvilin.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request to the server stand-in: query and body parameters together, and uploaded files. */
public class Request {

	public final String method;
	public final String path;
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();

	Request(String method, String path) {
		this.method = method;
		this.path = path;
	}

	public String param(String name) {
		return params.get(name);
	}

	public String param(String name, String fallback) {
		String v = params.get(name);
		return v == null ? fallback : v;
	}

	public int intParam(String name, int fallback) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	static Request parse(HttpExchange ex, byte[] body) throws UnsupportedEncodingException {
		Request r = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath());
		parseForm(ex.getRequestURI().getRawQuery(), r.params);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(type.substring(type.indexOf("boundary=") + 9).split(";")[0], body, r);
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8), r.params);
		}
		return r;
	}

	static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
		if (s == null || s.length() == 0) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			if (k.length() > 0) {
				into.put(k, v);
			}
		}
	}

	private static void parseMultipart(String boundary, byte[] body, Request r) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(java.util.regex.Pattern.quote("--" + boundary.replace("\"", "")))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String content = part.substring(head + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = attribute(headers, "name");
			if (name == null) {
				continue;
			}
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (attribute(headers, "filename") != null) {
				r.files.put(name, bytes);
			} else {
				r.params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	/** A Content-Disposition attribute, quoted ({@code name="a"}) or not ({@code name=a}). */
	private static String attribute(String headers, String key) {
		String quoted = between(headers, "; " + key + "=\"", "\"");
		if (quoted != null) {
			return quoted;
		}
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("; " + key + "=([^;\\s\"]+)").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static String between(String s, String from, String to) {
		int i = s.indexOf(from);
		if (i < 0) {
			return null;
		}
		int j = s.indexOf(to, i + from.length());
		return j < 0 ? null : s.substring(i + from.length(), j);
	}
}

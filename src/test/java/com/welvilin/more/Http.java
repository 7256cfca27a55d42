/*
 * Sends one form-encoded POST to the StubServer's wapapi endpoint with _json=1, choosing the
 * controller and action through the c and a query parameters, and parses the reply body as a JSON
 * object. The tests use it to check server state directly, apart from the app's own networking.
 * The form string is written as given, so callers must URL-encode its values.
 */
package com.welvilin.more;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvilin.stub.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A form POST to the stand-in, as a second client would send it. */
final class Http {

	private Http() {
	}

	static JSONObject post(StubServer s, String c, String a, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(s.url() + "/index.php?m=wapapi&_json=1&c=" + c + "&a=" + a)
				.openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// HttpURLConnection's getInputStream throws for a status of 400 or more, so the error
		// stream is read instead, and an error reply still parses as JSON.
		try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
			in.transferTo(body);
		}
		return JSON.parseObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
	}
}

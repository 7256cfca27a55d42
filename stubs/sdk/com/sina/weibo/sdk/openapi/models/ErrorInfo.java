package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the Sina Weibo SDK's error model, parsed from an error's JSON message. */
public class ErrorInfo {

	public String error;
	public String error_code;

	public static ErrorInfo parse(String json) {
		ErrorInfo info = new ErrorInfo();
		try {
			JSONObject o = new JSONObject(json);
			info.error = o.optString("error");
			info.error_code = o.optString("error_code");
		} catch (JSONException | NullPointerException e) {
			info.error = json;
			info.error_code = "";
		}
		return info;
	}

	@Override
	public String toString() {
		return "error: " + error + ", error_code: " + error_code;
	}
}

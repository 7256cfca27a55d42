package com.sina.weibo.sdk.openapi.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the Sina Weibo SDK's user model: the fields the app reads, null if not a user. */
public class User {

	public String id;
	public String screen_name;
	public String gender;
	public String profile_image_url;

	public static User parse(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject o = new JSONObject(json);
			if (!o.has("screen_name")) {
				return null;
			}
			User u = new User();
			u.id = o.optString("idstr", o.optString("id"));
			u.screen_name = o.optString("screen_name");
			u.gender = o.optString("gender");
			u.profile_image_url = o.optString("profile_image_url");
			return u;
		} catch (JSONException e) {
			return null;
		}
	}
}

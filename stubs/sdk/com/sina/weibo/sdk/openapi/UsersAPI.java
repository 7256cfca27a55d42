package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the Sina Weibo SDK's users API: show() answers the signed-in local user. */
public class UsersAPI extends Api {

	public UsersAPI(Oauth2AccessToken token) {
		super(token);
	}

	/**
	 * Unlike the SDK, nothing is fetched from Weibo: it answers a made-up local profile.
	 */
	public void show(long uid, RequestListener listener) {
		JSONObject o = new JSONObject();
		try {
			String id = String.valueOf(uid);
			o.put("id", uid);
			o.put("idstr", id);
			o.put("screen_name", "微博用户" + id.substring(Math.max(0, id.length() - 4)));
			o.put("gender", "n");
			o.put("profile_image_url", "");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		answer(listener, o.toString());
	}
}

package com.sina.weibo.sdk.openapi;

import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the Sina Weibo SDK's statuses API: upload() answers the status it posted. */
public class StatusesAPI extends Api {

	public StatusesAPI(Oauth2AccessToken token) {
		super(token);
	}

	/**
	 * Unlike the SDK, nothing reaches Weibo: it answers locally and ignores lat and lon.
	 */
	public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
		JSONObject o = new JSONObject();
		try {
			o.put("id", System.currentTimeMillis());
			o.put("text", content);
			o.put("has_image", bitmap != null);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		answer(listener, o.toString());
	}
}

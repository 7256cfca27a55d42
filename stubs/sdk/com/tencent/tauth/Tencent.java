package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the Tencent open SDK's entry point (no registry serves it). login() signs in a
 * local account: the listener gets, on the main thread, an openid made up from the app's package
 * and app id, and a local access token. The sign-in is shared with QQAuth of the same app id.
 */
public class Tencent {

	private static final long EXPIRES_IN = 90L * 24 * 3600;

	private final QQToken token;
	private final Context context;

	private Tencent(String appId, Context context) {
		this.token = QQAuth.tokenOf(appId);
		this.context = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		String openId = UUID.nameUUIDFromBytes((context.getPackageName() + ":qq:" + token.getAppId()).getBytes())
				.toString().replace("-", "").toUpperCase();
		token.setOpenId(openId);
		token.setAccessToken("local-" + openId.substring(0, 16), EXPIRES_IN);
		final JSONObject values = new JSONObject();
		try {
			values.put("ret", 0);
			values.put("openid", openId);
			values.put("access_token", token.getAccessToken());
			values.put("expires_in", String.valueOf(EXPIRES_IN));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(values);
				}
			}
		});
		return 0;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}

package com.sina.weibo.sdk.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.sina.weibo.sdk.LocalAccount;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Stand-in for the Sina Weibo SDK's sign-in button (no registry serves the SDK). A tap signs in
 * the local account: the listener gets its made-up uid, a local token and an expiry, on the main
 * thread. Nothing happens before setWeiboAuthInfo().
 */
public class LoginButton extends Button {

	private static final long EXPIRES_IN = 30L * 24 * 3600;

	private WeiboAuth.AuthInfo authInfo;
	private WeiboAuthListener listener;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	public void setWeiboAuthInfo(WeiboAuth.AuthInfo authInfo, WeiboAuthListener listener) {
		this.authInfo = authInfo;
		this.listener = listener;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void login() {
		if (authInfo == null || listener == null) {
			return;
		}
		final String uid = LocalAccount.uid(getContext());
		final Bundle values = new Bundle();
		values.putString("uid", uid);
		values.putString("access_token", "local-" + authInfo.getAppKey().hashCode() + "-" + uid);
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}

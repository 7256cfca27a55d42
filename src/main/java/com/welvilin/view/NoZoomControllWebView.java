/*
 * A WebView that keeps pinch zoom but hides the on-screen zoom buttons and opens links inside
 * itself through a default WebViewClient. Every URL given to loadUrl passes through
 * ServerSetting.resolve first.
 */
package com.welvilin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvilin.server.http.ServerSetting;

/**
 * WebView without zoom controls; links open inside it.
 */
public class NoZoomControllWebView extends WebView {

	public NoZoomControllWebView(Context context) {
		this(context, null);
	}

	public NoZoomControllWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setBuiltInZoomControls(true);
		getSettings().setDisplayZoomControls(false);
		setWebViewClient(new WebViewClient());
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(ServerSetting.resolve(url));
	}
}

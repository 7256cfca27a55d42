/*
 * A vertical layout, inflated from custom_webview, that pairs a JavaScript-enabled WebView with a
 * progress bar. Link clicks load inside the same WebView, and the chrome client copies page
 * progress into the bar and hides it at 100. loadUrl shows the bar first, so it is visible before
 * the first progress callback arrives.
 */
package com.welvilin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.welvilin.R;

/**
 * 带加载进度条的网页视图
 */
public class CustomWebview extends LinearLayout {
	private WebView webView;
	private ProgressBar progressBar;

	public CustomWebview(Context context) {
		super(context);
		initView(context);
	}

	public CustomWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView(Context context) {
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.custom_webview, this);
		webView = (WebView) findViewById(R.id.webview_view);
		progressBar = (ProgressBar) findViewById(R.id.webView_progress);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this view
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}
		});
	}

	public void loadUrl(String url) {
		progressBar.setVisibility(View.VISIBLE);
		webView.loadUrl(url);
	}

	public WebView getWebview() {
		return webView;
	}
}

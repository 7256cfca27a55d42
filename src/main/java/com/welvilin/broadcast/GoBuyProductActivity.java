/*
 * Shows the page named by the "buyurl" extra in a WebView, under a title built from the "name"
 * extra. Tapping the title closes the screen.
 */
package com.welvilin.broadcast;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;

/**
 * 跳转去购买理财产品界面
 */
public class GoBuyProductActivity extends BaseAcitivity implements View.OnClickListener {

	private Intent intent;
	private String buyUrl;
	private String name;
	private WebView webview;
	private TextView Title;
	private Button backBtn;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gobuy_product);
		
		intent = getIntent();
		buyUrl = intent.getStringExtra("buyurl");
		name = intent.getStringExtra("name");
		
		initUI();
		getWebView();
	};
	
	private void initUI(){
		Title = (TextView) findViewById(R.id.go_product_title);
		Title.setOnClickListener(this);
		// A missing name extra puts the text "null" in front of the suffix, because string
		// concatenation turns null into that text.
		Title.setText(name + "官方网站");
		
	}
	
	private void getWebView(){
		webview = (WebView) findViewById(R.id.go_product_webview);
		webview.setScrollBarStyle(0);
		WebSettings localWebSettings = this.webview.getSettings();
		localWebSettings.setJavaScriptEnabled(true);
		localWebSettings.setBuiltInZoomControls(true);
		setZoomControlGone(this.webview);
		localWebSettings.setUseWideViewPort(true);
		localWebSettings.setLoadWithOverviewMode(true);
		// Loading the URL here and returning true keeps every link navigation inside this WebView
		// instead of handing it to another app.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView paramWebView,
					String paramString) {
				paramWebView.loadUrl(paramString);
				return true;
			}
		});
		// The URL is loaded only after the settings and the client are in place, so the first page
		// already uses them.
		webview.loadUrl(buyUrl);
		
	}
	
	public static void setZoomControlGone(View paramView) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_product_title:
			finish();
			break;

		default:
			break;
		}
	}
	
}

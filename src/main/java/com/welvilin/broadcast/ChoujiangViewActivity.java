/*
 * Shows a fixed web page in a custom web view, with a back button that closes the screen.
 */
package com.welvilin.broadcast;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.view.CustomWebview;

public class ChoujiangViewActivity extends BaseAcitivity implements
		OnClickListener {

	private CustomWebview webview;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choujiang_webview);
		findViewById(R.id.choujiang_view_back_btn).setOnClickListener(this);
		initWebView();
	}

	private void initWebView() {
		webview = (CustomWebview) findViewById(R.id.choujiang_webview);
		// The page starts loading during onCreate, as soon as the screen opens.
		webview.loadUrl("http://partner.example/mobile/sl.shtml?a=YOUR_PARTNER_ID");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choujiang_view_back_btn:
			finish();
			break;

		default:
			break;
		}
	}
}

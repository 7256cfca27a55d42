/*
 * Shows a guest introduction page in a CustomWebview and exposes a WebAppInterface to its script
 * under the name myInterfaceName. The want_invest_btn button closes the screen with a fade
 * transition.
 */
package com.welvilin.broadcast;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.view.CustomWebview;

public class ShowUserActivity extends BaseAcitivity implements View.OnClickListener {

	private final String INTRODUCE_URL = "http://www.app-site.example/index.php?c=guest";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_user_activity);

		CustomWebview customWebview = (CustomWebview) findViewById(R.id.custom_webview);
		customWebview.loadUrl(INTRODUCE_URL);
		customWebview.getWebview().addJavascriptInterface(new WebAppInterface(this), "myInterfaceName");

		findViewById(R.id.want_invest_btn).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.want_invest_btn) {
			this.finish();

			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}
	}

	public class WebAppInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void closeAndroidWeb() {
		}
	}
}

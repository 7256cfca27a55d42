/*
 * Shows a bundled HTML page in a CustomWebview and gives the page a JavaScript bridge that opens a
 * native prompt dialog. The back button finishes the activity. The page calls
 * WebAppInterface.alert with the text to show, and the method posts building the dialog to the UI
 * thread.
 */
package com.welvilin.broadcast;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.dialog.FindPassDialog;
import com.welvilin.view.CustomWebview;

/**
 * 计款说明
 *
 */
public class CaluteActivity extends BaseAcitivity{
	/**
	 * Local asset page, loaded only after the bridge is registered.
	 */
	private final String url="file:///android_asset/earn_html/html/tools-calcCon.html";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calute_activity);
		initView();
	}
	
	private void initView(){
		final CustomWebview cw = (CustomWebview) findViewById(R.id.calute_view);
		// Must come before loadUrl, since a WebView exposes added interfaces to pages loaded
		// afterwards.
		cw.getWebview().addJavascriptInterface(new WebAppInterface(this), "myInterfaceName"); // 给页面提供JS接口，页面可通过window.myInterfaceName.alert(...)弹出提示框
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				CaluteActivity.this.finish();
			}
		});
		
		cw.loadUrl(url);
	}
	
	public class WebAppInterface {
	    Context mContext;

	    WebAppInterface(Context c) {
	        mContext = c;
	    }

	    @JavascriptInterface
	    public void alert(final String info) {
	        System.out.println("------inof"+info);
	        // Bridge methods run on a WebView background thread, so the dialog has to be built on
	        // the UI thread.
	        runOnUiThread(new Runnable() {
	            public void run() {
	        // The page text goes into the message slot, and the title is fixed.
	        FindPassDialog dialog=new FindPassDialog(CaluteActivity.this, info, "","提示");
			dialog.show();
			dialog.onlyShowOkBtn();
	            }
	        });
	    }
	}
	
}

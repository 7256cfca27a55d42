/*
 * Shows the service protocol page from the server in a WebView without zoom controls. The back
 * button simply closes the screen.
 */
package com.welvilin.broadcast;

import android.os.Bundle;
import android.view.View;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.view.NoZoomControllWebView;

public class ProticalActivity extends BaseAcitivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.protical_activity);
        initView();
    }

    private void initView() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        NoZoomControllWebView webview = (NoZoomControllWebView) findViewById(R.id.webview);
        // The page is fetched anew each time the screen is created.
        webview.loadUrl("http://203.0.113.1:8088/doc/protocol.html");
    }
}

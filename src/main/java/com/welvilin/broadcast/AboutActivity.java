/*
 * Shows the app's version name with a "V" prefix, and closes when the back button is tapped.
 */
package com.welvilin.broadcast;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.application.DDAplication;
import com.welvilin.base.BaseAcitivity;

/**
 * 关于我们
 */
public class AboutActivity extends BaseAcitivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		TextView versionText = (TextView) findViewById(R.id.setup_app_version);
		// Assumes DDAplication has already been created; a version name of "1.2" gives the text
		// "V1.2".
		versionText.setText(String.format("V%s", DDAplication.getApplication().getLocalVersion()));
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

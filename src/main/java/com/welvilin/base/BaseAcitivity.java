/*
 * Base activity that adds each instance to the application's activity list on create and removes
 * it on destroy. It reports resume and pause to the analytics SDK. It also owns one lazily created
 * progress dialog that subclasses can show and hide from any thread.
 */
package com.welvilin.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.welvilin.application.DDAplication;
import com.welvilin.dialog.BaseDialog;

public class BaseAcitivity extends Activity {

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The null check is needed because getApplication returns null until DDAplication.onCreate
		// has run.
		if (DDAplication.getApplication() != null) {
			DDAplication.getApplication().addActivity(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Dialogs are dismissed before super.onDestroy so that none stays attached to a window
		// that is being torn down.
		BaseDialog.dissmissAllDialog(this);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (DDAplication.getApplication() != null) {
			DDAplication.getApplication().removeActivity(this);
		}
		super.onDestroy();
	}

	public void showProgressDialog() {
		// Posted to the UI thread so network callbacks may call this; the isFinishing check avoids
		// showing a dialog on a closing activity.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				// Created once and reused, so repeated calls show a single dialog.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(BaseAcitivity.this);
					progressDialog.setMessage("正在加载...");
				}
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			}
		});
	}

	public void dismissProgressDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}
}

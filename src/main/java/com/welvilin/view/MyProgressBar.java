/*
 * A subclass of ShowLoadingDialog that adds nothing beyond passing the Activity through.
 */
package com.welvilin.view;

import android.app.Activity;

/**
 * 加载中的转圈对话框，即ShowLoadingDialog
 */
public class MyProgressBar extends ShowLoadingDialog {

	public MyProgressBar(Activity context) {
		super(context);
	}
}

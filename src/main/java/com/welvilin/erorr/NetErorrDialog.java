/*
 * Adds no fields or overrides; its one constructor passes the context straight to
 * NetRequestErrorDialog.
 */
package com.welvilin.erorr;

import android.content.Context;

import com.welvilin.dialog.NetRequestErrorDialog;

/** 网络错误对话框，同 dialog.NetRequestErrorDialog */
public class NetErorrDialog extends NetRequestErrorDialog {

	public NetErorrDialog(Context context) {
		super(context);
	}
}

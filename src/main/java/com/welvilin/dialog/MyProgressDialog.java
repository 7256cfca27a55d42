/*
 * Wraps a horizontal progress bar in a dialog that does not close on a touch outside it.
 */
package com.welvilin.dialog;

import android.app.Dialog;
import android.content.Context;

import com.welvilin.R;

/**
 * @包名 com.welvilin.dialog
 * @说明 水平加载进度条
 */
public class MyProgressDialog extends Dialog {

	private MyHProgressBar progressBar;
	/**
	 * Only this constructor inflates the layout and finds the bar; through the theme constructor
	 * getProgressBar returns null.
	 */
	public MyProgressDialog(Context context) {
		this(context, R.style.MyDialog);
		setContentView(R.layout.my_progress_bar);
		progressBar = (MyHProgressBar) findViewById(R.id.progress_bar);
		setCanceledOnTouchOutside(false);//点击外部不可取消
	}
	public MyProgressDialog(Context context, int theme) {
		super(context, theme);	
	}
	public MyHProgressBar getProgressBar() {
		return progressBar;
	}

}

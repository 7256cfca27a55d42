/*
 * Collects a free-text exit reason. On OK the input is trimmed into ortherWhyExit and then
 * setOrtherWhyExit(index) is called on the listener, which can read the text through
 * getOrtherWhyExit. An empty field gives an empty string, and the dialog never dismisses itself.
 */
package com.welvilin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.welvilin.R;

/**
 * @包名 com.welvilin.dialog
 * @说明 退出对话框：其他原因录入
 */
public class OrtherExitDialog extends Dialog implements View.OnClickListener{
	private EditText contentEdit;
	private Context mContext;
	/**
	 * Caller-chosen position, returned unchanged in the callback.
	 */
	private int index;
	private OrtherExitListener ortherExitListener;
	private String ortherWhyExit;
	public String getOrtherWhyExit() {
		return ortherWhyExit;
	}
	public void setOrtherWhyExit(String ortherWhyExit) {
		this.ortherWhyExit = ortherWhyExit;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	
	public void setOrtherExitListener(OrtherExitListener ortherExitListener) {
		this.ortherExitListener = ortherExitListener;
	}
	
	public OrtherExitDialog(Context context) {
		this(context, R.style.MyDialog);
	}
	public OrtherExitDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orther_exit_dialog);
		contentEdit = (EditText) findViewById(R.id.orther_exit_dialog_content);
		findViewById(R.id.orther_exit_dialog_ok_btn).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {	
		switch (v.getId()) {
		case R.id.orther_exit_dialog_ok_btn:
			// The field is assigned before the callback, so the getter already holds the new text
			// while the listener runs. The text is stored even when no listener is set.
			ortherWhyExit = contentEdit.getText().toString().trim();
			if (ortherExitListener != null){
				ortherExitListener.setOrtherWhyExit(index);
				setOrtherWhyExit(ortherWhyExit);
			}
			break;
		default:
			break;
		}
	}
	
	public interface OrtherExitListener{
		public void setOrtherWhyExit(int position);
	}
	
}

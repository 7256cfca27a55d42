/*
 * Lets the user edit a nickname in a titleless dialog and hands the trimmed text to an optional
 * listener.
 */
package com.welvilin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.welvilin.R;

/**
 * @包名 com.welvilin.dialog
 * @说明 修改昵称对话框
 */
public class EditUsernameDialog extends Dialog implements View.OnClickListener {

	private EditText usernameEdit;
	private OKListener okListener;

	public interface OKListener {
		public void positiveAction(String text);

		public void negativeAction();
	}

	public EditUsernameDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Content is set in the constructor, so setmessage works before show.
		setContentView(R.layout.edit_username_dialog);
		usernameEdit = (EditText) findViewById(R.id.username_edit);
		findViewById(R.id.ok_btn).setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
	}

	public void setOkListener(OKListener okListener) {
		this.okListener = okListener;
	}

	public void setmessage(String message) {
		usernameEdit.setText(message);
		// Puts the cursor after the prefilled text, e.g. after 5 characters it sits at index 5.
		usernameEdit.setSelection(usernameEdit.getText().length());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ok_btn) {
			if (okListener != null) {
				// Whitespace at both ends is dropped, so a blank entry arrives as an empty string.
				okListener.positiveAction(usernameEdit.getText().toString().trim());
			}
		} else if (okListener != null) {
			okListener.negativeAction();
		}
		// Closes after the callback rather than before, and it also closes when no listener is
		// set.
		dismiss();
	}
}

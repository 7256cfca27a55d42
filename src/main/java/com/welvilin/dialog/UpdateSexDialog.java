/*
 * Offers two caller-labelled choices plus cancel in a titleless dialog and reports which choice
 * was made.
 */
package com.welvilin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welvilin.R;

/**
 * @包名 com.welvilin.dialog
 * @说明 两项选择对话框（性别、头像来源）
 */
public class UpdateSexDialog extends Dialog implements View.OnClickListener {

	private TextView firstText;
	private TextView secondText;
	private View cancelBtn;
	private ActionListener actionListener;

	public interface ActionListener {
		public void doFirst(int index);

		public void doSecond(int index);
	}

	public UpdateSexDialog(Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_sex_dialog);
		firstText = (TextView) findViewById(R.id.first);
		secondText = (TextView) findViewById(R.id.second);
		cancelBtn = findViewById(R.id.cancel_btn);
		firstText.setOnClickListener(this);
		secondText.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	public void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public void setFirstText(String text) {
		firstText.setText(text);
	}

	public void setSecondText(String text) {
		secondText.setText(text);
	}

	public void setCancelBtnVisible() {
		// Only makes cancel visible; nothing here hides it.
		cancelBtn.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Every click closes the dialog first. Cancel matches neither id, so it only closes, as
		// does any click when no listener is set.
		dismiss();
		if (actionListener == null) {
			return;
		}
		if (v.getId() == R.id.first) {
			// The indices are fixed: doFirst always receives 0 and doSecond always receives 1.
			actionListener.doFirst(0);
		} else if (v.getId() == R.id.second) {
			actionListener.doSecond(1);
		}
	}
}

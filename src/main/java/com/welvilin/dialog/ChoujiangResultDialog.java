/*
 * Shows a prize result with OK and cancel buttons and reports the choice to an optional listener
 * after closing itself.
 */
package com.welvilin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.welvilin.R;

/**
 * 抽奖中奖结果：确定 → positiveAction，取消 → negativeAction。
 */
public class ChoujiangResultDialog extends Dialog implements View.OnClickListener {

	private OKListener okListener;

	public ChoujiangResultDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and click handlers are set only in onCreate, so the buttons exist once the
		// dialog is first shown. setOkListener may be called earlier.
		setContentView(R.layout.choujiang_result_dialog);
		findViewById(R.id.choujiang_result_ok).setOnClickListener(this);
		findViewById(R.id.choujiang_result_cancel).setOnClickListener(this);
	}

	public void setOkListener(OKListener okListener) {
		this.okListener = okListener;
	}

	@Override
	public void onClick(View v) {
		// Closes before any callback, so a click with no listener only closes the dialog. Any view
		// other than OK counts as cancel.
		dismiss();
		if (okListener == null) {
			return;
		}
		if (v.getId() == R.id.choujiang_result_ok) {
			okListener.positiveAction();
		} else {
			okListener.negativeAction();
		}
	}

	public interface OKListener {
		void positiveAction();

		void negativeAction();
	}
}

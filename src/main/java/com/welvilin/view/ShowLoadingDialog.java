/*
 * A loading dialog with the app's dialog style that shows a prompt text and passes cancellation on
 * to an optional listener. When it is built from a BaseAcitivity, it also calls that activity's
 * showProgressDialog after its own show and dismissProgressDialog after its own dismiss.
 */
package com.welvilin.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;

public class ShowLoadingDialog extends  Dialog{

	public interface CancelLoadingListener{
		public void onLoadingCancel();
		
	}
	
	private CancelLoadingListener mCancelLoadingListener = null;
	private TextView mLoadingPromptTV = null;
	private BaseAcitivity activity ;
	
	public ShowLoadingDialog(Context context) {
		super(context, R.style.dialog);
		
		setContentView(R.layout.progressdialog_layout);
		mLoadingPromptTV = (TextView) findViewById(R.id.loading_prompt_text);
		// Cancellation is passed on only once a listener has been set with
		// setLoadingCancelListener; until then a cancel just closes the dialog.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mCancelLoadingListener != null)
					mCancelLoadingListener.onLoadingCancel();
			}
		});
		// Any other Context leaves activity null, so show and dismiss then skip the activity
		// calls.
		if(context instanceof BaseAcitivity){
			activity = (BaseAcitivity) context;
		}
	}
	
	public void setLoadingPrompt(String prompt) {
		if (mLoadingPromptTV != null)
			mLoadingPromptTV.setText(prompt);
	}
	
	@Override
	public void show() {
		super.show();
		if(activity != null)activity.showProgressDialog();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		if(activity != null)activity.dismissProgressDialog();
	}
	
	public void setLoadingCancelListener(CancelLoadingListener l) {
		mCancelLoadingListener = l;
	}
}

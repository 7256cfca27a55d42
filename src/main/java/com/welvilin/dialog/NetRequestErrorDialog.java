/*
 * Asks the user whether to retry after a failed network request. Both buttons dismiss the dialog,
 * and OK also calls reDoAction on the listener if one is set.
 */
package com.welvilin.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welvilin.R;

public class NetRequestErrorDialog extends AlertDialog implements View.OnClickListener {
	private Context context;
	private Button OKBtn;
	private Button CancelBtn;
	public NetRequestErrorDialog(Context context) {
		super(context);
		this.context = context;
	}
	private NetworkListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.netrequesterror);
		initUI();
	}
	private void initUI() {
		OKBtn = (Button)findViewById(R.id.request_ok);
		CancelBtn = (Button)findViewById(R.id.request_cancel);
		OKBtn.setOnClickListener(this);
		CancelBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.request_cancel:
			dismiss();
			break;
		// Dismissing before reDoAction means isShowing is already false if the retry fails and
		// shows this dialog again.
		case R.id.request_ok:
			dismiss();
			if(listener != null){
				listener.reDoAction();
			}
			break;
		default:
			break;
		}
	}
	public void setListener(NetworkListener listener) {
		this.listener = listener;
	}
	public interface NetworkListener{
		public void reDoAction();
	}
	/**
	 * Skips the call when the dialog is already visible, so repeated failures do not show it a
	 * second time.
	 */
	@Override
	public void show() {
		if(!this.isShowing()){
			super.show();
		}
	}
}

/*
 * Offers six fixed exit reasons. Tapping one stores its label in WhyExit and then calls
 * setWhyExit(index) on the listener, so the caller reads getWhyExit inside that callback. The
 * label is stored even when no listener is set, and the dialog never dismisses itself.
 */
package com.welvilin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.welvilin.R;

/**
 * @包名 com.welvilin.dialog
 * @说明 退出原因选择对话框
 */
public class ExitDialog extends Dialog implements View.OnClickListener{
	/**
	 * Caller-chosen position, passed back unchanged to the listener.
	 */
	private int index;
	public void setIndex(int index) {
		this.index = index;
	}

	private Context mContext;
	private String WhyExit;
	
	public String getWhyExit() {
		return WhyExit;
	}

	public void setWhyExit(String whyExit) {
		WhyExit = whyExit;
	}

	private ExitListener exitListener;
	public ExitDialog(Context context) {
		this(context, R.style.MyDialog);
	}
	public ExitDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_dialog);
		findViewById(R.id.exit_dialog_shantui).setOnClickListener(this);
		findViewById(R.id.exit_dialog_no).setOnClickListener(this);
		findViewById(R.id.exit_dialog_buzhunque).setOnClickListener(this);
		findViewById(R.id.exit_dialog_meimai).setOnClickListener(this);
		findViewById(R.id.exit_dialog_guangguang).setOnClickListener(this);
		findViewById(R.id.exit_dialog_orther).setOnClickListener(this);
	}
	/**
	 * Each case sets the label first and then calls back, so getWhyExit already returns the new
	 * reason while the listener runs.
	 */
	@Override
	public void onClick(View v) {	
		switch (v.getId()) {
		case R.id.exit_dialog_shantui:
			WhyExit="程序出现闪退";
			if (exitListener != null){
				exitListener.setWhyExit(index);
			}
			break;
		case R.id.exit_dialog_no:
			WhyExit="不知道有什么好处";
			if (exitListener != null){
				exitListener.setWhyExit(index);
			}
			break;
		case R.id.exit_dialog_buzhunque:
			WhyExit="收益计算不准确";
			if (exitListener != null){
				exitListener.setWhyExit(index);
			}
			break;
		case R.id.exit_dialog_meimai:
			WhyExit="我没有买理财产品";
			if (exitListener != null){
				exitListener.setWhyExit(index);
			}
			break;
		case R.id.exit_dialog_guangguang:
			WhyExit="只是逛逛";
			if (exitListener != null){
				exitListener.setWhyExit(index);
			}
			break;
		case R.id.exit_dialog_orther:
			WhyExit="其他";
			if (exitListener != null){
				exitListener.setWhyExit(index);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Receives only the index; the reason text comes from getWhyExit.
	 */
	public interface ExitListener{
		public void setWhyExit(int position);
	}
	public void setExitListener(ExitListener exitListener) {
		this.exitListener = exitListener;
	}
	
}

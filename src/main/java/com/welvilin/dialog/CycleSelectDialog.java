/*
 * Lets the user pick a cycle of day, week, month or year. Each option writes a code string under
 * "cyclevalue" and its Chinese unit label under "cycle" through SharePreferUtil, then dismisses
 * the dialog. Later readers take the choice from those two preference keys. The dialog returns
 * nothing directly.
 */
package com.welvilin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.welvilin.R;
import com.welvilin.util.SharePreferUtil;

public class CycleSelectDialog extends Dialog implements View.OnClickListener{

	/**
	 * Holds the latest choice only long enough to write it to preferences.
	 */
	private String value,cycle;
	private Context context;

	public CycleSelectDialog(Context context) {
		this(context, R.style.MyDialog);
	}
	
	public CycleSelectDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cycle_select_dialog);
		
		findViewById(R.id.cycle_select_tian).setOnClickListener(this);
		findViewById(R.id.cycle_select_zhou).setOnClickListener(this);
		findViewById(R.id.cycle_select_yue).setOnClickListener(this);
		findViewById(R.id.cycle_select_nian).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The codes do not follow the order of the options: day stores "2", week "5", month "1"
		// and year "3".
		case R.id.cycle_select_tian:
			value="2";
			cycle="天";
			// Both keys are written before dismiss, so the value and the label always describe the
			// same choice.
			SharePreferUtil.putString(context, "cyclevalue", value);
			SharePreferUtil.putString(context, "cycle", cycle);
			dismiss();
			break;
		case R.id.cycle_select_zhou:
			value="5";
			cycle="周";
			SharePreferUtil.putString(context, "cyclevalue", value);
			SharePreferUtil.putString(context, "cycle", cycle);
			dismiss();
			break;
		case R.id.cycle_select_yue:
			value="1";
			cycle="月";
			SharePreferUtil.putString(context, "cyclevalue", value);
			SharePreferUtil.putString(context, "cycle", cycle);
			dismiss();
			break;
		case R.id.cycle_select_nian:
			value="3";
			cycle="年";
			SharePreferUtil.putString(context, "cyclevalue", value);
			SharePreferUtil.putString(context, "cycle", cycle);
			dismiss();
			break;
		// Clicks on any other view leave the preferences unchanged and keep the dialog open.
		default:
			break;
		}
	}
	
}

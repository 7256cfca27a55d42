/*
 * Shows a themed menu dialog for one item, identified by the index the caller sets beforehand. The
 * first four buttons forward that index to the matching ActionListener method. The "more" button
 * starts ProductMoreActivity instead. Every click, handled or not, dismisses the dialog. The name,
 * type, id and earnings fields are only stored for callers to read back.
 */
package com.welvilin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvilin.R;
import com.welvilin.broadcast.ProductMoreActivity;

public class ActionDialog extends Dialog implements View.OnClickListener{

	private String earnning;
	private String name;
	private String type;
	private String id;
	/**
	 * Position passed unchanged to each ActionListener callback; it must be set before the user
	 * taps.
	 */
	private int index;
	public void setEarnning(String earnning) {
		this.earnning = earnning;
	}

	public String getEarnning() {
		return earnning;
	}
	private Context context;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * When null, the four action buttons only dismiss the dialog.
	 */
	private ActionListener actionListener;

	public ActionDialog(Context context) {
		this(context, R.style.MyDialog);
	}
	
	public ActionDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action_dialog);
		setCancelable(true);
		
		findViewById(R.id.update_amount).setOnClickListener(this);
		findViewById(R.id.delete_btn).setOnClickListener(this);
		findViewById(R.id.set_remind).setOnClickListener(this);
		findViewById(R.id.set_history).setOnClickListener(this);
		findViewById(R.id.more_btn).setOnClickListener(this);
	}

	/**
	 * Works only after onCreate has set the layout, that is, once the dialog has been shown;
	 * before that findViewById finds nothing.
	 */
	public void setRemindGone()
	{
		findViewById(R.id.set_remind).setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.update_amount) {
			if (actionListener != null) {
				actionListener.updateAmount(index);
			}
		} else if (v.getId() == R.id.delete_btn) {
			if (actionListener != null) {
				actionListener.delete(index);
			}
		}else if (v.getId() == R.id.set_remind) {
			if (actionListener != null) {
				actionListener.setremind(index);
			}
		}else if (v.getId() == R.id.set_history) {
			if (actionListener != null) {
				actionListener.getHistroy(index);
			}
		}
		else if (v.getId() == R.id.more_btn) {
			// This button ignores actionListener and index and always opens the product list
			// screen.
			Intent intetnt = new Intent(context, ProductMoreActivity.class);
			context.startActivity(intetnt);
		}
		// Reached for every click, so the dialog closes after any action.
		dismiss();
	}
	
	public interface ActionListener {
		public void updateAmount(int index);
		public void delete(int index);
		public void setremind(int index);
		public void getHistroy(int index);
	}

}

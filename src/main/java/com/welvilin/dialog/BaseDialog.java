/*
 * Builds non-cancelable AlertDialogs whose positive and negative buttons report to a
 * TFAlertDialogListener. show() refuses a finishing activity, creates the dialog and records this
 * builder in a static list shared by all instances. A button click unregisters the builder and
 * clears the static isShowing flag. dissmissAllDialog closes and unregisters every dialog opened
 * for a given activity. Search, back and menu keys are swallowed.
 */
package com.welvilin.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.welvilin.base.BaseAcitivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialog extends AlertDialog.Builder implements DialogInterface.OnKeyListener {

	/**
	 * Instance handed to the listener callbacks; it defaults to this builder and can be replaced
	 * with setAlertDialog.
	 */
	private BaseDialog alertDialog;

	public static interface TFAlertDialogListener {
		public void onClickPositiveButton(BaseDialog baseDialog);
		public void onClickNegativeButton(BaseDialog baseDialog);
	}

	/**
	 * One flag for all instances: any button click clears it, even while other registered dialogs
	 * remain open.
	 */
	private static boolean isShowing = false;

	public static boolean isShowing() {
		return isShowing;
	}

	/**
	 * Null until the first show and reset to null when dissmissAllDialog empties it.
	 */
	private static List<BaseDialog> showingAlertDialogList;

	private BaseAcitivity currentActivity;

	private TFAlertDialogListener alertDialogListener;

	/**
	 * Finds the clicked dialog in the list by identity with the AlertDialog that show() created.
	 */
	private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			isShowing = false;
			for (int i = 0; i < showingAlertDialogList.size(); i++) {
				if (showingAlertDialogList.get(i).getShowDialog() == dialog) {
					showingAlertDialogList.remove(i);
					break;
				}
			}
			// Any other button, such as a neutral one, only unregisters the dialog and gives no
			// callback.
			if (which == DialogInterface.BUTTON2) { // Negative
				if (alertDialogListener != null) {
					alertDialogListener.onClickNegativeButton(alertDialog);
				}
			} else if (which == DialogInterface.BUTTON1) { // Positive
				if (alertDialogListener != null) {
					alertDialogListener.onClickPositiveButton(alertDialog);
				}
			}
		}
	};

	public BaseDialog(Activity activity) {
		super(activity);
		// The activity must be a BaseAcitivity, or this cast throws ClassCastException.
		currentActivity = (BaseAcitivity) activity;
		alertDialog = this;
		// Set on the builder so that every dialog it creates swallows the keys handled in onKey.
		alertDialog.setOnKeyListener(this);
	}

	public void setPositiveButton(String btnTitle) {
		setPositiveButton(btnTitle, clickListener);
	}

	public void setPositiveButton(int btnTitle) {
		setPositiveButton(btnTitle, clickListener);
	}

	public void setNegativeButton(String btnTitle) {
		setNegativeButton(btnTitle, clickListener);
	}

	public void setNegativeButton(int btnTitle) {
		setNegativeButton(btnTitle, clickListener);
	}

	public void setAlertDialog(BaseDialog alertDialog) {
		this.alertDialog = alertDialog;
	}

	public void setAlertDialogListener(
			TFAlertDialogListener alertDialogListener) {
		this.alertDialogListener = alertDialogListener;
	}

	public AlertDialog show() {
		return show(alertDialogListener);
	}

	/**
	 * Returns null without showing anything when the activity is finishing. The passed listener
	 * replaces the stored one. Because the dialog cannot be cancelled, only its buttons or
	 * dissmissAllDialog close it.
	 */
	public AlertDialog show(TFAlertDialogListener alertDialogListener) {
		
		if (currentActivity.isFinishing()) {
			return null;
		}
		isShowing = true;
		setAlertDialogListener(alertDialogListener);
		AlertDialog dialog = create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		showDialog = dialog;
		addShowDialog(this);
		dialog.show();
		return dialog;
	}

	private AlertDialog showDialog;

	public AlertDialog getShowDialog() {
		return showDialog;
	}

	private void addShowDialog(BaseDialog alertDialog) {
		// The list is recreated whenever it is null or has been emptied.
		if (showingAlertDialogList == null || showingAlertDialogList.size() == 0) {
			showingAlertDialogList = new ArrayList<BaseDialog>();
		}
		showingAlertDialogList.add(alertDialog);
	}

	public static void dissmissAllDialog(Activity finishingActivity) {
		if (showingAlertDialogList == null || showingAlertDialogList.size() <= 0) {
			return;
		}
		// The index does not advance after a removal, because the next item moves into slot i.
		// Example: [A(x), B(y), C(x)] with activity x. A is removed, leaving [B, C] and size 2. B
		// does not match, so i becomes 1. C is removed and size becomes 1, leaving [B].
		for (int i = 0, size = showingAlertDialogList.size(); i < size;) {
			if (showingAlertDialogList.get(i).currentActivity == finishingActivity) {
				if (showingAlertDialogList.get(i).getShowDialog() != null
						&& showingAlertDialogList.get(i).getShowDialog()
								.isShowing()) {
					showingAlertDialogList.get(i).getShowDialog().dismiss();
				}
				showingAlertDialogList.remove(i);
				size--;
				continue;
			}
			i++;
		}
		// Once nothing is registered, the list is dropped and the global flag cleared.
		if (showingAlertDialogList.size() == 0) {
			showingAlertDialogList = null;
			isShowing = false;
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning true consumes these keys, so back cannot close the dialog.
		if (keyCode == KeyEvent.KEYCODE_SEARCH 
				|| keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return false;
	}

}

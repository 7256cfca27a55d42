/*
 * A general prompt or confirm dialog with a title, an optional message and sub-line, and OK and
 * cancel buttons. Callers set the texts, colors and which buttons show, then attach a listener
 * that hears the choice after the dialog closes. The message and sub-line hide themselves when
 * empty.
 */
package com.welvilin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welvilin.R;

/** 通用的提示/确认对话框 */
public class FindPassDialog extends Dialog implements View.OnClickListener {

	public interface OKListener {
		public void positiveAction();

		public void negativeAction();
	}

	private TextView titleText;
	private TextView messageText;
	private TextView subText;
	private Button okBtn;
	private Button cancelBtn;
	private OKListener okListener;

	public FindPassDialog(Context context, String title) {
		// Passes an empty message and sub text, so a title-only dialog results with both lines
		// hidden.
		this(context, "", "", title);
	}

	public FindPassDialog(Context context, String message, String sub, String title) {
		super(context);
		// The window title is turned off, so titles go to the custom title view instead.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.find_pass_dialog);
		titleText = (TextView) findViewById(R.id.title_find_pass);
		messageText = (TextView) findViewById(R.id.find_pass_message);
		subText = (TextView) findViewById(R.id.find_pass_sub);
		okBtn = (Button) findViewById(R.id.find_pass_ok);
		cancelBtn = (Button) findViewById(R.id.find_pass_cancel);
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		setTitleText(title);
		setmessage(message);
		setSubText(sub);
	}

	public void setOkListener(OKListener listener) {
		okListener = listener;
	}

	public void setmessage(CharSequence message) {
		messageText.setText(message);
		// Null or empty text hides the line with GONE, so it takes no space. Any other text shows
		// it again, even after setAppDownload.
		messageText.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
	}

	private void setSubText(CharSequence sub) {
		subText.setText(sub);
		subText.setVisibility(sub == null || sub.length() == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Routes the platform setTitle to the custom title view, since the window has no title
		// bar. A null title becomes empty text.
		setTitleText(title == null ? "" : title.toString());
	}

	public void setTitleText(String title) {
		titleText.setText(title);
	}

	public void setPositiveText(String text) {
		okBtn.setText(text);
	}

	public void setNegativeText(String text) {
		cancelBtn.setText(text);
	}

	/**
	 * Takes a color resource id and resolves it, not a packed color value.
	 */
	public void setPositiveColor(int colorRes) {
		okBtn.setTextColor(getContext().getResources().getColor(colorRes));
	}

	public void setContentLeft() {
		messageText.setGravity(Gravity.LEFT);
	}

	public void setCancelBtnGone() {
		cancelBtn.setVisibility(View.GONE);
	}

	public void onlyShowOkBtn() {
		// Same as setCancelBtnGone, but also forces OK to be visible.
		cancelBtn.setVisibility(View.GONE);
		okBtn.setVisibility(View.VISIBLE);
	}

	/** 只有标题的确认框（退出等） */
	public void setAppDownload() {
		// A later setmessage with text shows the message line again.
		messageText.setVisibility(View.GONE);
		subText.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Closing comes first, and with no listener the click only closes. The buttons are matched
		// by reference to the two fields.
		dismiss();
		if (okListener == null) {
			return;
		}
		if (v == okBtn) {
			okListener.positiveAction();
		} else if (v == cancelBtn) {
			okListener.negativeAction();
		}
	}
}

/*
 * Stand-in for the app's DatePickDialog built on the SimonVT android-datepicker library
 * (net.simonvt.datepicker), which no registry serves. A small working replacement written from
 * its callers: a dialog over android.widget.DatePicker with a title and OK / cancel buttons.
 * The static `date` holds the result as yyyy-MM-dd: the picked date after OK, the initial text
 * (possibly "") after cancel or back.
 */
package net.simonvt.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DatePickDialog extends Dialog {

	public static String date = "";

	private final DatePicker datePicker;

	public DatePickDialog(Context context, String title, String okText, String cancelText, String initDate) {
		super(context);
		date = initDate == null ? "" : initDate;

		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		format.setLenient(false);
		try {
			if (initDate != null && initDate.length() > 0)
				calendar.setTime(format.parse(initDate.trim()));
		} catch (ParseException e) {
			// not a date: start from today
		}

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextSize(18);
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(0, 20, 0, 20);
		root.addView(titleView);

		datePicker = new DatePicker(context);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		root.addView(datePicker);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button cancel = new Button(context);
		cancel.setText(cancelText);
		Button ok = new Button(context);
		ok.setText(okText);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		buttons.addView(cancel, lp);
		buttons.addView(ok, new LinearLayout.LayoutParams(lp));
		root.addView(buttons);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				date = String.format(Locale.CHINA, "%04d-%02d-%02d", datePicker.getYear(),
						datePicker.getMonth() + 1, datePicker.getDayOfMonth());
				dismiss();
			}
		});
		setContentView(root);
	}
}

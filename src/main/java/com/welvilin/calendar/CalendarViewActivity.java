/*
 * Shows one month of the user's earnings calendar and lets the user step back and forward by
 * month. Each time the month changes, showMonth relabels the header and installs a fresh grid
 * adapter built from a copy of the current month. It then posts that month and the saved session
 * values to the server, and the JSON reply becomes a list of Line_Calendar days handed to that
 * adapter. The shared month field stays on the first day of the shown month. A drop-down menu
 * under the title bar opens one of two other screens and closes this one.
 */
package com.welvilin.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.broadcast.AssetsStatisticsActivity;
import com.welvilin.broadcast.InvestmentRecordsActivity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.view.InvestmentPopwindowView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收益日历：一个月 42 格，每天显示当天的收益（红）或亏损（绿）。
 */
public class CalendarViewActivity extends BaseAcitivity implements View.OnClickListener {

	private String url = "http://203.0.113.10:8088/index.php?m=wapapi&c=userWealthHistory&a=calendar&_json=1";
	/**
	 * Shared by showMonth and the prev/next handlers. It is cloned before it reaches an adapter,
	 * so later month steps don't move that adapter's calendar.
	 */
	private Calendar month = Calendar.getInstance();
	private GridView gridView;
	private TextView monthText;
	private LinearLayout titleBar;
	private CalendarGridViewAdapter adapter;
	/**
	 * A new menu is created on each press of the open button, so this is null until the first
	 * press. itemsOnClick dismisses whichever menu was created last.
	 */
	private InvestmentPopwindowView popwindowView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_view);
		titleBar = (LinearLayout) findViewById(R.id.calendar_titlebar);
		gridView = (GridView) findViewById(R.id.calendar_grid);
		monthText = (TextView) findViewById(R.id.calendar_month_text);
		findViewById(R.id.calendar_back_btn).setOnClickListener(this);
		findViewById(R.id.calendar_prev_btn).setOnClickListener(this);
		findViewById(R.id.calendar_next_btn).setOnClickListener(this);
		findViewById(R.id.calendar_open).setOnClickListener(this);
		// Pins the day to 1 before the first display, so the adapter's copy and every later month
		// step start from the month's first day.
		month.set(Calendar.DATE, 1);
		showMonth();
	}

	private void showMonth() {
		// The header uses a year-month pattern. The request below uses a separate dash-separated
		// year-month pattern, which is the form the month parameter carries.
		monthText.setText(new SimpleDateFormat("yyyy年MM月").format(month.getTime()));
		// A new adapter per month replaces the previous one. It gets a clone, so stepping the
		// shared month later leaves this adapter's calendar unchanged.
		adapter = new CalendarGridViewAdapter(this, (Calendar) month.clone());
		gridView.setAdapter(adapter);
		getData(new SimpleDateFormat("yyyy-MM").format(month.getTime()));
	}

	private void getData(final String monthValue) {
		RequestParams params = new RequestParams();
		params.put("month", monthValue);
		// The session values come from the "data" preferences file. A missing key yields null for
		// that parameter.
		params.put("sess_sessionid", getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid", null));
		params.put("sess_uid", getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid", null));
		params.put("sess_username", getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", null));
		// Captures the adapter current when the request is sent. A reply that arrives after the
		// user has moved to another month therefore updates that earlier adapter, not the one now
		// on screen.
		final CalendarGridViewAdapter target = adapter;
		AsyncHttpRequestUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					// Expects an object with a "data" array whose items carry date, tag and amount
					// strings. Any missing key or malformed JSON throws JSONException, and
					// setLine_Calendars is then not called at all.
					JSONArray array = new JSONObject(content).getJSONArray("data");
					ArrayList<Line_Calendar> days = new ArrayList<Line_Calendar>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						Line_Calendar day = new Line_Calendar();
						day.setDate(item.getString("date"));
						day.setTag(item.getString("tag"));
						day.setAmount(item.getString("amount"));
						days.add(day);
					}
					// The list is handed over in one call, and only after every item has parsed.
					target.setLine_Calendars(days);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
			}
		});
	}

	/**
	 * Handles the drop-down menu's items. It always dismisses the menu first. Either of the two
	 * known items opens its screen and finishes this one, and any other view only closes the menu.
	 */
	View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			popwindowView.dismiss();
			if (v.getId() == R.id.investment_popwindow_layout1) {
				startActivity(new Intent(CalendarViewActivity.this, InvestmentRecordsActivity.class));
				finish();
			} else if (v.getId() == R.id.investment_popwindow_layout2) {
				startActivity(new Intent(CalendarViewActivity.this, AssetsStatisticsActivity.class));
				finish();
			}
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.calendar_back_btn) {
			finish();
		} else if (id == R.id.calendar_prev_btn) {
			// Calendar.add rolls the year over as needed: stepping back from January gives
			// December of the previous year.
			month.add(Calendar.MONTH, -1);
			showMonth();
		} else if (id == R.id.calendar_next_btn) {
			month.add(Calendar.MONTH, 1);
			showMonth();
		} else if (id == R.id.calendar_open) {
			popwindowView = new InvestmentPopwindowView(this, itemsOnClick, 2);
			// Anchored directly below the title bar with no offset.
			popwindowView.showAsDropDown(titleBar, 0, 0);
		}
	}
}

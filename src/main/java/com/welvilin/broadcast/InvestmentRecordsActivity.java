/*
 * Shows investment records grouped by day. onCreate binds an adapter over the days list and posts
 * the session fields from the "data" preferences. The reply's "data" array is stored as raw
 * JSONObjects, which RecordsAdapter renders. Each day row shows its date and total, plus one
 * inflated sub-row per entry in its "list" array. Tapping a sub-row opens
 * InvestmentRecordsInfoActivity with that entry's type and the day's date. The title-bar button
 * opens a drop-down popup whose two choices open the calendar or the statistics screen and then
 * close this one.
 */
package com.welvilin.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.calendar.CalendarViewActivity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.view.InvestmentPopwindowView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资记录：按日期分组的转入、转出、收益记录；点一行打开当天该类记录的明细。
 */
public class InvestmentRecordsActivity extends BaseAcitivity implements View.OnClickListener {

	private String url = "http://203.0.113.10:8088/index.php?m=wapapi&c=userWealthHistory&a=investList&_json=1";
	private ListView list;
	private LinearLayout titleBar;
	private InvestmentPopwindowView popwindowView;
	/**
	 * Final so the adapter's reference stays valid; each reply clears and refills it in place.
	 */
	private final ArrayList<JSONObject> days = new ArrayList<JSONObject>();
	private RecordsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.investment_records_activity);
		titleBar = (LinearLayout) findViewById(R.id.investment_records_titlebar);
		list = (ListView) findViewById(R.id.records_activity_list);
		Button backBtn = (Button) findViewById(R.id.records_activity_back);
		backBtn.setOnClickListener(this);
		findViewById(R.id.records_activity_open).setOnClickListener(this);
		adapter = new RecordsAdapter();
		list.setAdapter(adapter);
		getRecords();
	}

	private void getRecords() {
		showProgressDialog();
		RequestParams params = new RequestParams();
		// Reads the same "data" preferences three times; a missing key yields null for that
		// parameter.
		params.put("sess_sessionid", getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid", null));
		params.put("sess_uid", getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid", null));
		params.put("sess_username", getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", null));
		AsyncHttpRequestUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				dismissProgressDialog();
				try {
					// A reply without a "data" array throws here, before days is cleared, so rows
					// from an earlier load remain. A bad element later in the array leaves only
					// the elements before it.
					JSONArray array = new JSONObject(content).getJSONArray("data");
					days.clear();
					for (int i = 0; i < array.length(); i++) {
						days.add(array.getJSONObject(i));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(InvestmentRecordsActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
				}
				// Runs after both a successful parse and a parse failure, so the list always
				// reflects what days currently holds.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				// A failure only hides the dialog; the list keeps whatever it already showed.
				dismissProgressDialog();
			}
		});
	}

	private class RecordsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return days.size();
		}

		@Override
		public Object getItem(int position) {
			return days.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// No recycling: each call inflates a fresh day row and fresh sub-rows, so sub-rows
			// from an earlier binding never pile up in a reused view.
			LayoutInflater inflater = LayoutInflater.from(InvestmentRecordsActivity.this);
			View v = inflater.inflate(R.layout.records_item, null);
			JSONObject day = days.get(position);
			final String date = day.optString("date");
			((TextView) v.findViewById(R.id.records_item_time)).setText(date);
			((TextView) v.findViewById(R.id.records_item_amounts)).setText(day.optString("amounts"));
			LinearLayout itemList = (LinearLayout) v.findViewById(R.id.records_activity_item_list);
			JSONArray rows = day.optJSONArray("list");
			// The null check inside the loop condition means a day without a "list" array gets no
			// sub-rows.
			for (int i = 0; rows != null && i < rows.length(); i++) {
				JSONObject row = rows.optJSONObject(i);
				View item = inflater.inflate(R.layout.records_item_list_item, null);
				((TextView) item.findViewById(R.id.records_item_leixing)).setText(row.optString("type_name"));
				TextView jine = (TextView) item.findViewById(R.id.records_item_jine);
				jine.setText(row.optString("amounts"));
				// A tag of "0" picks red; any other value, or no tag, picks green, so a tag of "1"
				// shows the amount in green.
				jine.setTextColor(getResources().getColor(
						"0".equals(row.optString("tag")) ? R.color.red_color : R.color.green_color));
				((TextView) item.findViewById(R.id.records_item_update_time)).setText(row.optString("add_time"));
				// Captured for each sub-row, so each click sends that sub-row's type together with
				// the day's shared date.
				final String type = row.optString("type");
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(InvestmentRecordsActivity.this, InvestmentRecordsInfoActivity.class);
						intent.putExtra("type", type);
						intent.putExtra("date", date);
						startActivity(intent);
					}
				});
				itemList.addView(item);
			}
			return v;
		}
	}

	/**
	 * Handles the popup's choices; the popup is dismissed first so it does not outlive the
	 * activity that finish then closes.
	 */
	View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			popwindowView.dismiss();
			if (v.getId() == R.id.investment_popwindow_layout1) {
				startActivity(new Intent(InvestmentRecordsActivity.this, CalendarViewActivity.class));
				finish();
			} else if (v.getId() == R.id.investment_popwindow_layout2) {
				startActivity(new Intent(InvestmentRecordsActivity.this, AssetsStatisticsActivity.class));
				finish();
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.records_activity_back) {
			finish();
		} else if (v.getId() == R.id.records_activity_open) {
			// A new popup is built on each tap and stored in popwindowView, which itemsOnClick
			// later dismisses.
			popwindowView = new InvestmentPopwindowView(this, itemsOnClick, 1);
			popwindowView.showAsDropDown(titleBar, 0, 0);
		}
	}
}

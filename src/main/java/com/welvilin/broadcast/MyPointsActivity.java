/*
 * Shows the signed-in user's points history as a paged list under a header built from saved
 * profile data. Pages are fetched by POST with the session values stored in the "data"
 * preferences, then parsed into PointEntity items appended to one shared list that PointAdapter
 * displays. The adapter calls back when its last row is drawn, which advances page until it passes
 * the server's "pages" count. Pull-to-refresh resets page, the adapter's trigger position and the
 * list before reloading page 1.
 */
package com.welvilin.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.entity.PointEntity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.view.CustomImageView;
import com.welvilin.view.RefreshableListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPointsActivity extends BaseAcitivity implements View.OnClickListener {

	private RefreshableListView pointsList;
	private List<PointEntity> points;
	private PointAdapter adapter;
	/**
	 * 1-based page number sent to the server; advanced by the adapter's last-row callback and
	 * reset to 1 on refresh.
	 */
	private int page = 1;
	private TextView pointCout;
	private String credit;
	/**
	 * Page count from the last response's "pages" field; 0 until a response arrives, and 0 again
	 * whenever a response lacks the field.
	 */
	private int pages_amount;
	private ProgressBar footerProgress;

	private String url = "http://203.0.113.1:8088/index.php?_json=1&m=wapapi&c=userIntegralHistory&a=list&type=1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_points);

		initView();
	}

	private void initView() {
		pointsList = (RefreshableListView) findViewById(R.id.points_list);
		pointCout = (TextView) findViewById(R.id.points_count);
		findViewById(R.id.rule_btn).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);

		points = new ArrayList<PointEntity>();

		View mFooterContainer = LayoutInflater.from(this).inflate(
				R.layout.refreshable_list_footer, null);

		adapter = new PointAdapter(this, points);
		pointsList.setAdapter(adapter);
		pointsList.addFooterView(mFooterContainer, null, false);
		adapter.setAutoRefreshListener(new PointAdapter.LastOneRefreshListener() {

			@Override
			public void onLastOneTrigger() {

				// page is incremented before the check, so with pages_amount 3 the callback loads
				// pages 2 and 3, and on the third trigger page becomes 4 and only the footer
				// spinner is hidden.
				page++;
				if (page > pages_amount) {
					footerProgress.setVisibility(View.GONE);
				} else {
					footerProgress.setVisibility(View.VISIBLE);
					getPointsData();
				}

			}
		});

		// The callback above reads footerProgress only when the adapter draws its last row, which
		// happens after initView returns, so assigning it here is in time.
		footerProgress = (ProgressBar) mFooterContainer
				.findViewById(R.id.refreshable_footer_progress);

		CustomImageView profile = (CustomImageView) findViewById(R.id.profile);
		TextView userName = (TextView) findViewById(R.id.user_name);
		TextView userDegree = (TextView) findViewById(R.id.user_degree);

		int size = (int) getResources().getDimension(R.dimen.image_size_large);
		profile.setLimitWidth(size);

		String profileUrl = getSharedPreferences("data", Context.MODE_PRIVATE).getString(
				"profileUrl", "");
		String uerNameStr = getSharedPreferences("data", Context.MODE_PRIVATE).getString(
				"username", "");
		String degreeStr = getSharedPreferences("data", Context.MODE_PRIVATE).getString(
				"groupname", "");

		profile.setForeImage(R.drawable.yuan);
		profile.loadImage(profileUrl);
		userName.setText(uerNameStr);
		userDegree.setText(degreeStr);

		pointsList.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {

			@Override
			public void onRefresh(RefreshableListView listView) {
				page = 1;
				// Resetting the trigger position lets the adapter fire again at the same last
				// index once the list refills.
				adapter.setmLastRefreshPos(0);
				footerProgress.setVisibility(View.GONE);
				// The adapter keeps this list, so it is emptied rather than replaced
				points.clear();
				adapter.notifyDataSetChanged();
				getPointsData();
			}
		});

		getPointsData();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rule_btn) {
			Intent pointRuleIntent = new Intent(this, PointsRuleActivity.class);
			startActivity(pointRuleIntent);
		} else if (v.getId() == R.id.back_btn) {
			finish();
		}
	}

	private void getPointsData() {

		RequestParams params = new RequestParams();
		String sessionid = getSharedPreferences("data", Context.MODE_PRIVATE).getString(
				"sessionid", null);
		String uid = getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid", null);
		String username = getSharedPreferences("data", Context.MODE_PRIVATE).getString(
				"username", null);

		params.put("sess_sessionid", sessionid);
		params.put("sess_uid", uid);
		params.put("sess_username", username);
		params.put("page", Integer.valueOf(page));

		AsyncHttpRequestUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// Refreshing ends on both success and failure, so the list leaves its refreshing
				// state either way; parsing follows on success.
				pointsList.completeRefreshing();
				parsePointsResponseJson(content);
			}

			@Override
			public void onFailure(int statusCode, Throwable error,
					String content) {
				pointsList.completeRefreshing();
			}
		});
	}

	/**
	 * The array is read first, so a response without "data" throws before pages_amount, the credit
	 * text or the list change. Each entry needs integral, add_time and title; a missing key stops
	 * the loop, and entries of that page that were already read stay in the list.
	 */
	private void parsePointsResponseJson(String content) {
		JSONArray dataArray;
		try {
			dataArray = new JSONObject(content).getJSONArray("data");
			pages_amount = new JSONObject(content).optInt("pages");
			credit = new JSONObject(content).optString("credit");
			// Shows the credit inside the fixed label, so credit "120" gives "(积分120)"; optString
			// yields an empty string when the field is absent.
			pointCout.setText(String.format("(积分%s)", credit));

			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject object = dataArray.getJSONObject(i);
				PointEntity point = new PointEntity();
				point.setPointAmount(object.getString("integral"));
				point.setTime(object.getString("add_time"));
				point.setTitle(object.getString("title"));

				points.add(point);
			}

			System.out.println("---end---");
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

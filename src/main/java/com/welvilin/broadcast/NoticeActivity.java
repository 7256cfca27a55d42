/*
 * Shows one notice, identified by the "id" intent extra. It posts that id as disc_id together with
 * the stored session values, then fills the title, source, date and body views from the response's
 * "data" object. A progress dialog runs from the start of the request until it succeeds or fails.
 */
package com.welvilin.broadcast;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends BaseAcitivity {

	private final String url = "http://203.0.113.1:8088/index.php?_json=1&m=wapapi&c=fund&a=fundDiscInfo";
	private TextView titleText;
	private TextView sourceText;
	private TextView dateText;
	private TextView contentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_detail);
		initView();
	}

	private void initView() {
		titleText = (TextView) findViewById(R.id.title);
		sourceText = (TextView) findViewById(R.id.source_text);
		dateText = (TextView) findViewById(R.id.date_text);
		contentText = (TextView) findViewById(R.id.content_text);

		// getStringExtra yields null when the caller set no "id" extra, and that value goes to the
		// request unchanged.
		String id = getIntent().getStringExtra("id");
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		getData(id);
	}

	private void getData(String id) {
		RequestParams params = new RequestParams();
		SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
		String username = sharedata.getString("username", null);
		String uid = sharedata.getString("uid", null);
		String sessionid = sharedata.getString("sessionid", null);

		params.add("sess_username", username);
		params.add("sess_uid", uid);
		params.add("sess_sessionid", sessionid);
		params.put("disc_id", id);

		AsyncHttpRequestUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				showProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				dismissProgressDialog();
				parsProductInfoResponseJson(content);
			}

			@Override
			public void onFailure(int statusCode, Throwable error,
					String content) {
				dismissProgressDialog();
			}
		});
	}

	/**
	 * All four fields are read before any view is set, so a response missing any of them leaves
	 * every view empty and only shows the failure toast.
	 */
	private void parsProductInfoResponseJson(String content) {
		JSONObject dataObject;
		try {
			dataObject = new JSONObject(content).getJSONObject("data");

			String titleStr = dataObject.getString("title");
			String sourceStr = dataObject.getString("source");
			String dateStr = dataObject.getString("declaredate");
			final String contentString = dataObject.getString("txt_content");

			titleText.setText(titleStr);
			sourceText.setText(sourceStr);
			dateText.setText(dateStr);

			// The body text is posted to this thread's message queue instead of being set
			// directly, so it is applied on a later pass of the looper, after the title, source
			// and date.
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					contentText.setText(contentString);
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(NoticeActivity.this, "加载失败！", Toast.LENGTH_SHORT).show();
		}
	}
}

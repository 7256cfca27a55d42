/*
 * Reports a points-earning action to the server. doPointAction takes the rule at the given index
 * from StaticClass's rule list. A new thread then posts the rule's title and amount, plus the
 * session username, uid and sessionid from the "data" preferences, through AsyncHttpRequestUtil.
 * Only the reply's "state" field is read.
 */
package com.welvilin.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvilin.application.DDAplication;
import com.welvilin.common.StaticClass;
import com.welvilin.entity.PointEntity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PointsUtil {

	static String url = "http://203.0.113.10:8088/index.php?_json=1&m=wapapi&c=userIntegralHistory&a=add";

	public static void doPointAction(final int index) {

		// Read on the calling thread before the worker starts, and declared final so the Runnable
		// can capture it.
		final PointEntity point = StaticClass.getPointRuleList().get(index);

		new Thread(new Runnable() {

			@Override
			public void run() {

				// 网络请求

				RequestParams params = new RequestParams();
				params.put("title", point.getTitle());
				params.put("integral", point.getPointAmount());
				
				System.out.println("--------title" + point.getTitle());
				System.out.println("--------integral" + point.getPointAmount());

				// Missing keys give null values, which are still put into the params.
				SharedPreferences sharedata = DDAplication.getApplication()
						.getSharedPreferences("data", Context.MODE_PRIVATE);
				// 用户名
				String username =  sharedata.getString("username", null);
				// 用户id
				String uid =  sharedata.getString("uid", null);
				// sessionid
				String sessionid =  sharedata.getString("sessionid", null);

				params.put("sess_username", username);
				params.put("sess_sessionid", sessionid);
				params.put("sess_uid", uid);

				// Failures are ignored, so a failed report gives the user no feedback.
				AsyncHttpRequestUtil.post(url, params,
						new AsyncHttpResponseHandler() {
							
							public void onSuccess(int statusCode, String content) {
								parsePointResponseJson(content);
							}
							
								public void onStart() {}
								@Override
								public void onFailure(int statusCode,
										Throwable error, String content) {
									
								}
				});
			}
		}).start();

	}
	
	/**
	 * A body that is not JSON or lacks "state" throws JSONException, which is only printed; the
	 * success branch takes no action.
	 */
	static void parsePointResponseJson (String content) {
		try {
			String status = new JSONObject(content).getString("state");
			if ("success".equals(status)) {
				

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

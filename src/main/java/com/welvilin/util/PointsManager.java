/*
 * Sends points requests (add, cut, give, record, get) and routes a successful reply to the
 * matching RequestSuccess method. Each request method sets REQUEST_FLAG and a fresh RequestParams,
 * and doPost sends through the shared responseHandler. Because one flag and one handler are
 * shared, a reply is dispatched by whichever flag was set last. Failures show a toast with the
 * server's message, or a network hint when the body is empty.
 */
package com.welvilin.util;

import android.content.Context;
import android.widget.Toast;

import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求 获取 服务器的积分值
 * 
 */
public class PointsManager {
	/**
	 * When null, success replies are parsed but no callback fires.
	 */
	private RequestSuccess requestSuccess;// 回调 --处理完 网络请求后的逻辑

	private Context context;
	
	private final int ADD_REQUEST_FLAG = 1;//增加积分
	private final int CUT_REQUEST_FLAG = 2;//扣除积分
	private final int GIVE_REQUEST_FLAG = 3;//转赠积分
	private final int RECORD_REQUEST_FLAG = 4;//积分记录
	private final int GETPOINT_REQUEST_FLAG = 5;//获取积分
	/**
	 * Must be set before posting, because the reply is matched to a callback only by this value.
	 */
	private int REQUEST_FLAG;
	
	private int myPoint;
	

	public void setRequestSuccess(RequestSuccess requestSuccess) {
		this.requestSuccess = requestSuccess;
	}

	public PointsManager(Context context) {
		this.context = context;
	}
	
	public int getMyPoint() { 
		return myPoint;
	}
	/**
	 * Replaced with a new object by every request method.
	 */
	private RequestParams params = null;

	/**
	 * 增加积分
	 * @param points
	 */
	private void addPoints(int points) {
		REQUEST_FLAG = ADD_REQUEST_FLAG;//标记
		params = new RequestParams();
	}
	
	/**
	 * 扣除 积分
	 * @param points
	 */
	private void cutPoints(int points) {
		REQUEST_FLAG = CUT_REQUEST_FLAG;//标记
		params = new RequestParams();
	}
	
	/**
	 * 转赠 积分
	 * @param points
	 */
	private void givePoints(int points, String uid) {
		REQUEST_FLAG = GIVE_REQUEST_FLAG;//标记
		params = new RequestParams();
	}
	
	/**
	 * 我的积分记录
	 */
	private ArrayList<Integer> getMyPointsRecord() {
		// The record flag has no branch in onSuccessRequest, so a record reply triggers no
		// callback.
		REQUEST_FLAG = RECORD_REQUEST_FLAG;//标记
		ArrayList<Integer> pointsRecord = null;
		params = new RequestParams();
		return pointsRecord;
	}
	
	private void getCurrentPoints() { 
		REQUEST_FLAG = GETPOINT_REQUEST_FLAG;
		params = new RequestParams();
	}
	
	private void doPost(String url, RequestParams params) {
		AsyncHttpRequestUtil.post(url, params, responseHandler);
	}
	
	// 请求网络
	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
		public void onStart() {

		};

		public void onSuccess(int statusCode, String content) {
			// 通知使用者
			try {

				// optJSONObject yields null when "data" is missing; malformed JSON is only printed
				// and no callback runs.
				JSONObject jsonObject = new JSONObject(content).optJSONObject("data");

				onSuccessRequest(jsonObject);

			} catch (JSONException e) {

				e.printStackTrace();
			}

		};

		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			try {
				// An empty body shows "请检查网络"; otherwise the body's "message" is shown, or an
				// empty string if the key is absent.
				if (!Utils.isExistValue(content)) {
					Toast.makeText(context, "请检查网络", 1000).show();
				} else {
					JSONObject json = new JSONObject(content);
					String message = json.optString("message");
					Toast.makeText(context, message, 1000).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * The parsed data object is not read here; dispatch uses only REQUEST_FLAG.
	 */
	private void onSuccessRequest(JSONObject jsonObject){
		
		if(requestSuccess != null){
			if(REQUEST_FLAG == ADD_REQUEST_FLAG){
				requestSuccess.requestAddSuccess();
			}else if(REQUEST_FLAG == CUT_REQUEST_FLAG){
				requestSuccess.requestCutSuccess();
			}else if(REQUEST_FLAG == GIVE_REQUEST_FLAG){
				requestSuccess.requestGiveSuccess();
			}else if(REQUEST_FLAG == GETPOINT_REQUEST_FLAG){
				requestSuccess.requestGetSuccess();
			}
		}
	}

	interface RequestSuccess {
		void requestAddSuccess();
		void requestCutSuccess();
		void requestGiveSuccess();
		void requestGetSuccess();
	}

}

/*
 * Turns the mock-backend mode on or off and switches debug printing. Opening the mode gives
 * UrlsDataPreference the context, enables mock data there, and installs the static listener that
 * TaskInfo asks before it saves an answer.
 */
package com.zt.modules.http;

import android.content.Context;

import com.zt.modules.http.mock_debug.UrlsDataPreference;
import com.zt.modules.http.subtask.IRecordListener;
import com.welvilin.util.Print;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制类，可开启、关闭模拟数据功能
 */
public class InitHttpModule {

	public static void openMockNetWork(Context context){
		openMockNetWork(context, new IRecordListener() {
			@Override
			public boolean isRecordInfo(JSONObject json)throws JSONException {
				// The default listener records an answer only when its "status" field is 1. getInt
				// throws JSONException when the field is missing or not numeric, and
				// recordResultInfo treats that as "do not record".
				if (json.getInt("status")==1) {
					return true;
				}else {
					return false;
				}
			}
		});
	}
	
	/**
	 * 开启模拟后台功能。
	 * 监听对返回值返回True时，可保存返回值。
	 */
	public static void openMockNetWork(Context context, IRecordListener iRecordListener) {
		// The context is handed over before each switch, so either open or close can be the first
		// call made.
		UrlsDataPreference.initContext(context);
		UrlsDataPreference.openMockNetwork();
		TaskInfo.setIRecordListener(iRecordListener);
	}
	
	/**
	 * 关闭模拟后台功能。
	 */
	public static void closeMockNetWork(Context context){
		UrlsDataPreference.initContext(context);
		UrlsDataPreference.closeMockNetwork();
	}
	
	/**
	 * 开启打印信息功能。
	 */
	public static void setDebug(boolean isDebug){
		Print.DEBUG = isDebug;
	}
}

/*
 * Shows a splash layout and after SPLASH_TIME picks the next screen from stored preferences.
 * Meanwhile, when the network is up and a session is stored, it fetches asset data in the
 * background and caches the raw reply. goNext checks in this order: the guide on first run, login
 * when there is no session, gesture verification when it is enabled, and otherwise MainActivity.
 */
package com.welvilin.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.broadcast.AppGuideActivity;
import com.welvilin.broadcast.AssertActivity;
import com.welvilin.broadcast.MainActivity;
import com.welvilin.common.StaticClass;
import com.welvilin.entity.KindEntity;
import com.welvilin.gesturelock.GestureActivity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.util.UtilNetwork;
import com.welvilin.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页：首次运行进入引导页，未登录进入登录页，已登录进入手势密码验证或主页
 */
public class Welcome_Activity extends BaseAcitivity {

	/**
	 * In milliseconds; goNext runs after this delay whether or not the asset request has finished.
	 */
	private static final long SPLASH_TIME = 2000;

	/**
	 * Public and static, and refreshed from UtilNetwork on each launch.
	 */
	public static boolean networkFlag = true;
	/**
	 * A static holder with accessors; nothing in this class fills it.
	 */
	private static ArrayList<KindEntity> kindList;

	private final Handler handler = new Handler();

	public static ArrayList<KindEntity> getKindList() {
		return kindList;
	}

	public static void setKindList(ArrayList<KindEntity> list) {
		kindList = list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		networkFlag = UtilNetwork.isNetworkAvailable(this);
		if (networkFlag) {
			loadEarningData();
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				goNext();
			}
		}, SPLASH_TIME);
	}

	/** 已登录时预先取资产数据，存为离线数据 earning_data */
	private void loadEarningData() {
		final SharedPreferences data = getSharedPreferences("data", Context.MODE_PRIVATE);
		String uid = data.getString("uid", null);
		// Both uid and sessionid must pass Utils.isExistValue, the same test goNext uses to decide
		// whether to skip the login screen.
		if (!Utils.isExistValue(uid) || !Utils.isExistValue(data.getString("sessionid", null))) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("sess_username", data.getString("username", null));
		params.put("sess_uid", uid);
		params.put("sess_sessionid", data.getString("sessionid", null));
		params.put("uid", uid);
		// Only onSuccess is overridden, so a failed request leaves any earlier cached data in
		// place.
		AsyncHttpRequestUtil.post(AssertActivity.ASSERT_URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					// The whole reply text is cached only when its state field equals "success"; a
					// parse error is only logged.
					if ("success".equals(new JSONObject(content).optString("state"))) {
						data.edit().putString("earning_data", content).commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void goNext() {
		// The delayed runnable still fires if the user left during the splash; this stops it from
		// opening a screen then.
		if (isFinishing()) {
			return;
		}
		SharedPreferences welcome = getSharedPreferences("welcome", Context.MODE_PRIVATE);
		SharedPreferences data = getSharedPreferences("data", Context.MODE_PRIVATE);
		Intent intent;
		if (welcome.getBoolean("isFirstRun", true)) {
			// Cleared before navigating, so the guide appears only on the first run.
			welcome.edit().putBoolean("isFirstRun", false).commit();
			intent = new Intent(this, AppGuideActivity.class);
		} else if (!Utils.isExistValue(data.getString("uid", null))
				|| !Utils.isExistValue(data.getString("sessionid", null))) {
			intent = new Intent(this, Login_Activity.class);
		} else if (getSharedPreferences(StaticClass.FILENAME, 0).getBoolean(
				StaticClass.GestureInfo.GESTURE_IS_OPEN_KEY, false)
				&& Utils.isExistValue(getSharedPreferences("gesture_file", Context.MODE_PRIVATE).getString("gesture", ""))) {
			// Set explicitly so that GestureActivity runs its check flow rather than setup.
			GestureActivity.setStatus(2);
			intent = new Intent(this, GestureActivity.class);
			intent.putExtra("note", "输入手势密码");
		} else {
			intent = new Intent(this, MainActivity.class);
		}
		startActivity(intent);
		finish();
	}
}

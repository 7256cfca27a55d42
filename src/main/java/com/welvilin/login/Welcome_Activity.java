package com.welvilin.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.broadcast.AppGuideActivity;
import com.welvilin.broadcast.MainActivity;
import com.welvilin.common.StaticClass;
import com.welvilin.entity.KindEntity;
import com.welvilin.gesturelock.GestureActivity;
import com.welvilin.util.UtilNetwork;
import com.welvilin.util.Utils;

import java.util.ArrayList;

/**
 * 启动页：首次运行进入引导页，未登录进入登录页，已登录进入手势密码验证或主页
 */
public class Welcome_Activity extends BaseAcitivity {

	private static final long SPLASH_TIME = 2000;

	public static boolean networkFlag = true;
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
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				goNext();
			}
		}, SPLASH_TIME);
	}

	private void goNext() {
		if (isFinishing()) {
			return;
		}
		SharedPreferences welcome = getSharedPreferences("welcome", Context.MODE_PRIVATE);
		SharedPreferences data = getSharedPreferences("data", Context.MODE_PRIVATE);
		Intent intent;
		if (welcome.getBoolean("isFirstRun", true)) {
			welcome.edit().putBoolean("isFirstRun", false).commit();
			intent = new Intent(this, AppGuideActivity.class);
		} else if (!Utils.isExistValue(data.getString("uid", null))
				|| !Utils.isExistValue(data.getString("sessionid", null))) {
			intent = new Intent(this, Login_Activity.class);
		} else if (getSharedPreferences(StaticClass.FILENAME, 0).getBoolean(
				StaticClass.GestureInfo.GESTURE_IS_OPEN_KEY, false)
				&& Utils.isExistValue(getSharedPreferences("gesture_file", 0).getString("gesture", ""))) {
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

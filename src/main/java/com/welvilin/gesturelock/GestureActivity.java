/*
 * Sets up or checks a gesture password drawn on GestureLockView, whose finished drawings arrive at
 * onGestureFinish. The static status picks the flow: 1 runs the two-draw setup, and any other
 * value compares against the pattern saved under "gesture" in gesture_file. A successful setup
 * saves the pattern and switches status to 2; a correct check opens MainActivity.
 */
package com.welvilin.gesturelock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.broadcast.MainActivity;
import com.welvilin.common.StaticClass;

/**
 * 手势密码：status 1 设置（画两次一致后保存），status 2 验证（通过后进入主页）
 */
public class GestureActivity extends BaseAcitivity implements GestureLockView.OnGestureListener {

	/**
	 * Each point adds one digit 0–8 to the pattern, so its length counts points; "012" has three
	 * and is rejected.
	 */
	private static final int MIN_POINTS = 4;
	/**
	 * Static, so it outlives this activity and is shared with Welcome_Activity, which sets it to
	 * 2, and MailLoginActivity, which reads it; a new process starts it at 0.
	 */
	private static int status = 0;

	private TextView noteText;
	private String firstPattern;

	public static int getStatus() {
		return status;
	}

	public static void setStatus(int s) {
		status = s;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesture_activity);
		noteText = (TextView) findViewById(R.id.gesture_note);
		String note = getIntent().getStringExtra("note");
		if (note != null) {
			noteText.setText(note);
		}
		((GestureLockView) findViewById(R.id.gesture_lock_view)).setOnGestureListener(this);
	}

	private String savedPattern() {
		return getSharedPreferences("gesture_file", Context.MODE_PRIVATE).getString("gesture", "");
	}

	@Override
	public void onGestureFinish(String pattern) {
		if (status == 1) {
			setPattern(pattern);
		} else {
			verifyPattern(pattern);
		}
	}

	private void setPattern(String pattern) {
		if (pattern.length() < MIN_POINTS) {
			noteText.setText("至少连接" + MIN_POINTS + "个点，请重新绘制");
			return;
		}
		if (firstPattern == null) {
			firstPattern = pattern;
			noteText.setText("请再次绘制手势密码");
			return;
		}
		// A mismatch clears the first drawing, so the user starts again from step one rather than
		// retrying only the second.
		if (!firstPattern.equals(pattern)) {
			firstPattern = null;
			noteText.setText("两次绘制不一致，请重新绘制");
			return;
		}
		getSharedPreferences("gesture_file", Context.MODE_PRIVATE).edit().putString("gesture", pattern).commit();
		SharedPreferences.Editor editor = getSharedPreferences(StaticClass.FILENAME, 0).edit();
		editor.putBoolean(StaticClass.GestureInfo.GESTURE_IS_OPEN_KEY, true);
		editor.commit();
		status = 2;
		Toast.makeText(this, "手势密码设置成功", Toast.LENGTH_SHORT).show();
		finish();
	}

	private void verifyPattern(String pattern) {
		if (!pattern.equals(savedPattern())) {
			noteText.setText("手势密码错误，请重新输入");
			return;
		}
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}

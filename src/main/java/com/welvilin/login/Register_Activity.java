/*
 * Creates an account from a username, a password, a gender and a birthday picked on a
 * BirthdayWheel. onClick handles the back button first; any other click requires both fields to
 * have at least 6 characters and posts the form. A success reply goes through saveSession, which
 * stores the session and opens MainActivity; an error reply shows the server's message.
 */
package com.welvilin.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.broadcast.MainActivity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.server.json.ParseJson;
import com.welvilin.util.PointsUtil;
import com.welvilin.util.Utils;
import com.welvilin.view.BirthdayWheel;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/** 注册：用户名、密码、性别、生日 */
public class Register_Activity extends BaseAcitivity implements View.OnClickListener {

	private static final String URL = "http://203.0.113.3:8088/index.php?m=wapapi&c=register&a=dorun&_json=1";

	private EditText userNameEdit;
	private EditText passwordEdit;
	private RadioGroup sexGroup;
	private BirthdayWheel birthdayWheel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		userNameEdit = (EditText) findViewById(R.id.username_register);
		passwordEdit = (EditText) findViewById(R.id.password_register);
		sexGroup = (RadioGroup) findViewById(R.id.sex_group);
		birthdayWheel = new BirthdayWheel(this, null);
		((FrameLayout) findViewById(R.id.register_birthday_view)).addView(birthdayWheel.getView());
		findViewById(R.id.register_btn).setOnClickListener(this);
		findViewById(R.id.register_back_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back and register buttons get this listener, so every click that is not back is
		// treated as submit.
		if (v.getId() == R.id.register_back_btn) {
			startActivity(new Intent(this, Login_Activity.class));
			finish();
			return;
		}
		final String username = userNameEdit.getText().toString().trim();
		final String password = passwordEdit.getText().toString();
		// Counted after trimming: " ab12 " becomes four characters and is rejected.
		if (username.length() < 6) {
			Toast.makeText(this, "用户名不能少于6位", Toast.LENGTH_SHORT).show();
			return;
		}
		// The password is not trimmed, so spaces count toward its six.
		if (password.length() < 6) {
			Toast.makeText(this, "密码不能少于6位", Toast.LENGTH_SHORT).show();
			return;
		}
		MobclickAgent.onEvent(this, "register");
		RequestParams params = new RequestParams();
		params.put("username", username);
		params.put("password", password);
		// Gender is "1" only when sex_women is checked; any other choice, or none, sends "0".
		params.put("gender", sexGroup.getCheckedRadioButtonId() == R.id.sex_women ? "1" : "0");
		// Sent as yyyy-MM-dd, for example 1990-03-05 for the fifth of March 1990.
		params.put("birthday", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(birthdayWheel.getDate()));
		params.put("clientid", getSharedPreferences("push", Context.MODE_PRIVATE).getString("cid", ""));
		params.put("device_type", "1");
		showProgressDialog();
		AsyncHttpRequestUtil.post(URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				dismissProgressDialog();
				try {
					// Kept final so that onRetError can read the server's message from the same
					// reply.
					final JSONObject res = new JSONObject(content);
					new ParseJson(res) {
						@Override
						protected void onRetData(JSONObject retData) throws JSONException {
							saveSession(retData.getJSONObject("data"), username, password);
						}

						@Override
						protected void onRetError(int errorCode) {
							String message = res.optString("message");
							Toast.makeText(getApplicationContext(),
									Utils.isExistValue(message) ? message : "注册失败，请重试",
									Toast.LENGTH_SHORT).show();
						}
					};
				} catch (JSONException e) {
					// Malformed replies, and any JSONException from saveSession that reaches here,
					// are handled like a network failure.
					Utils.vaildInternetWork(Register_Activity.this);
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				dismissProgressDialog();
				Utils.vaildInternetWork(Register_Activity.this);
			}
		});
	}

	/**
	 * Required keys are read with getString before the commit, so a reply missing username, uid,
	 * sessionid or avatar throws before anything is saved. Unlike the mail login, it leaves
	 * maildata, weibodata and qqdata alone and does not store groupname_desc.
	 */
	private void saveSession(JSONObject data, String name, String password) throws JSONException {
		SharedPreferences.Editor common = getSharedPreferences("data", Context.MODE_PRIVATE).edit();
		common.putString("username", data.getString("username"));
		common.putString("uid", data.getString("uid"));
		common.putString("sessionid", data.getString("sessionid"));
		common.remove("password");
		common.putString("profileUrl", data.getString("avatar"));
		common.putString("is_guest", data.optString("is_guest", "0"));
		common.putString("nickname", data.optString("nickname"));
		common.putString("groupname", data.optString("groupname"));
		common.commit();
		// Records the typed name, whereas data holds the name the server returned.
		getSharedPreferences("userNameFile", MODE_PRIVATE).edit().putString("username", name).commit();
		// Called only after a successful registration, once the session has been committed.
		PointsUtil.doPointAction(0);
		// No gesture check here: a new account always lands on MainActivity.
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}

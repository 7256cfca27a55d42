/*
 * Signs in with a typed username and password. login checks both fields, posts them with the push
 * client id and hands the reply to ParseJson. On success, saveSession stores the session across
 * several preference files and opens gesture verification or MainActivity.
 */
package com.welvilin.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.broadcast.MainActivity;
import com.welvilin.dialog.FindPassDialog;
import com.welvilin.gesturelock.GestureActivity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.server.json.ParseJson;
import com.welvilin.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/** 账号密码登录 */
public class MailLoginActivity extends BaseAcitivity implements View.OnClickListener {

	/**
	 * Posted through AsyncHttpRequestUtil, which passes it through ServerSetting.resolve, so the
	 * welvilin.server property can redirect it.
	 */
	private static final String URL = "http://203.0.113.3:8088/index.php?m=wapapi&c=login&a=dorun&_json=1";

	private EditText userNameEdit;
	private EditText passwordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_login);
		userNameEdit = (EditText) findViewById(R.id.mail_login_username);
		passwordEdit = (EditText) findViewById(R.id.mail_login_password);
		findViewById(R.id.mail_login_login_btn).setOnClickListener(this);
		findViewById(R.id.mail_login_register_btn).setOnClickListener(this);
		findViewById(R.id.mail_login_forget_password).setOnClickListener(this);
		findViewById(R.id.mail_login_back_btn).setOnClickListener(this);
		String name = getIntent().getStringExtra("name");
		if (Utils.isExistValue(name)) {
			userNameEdit.setText(name);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.mail_login_login_btn) {
			login();
		} else if (id == R.id.mail_login_register_btn) {
			startActivity(new Intent(this, Register_Activity.class));
		} else if (id == R.id.mail_login_forget_password) {
			FindPassDialog dialog = new FindPassDialog(this, "请发送邮件至客服邮箱，我们将为您重置密码", "", "找回密码");
			dialog.show();
			dialog.onlyShowOkBtn();
		} else if (id == R.id.mail_login_back_btn) {
			startActivity(new Intent(this, Login_Activity.class));
			finish();
		}
	}

	private void login() {
		// Only the username is trimmed; spaces in the password are sent as typed.
		final String username = userNameEdit.getText().toString().trim();
		final String password = passwordEdit.getText().toString();
		if (!Utils.isExistValue(username) || !Utils.isExistValue(password)) {
			Toast.makeText(this, "用户名 密码不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		MobclickAgent.onEvent(this, "login_with_account");
		RequestParams params = new RequestParams();
		params.put("username", username);
		params.put("password", password);
		// An empty string is sent when no push client id has been saved.
		params.put("clientid", getSharedPreferences("push", Context.MODE_PRIVATE).getString("cid", ""));
		params.put("device_type", "1");
		// Shown before posting and dismissed first in both callbacks, so the dialog closes
		// whichever way the request ends.
		showProgressDialog();
		AsyncHttpRequestUtil.post(URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				dismissProgressDialog();
				try {
					// The object is not kept, so any call to onRetData or onRetError must come
					// from inside ParseJson's constructor.
					new ParseJson(new JSONObject(content)) {
						@Override
						protected void onRetData(JSONObject retData) throws JSONException {
							saveSession(retData.getJSONObject("data"), username, password);
						}

						@Override
						protected void onRetError(int errorCode) {
							Toast.makeText(getApplicationContext(), "用户名或者密码错误，请重新输入！",
									Toast.LENGTH_SHORT).show();
						}
					};
				} catch (JSONException e) {
					// Reached for a body that is not valid JSON, and also for a JSONException from
					// onRetData, such as a missing key in saveSession, if ParseJson lets it
					// through; both are handled like a network failure.
					Utils.vaildInternetWork(MailLoginActivity.this);
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				dismissProgressDialog();
				Utils.vaildInternetWork(MailLoginActivity.this);
			}
		});
	}

	/**
	 * Order matters: every required key is read with getString before the first commit, so a reply
	 * missing username, uid, sessionid or avatar throws and leaves the "data" file untouched.
	 */
	private void saveSession(JSONObject data, String name, String password) throws JSONException {
		SharedPreferences.Editor common = getSharedPreferences("data", Context.MODE_PRIVATE).edit();
		common.putString("username", data.getString("username"));
		common.putString("uid", data.getString("uid"));
		common.putString("sessionid", data.getString("sessionid"));
		// No password is kept: the key is dropped here and again from maildata.
		common.remove("password");
		common.putString("profileUrl", data.getString("avatar"));
		// optString yields "" for a missing key, and is_guest defaults to "0".
		common.putString("is_guest", data.optString("is_guest", "0"));
		common.putString("nickname", data.optString("nickname"));
		common.putString("groupname", data.optString("groupname"));
		common.putString("groupname_desc", data.optString("groupname_desc"));
		common.commit();
		SharedPreferences.Editor mail = getSharedPreferences("maildata", Context.MODE_PRIVATE).edit();
		// The typed name goes to maildata and userNameFile, while data holds the name the server
		// returned.
		mail.putString("username", name);
		mail.remove("password");
		mail.commit();
		getSharedPreferences("userNameFile", MODE_PRIVATE).edit().putString("username", name).commit();
		// Both weibodata and qqdata are emptied on every account login.
		getSharedPreferences("weibodata", Context.MODE_PRIVATE).edit().clear().commit();
		getSharedPreferences("qqdata", Context.MODE_PRIVATE).edit().clear().commit();

		Intent intent;
		// Status 2, set by Welcome_Activity or after a gesture is saved, sends the user through
		// gesture verification first.
		if (GestureActivity.getStatus() == 2) {
			intent = new Intent(getApplicationContext(), GestureActivity.class);
			intent.putExtra("note", "输入手势密码");
		} else {
			intent = new Intent(this, MainActivity.class);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
		finish();
	}
}

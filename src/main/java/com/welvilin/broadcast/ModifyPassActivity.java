/*
 * Lets a logged-in user change their password by posting the old and new values, together with the
 * session fields kept in the "data" preferences, to the password-edit endpoint. A successful reply
 * clears the stored login, finishes the activities the application tracks and opens the mail login
 * screen. Any other reply, an unparseable body or a network failure ends in a failure toast sent
 * through mHandler.
 */
package com.welvilin.broadcast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.application.DDAplication;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.login.MailLoginActivity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.util.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPassActivity extends Activity {
	
	private Button mBtnOk = null;
	private EditText oldPass = null;
	private EditText newPass = null;
	
	private String url = "http://203.0.113.10:8088/index.php?m=wapapi&c=password&a=edit&_json=1";
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_pass_view);
		initUI();
	}

	private void initUI() {
		oldPass = (EditText) findViewById(R.id.old_pass);
		newPass = (EditText) findViewById(R.id.new_pass);
		mBtnOk = (Button) findViewById(R.id.reset_password_button_ok);
		// The optional "name" extra is kept so it can be handed back to the login screen after a
		// successful change.
		Intent intent = getIntent();
		if (intent != null) {
			name = intent.getStringExtra("name");
		}
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBtnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doModifyAction();
			}
		});
	}
	
	private void doModifyAction() {
		System.out.println("-------doModifyAction----");
		// Reads the session fields saved at login; a missing key yields null.
		SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
		String username = sharedata.getString("username", null);
		String uid = sharedata.getString("uid", null);
		String sessionid = sharedata.getString("sessionid", null);
		RequestParams params = new RequestParams();
		params.put("oldpwd", oldPass.getText().toString());
		params.put("newpwd", newPass.getText().toString());
		params.put("sess_username", username);
		params.put("sess_sessionid", sessionid);
		params.put("sess_uid", uid);
		AsyncHttpRequestUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				System.out.println(content);
				parseModifyUserInfoResponseJson(content);
			}
			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				mHandler.sendEmptyMessage(2);
			}
		});
	}
	
	/**
	 * Only a "state" of exactly "success" counts as success. Any other state shows the server's
	 * "message" text and then the generic failure toast, so the user sees two toasts.
	 */
	private void parseModifyUserInfoResponseJson(String jsonStr) {
		System.out.println("***********5****************");
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			String state = new JSONObject(jsonStr).getString("state");
			System.out.println(state);
			if (state.equals("success")) {
				Utils.clearLoginData(this);
				// Finishes each activity held in the application's activity list before the login
				// screen is started.
				for (int i = 0; i < DDAplication.getApplication().getActivityList().size(); i++) {
					BaseAcitivity mActivity = (BaseAcitivity) DDAplication.getApplication()
							.getActivityList().get(i);
					mActivity.finish();
				}
				Intent intent = new Intent(this, MailLoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The name is forwarded only when Utils.isExistValue accepts it.
				if (Utils.isExistValue(name)) {
					intent.putExtra("name", name);
				}
				startActivity(intent);
				finish();
			}else{
				String message = new JSONObject(jsonStr).getString("message");
				Toast.makeText(getApplicationContext(), message , Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(1);
			}
		} catch (JSONException e) {
			mHandler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Both codes show the same failure toast: 1 for a rejected or unparseable reply, 2 for a
	 * failed request. The handler is built with the activity, so it runs on the thread that
	 * created it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
				case 2:
					Toast.makeText(getApplicationContext(), "修改失败，请重试。", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		};
	};
}

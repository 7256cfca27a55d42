/*
 * Shows one system message: onCreate reads the "id" extra, builds the views, then posts the id
 * with the session id, uid and username from the "data" SharedPreferences to the detail endpoint.
 * parsMessageInfoResponseJson puts the returned title and content into the two text views. The
 * back button closes the screen. cancelRemind posts the same request and, on success, changes
 * cancelBtn's background.
 */
package com.welvilin.broadcast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息详情
 */
public class MessageInfoActivity extends Activity implements View.OnClickListener{
	private Intent intent;
	private Button backBtn,cancelBtn;
	private TextView titleText,contextText;
	/**
	 * Message id from the launching intent; it is sent as the "id" parameter by both requests.
	 */
	private String id;
	private String url = "http://203.0.113.3:8088/index.php?m=wapapi&c=ProductNotice&a=detail&_json=1";
	RequestHandle messageInfoHandle;
	RequestParams params;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		id = intent.getStringExtra("id");
		setContentView(R.layout.message_info_activity);

		// Runs before initData so the text views exist when the response is parsed.
		initUI();
		initData();
	}

	private void initUI() {
		findViewById(R.id.message_info_back).setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.message_info_title);
		contextText = (TextView) findViewById(R.id.message_info_context);
	}

	private void initData() {
		params = new RequestParams();
		params.put("id", id);
		SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
		String username = sharedata.getString("username", null);
		String uid = sharedata.getString("uid", null);
		String sessionid = sharedata.getString("sessionid", null);
		params.put("sess_username", username);
		params.put("sess_sessionid", sessionid);
		params.put("sess_uid", uid);
		messageInfoHandle = AsyncHttpRequestUtil.post(url, params, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				// 获取数据
				Log.v("TAG1", content);
				parsMessageInfoResponseJson(content);
			}
			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				// Only a toast is shown; title and body stay as the layout left them.
				Toast.makeText(getApplicationContext(), "加载失败，网络不给力！", Toast.LENGTH_SHORT).show();
			}
		});
	}
	protected void parsMessageInfoResponseJson(String content) {
		JSONObject jsonObject;
		try {
			// Expects {"data":{"title":...,"content":...}}; a missing key or a body that is not
			// JSON shows the "加载失败！" toast.
			jsonObject = new JSONObject(content).getJSONObject("data");
			String title = jsonObject.getString("title");
			String contextx = jsonObject.getString("content");
			// optString returns an empty string instead of throwing when "is_read" is absent.
			jsonObject.optString("is_read");
			titleText.setText(title);
			contextText.setText(contextx);
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "加载失败！", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// Only the back control is handled; other ids do nothing.
		switch (v.getId()) {
		case R.id.message_info_back:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 取消提醒
	 */
	private void cancelRemind() {
		// Builds the same parameters as initData and posts them to the same url.
		params = new RequestParams();
		params.put("id", id);
		SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
		String username = sharedata.getString("username", null);
		String uid = sharedata.getString("uid", null);
		String sessionid = sharedata.getString("sessionid", null);
		params.put("sess_username", username);
		params.put("sess_sessionid", sessionid);
		params.put("sess_uid", uid);
		AsyncHttpRequestUtil.post(url, params, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				// 获取数据
				Log.v("TAG1", content);
				try {
					// Success is taken as a response that has data.title and data.content. Only
					// then does the button switch to the canceled drawable, and JSON errors are
					// only printed.
					JSONObject jsonObject = new JSONObject(content).getJSONObject("data");
					jsonObject.getString("title");
					jsonObject.getString("content");
					cancelBtn.setBackgroundResource(R.drawable.canceled);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				Toast.makeText(getApplicationContext(), "加载失败，网络不给力！", Toast.LENGTH_SHORT).show();
			}
		});
		
	}
}

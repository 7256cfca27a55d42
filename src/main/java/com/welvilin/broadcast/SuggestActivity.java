/*
 * Collects a feedback title, a QQ number and a content text, checks them, and posts them with the
 * stored session values to a feedback endpoint. onClick validates the three fields in order and
 * hands valid input to postData. postData sends the request without waiting for it. The JSON reply
 * decides the outcome: a "state" of "success" shows a toast and closes the screen, and anything
 * else shows a failure toast and leaves the screen open.
 */
package com.welvilin.broadcast;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestActivity extends BaseAcitivity implements OnClickListener{
	/**
	 * Bound in onCreate and read on each submit click.
	 */
	private EditText replyText,replyTitle,replyQQ;
	private String url="http://203.0.113.10:8088/index.php?m=wapapi&c=feedbook&a=addFeedbook";
 @Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.suggest);
	// Both buttons share this activity's onClick, which tells them apart by view id.
	findViewById(R.id.suggest_back_btn).setOnClickListener(this);
	findViewById(R.id.reply_btn).setOnClickListener(this);
	replyText=(EditText) findViewById(R.id.reply_text);
	replyTitle=(EditText) findViewById(R.id.reply_title);
	replyQQ=(EditText) findViewById(R.id.reply_qq);
}
@Override
public void onClick(View v) {
	if(v.getId()==R.id.suggest_back_btn){
		finish();
	} else if(v.getId()==R.id.reply_btn){
		// Fields are checked in this order: title, then QQ, then content. Only the first failing
		// field's toast is shown, so an empty title with a 5-digit QQ reports only the title.
		String content=replyText.getText().toString();
		String title=replyTitle.getText().toString();
		String qq=replyQQ.getText().toString();
		if(title!=null&&title.length()>0){
			// Accepts any QQ text of at least 8 characters, e.g. "1234567" is rejected and
			// "12345678" passes.
			if(qq!=null&&qq.length()>=8){
					if(content!=null&&content.length()>0){
						postData(title,content,qq);
					}else{
						Toast.makeText(this, "反馈内容不能为空！", Toast.LENGTH_SHORT).show();
					}
			}else {
				Toast.makeText(this, "QQ号码不能为空并且不能大于10位小于8位！", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, "标题不能为空！", Toast.LENGTH_SHORT).show();
		}
		
	}
	
}
/*
 * 提交数据
 */
private void postData(String title,String content,String qq){
	// User fields use put and session values use add. Missing preference keys default to empty
	// strings, so those parameters are still sent.
	RequestParams params =new RequestParams();
	params.put("title", title);
	params.put("content", content);
	params.put("qq", qq);
	SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
	params.add("sess_sessionid", sharedata.getString("sessionid", ""));
	params.add("sess_uid", sharedata.getString("uid", ""));
	params.add("sess_username", sharedata.getString("username", ""));
	// The stored uid is sent twice, as "sess_uid" and as "uid".
	params.add("uid", sharedata.getString("uid", ""));   
	AsyncHttpRequestUtil.post(url,params,new AsyncHttpResponseHandler(){

		@Override
		public void onStart() {
			
		
		}
		
		// On a network or HTTP failure the screen stays open with the input kept, so the user can
		// press send again.
		@Override
		public void onFailure(int statusCode, Throwable error,
				String content) {
			Toast.makeText(SuggestActivity.this, "反馈失败，请重试！", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(int statusCode,String content) {
			 parsProductInfoResponseJson(content);
		}
		// Only an exact "state" of "success" counts. optString yields an empty string when the key
		// is absent, which falls to the failure toast. A body that is not JSON only prints the
		// stack trace, with no toast.
		private void parsProductInfoResponseJson(String content){
			try{
				JSONObject jsonObj=new JSONObject(content);
				if(jsonObj.optString("state").equals("success")){
					// The application context is used so the toast still shows after finish()
					// closes this activity.
					Toast.makeText(getApplicationContext(), "反馈成功！", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					Toast.makeText(SuggestActivity.this, "反馈失败，请重试！", Toast.LENGTH_SHORT).show();
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
	});
	
}
}

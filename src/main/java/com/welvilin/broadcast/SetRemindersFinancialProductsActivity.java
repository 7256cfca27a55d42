/*
 * Shows and edits the reminder settings for one financial product. The product name, yield and id
 * come from the launching intent, and onCreate at once posts a request for the saved settings. A
 * parsed reply updates the name and yield texts directly, then sends message 0 to mHandler, which
 * sets the toggle and the days-before field. The checkbox switches remind_open between "1" and "0"
 * and turns the days field and soft keyboard on or off. The send button posts the days, the flag
 * and the product id together with session values. On a "success" state it records a points action
 * and closes the screen.
 */
package com.welvilin.broadcast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.util.PointsUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SetRemindersFinancialProductsActivity extends BaseAcitivity implements View.OnClickListener {

	private LinearLayout backLayout;
	private Intent intent;
	private CheckBox toggleBtn;
	private Button okBtn;
	private TextView proNameText,wysyText;
	private EditText daoqiEdit;
	
	/**
	 * remind_open starts as "1" and is sent exactly as held. It is overwritten by the server reply
	 * and by the checkbox listener.
	 */
	private String name,wysy,id,pre_day,remind_open="1",daoqi;
	private InputMethodManager imm;
	
	RequestParams params,params1;
	RequestHandle setRemindHandle,setRemindHandle1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		CharSequence proName = intent.getCharSequenceExtra("proName");
		// A null extra stays null rather than becoming the string "null". The name is later
		// rendered as HTML.
		name = proName == null ? null : proName.toString();
		wysy = intent.getStringExtra("yqsy");
		id = intent.getStringExtra("proId");
		Log.d("info",name+"\r\n"+wysy+"\r\n"+id);
		// The request starts before the layout is set. Its success handler writes to proNameText
		// and wysyText, which initUI assigns.
		getInternetProductInfo();
		
		setContentView(R.layout.set_reminders_financial_products);
		initUI();
		
	}


	private void initUI() {
		imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		backLayout = (LinearLayout)findViewById(R.id.set_reminders_financial_products_back);
		backLayout.setOnClickListener(this);
		toggleBtn = (CheckBox)findViewById(R.id.set_reminders_financial_products_toggle1);
		okBtn = (Button)findViewById(R.id.set_reminders_financial_products_send_btn);
		okBtn.setOnClickListener(this);
		proNameText = (TextView)findViewById(R.id.set_reminders_financial_products_name);
		
		wysyText = (TextView)findViewById(R.id.set_reminders_financial_products_wysy);
		
		// The yield text is only filled in when a non-empty name is present as well.
		if(name != null && name.length()>0){
			proNameText.setText(Html.fromHtml(name));
			if(wysy != null && wysy.length()>0){
				wysyText.setText(wysy);
			}
		}
		daoqiEdit = (EditText)findViewById(R.id.set_reminders_financial_products_daoqi);
		toggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking makes the days field focusable, moves focus to it and toggles the soft
				// keyboard. Unchecking hides the keyboard first and then removes focusability, so
				// the field cannot be edited while reminders are off.
				if(isChecked){
					remind_open = "1";
					daoqiEdit.setFocusable(true);
					daoqiEdit.setFocusableInTouchMode(true);
					daoqiEdit.requestFocus();
					daoqiEdit.requestFocusFromTouch();
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}else{
					remind_open = "0";
					imm.hideSoftInputFromWindow(toggleBtn.getWindowToken(), 0); //强制隐藏键盘
					daoqiEdit.setFocusable(false);
					daoqiEdit.setFocusableInTouchMode(false);
				}
			}
		});
	}


	private void getInternetProductInfo() {
		
		params1 = new RequestParams();
		params1.put("pro_id", id);
		// Session id, uid and username are read from the private "data" preferences and sent as
		// null when absent.
		params1.put("sess_sessionid", this.getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid", null));
		params1.put("sess_uid", this.getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid", null));
		params1.put("sess_username", this.getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", null));
		Log.d("tag",id+"\r\n" +
				this.getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid", null)+"\r\n"+
				this.getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", null));
		setRemindHandle1 = AsyncHttpRequestUtil.post("http://203.0.113.3:8088/index.php?_json=1&m=wapapi&c=userRemind&a=bankform", params1, new AsyncHttpResponseHandler(){


			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.v("tag", "content == " + content);

				try{
					JSONObject object = new JSONObject(content);
					// The reply must contain a "data" object with pro_yld, pro_name, pre_day and
					// remind_open. If any key is missing, a JSONException skips the remaining
					// steps, so the handler is never messaged and the toggle keeps its state.
					JSONObject dataObject = object.getJSONObject("data");
					wysy = dataObject.getString("pro_yld");
					name = dataObject.getString("pro_name");
					proNameText.setText(Html.fromHtml(name));
					if(wysy != null && wysy.length()>0){
						wysyText.setText(wysy);
					}
					pre_day = dataObject.getString("pre_day");
					remind_open = dataObject.getString("remind_open");
					// The toggle and days field are updated through mHandler with message 0, after
					// pre_day and remind_open have been stored.
					mHandler.sendEmptyMessage(0);
				}catch(JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error,
					String content) {
				Toast.makeText(getApplicationContext(), "获取提醒设置失败，请检查网络！", Toast.LENGTH_SHORT).show();
			}

		});
	
	}


	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				if(remind_open.equals("1")){
					// setChecked runs the checkbox listener only when the state actually changes.
					// That listener then rewrites remind_open and adjusts focus and the keyboard.
					toggleBtn.setChecked(true);
				}else{
					toggleBtn.setChecked(false);
				}
				daoqiEdit.setText(pre_day);
				// Places the cursor after the loaded day count.
				daoqiEdit.setSelection(pre_day.length());
				break;
			}
		};
	};
	
	
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.set_reminders_financial_products_back:
				this.finish();
				break;
			case R.id.set_reminders_financial_products_send_btn:
				daoqi = daoqiEdit.getText().toString().trim();
					// Blank days are accepted only when reminders are off. For example, off with
					// an empty field sends pre_day "". On with "  " trims to "" and shows the
					// empty-days toast instead.
					if(remind_open.equals("0") || daoqi.length()>0){
						//发提交数据
						params = new RequestParams();
						params = new RequestParams();
						params.put("sess_sessionid", this.getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid", null));
						params.put("sess_uid", this.getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid", null));
						params.put("sess_username", this.getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", null));
						params.put("pre_day", daoqi);
						params.put("remind_open", remind_open);
						params.put("pro_id", id);
						setRemindHandle = AsyncHttpRequestUtil.post("http://203.0.113.3:8088/index.php?_json=1&m=wapapi&c=userRemind&a=bank", params, new AsyncHttpResponseHandler(){


							@Override
							public void onStart() {
							}

							@Override
							public void onSuccess(int statusCode, String content) {
								Log.v("tag", "content == " + content);

								try{
									JSONObject object = new JSONObject(content);
									String state = object.getString("state");
									// Any state other than "success" shows the failure toast and
									// leaves the screen open for another try.
									if(state.equals("success")){
										// Passes action code 16 to PointsUtil before confirming
										// and closing the screen.
										PointsUtil.doPointAction(16);
										Toast.makeText(getApplicationContext(), "设置提醒成功！", Toast.LENGTH_SHORT).show();
										SetRemindersFinancialProductsActivity.this.finish();
									}else{
										Toast.makeText(getApplicationContext(), "设置提醒失败，请检查网络！", Toast.LENGTH_SHORT).show();
									}
								}catch(JSONException e){
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode, Throwable error,
									String content) {
								// Transport or HTTP failures show the same failure toast as a
								// non-success state.
								Toast.makeText(getApplicationContext(), "设置提醒失败，请检查网络！", Toast.LENGTH_SHORT).show();
							}

						});
						
					}else{
						Toast.makeText(getApplicationContext(), "到期前提醒天数不能为空！", Toast.LENGTH_SHORT).show();
					}
				break;
		}
	}

}

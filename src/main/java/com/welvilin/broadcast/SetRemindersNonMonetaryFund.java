/*
 * Lets the user view and change price alerts for one fund product: an upper and a lower net-value
 * threshold, each with an on/off flag, plus a third on/off flag sent as disc_open. onCreate reads
 * the product id, name and wysy text from the Intent, starts an asynchronous POST that loads the
 * stored settings, then binds the views. The load callback copies the reply into fields and posts
 * messages to mHandler, which pushes them into the checkboxes, text fields and value labels. The
 * checkbox listeners keep the three "1"/"0" flag fields in step with the screen. The submit button
 * reads the two text fields, checks that each enabled threshold is non-empty and posts everything
 * back.
 */
package com.welvilin.broadcast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SetRemindersNonMonetaryFund extends BaseAcitivity  implements View.OnClickListener {
	private LinearLayout backLayout;
	private LinearLayout wfsyLayout;
	private LinearLayout jingzhiLayout;
    private CheckBox toggleBtn;
    private CheckBox toggleBtn1;
    private CheckBox toggleBtn2;
    private Button okBtn;   
    private Intent intent;
    private String name;	
    /**
     * Flags travel to and from the server as the strings "1" (on) and "0" (off); all three start
     * on until the server reply or a checkbox change overrides them.
     */
    private String disc_open = "1";
    /**
     * Starts from the Intent extra "wysy" and is replaced by the server's wfsy value when is_hb is
     * anything other than "0".
     */
    private String wysy;
    private String netvalue;
    private String pro_code;
    private String is_hb;
    private TextView jingzhiText;
    private TextView proNameText;
    private TextView wysyText;
    
    /**
     * Product id from the Intent extra "proId"; both the load request and the save request send it
     * as pro_id.
     */
    private String id;
    /**
     * Threshold texts are filled from the server reply, then replaced with the trimmed field
     * contents on each submit tap before send() reads them.
     */
    private String qrnh_greater_rate;
    private String qrnh_less_rate;
    private EditText qrnhgyEdit;
    private EditText qrnhdyEdit;
    private String qrnh_greater_open = "1";
    private String qrnh_less_open = "1";
	RequestParams params1;
	RequestParams params;
	RequestHandle setRemindHandle1;
	RequestHandle setRemindHandle;
	/**
	 * url1 loads the current settings for the product; url saves them.
	 */
	private String url1 = "http://203.0.113.10:8088/index.php?_json=1&m=wapapi&c=userRemind&a=fundform";
	private String url = "http://203.0.113.10:8088/index.php?_json=1&m=wapapi&c=userRemind&a=fund";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		name = intent.getStringExtra("proName");
		wysy = intent.getStringExtra("wysy");
		id = intent.getStringExtra("proId");
	    // The load request is started before initUI binds the views; its results reach the views
	    // only through mHandler messages, not directly from the callback.
	    setContentView(R.layout.set_reminders_non_monetary_fund);
	    getInternetProductInfo();
		initUI();
	}
	
	private void initUI(){
		backLayout = (LinearLayout) findViewById(R.id.set_reminders_non_monetary_back);
		backLayout.setOnClickListener(this);
		
		  toggleBtn = (CheckBox)findViewById(R.id.set_reminders_non_monetary_toggle);
		  toggleBtn1 = (CheckBox)findViewById(R.id.set_reminders_non_monetary_toggle1);
		  toggleBtn2 = (CheckBox)findViewById(R.id.set_reminders_non_monetary_toggle2);
		  okBtn = (Button) findViewById(R.id.set_reminders_non_monetary_send_btn);
		  okBtn.setOnClickListener(this);
			wfsyLayout = (LinearLayout) findViewById(R.id.set_reminders_non_monetary_wfsy_layout);
			jingzhiLayout = (LinearLayout) findViewById(R.id.set_reminders_non_monetary_jingzhi_layout);
			  jingzhiText = (TextView) findViewById(R.id.set_reminders_non_monetary_jingzhi);
			  proNameText = (TextView) findViewById(R.id.set_reminders_non_monetary_name);
			  wysyText = (TextView) findViewById(R.id.set_reminders_non_monetary_wfsy);
			
			if(name != null && name.length() > 0){
				proNameText.setText(name);
				if(wysy != null && wysy.length() > 0){
					wysyText.setText(wysy);
				}
			}
			  qrnhgyEdit = (EditText) findViewById(R.id.set_reminders_non_monetary_zhangdao);
			  qrnhdyEdit = (EditText) findViewById(R.id.set_reminders_non_monetary_diedao);
		// Turning the upper alert off makes its field unfocusable rather than clearing it, so any
		// text it holds is still sent by send(); turning it on moves focus into the field.
		toggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){  
		   
		    @Override  
		    public void onCheckedChanged(CompoundButton buttonView,  
		            boolean isChecked) {  
		       if(isChecked){
		    	   qrnh_greater_open = "1";
		    	   qrnhgyEdit.setFocusable(true);    
		    	   qrnhgyEdit.setFocusableInTouchMode(true);    
		    	   qrnhgyEdit.requestFocus();    
		    	   qrnhgyEdit.requestFocusFromTouch();  
		       }else{
		    	   qrnh_greater_open = "0";
		    	   qrnhgyEdit.setFocusable(false);    
		    	   qrnhgyEdit.setFocusableInTouchMode(false);    
		       }
		    }  
		  });  
		  
		toggleBtn1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){  
			
			@Override  
			public void onCheckedChanged(CompoundButton buttonView,  
					boolean isChecked) {  
				if(isChecked){
					qrnh_less_open = "1";
			    	   qrnhdyEdit.setFocusable(true);    
			    	   qrnhdyEdit.setFocusableInTouchMode(true);    
			    	   qrnhdyEdit.requestFocus();    
			    	   qrnhdyEdit.requestFocusFromTouch();  
				}else{
					qrnh_less_open = "0";
			    	   qrnhdyEdit.setFocusable(false);    
			    	   qrnhdyEdit.setFocusableInTouchMode(false);    
				}
			}  
		});  
		  
		// This checkbox has no text field of its own; it only switches disc_open.
		toggleBtn2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){  
			
			@Override  
			public void onCheckedChanged(CompoundButton buttonView,  
					boolean isChecked) {  
				if(isChecked){
					disc_open = "1";
				}else{
					disc_open = "0";
				}
			}  
		});  
	}
	
	private void getInternetProductInfo() {
		 params1 = new RequestParams();
		 params1.put("pro_id", id);
		 // Session id, uid and username come from the private "data" preferences and are read
		 // again for each put; a missing key puts null.
		 params1.put("sess_sessionid", getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid", null));
		 params1.put("sess_uid", getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid", null));
		 params1.put("sess_username", getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", null));
		 Log.d("tag", id + "\r\n" 
		 + getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid", null) + "\r\n" 
		 + getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", null));
		 setRemindHandle1 = AsyncHttpRequestUtil.post(url1, params1,
				 new AsyncHttpResponseHandler() {
			 @Override
			 public void onStart() {
				 // called before request is started
			 }
			 @Override
			 public void onSuccess(int statusCode, String content) {
				 Log.v("tag", "content == " + content);
				 try {
					 // The expected reply is an object whose data member holds pro_name, pro_code,
					 // is_hb, either netvalue or wfsy, and the three flags with their two
					 // thresholds; a missing key throws JSONException, which is caught below.
					 JSONObject jsonObject = new JSONObject(content);
					 JSONObject jsonObject1 = jsonObject.getJSONObject("data");
					 name = jsonObject1.getString("pro_name");
					 pro_code = jsonObject1.getString("pro_code");
					 is_hb = jsonObject1.getString("is_hb");
					 // is_hb "0" selects the net-value display (message 1); any other value
					 // selects the wfsy display (message 2). That message is queued before the
					 // threshold keys are read, so if one of those keys is missing the display
					 // still switches while message 0 is never sent.
					 if(is_hb.equals("0")){
						 netvalue = jsonObject1.getString("netvalue");
						 mHandler.sendEmptyMessage(1);
					 }else{
						 wysy = jsonObject1.getString("wfsy");
						 mHandler.sendEmptyMessage(2);
					 }
					 qrnh_less_open = jsonObject1.getString("netval_less_open");
					 qrnh_less_rate = jsonObject1.getString("netval_less");
					 qrnh_greater_open = jsonObject1.getString("netval_greater_open");
					 qrnh_greater_rate = jsonObject1.getString("netval_greater");
					 Log.d("tag1", qrnh_greater_rate + "###############qrnh_greater_rate2################");
					 disc_open = jsonObject1.getString("disc_open");
					 // Message 0 is sent last, after every field it reads has been set.
					 mHandler.sendEmptyMessage(0);
				 } catch (JSONException e) {
					 e.printStackTrace();
					 Toast.makeText(getApplicationContext(), "获取提醒设置失败！",
							 Toast.LENGTH_SHORT).show();
				 }
			 }
			 @Override
			 public void onFailure(int statusCode, Throwable error, String content) {
				 Toast.makeText(getApplicationContext(), "获取提醒设置失败，请检查网络！",
						 Toast.LENGTH_SHORT).show();
			 }
		 });
	}
	
	// 0: fill the reminder form, 1: show the net value, 2: show the yield per ten thousand
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){  
        // The Handler is bound to the looper of the thread that constructed the activity, so view
        // updates started from the network callback run here.
        public void handleMessage(Message msg) {  
            switch(msg.what){  
            case 0:
            	if(name != null && name.length() > 0){
            		proNameText.setText(name);
            		if(netvalue != null && netvalue.length() > 0){
            			wysyText.setText(netvalue);
            		}
            	}
            	// setChecked fires the listeners in initUI only when the state actually changes,
            	// which also updates the field's focusability; the flag field already holds the
            	// server value either way.
            	if(qrnh_greater_open.equals("1")){
            		toggleBtn.setChecked(true);
				}else{
					toggleBtn.setChecked(false);
				}
				if(qrnh_less_open.equals("1")){
					toggleBtn1.setChecked(true);
				}else{
					toggleBtn1.setChecked(false);
				}
				
				if(disc_open.equals("1")){
					toggleBtn2.setChecked(true);
				}else{
					toggleBtn2.setChecked(false);
				}
            	qrnhdyEdit.setText(qrnh_less_rate);
            	qrnhgyEdit.setText(qrnh_greater_rate);
            	// Puts the cursor after the loaded text; for example, a rate of "1.05" gives
            	// position 4.
            	qrnhgyEdit.setSelection(qrnh_greater_rate.length());
            	qrnhdyEdit.setSelection(qrnh_less_rate.length());
            	break;
            case 1:
            	wfsyLayout.setVisibility(View.GONE);
            	jingzhiLayout.setVisibility(View.VISIBLE);
            	 jingzhiText.setText(netvalue);
            	break;
            case 2:
            	jingzhiLayout.setVisibility(View.GONE);
            	wfsyLayout.setVisibility(View.VISIBLE);
            	wysyText.setText(wysy);
            	break;
            }  
        }  
	};
	
	private void send() {
		params = new RequestParams();
		params = new RequestParams();
		// The save request carries the session triple, both thresholds, the three flags and
		// pro_id; a threshold is sent even when its alert is off.
		params.put("sess_sessionid", getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid", null));
		params.put("sess_uid", getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid", null));
		params.put("sess_username", getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", null));
		params.put("netval_greater", qrnh_greater_rate);
		params.put("netval_less", qrnh_less_rate);
		params.put("netval_less_open", qrnh_less_open);
		params.put("netval_greater_open", qrnh_greater_open);
		params.put("disc_open", disc_open);
		params.put("pro_id", id);
		setRemindHandle = AsyncHttpRequestUtil.post(url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// called before request is started
						}
					@Override
					public void onSuccess(int statusCode, String content) {
						Log.v("tag", "content == " + content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							String state = jsonObject.getString("state");
							// Only the state "success" closes the activity; any other state keeps
							// the form open with a failure toast so the user can retry.
							if(state.equals("success")){
								Toast.makeText(getApplicationContext(), "设置提醒成功！",
										Toast.LENGTH_SHORT).show();
								finish();
							}else{
								Toast.makeText(getApplicationContext(), "设置提醒失败，请检查网络！",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "设置提醒失败！",
									Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						Toast.makeText(getApplicationContext(), "设置提醒失败，请检查网络！",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.set_reminders_non_monetary_back:
			finish();
			break;
		case R.id.set_reminders_non_monetary_send_btn:
			// Both fields are trimmed, so input made only of spaces counts as empty.
			qrnh_greater_rate = qrnhgyEdit.getText().toString().trim();
			qrnh_less_rate = qrnhdyEdit.getText().toString().trim();
			// Four flag combinations are checked: an enabled threshold must be non-empty, while a
			// disabled one may be empty. For example, greater "1" and less "0" with an upper field
			// of "2.5" sends; an empty upper field shows a toast instead. If a flag holds anything
			// other than "0" or "1", such as an unexpected server value, no branch matches and
			// nothing is sent.
			if(qrnh_greater_open.equals("1") && qrnh_less_open.equals("1")){
				if(qrnh_greater_rate != null && qrnh_greater_rate.length() > 0){
					if(qrnh_less_rate != null && qrnh_less_rate.length() > 0){
						send();
					}else{
						Toast.makeText(getApplicationContext(), "最新净值跌倒不能为空！",
								Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getApplicationContext(), "最新净值涨到不能为空！",
							Toast.LENGTH_SHORT).show();
				}
			}else if(qrnh_greater_open.equals("0") && qrnh_less_open.equals("1")){
				if(qrnh_less_rate != null && qrnh_less_rate.length() > 0){
					send();
				}else{
					Toast.makeText(getApplicationContext(), "最新净值跌倒不能为空！",
							Toast.LENGTH_SHORT).show();
				}
			}else if(qrnh_greater_open.equals("0") && qrnh_less_open.equals("0")){
				send();
			}else if(qrnh_greater_open.equals("1") && qrnh_less_open.equals("0")){
				if(qrnh_greater_rate != null && qrnh_greater_rate.length() > 0){
					send();
				}else{
					Toast.makeText(getApplicationContext(), "最新净值涨到不能为空！",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

}

/*
 * A title-less AlertDialog for typing a money amount into an EditText that starts with the amount
 * given to the constructor. onCreate forces the soft keyboard visible and attaches a watcher that
 * keeps at most six whole digits and two decimals. It shows an open-app button only when not in
 * modify mode and buyUrl is set. haveApp, packageName and buyUrl are read inside onCreate and its
 * click handler, so they must be set before the dialog is first shown. Callers attach their own
 * logic through getOkBtn and getCancelBtn. getMyEranList posts the session fields, rate_id and
 * amount to the server.
 */
package com.welvilin.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.service.PostService;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class InputMoneyDialog extends AlertDialog{
	interface AlertListener{
		void notifyList();
	}
	private Button mBtn_1;
	private Button mBtn_2;
	private Button mBtn_3;
	private Button mBtn_4;
	private Button mBtn_5;
	private Button mBtn_6;
	private Button mBtn_7;
	private Button mBtn_8;
	private Button mBtn_9;
	private Button mBtn_0;
	private Button mBtn_p;
	private Button mBtn_reset;
	private Button cancelBtn;
	private Button okBtn;
	private EditText set_money;
	/**
	 * The constructor's amount, used to seed the field and sent unchanged by getMyEranList, which
	 * never reads the EditText.
	 */
	private String amount;
	private String moneyStr = "";
	private Context context;
	private String rate_id;
	private String name;
	/**
	 * When true, the open-app row is hidden; defaults to false in the constructors without a flag.
	 */
	private boolean modifyFlag; 
	/**
	 * Compared against "1" and "0" in the open-app click handler.
	 */
	private String haveApp;
	private String buyUrl;
	private String packageName;
	
	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getHaveApp() {
		return haveApp;
	}

	public void setHaveApp(String haveApp) {
		this.haveApp = haveApp;
	}

	public String getBuyUrl() {
		return buyUrl;
	}

	public void setBuyUrl(String buyUrl) {
		this.buyUrl = buyUrl;
	}

	public EditText getSet_money() {
		return set_money;
	}

	public void setName(String name){
		this.name = name;
	}
	 
	public void setRateId(String rate_id){
		this.rate_id = rate_id;
	}
	
	/**
	 * An empty amount makes onCreate show "0".
	 */
	public InputMoneyDialog(Context context){
		this(context,"");
	}
	
	public InputMoneyDialog(Context context, boolean flag){
		this(context, "", flag);
	}

	public InputMoneyDialog(Context context, String amount){
		super(context);
		// requestWindowFeature must run before the content view is set, so it is called here ahead
		// of onCreate's setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.amount = amount;
		this.context = context;
	}
	
	public InputMoneyDialog(Context context, String amount, boolean flag){
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.amount = amount;
		this.context = context;
		modifyFlag = flag;
	}
	@Override
	public void show() {
		super.show();
		// Clearing these flags after super.show() lets the EditText in an AlertDialog take focus
		// and raise the soft keyboard.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); 
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inputmoney);
		set_money = (EditText) findViewById(R.id.set_money);
		okBtn = (Button) findViewById(R.id.money_btn_ok);
		cancelBtn = (Button) findViewById(R.id.money_btn_cancel);
		set_money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE); 
				}
			}
		});
	set_money.requestFocus();
		// A non-empty amount is trimmed, has one leading zero stripped, and the cursor goes to its
		// end. This happens before the watcher is attached, so seed values are not checked against
		// the limits.
		if(amount != null && !amount.equals("")){
			moneyStr = amount.trim();
			set_money.setText(formatMoneyStr(moneyStr));
			set_money.setSelection(formatMoneyStr(moneyStr).length());
			setSelection();
		}else{
			set_money.setText("0");
		}
		LinearLayout appView = (LinearLayout) findViewById(R.id.goto_app_view);
		Button openApp = (Button) findViewById(R.id.open_app_btn);
		// With buyUrl empty or in modify mode, the whole app row is hidden.
		if(!modifyFlag && Utils.isExistValue(buyUrl)){
			//跳转到这款产品--》
			openApp.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The cast requires the dialog's context to be a BaseAcitivity.
					BaseAcitivity activity = (BaseAcitivity)context;
					// "1": launch the installed app by packageName, opening buyUrl in a viewer if
					// no launch intent exists. Ending in "0": open buyUrl if it is non-empty. Any
					// other value does nothing.
					if(haveApp.equals("1")){//存在
						Intent i = activity.getPackageManager() 
							.getLaunchIntentForPackage(packageName); 
						if(i == null){
							Intent intent = new Intent(Intent.ACTION_VIEW,  
				                    Uri.parse(buyUrl)); 
							activity.startActivity(intent);
						}else{
						activity.startActivity(i);
						}
					}else if(haveApp.endsWith("0")){//不存在
						if(!Utils.isExistValue(buyUrl)){//没有购买地址
							return;
						}else{//有购买地址
							Intent intent = new Intent(Intent.ACTION_VIEW,  
				                    Uri.parse(buyUrl)); 
							activity.startActivity(intent);
						}
					}
				}
			});
		}else{
			appView.setVisibility(View.GONE);
		}
		set_money.addTextChangedListener(textWatcher);
	}
	/**
	 * Changes inside afterTextChanged, whether setText or delete, fire the watcher again, so it
	 * runs until the text fits both limits.
	 */
	TextWatcher textWatcher = new TextWatcher(){

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			// Snapshot restored when the whole-number part grows past six characters.
			preValue = arg0.toString();
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			String temp = arg0.toString();
			int posDot = temp.indexOf(".");
			String value = temp;
			// A dot at index 0 (".5") is treated like no dot, so the whole text counts as the
			// integer part.
			if(posDot <= 0){
				value = temp;
			}else{
				value = temp.substring(0, posDot);
			}
			// "1234567" has seven characters before any dot, so the previous text is restored.
			if(value.length() > 6){
				set_money.setText(preValue);
			}else{
				if(posDot > 0){
					// Removes the third decimal digit: "12.345" has posDot 2 and 6-2-1 = 3
					// decimals, so index 5 is deleted, giving "12.34".
					if(temp.length()-posDot-1>2){
						arg0.delete(posDot+3, posDot+4);
					}
				}
			}
		}

		
	};
	
	private String preValue;
/**
 * Strips exactly one leading zero unless a dot follows it: "05" becomes "5", "005" becomes "05",
 * while "0.5" and "0" stay unchanged.
 */
public String formatMoneyStr(String moneyStr){
	if(moneyStr.length() > 1 && moneyStr.substring(0, 1).equals("0") && moneyStr.charAt(1) != '.'){
		return moneyStr.substring(1);
	}
	return moneyStr;
}
/**
 * Session values come from the "data" preferences and are null when absent. doPost's returned body
 * is parsed for "state", and on "success" an AddProductDialog is built from amount and name. Any
 * exception, including bad JSON, is swallowed.
 */
public void getMyEranList(){
	ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	String url = "http://203.0.113.10:8088/index.php?m=wapapi&c=myrates&a=add&_json=1";
	String sessionid;
	String username;
	String uid;
	try {

		SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		username = sharedata.getString("username", null);
		uid =  sharedata.getString("uid", null);
		sessionid = sharedata.getString("sessionid", null);
		params.add(new BasicNameValuePair("sess_username", username)); //用户名
		params.add(new BasicNameValuePair("sess_uid", uid));//用户id
		params.add(new BasicNameValuePair("sess_sessionid", sessionid));//sessionid
		params.add(new BasicNameValuePair("rate_id",rate_id));
		params.add(new BasicNameValuePair("amount",amount));
		
		
			String earnResult = PostService.doPost(params, url);
			String state = new JSONObject(earnResult.toString()).getString("state");
			if (state.equals("success") || state == "success") {
//				添加产品Dialog
				AddProductDialog addProductDialog =
						new AddProductDialog(context, amount, name);
			}
			
	} catch (Exception e) {
	}
	}
	/**
	 * Null until onCreate has run on the first show().
	 */
	public Button getOkBtn() {
		return okBtn;
	}

	public Button getCancelBtn() {
		return cancelBtn;
	}

	private void setSelection() {
	}
}

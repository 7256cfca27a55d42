/*
 * Lets the user enter a purchase amount for a product passed in through the launching intent, and
 * submit it to the server. On creation the views are filled from intent extras, and a first
 * request fetches the product's web address and app package. Those two values decide what the
 * underlined check link does: launch the app, open the web page, or hide itself. Tapping OK checks
 * the amount and posts it with the session values kept in the "data" preferences. On success the
 * activity shows a toast, bumps a stored add counter that awards points for the first three adds,
 * refreshes the assets screen and closes itself and the add-product screen.
 */
package com.welvilin.broadcast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.util.CommonUtil;
import com.welvilin.util.PointsUtil;
import com.welvilin.util.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class InputInternetProductActivity extends Activity implements
		View.OnClickListener {
	private LinearLayout mBackBtn;
	private Button mOkBtn; // 保存
	private TextView mProductName; // 产品名称
	private EditText inputMoney; // 输入产品购买金额
	private String productName;
	private String productId;
	private Intent intent;
	private String internetAmount;
	/**
	 * params carries the purchase submission and params1 the product-info lookup; the handles keep
	 * the returned in-flight requests.
	 */
	RequestParams params;
	RequestParams params1;
	RequestHandle productInternetHandle;
	RequestHandle productInternetInfoHandle;
	private TextView goToCheckMoneyText;
	/**
	 * buy_url and andro_package stay null until the product-info response is parsed, so the
	 * check-link handler tests both for null as well as for empty.
	 */
	private String buy_url;
	private String andro_package;
	private LinearLayout layout;
	private LinearLayout earnningView;
	private EditText earnEditText;
	/**
	 * A non-empty earnning extra puts the screen in edit mode: the income field is shown and
	 * prefilled, income is sent with the submit, and the success toast reports a change instead of
	 * an add.
	 */
	private String earnning;
	
	/**
	 * url1 returns the product's buy address and package; url receives the purchase submission.
	 */
	private String url1 = "http://203.0.113.10:8088/index.php?_json=1&m=wapapi&c=userBaobao&a=baobaoAddForm";
	private String url = "http://203.0.113.10:8088/index.php?_json=1&m=wapapi&c=userProduct&a=baobaoadd";
	private String money;
	private int addTimes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_money_internet_product);
		intent = getIntent();
		initUI();
		// Runs after initUI because the response handler hides layout, which must already be
		// looked up.
		getInternetProductInfo();
	}
	
	private void initUI(){
		mBackBtn = (LinearLayout) findViewById(R.id.input_money_internet_product_back_btn);
		mOkBtn = (Button) findViewById(R.id.input_money_internet_product_ok_btn);
		goToCheckMoneyText = (TextView) findViewById(R.id.input_money_internet_product_check);
		goToCheckMoneyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mProductName = (TextView) findViewById(R.id.input_money_internet_product_name);
		earnningView = (LinearLayout) findViewById(R.id.edit_earnning_view);
		earnEditText = (EditText) findViewById(R.id.input_money_internet_earnning);
		productName = intent.getStringExtra("product_name");
		productId = intent.getStringExtra("product_id");
		layout = (LinearLayout) findViewById(R.id.input_money_internet_product_check_layout);
		money = intent.getStringExtra("money");
		earnning = intent.getStringExtra("earnning");
		if (Utils.isExistValue(earnning)) {
			earnningView.setVisibility(View.VISIBLE);
			earnEditText.setText(earnning);
		}
		Log.d("tag", String.valueOf(productName));
		
		inputMoney = (EditText) findViewById(R.id.input_money_internet_product_money);
		CommonUtil.setRegion(inputMoney, this);
		// The money extra is only prefilled when a product name was also passed.
		if (productName != null) {
			mProductName.setText(productName);
			if (money != null)
				inputMoney.setText(money);
		}
		mBackBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
		goToCheckMoneyText.setOnClickListener(this);
	}
	
	private void getInternetProductInfo() {
		params1 = new RequestParams();
		// Missing preference keys yield null, which is then put into the request as is.
		params1.put("sess_sessionid", getSharedPreferences("data",
				Context.MODE_PRIVATE).getString("sessionid", null));
		params1.put("sess_uid", getSharedPreferences("data",
				Context.MODE_PRIVATE).getString("uid", null));
		params1.put("sess_username", getSharedPreferences("data",
				Context.MODE_PRIVATE)
				.getString("username", null));
		params1.put("pro_id", productId);
		productInternetInfoHandle = AsyncHttpRequestUtil.post(url1, params1,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						Log.v("TAG1", content);
						parsInternetProductInfoResponseJson(content);
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
							Toast.makeText(getApplicationContext(), "加载失败，网络不给力！", Toast.LENGTH_SHORT).show();
					}

				});
	}
	
	protected void parsInternetProductInfoResponseJson(String content) {
		try {
			// Expects {"data":{"buy_url":..,"andro_package":..}}; getString throws if either key
			// is absent, and the catch leaves the check link visible.
			JSONObject jsonObject = new JSONObject(content).getJSONObject("data");
			buy_url = jsonObject.getString("buy_url");
			andro_package = jsonObject.getString("andro_package");
			// The link is hidden only when both values are empty; if either one exists, onClick
			// can still use it.
			if (buy_url.equals("") && andro_package.equals("")) {
				layout.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	private void initDate(){
		// Only an empty string or the literal "0" is rejected, so "0.0" or "00" still pass and are
		// sent as the amount.
		internetAmount = inputMoney.getText().toString().trim();
		if (internetAmount == null || internetAmount.length() <= 0
				|| internetAmount.equals("0")) {
				Toast.makeText(getApplicationContext(), "购买金额不能为空或者为零！", Toast.LENGTH_SHORT).show();
			return;
		}
		
		params = new RequestParams();
		/** 宝宝类产品 */
		params.put("pro_type", "1");
		params.put("sess_sessionid", getSharedPreferences("data",
				Context.MODE_PRIVATE).getString("sessionid", null));
		params.put("sess_uid", getSharedPreferences("data",
				Context.MODE_PRIVATE).getString("uid", null));
		params.put("sess_username", getSharedPreferences("data",
				Context.MODE_PRIVATE)
				.getString("username", null));
		params.put("pro_id", productId);
		params.put("amount", internetAmount);
		// add_id comes from the "addId" extra and may be null when the caller did not set it.
		params.put("add_id", intent.getStringExtra("addId"));
		if (Utils.isExistValue(earnning)) {
			// In edit mode the income is sent exactly as typed, without trimming.
			params.put("income", earnEditText.getText().toString());
		}
		Log.v("tag", "productId = " + productId + "\r\ninternetAmount = " + internetAmount);
		productInternetHandle = AsyncHttpRequestUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.v("TAG", content);
				parsProductInfoResponseJson(content);
			}
			@Override
			public void onFailure(int statusCode, Throwable error,
					String content) {
				Toast.makeText(getApplicationContext(), "购买失败！", Toast.LENGTH_SHORT).show();
			}
			
		});
	}
	
	protected void parsProductInfoResponseJson(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// optString returns an empty string for a missing state, so a response without it
			// falls to the failure toast.
			String stateStr = jsonObject.optString("state");
			if(stateStr.equals("success")) {
				MobclickAgent.onEvent(getApplicationContext(), "addBaobaoProductTime");
				MobclickAgent.onEvent(getApplicationContext(), "addProductTime");
				String msg = "添加成功！";
				if (Utils.isExistValue(earnning))
					msg = "修改成功！";
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
				//积分
				SharedPreferences preferences = getSharedPreferences("first_pref", MODE_PRIVATE);
				// The counter is read before it is incremented, so the first success sees 0 and
				// triggers point action 5, the second action 6, the third action 7, and later adds
				// award nothing.
				int times = preferences.getInt("addTimes", 0);
				// The incremented value is committed at once, so the count survives even though
				// the activity finishes just after.
				preferences.edit().putInt("addTimes", times+1).commit();
				addTimes = times;
				if (addTimes == 0) {
					PointsUtil.doPointAction(5);
				} else if (addTimes == 1) {
					PointsUtil.doPointAction(6);
				} else if (addTimes == 2) {
					PointsUtil.doPointAction(7);
				}
				addTimes++;

				// The assets screen is refreshed before this activity finishes so that it shows
				// the new product.
				if (AssertActivity.getInstance() != null) {
					AssertActivity.getInstance().updateData();
				}
				// After finishing itself, it also closes the add-product screen if one exists, so
				// the user returns past it.
				finish();
				//finish AddProductActivity
				if (AddProductActivity.getInstance() != null) {
					AddProductActivity.getInstance().finish();
				}
			} else {
				Toast.makeText(getApplicationContext(), "购买失败！", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// A body that cannot be parsed is reported the same way as a failed purchase.
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "购买失败！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.input_money_internet_product_back_btn:
			// Hides the keyboard before leaving so it does not stay open over the previous screen.
			hintKb();
			finish();
			break;
		case R.id.input_money_internet_product_ok_btn:
			initDate();
			break;
		case R.id.input_money_internet_product_check:
			PackageManager packageManager = getPackageManager();
			Intent intent = null;
			intent = new Intent();
			// The installed app is tried first, and getLaunchIntentForPackage returns null when it
			// is not installed; the fallback is the web address, and if neither can be used the
			// link is hidden.
			if(andro_package != null && !"".equals(andro_package)) {
				intent = packageManager.getLaunchIntentForPackage(andro_package);
				if(intent!=null) {
					startActivity(intent);
				} else {
					Toast.makeText(this, "你没有安装该App，去官网查询！", Toast.LENGTH_SHORT).show();
					if(buy_url != null && !"".equals(buy_url)) {
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buy_url));
						startActivity(intent);
					} else {
						layout.setVisibility(View.GONE);
					}
				}
			} else {
				if(buy_url != null && !"".equals(buy_url)) {
					Uri uri = Uri.parse(buy_url.trim());
					Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent2);
				} else {
					layout.setVisibility(View.GONE);
				}
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Hides the keyboard only when the input method is active and a focused view with a window
	 * token exists; otherwise it does nothing.
	 */
	private void hintKb(){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm.isActive()&&getCurrentFocus()!=null){
			if (getCurrentFocus().getWindowToken()!=null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
}

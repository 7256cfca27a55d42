/*
 * Collects purchase details for a bank product and posts them to the server, either as a new
 * record or as an edit of an existing one. onCreate reads the intent extras, records today's date,
 * wires the views and then calls initData, which requests prefill data and passes the reply to
 * parseGetAddProductInfoResponseJson. Tapping OK runs parsProductInfoResponseJson, which checks
 * the fields, posts them with session values from the "data" preferences and, on success, updates
 * an add counter, refreshes the asset screen and closes. The start-date field opens a date picker
 * whose dismissal writes the chosen date back.
 */
package com.welvilin.broadcast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.util.CommonUtil;
import com.welvilin.util.PointsUtil;
import com.welvilin.util.Utils;
import com.welvilin.view.BirthdayWheel;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import net.simonvt.datepicker.DatePickDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加银行产品详情界面（输入界面）
 */

public class InputBankProductActivity extends Activity implements View.OnClickListener {

	/**
	 * Form endpoint for add mode, posted with pro_id; url1 takes the final submission and url2
	 * returns prefill data in edit mode, posted with add_id.
	 */
	private String url = "http://203.0.113.1:8088/index.php?_json=1&m=wapapi&c=userProduct&a=bankaddform";
	private String url1 = "http://203.0.113.1:8088/index.php?_json=1&m=wapapi&c=userProduct&a=bankadd";//点添加后post的结果；
	private String url2 = "http://203.0.113.1:8088/index.php?_json=1&m=wapapi&c=userProduct&a=bankupdateform";//修改页面，需要获取的结果展示
	private LinearLayout mBackBtn;
	private Button mOkBtn;
	private EditText mBuyMoney;
	private EditText mBuyDate;
	private EditText mBuyQi;
	private TextView mProductName;
	private TextView buyDate;
	private TextView mProductDateUnit;
	private String pro_name;
	private String pro_id;
	private String pro_max_yld;
	private String inc_date;
	private String inc_date_unit;
	private int mYear;
	private int mMonth;
	private int mDay;
	private View vDialogBg;
	private Dialog mDialog;
	private BirthdayWheel birthdayWheel;
	/**
	 * Id of the view that opened the date picker, so the dismiss listener knows which field to
	 * fill; only the start-date text view is handled there.
	 */
	private int currentShowingWheel;
	private String buyDateStr;
	private Intent intent;
	private String amount;
	private String addId;
	private String money;
	private ScrollView scrollView;
	/**
	 * Zero-based index of this successful add, derived from the counter stored in "first_pref".
	 */
	private int addTimes;
	/**
	 * When true, the earnings row is hidden even if an earnings value was passed in.
	 */
	private boolean flag;
	private LinearLayout earnningView;
	/**
	 * A non-empty value shows the earnings row, adds "income" to the submission and changes the
	 * success message to the edit wording.
	 */
	private String earnning;
	private EditText earnEditText;
	RequestParams params,params1,params2;
	RequestHandle productBankHandle,productBankInfoHandle,productBankUpdataHandle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent is stored first because getIntentExtra and initUI both read extras from it.
		intent = getIntent();
		setContentView(R.layout.input_money_bank_product);
		getIntentExtra();
		getDate();
		// Views must exist before initData, because its network reply writes straight into them.
		initUI();
		initData();
	}

	private void getIntentExtra() {
		pro_id = intent.getStringExtra("product_id");
		pro_name = intent.getStringExtra("product_name");
		addId = intent.getStringExtra("addId");
		Log.d("pro_id", pro_id + "^^^^^^^^^^"+ "\r\n" + addId);
		money = intent.getStringExtra("money");
		flag = intent.getBooleanExtra("flag", false);
	}

	@SuppressLint("NewApi")
	private void initUI() {
		mBackBtn = (LinearLayout) findViewById(R.id.input_money_bank_product_back_btn);
		mOkBtn = (Button) findViewById(R.id.input_money_bank_product_ok_btn);
		mBuyMoney = (EditText) findViewById(R.id.input_money_bank_product_money);
		mBuyDate = (EditText) findViewById(R.id.input_money_bank_product_qx);
		mBuyQi = (EditText) findViewById(R.id.input_money_bank_product_sy);
		mProductName = (TextView) findViewById(R.id.input_money_bank_product_name);
		buyDate = (TextView) findViewById(R.id.input_money_bank_product_date);
		mProductDateUnit = (TextView) findViewById(R.id.input_money_bank_product_date_unit);
		earnningView = (LinearLayout) findViewById(R.id.earning_bank_edit_view);
		earnEditText = (EditText) findViewById(R.id.input_money_bank_earnning);
		earnning = intent.getStringExtra("earnning");
		mBuyMoney.requestFocus();
		// With earnings present, keyboard focus moves from the amount field to the earnings field;
		// otherwise it moves to the yield field.
		if(Utils.isExistValue(earnning)){
			earnningView.setVisibility(View.VISIBLE);
			earnEditText.setText(earnning);
			mBuyMoney.setNextFocusForwardId(R.id.input_money_bank_earnning);
		}else{
			mBuyMoney.setNextFocusForwardId(R.id.input_money_bank_product_sy);	
		}
		// Runs after the earnings check, so it overrides the VISIBLE set above.
		if(flag){
			earnningView.setVisibility(View.GONE);
			
		}
		mProductName.setText(pro_name);
		CommonUtil.setRegion(mBuyMoney, this);    
		buyDate.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
	}

	/**
	 * ininStr is the date text currently shown, passed to the picker as its starting value.
	 */
	private void showWheelDialog(View v, String ininStr) {
		currentShowingWheel = v.getId();
		DatePickDialog datePickDialog = new DatePickDialog(v.getContext(),
				"日期选择", "确定", "取消", ininStr);
		datePickDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				switch (currentShowingWheel) {
				case R.id.input_money_bank_product_date:
					// The picked value is read from the static DatePickDialog.date rather than
					// from the dialog instance.
					buyDate.setText(DatePickDialog.date);
					break;
				}

			}
		});
		datePickDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				switch (currentShowingWheel) {
				case R.id.start_data:
					final String date = buyDate.getText().toString();
					buyDate.setText(date);
					break;
				}

			}
		});
		datePickDialog.show();

	}

	/**
	 * Calendar.MONTH is zero-based, so March is stored as 2.
	 */
	private void getDate() {
		Calendar currentDate = Calendar.getInstance();
		mYear = currentDate.get(Calendar.YEAR);
		mMonth = currentDate.get(Calendar.MONTH);
		mDay = currentDate.get(Calendar.DAY_OF_MONTH);
	}

	private void initData() {
		// A non-empty addId selects edit mode: url2 is posted with add_id; otherwise the add form
		// is posted with pro_id. Missing session keys are sent as null.
		if (addId != null&& addId.length() > 0) {
			 params2 = new RequestParams();
			params2.put("sess_sessionid", getSharedPreferences("data", MODE_PRIVATE).getString("sessionid", null));
			params2.put("sess_uid", getSharedPreferences("data", MODE_PRIVATE).getString("uid", null));
			params2.put("sess_username", getSharedPreferences("data", MODE_PRIVATE).getString("username", null));
			params2.put("add_id", addId);
			productBankUpdataHandle = AsyncHttpRequestUtil.post(url2, params2,new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					Log.v("TAG", content + "&&&&&&&&&&&&&&&&&&&&&&&&&&");
					parseGetAddProductInfoResponseJson(content);
				}

				// Failures are ignored, so the fields stay as initUI left them.
				@Override
				public void onFailure(int statusCode, Throwable error,
						String content) {

				}
			});
		} else {
			params = new RequestParams();
			params.put("sess_sessionid", getSharedPreferences("data", MODE_PRIVATE).getString("sessionid", null));
			params.put("sess_uid", getSharedPreferences("data", MODE_PRIVATE).getString("uid", null));
			params.put("sess_username", getSharedPreferences("data", MODE_PRIVATE).getString("username", null));
			params.put("pro_id", pro_id);//传进产品的pro_id
			Log.d("pro_id", pro_id + "^^^^^^^^^^");
			productBankHandle = AsyncHttpRequestUtil.post(url, params,new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					Log.v("TAG", content + "&&&&&&&&&&&&&&&&&&&&&&&&&&");

					parseGetAddProductInfoResponseJson(content);
				}

				@Override
				public void onFailure(int statusCode, Throwable error,
						String content) {

				}
			});

		}
	}

	/**
	 * Every getString call throws if its key is missing; because all six are read before any view
	 * is touched, a missing key leaves every field unfilled. pro_id and pro_name are replaced by
	 * the server values, and those are what a later submission sends.
	 */
	private void parseGetAddProductInfoResponseJson(String jsonStr) {
		JSONObject object;
		try {
			object = new JSONObject(jsonStr);
			JSONObject object1 = object.getJSONObject("data");
			pro_id = object1.getString("pro_id");
			pro_name = object1.getString("pro_name");
			pro_max_yld = object1.getString("pro_max_yld");
			inc_date = object1.getString("inc_date");
			inc_date_unit = object1.getString("inc_date_unit");
			buyDateStr = object1.getString("inc_org_date");
			Log.d("tag", pro_id + "\r\n" + pro_name + "\r\n" + pro_max_yld
					+ "\r\n" + inc_date + "\r\n" + inc_date_unit);
         // A non-empty amount passed in the intent prefills the amount field.
         if(money!=null&&money.length()>0){
        	 mBuyMoney.setText(money);
         }
			// A JSON null comes back from getString as the text "null", so that value is skipped;
			// append adds to any text already in the field.
			if (inc_date!=null&&inc_date.length()>0&&!inc_date.equals("null")) {
				mBuyDate.append(inc_date);
			}
			if (pro_max_yld!=null&&pro_max_yld.length()>0) {
				mBuyQi.append(pro_max_yld);
			}
			if (inc_date_unit!=null&&inc_date_unit.length()>0) {
				mProductDateUnit.setText(inc_date_unit);
			}
			// A start date given as the text "false" is treated as absent.
			if (buyDateStr!=null&&buyDateStr.length()>0&&!buyDateStr.equals("false")) {
				buyDate.setText(buyDateStr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@SuppressWarnings("unused")
	
	protected void parsProductInfoResponseJson() {
		amount = mBuyMoney.getText().toString().trim();
		buyDateStr = buyDate.getText().toString().trim();
		pro_max_yld = mBuyQi.getText().toString().trim();
		inc_date = mBuyDate.getText().toString().trim();
		if (amount!=null&&amount.length()>0&&!amount.equals("0")) {
			if (pro_max_yld!=null&&pro_max_yld.length()>0&&!pro_max_yld.equals("0")&&!pro_max_yld.equals("0.00")) {
				if (inc_date!=null&&inc_date.length()>0&&!inc_date.equals("0")) {
					if (buyDateStr!=null&&buyDateStr.length()>0) {
						 params1 = new RequestParams();
						params1.put("sess_sessionid", getSharedPreferences("data", MODE_PRIVATE).getString("sessionid", null));
						params1.put("sess_uid", getSharedPreferences("data", MODE_PRIVATE).getString("uid", null));
						params1.put("sess_username", getSharedPreferences("data", MODE_PRIVATE).getString("username", null));
						params1.put("pro_id", pro_id);
						params1.put("pro_max_yld", pro_max_yld);
						params1.put("amount", amount);
						params1.put("inc_org_date", buyDateStr);
						params1.put("inc_date", inc_date);
						// In add mode addId is null here.
						params1.put("add_id", addId);
						// Income depends only on the earnings extra, so it is sent even when flag
						// hid the row.
						if(Utils.isExistValue(earnning)){
							params1.put("income", earnEditText.getText().toString());
						}
						Log.d("tag1", buyDateStr + "buyDateStr");
						productBankInfoHandle = AsyncHttpRequestUtil.post(url1, params1,
								new AsyncHttpResponseHandler() {

									@Override
									public void onStart() {
									}

									@Override
									public void onSuccess(int statusCode,
											String content) {
										try {
											JSONObject json = new JSONObject(content);
											Log.v("TAG", content);
											// Only a "success" state triggers the follow-up;
											// optString gives "" for a missing key, so any other
											// reply is silently ignored.
											if (json.optString("state").equals("success")) {
												MobclickAgent.onEvent(getApplicationContext(), "addBankProductTime");
												MobclickAgent.onEvent(getApplicationContext(), "addProductTime");
												Toast toast = new Toast(getApplicationContext());
												String msg = "添加成功！";
												if(Utils.isExistValue(earnning)){
													msg = "修改成功！";
												}
												Toast.makeText(getApplicationContext(), msg	, Toast.LENGTH_LONG).show();
												// Example: a stored 0 becomes 1 and is saved, giving
												// addTimes 0 and point action 5; a stored 1 gives
												// action 6, a stored 2 gives action 7, and a stored
												// 3 or more gives no action.
												SharedPreferences preferences = getSharedPreferences("first_pref", MODE_PRIVATE);
												int times = preferences.getInt("addTimes", 0);
												preferences.edit().putInt("addTimes", ++times).commit();
												addTimes = times - 1;
												if(addTimes==0){
													PointsUtil.doPointAction(5);
												}else if(addTimes==1){
													PointsUtil.doPointAction(6);
												}else if(addTimes==2){
													PointsUtil.doPointAction(7);
												}
												addTimes ++;
												// The asset screen is refreshed before this activity
												// and, when its instance is not null,
												// AddProductActivity are finished.
												AssertActivity.getInstance().updateData();
												finish();
												if (AddProductActivity.getInstance() != null) {
													AddProductActivity.getInstance().finish();
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									// Called on network or HTTP failure; the entered values stay
									// on screen so the user can retry.
									@Override
									public void onFailure(int statusCode,
											Throwable error, String content) {
										Toast.makeText(getApplicationContext(), "添加失败！", Toast.LENGTH_SHORT).show();
									}
								});

					} else {
						Toast.makeText(getApplicationContext(), "收益起记日不能为空！", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(),"购买周期不能为空或者为零！", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "预期收益率不能为空或者为零！",Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "购买金额不能为空或者为零！",Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.input_money_bank_product_back_btn:
			// The keyboard is hidden before finishing, while this window still holds focus.
			hintKb();
			finish();
			break;
		case R.id.input_money_bank_product_ok_btn:
			parsProductInfoResponseJson();
			break;
		case R.id.date_ok_btn:
			mDialog.cancel();
			break;
		case R.id.date_cancel_btn:
			mDialog.dismiss();
			break;
		
		case R.id.input_money_bank_product_date:
			// The current text is passed so the picker opens on the date already shown.
			final String date = buyDate.getText().toString();
			showWheelDialog(v, date);
			break;
		}
	}

	/**
	 * Hides the soft keyboard only when the input method is active and a focused view with a
	 * window token exists, which avoids a null focus.
	 */
	private void hintKb() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

}

/*
 * Collects a user's holding in a fund product and posts it to the server, either as a new entry
 * or, when the "isEdit" extra is true, as an update to the record named by addId. onCreate reads
 * the intent extras, getDate captures today's date, and initUI binds the views and sets which
 * sections show; in edit mode getFengE then loads the stored record. Choosing a purchase date in
 * showWheelDialog triggers getState, which fetches a per-date value into unit_net or wysy.
 * mTextWatcher and getFen turn a typed amount into shares using that value. onClick handles the
 * tabs and toggles, whose state sits in buyState, SHENGOUFANGSHI and DING, and its OK branch
 * validates fields and sends them through isNotDing, isDing or the edit-submit request.
 */
package com.welvilin.broadcast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.dialog.DiscountDialog;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.util.CommonUtil;
import com.welvilin.util.PointsUtil;
import com.welvilin.util.Utils;
import com.welvilin.view.BirthdayWheel;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.simonvt.datepicker.DatePickDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class InputFundProductActivity extends Activity implements
		View.OnClickListener {
	/**
	 * getState posts here with the chosen purchase date to get that date's value; the date dialog
	 * passes this field in as getState's url argument.
	 */
	private String url = "http://203.0.113.1:8088/index.php?_json=1&m=wapapi&c=fund&a=netvalbydate";
	/**
	 * Add endpoint shared by isNotDing and isDing; the sfdt parameter (DING) tells the two kinds
	 * of submission apart.
	 */
	private String url1 = "http://203.0.113.1:8088/index.php?_json=1&m=wapapi&c=userProduct&a=fundadd";
	private String url2 = "http://203.0.113.1:8088/index.php?_json=1&m=wapapi&c=userProduct&a=fundupdate";
	/**
	 * getFengE posts add_id here to load the stored record that edit mode starts from.
	 */
	private String url_edit = "http://203.0.113.1:8088/index.php?_json=1&m=wapapi&c=userProduct&a=fundupdateform";
	/**
	 * In edit mode the OK button posts the whole record back here, mostly the update_* values plus
	 * the new amount, shares and income.
	 */
	private String url_edit_submit = "http://203.0.113.1:8088/index.php?_json=1&m=wapapi&c=userProduct&a=fundupdate";
	/**
	 * Handed to DiscountDialog.setIndex each time the discount dialog opens.
	 */
	private int index;
	private Context context;
	RequestParams params;
	/**
	 * isNotDing and isDing put values into this object but never create it, so they may only run
	 * after the OK handler has set it to a new RequestParams.
	 */
	RequestParams params1;
	RequestParams params2;
	private String pro_id;
	private String pro_code;
	/**
	 * These strings are read from the date, cycle and amount fields only when OK is pressed in add
	 * mode; isDing then sends them.
	 */
	private String qiDateStr;
	private String zhiDateStr;
	private String renGouDateStr;
	private String kouStr;
	private String kouDateStr;
	private String dBuyMoney;
	/**
	 * The "state" value from the most recent getState response; any value other than "success"
	 * hides the amount rows.
	 */
	private String state;
	RequestHandle addProductFundHandle;
	RequestHandle addProductFundSubmitHandle;
	RequestHandle addProductFundSubmitHandle1;
	private Intent intent;
	private TextView productNameText;
	private TextView qiEdit;
	private TextView zhiEdit;
	private TextView renGouEdit;
	private EditText zhouQiEdit;
	private EditText kouDateEdit;
	private EditText dBuyEdit;
	/**
	 * Identifies the stored record; it is sent as add_id by both the edit load and the edit
	 * submit.
	 */
	private String addId;
	private LinearLayout backBtn;
	private LinearLayout zhiLayout1;
	public static final String TAG = InputFundProductActivity.class
			.getSimpleName();
	private Button okBtn;
	private TextView rengouclick;
	private TextView feneclick;
	private TextView purchaseText;
	private TextView fenedl;
	private TextView rengoudl;
	private Button foreEndBtn;
	private Button afterEndBtn;
	private Button noBtn;
	private Button yesBtn;
	private LinearLayout feilvLayout;
	private LinearLayout wysyLayout;
	private LinearLayout renGouclickLayout;
	private LinearLayout feneclickLayout;
	private LinearLayout renGouLayout;
	private LinearLayout jingZhiLayout;
	private LinearLayout buyLayout;
	private LinearLayout fenELayout;
	private LinearLayout zhouQiLayout;
	private LinearLayout kouDateLayout;
	private LinearLayout qiLayout;
	private LinearLayout dBuyLayout;
	private LinearLayout buyStyleLayout;
	private LinearLayout checkLayout;
	private EditText feilvText;
	private TextView jingzhiText;
	private TextView wysyText;
	/**
	 * Current fee rate. It starts as the intent's "ygfl" extra and is replaced by whatever the
	 * discount dialog returns, so it can differ from YGFL.
	 */
	private String ygfl;
	private TimeCompare timeCompare;
	private GetCurrentTime getCurrentTime;
	/**
	 * "1" (the starting value, also set by the fore-end button) divides the amount by one plus the
	 * fee rate before dividing by the net value; "2" (after-end button) divides by the net value
	 * alone. It is sent as sgfs.
	 */
	public String SHENGOUFANGSHI = "1";
	/**
	 * "0" or "1", set by the no/yes buttons. At submit it picks isNotDing or isDing and is sent as
	 * sfdt.
	 */
	public String DING = "0";
	/**
	 * Filled by getState: the "unit_net" field when is_hb is "0", otherwise the "wfsy" field. The
	 * OK checks on the amount tab refuse to submit while it is empty.
	 */
	private String unit_net;
	/**
	 * Holds the add count as stored before this add; isNotDing picks which PointsUtil action to
	 * run from it.
	 */
	private int addTimes;
	private EditText fenEEdit;
	private Dialog mDialog;
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * View id of the field that opened the date dialog. The dialog's listeners switch on it to
	 * decide which text view receives the picked date.
	 */
	private int currentShowingWheel;
	private ScrollView scrollView;
	/**
	 * "0" selects the shares tab, where shares are typed into fenE1Edit; "1" selects the amount
	 * tab, where shares are derived from buyEdit. getView and the OK branch both read it.
	 */
	private String buyState = "0";
	/**
	 * From the "isEdit" extra. When true, initUI shows the edit layout and loads the record, and
	 * OK sends the update request instead of an add.
	 */
	private boolean isEidt;
	private String earnString;
	private String feAmount;
	private LinearLayout earnningView;
	private EditText inputFundView;
	private String is_hb;
	public String YGFL;
	private DiscountDialog discount;
	private EditText fenE1Edit;

	/**
	 * Last amount read from buyEdit, by mTextWatcher or by OK. The fee-mode and discount handlers
	 * use it to recompute shares after the rate changes.
	 */
	private String gouMoney;

	/**
	 * Last computed share count, always formatted with DecimalFormat "0.00", or empty when the
	 * amount is cleared.
	 */
	private String fene;

	/**
	 * The update_* fields copy the stored record from getFengE. Edit submit sends them back
	 * unchanged, except amount, gmfe and income, which come from the screen.
	 */
	private String update_pro_id;

	private String update_sgfs;

	private String update_yg_date;

	private String update_amount;

	private String update_ygfl;

	private String update_sfdt;

	private String update_kkzq;

	private String update_kkr;

	private String update_dt_start_date;

	private String update_dt_end_date;

	private String update_dt_amount;

	private String feilv;

	/**
	 * Shares typed directly on the shares tab, read when OK is pressed.
	 */
	private String fene1;

	private BirthdayWheel birthdayWheel;

	/**
	 * The value getState returns when is_hb is not "0"; mTextWatcher divides the amount by it.
	 */
	private String wysy;

	private View vDialogBg;

	private EditText buyEdit;

	/**
	 * The order matters here: the extras, is_hb among them, must be read before initUI, because
	 * getView reads is_hb, and getDate must run before initUI so the start and end dates can be
	 * built from mYear, mMonth and mDay.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		intent = getIntent();
		productname = intent.getStringExtra("pro_name");
		pro_id = intent.getStringExtra("pro_id");
		pro_code = intent.getStringExtra("pro_code");
		addId = intent.getStringExtra("addId");
		is_hb = intent.getStringExtra("is_hb");
		ygfl = intent.getStringExtra("ygfl");
		YGFL = intent.getStringExtra("ygfl");
		isEidt = intent.getBooleanExtra("isEdit", false);
		earnString = intent.getStringExtra("earnning");

		timeCompare = new TimeCompare();
		getCurrentTime = new GetCurrentTime();

		Log.d(TAG, productname + "\r\n" + pro_id);
		setContentView(R.layout.input_money_fund_product);
		getDate();
		initUI();
	}

	/**
	 * Binds every view and listener, then shows sections by is_hb and buyState. It also fills the
	 * regular-investment start date with today and the end date with one month later.
	 */
	private void initUI() {
		backBtn = (LinearLayout) findViewById(R.id.input_money_fund_product_back_btn);
		okBtn = (Button) findViewById(R.id.input_money_fund_product_ok_btn);
		foreEndBtn = (Button) findViewById(R.id.input_money_fund_product_fore_end);
		afterEndBtn = (Button) findViewById(R.id.input_money_fund_product_after_end);
		noBtn = (Button) findViewById(R.id.input_money_fund_product_no);
		yesBtn = (Button) findViewById(R.id.input_money_fund_product_yes);
		purchaseText = (TextView) findViewById(R.id.purchase_text);
		rengouclick = (TextView) findViewById(R.id.input_money_fund_product_rengou);
		rengoudl = (TextView) findViewById(R.id.input_money_fund_product_rengou_dl);
		feneclick = (TextView) findViewById(R.id.input_money_fund_product_fene);
		fenedl = (TextView) findViewById(R.id.input_money_fund_product_fene_dl);
		findViewById(R.id.input_money_fund_product_zhe_btn).setOnClickListener(this);
		findViewById(R.id.input_money_fund_product_fene_click).setOnClickListener(this);
		findViewById(R.id.input_money_fund_product_rengou_click).setOnClickListener(this);
		
		earnningView = (LinearLayout) findViewById(R.id.edit_earnning_view);
		inputFundView = (EditText) findViewById(R.id.input_money_fund_earnning);
		backBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		foreEndBtn.setOnClickListener(this);
		afterEndBtn.setOnClickListener(this);
		noBtn.setOnClickListener(this);
		yesBtn.setOnClickListener(this);
		jingzhiText = (TextView) findViewById(R.id.input_money_fund_product_jingzhi_text);
		feilvText = (EditText) findViewById(R.id.input_money_fund_product_feilv_text);
		renGouEdit = (TextView) findViewById(R.id.input_money_fund_product_rengou_edit);
		buyEdit = (EditText) findViewById(R.id.input_money_fund_product_buy_edit);
		fenEEdit = (EditText) findViewById(R.id.input_money_fund_product_fene_edit);
		fenE1Edit = (EditText) findViewById(R.id.input_money_fund_product_fene1_edit);
		CommonUtil.setRegion(fenE1Edit, this);
		zhouQiEdit = (EditText) findViewById(R.id.input_money_fund_product_zhouqi_edit);
		kouDateEdit = (EditText) findViewById(R.id.input_money_fund_product_koudate_edit);
		qiEdit = (TextView) findViewById(R.id.input_money_fund_product_qi_edit);
		zhiEdit = (TextView) findViewById(R.id.input_money_fund_product_zhi_edit);
		dBuyEdit = (EditText) findViewById(R.id.input_money_fund_product_dbuy_edit);
		wysyText = (TextView) findViewById(R.id.input_money_fund_product_wysy_text);
		renGouclickLayout = (LinearLayout) findViewById(R.id.input_money_fund_product_rengou_click_layout);
		feneclickLayout = (LinearLayout) findViewById(R.id.input_money_fund_product_fene_click_layout);
		jingZhiLayout = (LinearLayout) findViewById(R.id.input_money_fund_product_jingzhi_layout);
		feilvLayout = (LinearLayout) findViewById(R.id.input_money_fund_product_feilv_layout);
		renGouLayout = (LinearLayout) findViewById(R.id.input_money_fund_product_rengou_layout);
		buyLayout = (LinearLayout) findViewById(R.id.input_money_fund_product_buy_layout);
		fenELayout = (LinearLayout) findViewById(R.id.input_money_fund_product_fene_layout);
		zhouQiLayout = (LinearLayout) findViewById(R.id.input_money_fund_product_zhouqi_layout);
		kouDateLayout = (LinearLayout) findViewById(R.id.input_money_fund_product_koudate_layout);
		qiLayout = (LinearLayout) findViewById(R.id.input_money_fund_product_qi_layout);
		zhiLayout1 = (LinearLayout) findViewById(R.id.input_money_fund_product_zhi1_layout);
		dBuyLayout = (LinearLayout) findViewById(R.id.input_money_fund_product_dbuy_layout);
		buyStyleLayout = (LinearLayout) findViewById(R.id.input_money_fund_product_buy_style_layout);
		checkLayout = (LinearLayout) findViewById(R.id.input_money_fund_product_check_layout);
		wysyLayout = (LinearLayout) findViewById(R.id.input_money_fund_product_wysy_layout);
		productNameText = (TextView) findViewById(R.id.input_money_fund_product_name);
		scrollView = (ScrollView) findViewById(R.id.input_money_fund_product_scrollview);
		scrollView.fullScroll(ScrollView.FOCUS_DOWN);
		// The fee row starts with the intent's rate, before any discount is chosen.
		feilvText.setText(ygfl);
		productNameText.setText(productname);
		// buyState is still "0" here, so a product with is_hb "0" opens on the shares tab.
		getView(buyState);
		CommonUtil.setRegion(dBuyEdit, this);
		CommonUtil.setRegion(buyEdit, this);
	
		// Edit mode hides the shares/amount choice and the regular-investment toggle and shows the
		// earnings field. The stored record then arrives asynchronously through getFengE.
		if (isEidt) {
			// 修改界面
			TextView backText = (TextView) findViewById(R.id.back_text);
			// 隐藏单选按钮
			checkLayout.setVisibility(View.GONE);
			findViewById(R.id.input_money_fund_product_is_ding_layout)
					.setVisibility(View.GONE);
			backText.setText("修改金额");
			// 数据绑定
			earnningView.setVisibility(View.VISIBLE);
			getFengE();

		}
		// mMonth is Calendar's zero-based month, so changeDateFormat(mMonth, true) adds one; on 5
		// March the field reads year-03-05.
		qiEdit.setText(mYear + "-" + changeDateFormat(mMonth, true) + "-"
				+ changeDateFormat(mDay, false));
		System.out.println(mMonth + "mMonth");
		// December (11) rolls over to January of the next year with the same day; no clamping is
		// needed because January has 31 days.
		if (mMonth == 11) {
			zhiEdit.setText((mYear + 1) + "-" + changeDateFormat(0, true) + "-"
					+ changeDateFormat(mDay, false));
		} else {
			// For any other month the day is clamped to the length of next month. For example, 31
			// January gives end.set(year, 1, 1); February's maximum of 28 or 29 then replaces 31.
			Calendar end = Calendar.getInstance();
			end.set(mYear, mMonth + 1, 1);
			int endDay = Math.min(mDay, end.getActualMaximum(Calendar.DAY_OF_MONTH));
			zhiEdit.setText(mYear + "-" + changeDateFormat(mMonth + 1, true)
					+ "-" + changeDateFormat(endDay, false));
		}
		// These three date fields open the wheel dialog through onClick.
		renGouEdit.setOnClickListener(this);
		qiEdit.setOnClickListener(this);
		zhiEdit.setOnClickListener(this);

	}

	/**
	 * Posts the session values from the "data" preferences plus add_id. The response's "data"
	 * object fills the update_* fields, and the editable field matching the product type is
	 * pre-filled.
	 */
	private void getFengE() {
		RequestParams params = new RequestParams();
		params.put("sess_sessionid", getSharedPreferences("data", Context.MODE_PRIVATE).getString(
				"sessionid", null));
		params.put("sess_uid", getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid",
				null));
		params.put("sess_username", getSharedPreferences("data", Context.MODE_PRIVATE).getString(
				"username", null));
		params.put("add_id", addId);
		AsyncHttpRequestUtil.post(url_edit, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						Log.v("TAG1", content);
						try {
							JSONObject response = new JSONObject(content);
							JSONObject data = response.getJSONObject("data");
							update_pro_id = data.optString("pro_id");
							update_sgfs = data.optString("sgfs");
							update_yg_date = data.optString("yg_date");
							update_amount = data.optString("amount");
							update_ygfl = data.optString("ygfl");
							update_sfdt = data.optString("sfdt");
							update_kkzq = data.optString("kkzq");
							update_kkr = data.optString("kkr");
							update_dt_start_date = data
									.optString("dt_start_date");
							update_dt_end_date = data.optString("dt_end_date");
							update_dt_amount = data.optString("dt_amount");

							// A missing is_hb or "0" means shares are edited, so the stored gmfe
							// goes into fenE1Edit. Otherwise the stored amount goes into buyEdit.
							if (!Utils.isExistValue(is_hb)
									|| is_hb.equals("0")) {
								feAmount = data.optString("gmfe");
								fenE1Edit.setText(feAmount);
								fenE1Edit.requestFocus();
							} else {
								// mTextWatcher is detached first, so writing the stored amount
								// cannot start a share recalculation.
								buyEdit.removeTextChangedListener(mTextWatcher);
								buyEdit.setText(update_amount);
								buyEdit.requestFocus();
							}
							// Pre-fills the earnings field with the "earnning" extra passed in by
							// the caller.
							inputFundView.setText(earnString);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						// A network failure only shows a toast. The update_* fields stay null, and
						// they are null when the edit submit sends them.
						Toast.makeText(getApplicationContext(), "加载失败，网络不给力！",
								Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * For is_hb "0" this shows the purchase date, fee mode and fee rows, attaches mTextWatcher to
	 * buyEdit, and shows the content of whichever tab buyState names. For any other is_hb it hides
	 * those rows, relabels the amount row and always shows the amount-tab content.
	 */
	private void getView(String buyState) {
		if (is_hb.equals("0")) {
			renGouLayout.setVisibility(View.VISIBLE);
			buyStyleLayout.setVisibility(View.VISIBLE);
			feilvLayout.setVisibility(View.VISIBLE);
			// Only this branch attaches the watcher, so for other is_hb values the typed amount
			// produces no shares until OK.
			buyEdit.addTextChangedListener(mTextWatcher);
			if (buyState.equals("0")) {
				feneclickLayout.setVisibility(View.VISIBLE);
				renGouclickLayout.setVisibility(View.GONE);
			} else {
				feneclickLayout.setVisibility(View.GONE);
				renGouclickLayout.setVisibility(View.VISIBLE);
			}
		} else {
			checkLayout.setVisibility(View.GONE);
			buyStyleLayout.setVisibility(View.GONE);
			feilvLayout.setVisibility(View.GONE);
			renGouLayout.setVisibility(View.GONE);
			buyLayout.setVisibility(View.VISIBLE);
			purchaseText.setText("当前余额");
			feneclickLayout.setVisibility(View.GONE);
			renGouclickLayout.setVisibility(View.VISIBLE);

		}

	}

	/*
	 * 弹出日期选择框
	 */
	private void showWheelDialog(View view, String ininStr) {
		// Stored in a field so the anonymous listeners below can tell which date field opened the
		// dialog.
		currentShowingWheel = view.getId();

		// The picked date is read from the static DatePickDialog.date when the dialog closes, not
		// from a callback argument. ininStr is the field's current text, which becomes the
		// dialog's starting date.
		DatePickDialog datePickDialog = new DatePickDialog(view.getContext(), "日期选择", "确定",
				"取消", ininStr);

		datePickDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						// Android also calls the dismiss listener after a cancel, so every close
						// ends here. Only a purchase-date change goes on to fetch the value for
						// that date.
						switch (currentShowingWheel) {

							case R.id.input_money_fund_product_rengou_edit: {
								renGouEdit.setText(DatePickDialog.date);
								// 加入判断按钮状态的动作
								getState(url, "净值");
								break;
							}
							case R.id.input_money_fund_product_qi_edit: {
								qiEdit.setText(DatePickDialog.date);
								break;
							}
							case R.id.input_money_fund_product_zhi_edit: {
								zhiEdit.setText(DatePickDialog.date);
								break;
							}
						}
				}
			});
		datePickDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// The cancel listener writes the same field without fetching. The dismiss
						// listener that follows still runs getState for the purchase date.
						switch (currentShowingWheel) {

							case R.id.input_money_fund_product_rengou_edit: {
								renGouEdit.setText(DatePickDialog.date);
								break;
							}
							case R.id.input_money_fund_product_qi_edit: {
								qiEdit.setText(DatePickDialog.date);
								break;
							}
							case R.id.input_money_fund_product_zhi_edit: {
								zhiEdit.setText(DatePickDialog.date);
								break;
							}
					}
				}
			});

		datePickDialog.show();
	}

	/*
	 * 计算份额
	 */
	private String getFen(String gouMoney, String ygfl, String unit_net) {
		if (gouMoney != null && gouMoney.length() > 0) {
			float amount = Float.parseFloat(gouMoney);
			float oneRate = Float.parseFloat("1");
			// ygfl is a percentage, so "1.5" becomes 0.015. It is parsed in both modes, even
			// though only mode "1" uses it.
			float rate = Float.parseFloat(ygfl)/100;
			float netValue = Float.parseFloat(unit_net);
			
			Log.d("gouMoney", gouMoney);
			Log.d("ygfl", ygfl);
			Log.d("unit_net", unit_net);
			if (String.valueOf(netValue) != null
					&& String.valueOf(netValue).length() > 0) {
				if ((SHENGOUFANGSHI).equals("1")) {
	
					float fen = amount / (oneRate + rate) / netValue;
					Log.d(TAG, fen+"");
					fene = new DecimalFormat("0.00").format(fen);
					fenEEdit.setText(fene);
				} else {
					float fen = amount / netValue;
					fene = new DecimalFormat("0.00").format(fen);
					fenEEdit.setText(fene);
				}
			} else {
				Toast.makeText(getApplicationContext(), "当前日期净值为空，请重新选择", Toast.LENGTH_SHORT).show();
			}
		} else {
			fene = "";
			fenEEdit.setText("");
		}
		return fene;
	}

	/*
	 * 获得状态
	 */
	private void getState(String url, final String str) {
		renGouDateStr = renGouEdit.getText().toString().trim();
		String currentTime = getCurrentTime.getCurrentTime();
		// Compare time
		int i = timeCompare.timeCompare(renGouDateStr, currentTime);
		if (renGouDateStr != null && renGouDateStr.length() > 0) {

			Log.d(TAG, i + "&&&&&&&&&&&&&&&&&&");
			// Only dates later than today are refused; today itself compares as 0 and is allowed.
			if (i > 0) {
				Toast.makeText(getApplicationContext(), "认购时间不能超出当前时间！", Toast.LENGTH_SHORT).show();
			} else if (i <= 0) {
				params = new RequestParams();
				params.put("sess_sessionid", getSharedPreferences("data", Context.MODE_PRIVATE)
						.getString("sessionid", null));
				params.put("sess_uid", getSharedPreferences("data", Context.MODE_PRIVATE)
						.getString("uid", null));
				params.put("sess_username", getSharedPreferences("data", Context.MODE_PRIVATE)
						.getString("username", null));
				params.put("pro_id", pro_id);
				params.put("pro_code", pro_code);
				params.put("date", renGouDateStr);
				addProductFundHandle = AsyncHttpRequestUtil.post(url, params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onStart() {
							}

							@Override
							public void onSuccess(int statusCode, String content) {
								Log.d(TAG, content + "*******content**************");
								try {
									JSONObject jsonObject = new JSONObject(
											content);
									state = jsonObject.getString("state");
									if (state.equals("success")) {
										JSONObject jsonObj = new JSONObject(
												content).getJSONObject("data");
										if (is_hb.equals("0")) {
											unit_net = jsonObj
													.getString("unit_net");
											Log.d(TAG,
													"*************success************"
															+ unit_net);
											buyLayout
													.setVisibility(View.VISIBLE);
											fenELayout
													.setVisibility(View.VISIBLE);
											jingZhiLayout
													.setVisibility(View.VISIBLE);
											wysyLayout
													.setVisibility(View.GONE);
											jingzhiText
													.setText(unit_net);
										}  else {
											// For these products the "wfsy" value is stored in
											// both wysy and unit_net. The OK check on unit_net
											// therefore also passes once it has loaded.
											wysy = unit_net = jsonObj.getString("wfsy");
											buyLayout
													.setVisibility(View.VISIBLE);
											fenELayout
													.setVisibility(View.VISIBLE);
											jingZhiLayout
													.setVisibility(View.GONE);
											wysyLayout
													.setVisibility(View.VISIBLE);
											wysyText.setText(wysy);
										}
									} else {
										Log.d(TAG,
												"*************fail************");
										Toast.makeText(
												getApplicationContext(), "当前日期无"
														+ str + "，请重新选择认购时间",
												Toast.LENGTH_SHORT).show();
										// Without a value for the date, the amount, shares, net
										// value and wfsy rows are all hidden, so no amount can be
										// typed against a stale value.
										buyLayout
												.setVisibility(View.GONE);
										fenELayout
												.setVisibility(View.GONE);
										jingZhiLayout
												.setVisibility(View.GONE);
										wysyLayout
												.setVisibility(View.GONE);
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Throwable error, String content) {

							}
						});
			}
		} else {
			Toast.makeText(getApplicationContext(), "认购时间不能为空！", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Opens DiscountDialog seeded with the original rate YGFL. On OK, the chosen rate replaces
	 * ygfl and shares are recomputed. A chosen "0.00" shows YGFL in the field, while ygfl itself
	 * becomes "0.00".
	 */
	private void getDialog() {
		discount = new DiscountDialog(context,YGFL);
		discount.setIndex(index);
		discount.show();
		discount.setDiscountListener( new DiscountDialog.DiscountListener() {
			@Override
			public void okBtn(int index) {
				ygfl = discount.getFl();
				if (!ygfl.equals("0.00") && ygfl != null) {
					System.out.println(ygfl);
					feilvText.setText(ygfl);
				} else {
					feilvText.setText(YGFL);
				}
				// The shares are recomputed with the new rate only when an amount other than "0"
				// was already typed. Setting buyEdit again also fires mTextWatcher.
				if (gouMoney != null) {
					if (!gouMoney.equals("0")) {
						fenEEdit.setText(getFen(gouMoney, ygfl, unit_net));
						buyEdit.setText(gouMoney);
					}
				}
				discount.dismiss();
			}

			@Override
			public void cancelBtn(int index) {
				// Cancel changes no state; it only refreshes the fee field, with the same "0.00"
				// fallback to YGFL.
				if (!ygfl.equals("0.00") && ygfl != null) {
					System.out.println(ygfl);
					feilvText.setText(ygfl);
				} else {
					feilvText.setText(YGFL);
				}
				discount.dismiss();
			}

		});
	}
	/**
	 * 系统日期
	 */
  private void getDate(){
      final Calendar ca=Calendar.getInstance();
      mYear=ca.get(Calendar.YEAR);
      mMonth=ca.get(Calendar.MONTH);
      mDay=ca.get(Calendar.DAY_OF_MONTH);
  }
  /**
   * Runs after every edit of buyEdit: it saves the trimmed text as gouMoney and writes the derived
   * shares into fenEEdit. For is_hb "0" it uses the same formula as getFen; otherwise it divides
   * by wysy, so 500 with wysy 1.25 gives "400.00". Empty input clears the shares field.
   */
  private final TextWatcher mTextWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {
			gouMoney = buyEdit.getText().toString().trim();
			if (gouMoney != null && gouMoney.length() > 0) {
				float amount = Float.parseFloat(gouMoney);
				if (is_hb.equals("0")) {
					float oneRate = Float.parseFloat("1");
					float rate = Float.parseFloat(ygfl)/100;
					float netValue = Float.parseFloat(unit_net);
					
					Log.d("gouMoney", gouMoney);
					Log.d("ygfl", ygfl);
					Log.d("unit_net", unit_net);
					if (String.valueOf(netValue) != null
							&& String.valueOf(netValue).length() > 0) {
						if ((SHENGOUFANGSHI).equals("1")) {
			
							float fen = amount / (oneRate+rate) / netValue;
							Log.d(TAG, fen+"");
							fene = new DecimalFormat("0.00").format(fen);
							fenEEdit.setText(fene);
						} else {
							float fen = amount / netValue;
							fene = new DecimalFormat("0.00").format(fen);
							fenEEdit.setText(fene);
						}
					} else {
						Toast.makeText(getApplicationContext(), "当前日期净值为空，请重新选择",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					float wysyValue = Float.parseFloat(wysy);
					float fen = amount / wysyValue;
					fene = new DecimalFormat("0.00").format(fen);
					fenEEdit.setText(fene);
				}
			} else {
				fenEEdit.setText("");
			}
		}
	};

  
  /**
   * 格式化成标准形式的日期，例如3月3日，返回03
   */
	private String changeDateFormat(int params, boolean flag) {
		String reFormatStr = "0";
		if (flag) {
			if (params < 9) {
				reFormatStr = "0"+(params+1);
			} else {
				reFormatStr = String.valueOf(params+1);
			}
		} else {
			if (params < 10) {
				reFormatStr = "0"+params;
			} else {
				reFormatStr = String.valueOf(params);
			}
		}
		return reFormatStr;
	}
	

	/**
	 * Sends a one-off purchase: session values, pro_id, sgfs (only when is_hb is "0"), purchase
	 * date, amount, the given shares, ygfl and sfdt. A reply of "success" means an add when
	 * AddProductActivity is alive, or an edit when only AssertActivity is.
	 */
	private void isNotDing(String fene,String buyState) {
		
		params1.put("sess_sessionid", getSharedPreferences("data", Context.MODE_PRIVATE)
				.getString("sessionid", null));
		params1.put("sess_uid", getSharedPreferences("data", Context.MODE_PRIVATE).getString(
				"uid", null));
		params1.put("sess_username", getSharedPreferences("data", Context.MODE_PRIVATE)
				.getString("username", null));
		params1.put("pro_id", pro_id);
		if (is_hb.equals("0")) {
			params1.put("sgfs", SHENGOUFANGSHI);
		}
		params1.put("yg_date", renGouDateStr);
		params1.put("amount", gouMoney);
		params1.put("gmfe", fene);
		params1.put("ygfl", ygfl);
		params1.put("sfdt", DING);

		addProductFundSubmitHandle = AsyncHttpRequestUtil.post(url1, params1,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						Log.d(TAG, "content == " + content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							String state = jsonObject.getString("state");
							if (state.equals("success")) {
								// Both analytics events are logged on every successful submission,
								// before the add/edit branch.
								MobclickAgent.onEvent(getApplicationContext(), "addFundProductTime");
								MobclickAgent.onEvent(getApplicationContext(), "addProductTime");
								if (AddProductActivity.getInstance() != null) {
									new Toast(getApplicationContext());
							        Toast toast = Toast.makeText(getApplicationContext(), "添加成功！", Toast.LENGTH_LONG);
							        toast.setGravity(Gravity.CENTER, 0, 0);
							        toast.show();
									SharedPreferences pref = getSharedPreferences(
											"first_pref", MODE_PRIVATE);
									// The "addTimes" counter in "first_pref" is read, then stored
									// plus one. The branch below uses the value read, so the
									// first, second and third adds run PointsUtil actions 5, 6 and
									// 7, and later adds run none.
									int times = pref.getInt("addTimes", 0);
									pref.edit().putInt("addTimes", times+1).commit();
									addTimes = times;
									AssertActivity.getInstance().updateData();
									if (addTimes == 0) {//首次新增产品加积分
										PointsUtil.doPointAction(5);
									}else if (addTimes == 1) {
										PointsUtil.doPointAction(6);
									}else if (addTimes == 2) {
										PointsUtil.doPointAction(7);
									}
									addTimes++;
									// This screen and the add screen that opened it both close
									// after AssertActivity has been told to refresh.
									finish();
									AddProductActivity.getInstance().finish();
								} else if (AssertActivity.getInstance() != null) {
									new Toast(getApplicationContext());
							        Toast toast = Toast.makeText(getApplicationContext(), "修改成功！", Toast.LENGTH_LONG);
							        toast.setGravity(Gravity.CENTER, 0, 0);
							        toast.show();
									finish();
									AssertActivity.getInstance().updateData();
								}
							} else {
								Toast.makeText(getApplicationContext(),
										"添加基金产品失败，请检查网络！", Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						Toast.makeText(getApplicationContext(),
								"添加基金产品失败，请检查网络！", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Sends a regular-investment plan: cycle, debit day, start and end dates, plan amount and
	 * sfdt, plus sgfs when is_hb is "0" and income in edit mode. The screens close and
	 * AssertActivity refreshes only when AddProductActivity is alive.
	 */
	private void isDing() {
		
		params1.put("sess_sessionid", getSharedPreferences("data", Context.MODE_PRIVATE)
				.getString("sessionid", null));
		params1.put("sess_uid", getSharedPreferences("data", Context.MODE_PRIVATE).getString(
				"uid", null));
		params1.put("sess_username", getSharedPreferences("data", Context.MODE_PRIVATE)
				.getString("username", null));
		params1.put("pro_id", pro_id);
		if (is_hb.equals("0")) {
			params1.put("sgfs", SHENGOUFANGSHI);
		}
		if (isEidt) {
			params1.put("income", inputFundView.getText().toString());
		}
		params1.put("kkzq", kouStr);
		params1.put("kkr", kouDateStr);
		params1.put("dt_start_date", qiDateStr);
		params1.put("dt_end_date", zhiDateStr);
		params1.put("dt_amount", dBuyMoney);
		params1.put("sfdt", DING);
		Log.d("info", pro_id + "\r\n" + kouStr + "\r\n" + kouDateStr + "\r\n"
				+ qiDateStr + "\r\n" + zhiDateStr + "\r\n" + dBuyMoney + "\r\n"
				+ DING);
		addProductFundSubmitHandle1 = AsyncHttpRequestUtil.post(url1, params1,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						Log.d(TAG, "content == " + content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							String state = jsonObject.getString("state");
							if (state.equals("success")) {
								Toast.makeText(getApplicationContext(),
										"添加基金产品成功！", Toast.LENGTH_SHORT)
										.show();
								if (AddProductActivity.getInstance() != null) {
									AssertActivity.getInstance().updateData();
									finish();
									AddProductActivity.getInstance().finish();
								}
							} else {
								Toast.makeText(getApplicationContext(),
										"添加基金产品失败，请检查网络！", Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									"添加基金产品失败，请检查网络！", Toast.LENGTH_SHORT)
									.show();
						}

					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {

					}
				});
	}

	/**
	 * Dispatches every click by view id. The tab and toggle cases change the state fields and
	 * section visibility, and the OK case validates input and starts the matching request.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The amount tab sets buyState to "1" and swaps the text and underline colors of the
			// two tabs before getView re-shows the sections.
			case R.id.input_money_fund_product_rengou_click: {
				buyState = "1";
				rengouclick.setTextColor(0xFFDD4242);
				rengoudl.setBackgroundColor(0xFFDD4242);
				feneclick.setTextColor(0xFF2A2A2A);
				fenedl.setBackgroundColor(0xFFFFFFFF);
				getView(buyState);
				break;
			}
			// The shares tab is the mirror of the amount tab and sets buyState back to "0".
			case R.id.input_money_fund_product_fene_click: {
				feneclick.setTextColor(0xFFDD4242);
				fenedl.setBackgroundColor(0xFFDD4242);
				rengouclick.setTextColor(0xFF2A2A2A);
				rengoudl.setBackgroundColor(0xFFFFFFFF);
				buyState = "0";
				getView(buyState);
				break;
			}
			case R.id.input_money_fund_product_back_btn: {
				// The soft keyboard is hidden before finish so it does not stay over the previous
				// screen.
				hintKb();
				finish();
				break;
			}
			case R.id.input_money_fund_product_ok_btn: {
				// The edit submit rebuilds params1 from the stored update_* values, taking the
				// amount, shares and income from the screen, and posts them to url_edit_submit. On
				// "success" it closes the add screen if it is alive, refreshes AssertActivity and
				// closes this one.
				if (isEidt) {
					gouMoney = buyEdit.getText().toString().trim();
					// 修改修改界面提交
					params1 = new RequestParams();
					params1.put("sess_sessionid", getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid", null));
					params1.put(
							"sess_uid",
							getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid",
									null));
					params1.put("sess_username", getSharedPreferences("data", Context.MODE_PRIVATE)
							.getString("username", null));
					params1.add("pro_id", update_pro_id);
					params1.add("sgfs", update_sgfs);
					params1.add("yg_date", update_yg_date);
					params1.add("amount", gouMoney);
					params1.add("gmfe", fenE1Edit.getText().toString());
					params1.add("ygfl", update_ygfl);
					params1.add("sfdt", update_sfdt);
					params1.add("kkzq", update_kkzq);
					params1.add("kkr", update_kkr);
					params1.add("dt_start_date", update_dt_start_date);
					params1.add("dt_end_date", update_dt_end_date);
					params1.add("dt_amount", update_dt_amount);
					params1.add("income", inputFundView.getText().toString());
					params1.put("add_id", addId);
					Log.d(TAG, update_amount + "update_amount");
					AsyncHttpRequestUtil.post(url_edit_submit, params1,
							new AsyncHttpResponseHandler() {

								@Override
								public void onStart() {

								}

								@Override
								public void onSuccess(int statusCode,
										String content) {
									Log.d(TAG, "content == " + content + "/r/n"
											+ url_edit_submit);
									try {
										JSONObject jsonObject = new JSONObject(
												content);
										String state = jsonObject
												.getString("state");
										if (state.equals("success")) {
											Toast.makeText(
													getApplicationContext(),
													"修改基金产品成功！",
													Toast.LENGTH_SHORT).show();
											if (AddProductActivity
													.getInstance() != null) {
												AddProductActivity
														.getInstance().finish();
											}
											AssertActivity.getInstance()
													.updateData();
											InputFundProductActivity.this.finish();
										} else {
											Toast.makeText(
													getApplicationContext(),
													"修改基金产品失败！",
													Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										Toast.makeText(
												getApplicationContext(),
												"修改基金产品失败！",
												Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void onFailure(int statusCode,
										Throwable error, String content) {

								}
							});
				} else {

					// In add mode the fields are read first and params1 is created fresh, which
					// isNotDing and isDing both require.
					qiDateStr = qiEdit.getText().toString().trim();
					zhiDateStr = zhiEdit.getText().toString().trim();
					kouStr = zhouQiEdit.getText().toString().trim();
					kouDateStr = kouDateEdit.getText().toString().trim();
					dBuyMoney = dBuyEdit.getText().toString().trim();
					fene1 = fenE1Edit.getText().toString().trim();
					params1 = new RequestParams();
					if (is_hb.equals("0")) {
						// On the shares tab any non-empty value other than the exact text "0" is
						// accepted and sent as gmfe.
						if (buyState.equals("0")) {
							if (fene1 != null && fene1.length() > 0
									&& !fene1.equals("0")) {
								Log.d(TAG, gouMoney + "#########gouMoney########");
								isNotDing(fene1,buyState);
							} else {
								Toast.makeText(getApplicationContext(),
										"购买份额不能为空或者为零！", Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							// A one-off purchase on the amount tab needs three things in order: a
							// value loaded by getState, computed shares, and an amount that is
							// neither empty nor "0". Each missing piece gets its own toast.
							if (DING.equals("0")) {// 非定投的提交
								Log.d(TAG, "**************非定投***************");
								if (unit_net != null && unit_net.length() > 0) {
									if (fene != null && fene.length() > 0) {
										if (gouMoney != null && gouMoney.length() > 0 && !gouMoney.equals("0")) {
											isNotDing(fene,buyState);
										} else {
											Toast.makeText(getApplicationContext(),
													"购买金额不能为空！", Toast.LENGTH_SHORT)
													.show();
										}
									} else {
										Toast.makeText(getApplicationContext(),
												"购买份额不能为空！", Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(getApplicationContext(),
											"当前日期净值为空，请选重新择认购时间！",
											Toast.LENGTH_SHORT).show();
								}
							
							} else if (DING.equals("1")) {// 定投的提交
								Log.d(TAG, "**************定投***************");
								// A plan needs the cycle, debit day and plan amount each non-empty
								// and not the literal "0", checked in that order.
								if (kouStr != null && kouStr.length() > 0 && !kouStr.equals("0")) {
									if (kouDateStr != null && kouDateStr.length() > 0 && !kouDateStr.equals("0")) {
										if (dBuyMoney != null && dBuyMoney.length() > 0 && !dBuyMoney.equals("0")) {
											isDing();
										} else {
											Toast.makeText(getApplicationContext(),
													"定投金额不能为空或者为零！", Toast.LENGTH_SHORT).show();
										}
									} else {
										Toast.makeText(getApplicationContext(),
												"扣款日不能为空或者为零！", Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(getApplicationContext(),
											"扣款周期不能为空或者为零！", Toast.LENGTH_SHORT).show();
								}
							}
						}

					} else {
						// For other is_hb values a one-off purchase sends the amount with empty
						// shares; the plan path uses the same three checks as above.
						if (DING.equals("0")) {// 非定投的提交
							gouMoney = buyEdit.getText().toString().trim();
							if (gouMoney != null && gouMoney.length() > 0 && !gouMoney.equals("0")) {
								isNotDing("",buyState);
							} else {
								Toast.makeText(getApplicationContext(),
										"购买金额不能为空！", Toast.LENGTH_SHORT).show();
							}
		
						} else if (DING.equals("1")) {// 定投的提交
							Log.d(TAG, "**************定投***************");
							if (kouStr != null && kouStr.length() > 0 && !kouStr.equals("0")) {
								if (kouDateStr != null && kouDateStr.length() > 0 && !kouDateStr.equals("0")) {
									if (dBuyMoney != null && dBuyMoney.length() > 0 && !dBuyMoney.equals("0")) {
										isDing();
									} else {
										Toast.makeText(getApplicationContext(),
												"定投金额不能为空或者为零！", Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(getApplicationContext(),
											"扣款日不能为空或者为零！", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(getApplicationContext(),
										"扣款周期不能为空或者为零！", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
				break;
			}
			// Selects mode "1", shows the fee row and restores the current rate. If an amount was
			// already typed, the shares are recomputed under the new formula.
			case R.id.input_money_fund_product_fore_end: {
				foreEndBtn.setBackgroundResource(R.drawable.v_phone_tag_btn_sel);
				foreEndBtn.setTextColor(0xFFFFFFFF);
				afterEndBtn.setBackgroundResource(R.drawable.v_phone_tag_btn);
				afterEndBtn.setTextColor(0xFF2A2A2A);
				SHENGOUFANGSHI = "1";
				feilvLayout.setVisibility(View.VISIBLE);
				if (ygfl != null & ygfl.length() > 0) {
					feilvText.setText(ygfl);
				}
				if (gouMoney != null) {
					if (!gouMoney.equals("0")) {
						fenEEdit.setText(getFen(gouMoney, ygfl, unit_net));
						buyEdit.setText(gouMoney);
					}
				}
				Log.d(TAG, "fore_end_btn");
				break;
			}
			// Selects mode "2" and hides the fee row. An existing amount is recomputed without the
			// fee; otherwise the fee, amount and shares fields are cleared.
			case R.id.input_money_fund_product_after_end: {
				afterEndBtn.setBackgroundResource(R.drawable.v_phone_tag_btn_sel);
				afterEndBtn.setTextColor(0xFFFFFFFF);
				foreEndBtn.setBackgroundResource(R.drawable.v_phone_tag_btn);
				foreEndBtn.setTextColor(0xFF2A2A2A);
				Log.d(TAG, "after_end_btn");
				SHENGOUFANGSHI = "2";
				feilvLayout.setVisibility(View.GONE);
				if (gouMoney != null && !gouMoney.equals("0")) {
					fenEEdit.setText(getFen(gouMoney, ygfl, unit_net));
					buyEdit.setText(gouMoney);
				} else {
					feilvText.setText("");
					buyEdit.setText("");
					fenEEdit.setText("");
				}
				break;
			}
			// Switches to a one-off purchase. The plan rows are hidden and their fields emptied,
			// so old plan values cannot be sent later. For is_hb other than "0" the amount row is
			// shown in place of the purchase date row.
			case R.id.input_money_fund_product_no: {
				DING = "0";
				noBtn.setBackgroundResource(R.drawable.v_phone_tag_btn_sel);
				noBtn.setTextColor(0xFFFFFFFF);
				yesBtn.setBackgroundResource(R.drawable.v_phone_tag_btn);
				yesBtn.setTextColor(0xFF2A2A2A);
				if (is_hb.equals("0")) {
					renGouLayout.setVisibility(View.VISIBLE);
					zhouQiLayout.setVisibility(View.GONE);
					kouDateLayout.setVisibility(View.GONE);
					qiLayout.setVisibility(View.GONE);
					zhiLayout1.setVisibility(View.GONE);
					dBuyLayout.setVisibility(View.GONE);
					zhouQiEdit.setText("");
					kouDateEdit.setText("");
					dBuyEdit.setText("");
				} else {
					buyLayout.setVisibility(View.VISIBLE);
					renGouLayout.setVisibility(View.GONE);
					zhouQiLayout.setVisibility(View.GONE);
					kouDateLayout.setVisibility(View.GONE);
					qiLayout.setVisibility(View.GONE);
					zhiLayout1.setVisibility(View.GONE);
					dBuyLayout.setVisibility(View.GONE);
					zhouQiEdit.setText("");
					kouDateEdit.setText("");
					dBuyEdit.setText("");
				}
				break;
			}
			// Switches to a plan. The purchase, amount, shares and net value rows are hidden, the
			// plan rows are shown, and the amount and shares text is cleared.
			case R.id.input_money_fund_product_yes: {
				DING = "1";
				yesBtn.setBackgroundResource(R.drawable.v_phone_tag_btn_sel);
				yesBtn.setTextColor(0xFFFFFFFF);
				noBtn.setBackgroundResource(R.drawable.v_phone_tag_btn);
				noBtn.setTextColor(0xFF2A2A2A);
				renGouLayout.setVisibility(View.GONE);
				buyLayout.setVisibility(View.GONE);
				fenELayout.setVisibility(View.GONE);
				zhouQiLayout.setVisibility(View.VISIBLE);
				kouDateLayout.setVisibility(View.VISIBLE);
				qiLayout.setVisibility(View.VISIBLE);
				zhiLayout1.setVisibility(View.VISIBLE);
				dBuyLayout.setVisibility(View.VISIBLE);
				buyEdit.setText("");
				fenEEdit.setText("");
				jingZhiLayout.setVisibility(View.GONE);
				break;
			}
			case R.id.input_money_fund_product_zhe_btn: {
				getDialog();
				break;
			}
			case R.id.input_money_fund_product_rengou_edit: {
				String date = renGouEdit.getText().toString();
				showWheelDialog(v, date);
				break;
			}
			case R.id.date_ok_btn: {
				mDialog.cancel();
				break;
			}
			case R.id.date_cancel_btn: {
				mDialog.dismiss();
				break;
			}
			case R.id.input_money_fund_product_qi_edit: {
				String date = qiEdit.getText().toString();
				showWheelDialog(v, date);
				break;
			}
			case R.id.input_money_fund_product_zhi_edit: {
				String date = zhiEdit.getText().toString();
				showWheelDialog(v, date);
				break;
			}
			default:
				break;
		}

	}

	/**
	 * Parses both "yyyy-MM-dd" strings and returns Calendar.compareTo: negative, zero or positive.
	 * If parsing fails, the exception is only printed and that Calendar keeps the current instant,
	 * so a result still comes back.
	 */
	public class TimeCompare {
		public int timeCompare(String t1, String t2) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Calendar s = Calendar.getInstance();
			Calendar e = Calendar.getInstance();
			try {
				s.setTime(formatter.parse(t1));
				e.setTime(formatter.parse(t2));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			int result = s.compareTo(e);
			return result;
		}

	}

	/**
	 * Formats today with the same "yyyy-MM-dd" pattern that TimeCompare parses. Both sides
	 * therefore land on midnight, and the comparison works by whole days.
	 */
	public class GetCurrentTime {
		public String getCurrentTime() {
			Date currentTime = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			String dateString = formatter.format(currentTime);
			return dateString;
		}

	}

	private String productname;

	/**
	 * Hides the soft keyboard only when the input method is active and the focused view has a
	 * window token; otherwise it does nothing.
	 */
	private void hintKb() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

}

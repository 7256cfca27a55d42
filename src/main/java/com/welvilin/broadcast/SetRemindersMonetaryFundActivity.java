/*
 * Lets the user set threshold reminders for one monetary fund, on its seven-day annualized yield
 * and on its income per ten thousand units, each with a higher-than and a lower-than bound that
 * can be switched on or off. onCreate reads the product id and is_hb from the launching intent,
 * posts a request for the fund's current figures and saved rules, and binds the views. The
 * response stores the rules in fields and posts message 0, and the handler then copies them into
 * the inputs and check boxes. The send button re-reads the four inputs, checks the enabled bounds
 * of the visible tab, and send() posts all eight rule values.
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
import com.welvilin.util.PointsUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 货币基金提醒设置
 */
public class SetRemindersMonetaryFundActivity extends BaseAcitivity implements
		View.OnClickListener {
	private LinearLayout backLayout;
	private LinearLayout qrnhLayout, wfsyLayout;
	/**
	 * toggleBtn and toggleBtn1 switch the yield's higher and lower bounds, and toggleBtn2 and
	 * toggleBtn3 switch the unit income's higher and lower bounds; their listeners keep the
	 * matching *_open flag in step.
	 */
	private CheckBox toggleBtn, toggleBtn1, toggleBtn2, toggleBtn3;
	/**
	 * The *dl views are the underline strips under the two tab titles, recoloured when the tab
	 * changes.
	 */
	private TextView proNameText, proNameText1, wysyText1, qrnhText1, qrnhText, qrnhTextdl,wfsyText ,wfsyTextdl;
	private Button okBtn;
	/**
	 * Kept so getIntentStr can read the extras after onCreate has stored it.
	 */
	private Intent intent;
	/**
	 * wysy and qrnh stay unset until the detail response arrives.
	 */
	private String proName, wysy, qrnh;		//理财名称,万份收益,七日年化
	// 基金Id
	private String proId ,is_hb;
	// 是否提醒
	private String wfsy_less_open = "1", wfsy_greater_open = "1",
			qrnh_greater_open = "1", qrnh_less_open = "1";
	// 规则（低于/高于）
	private String wfsy_less, wfsy_greater, qrnh_greater_rate, qrnh_less_rate;
	// 提醒输入框（七日年化/万份收益）
	private EditText qrnhgyEdit, qrnhdyEdit, wfsygyEdit, wfsydyEdit;
	// 当前选项（0 七日年化，1 万份收益）
	private String State = "0";
	/**
	 * Default detail-form endpoint; getInternetProductInfo replaces it with url2 when is_hb is
	 * present.
	 */
	private String url1 = "http://203.0.113.10:8088/index.php?_json=1&m=wapapi&c=userRemind&a=baobaoform";
	private String url = "http://203.0.113.10:8088/index.php?_json=1&m=wapapi&c=userRemind&a=baobao";
	private String url2= "http://203.0.113.10:8088/index.php?_json=1&m=wapapi&c=userRemind&a=fundform" ;	//互联网货基
	/**
	 * Submit endpoint used instead of url when is_hb is non-null.
	 */
	private String url_hb = "http://203.0.113.10:8088/index.php?_json=1&m=wapapi&c=userRemind&a=fund";
	/**
	 * Rebuilt on each request, so nothing from an earlier request carries over.
	 */
	RequestParams params, params1;
	/**
	 * Held so onDestroy can cancel requests still in flight.
	 */
	RequestHandle setRemindHandle, setRemindHandle1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set only after the intent is captured, and getIntentStr must run before
		// the request because the request reads proId and is_hb.
		super.onCreate(savedInstanceState);
		intent = getIntent();
		setContentView(R.layout.set_reminders_monetary_fund);
		getIntentStr();
		getInternetProductInfo(is_hb);		//详情
		// Runs after the request is started; it binds the views and listeners that the response
		// handler and mHandler later write to.
		initUI();
	}

	@Override
	protected void onDestroy() {
		// Cancelling both requests and dropping queued messages stops late responses from updating
		// views of a finished activity.
		if (setRemindHandle1 != null) {
			setRemindHandle1.cancel(true);
		}
		if (setRemindHandle != null) {
			setRemindHandle.cancel(true);
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void getIntentStr() {
		proName = intent.getStringExtra("proName");
		proId = intent.getStringExtra("proId");	
		// Only null or non-null matters later: any value, even an empty string, selects the fund
		// endpoints.
		is_hb = intent.getStringExtra("is_hb");
	}

	// 初始化控件
	private void initUI() {
		backLayout = (LinearLayout) findViewById(R.id.set_reminders_monetary_found_back_layout);
		qrnhLayout = (LinearLayout) findViewById(R.id.set_reminders_monetary_found_qrnh_layout);
		wfsyLayout = (LinearLayout) findViewById(R.id.set_reminders_monetary_found_wfsy_layout);
		findViewById(R.id.set_reminders_monetary_found_qrnh_click).setOnClickListener(this);
		findViewById(R.id.set_reminders_monetary_found_wfsy_click).setOnClickListener(this);
		backLayout.setOnClickListener(this);
		toggleBtn = (CheckBox) findViewById(R.id.set_reminders_monetary_found_qrnhgy_tbtn);
		toggleBtn1 = (CheckBox) findViewById(R.id.set_reminders_monetary_found_qrnhdy_tbtn);
		toggleBtn2 = (CheckBox) findViewById(R.id.set_reminders_monetary_found_wfsygy_tbtn);
		toggleBtn3 = (CheckBox) findViewById(R.id.set_reminders_monetary_found_wfsydy_tbtn);
		okBtn = (Button) findViewById(R.id.set_reminders_monetary_found_send_btn);
		okBtn.setOnClickListener(this);
		proNameText = (TextView) findViewById(R.id.set_reminders_monetary_found_pro_name);
		proNameText1 = (TextView) findViewById(R.id.set_reminders_monetary_found_pro_name1);
		wysyText1 = (TextView) findViewById(R.id.set_reminders_monetary_found_wysy_text);
		qrnhText1 = (TextView) findViewById(R.id.set_reminders_monetary_found_qrnh_text);
		qrnhText = (TextView) findViewById(R.id.set_reminders_monetary_found_qrnh);
		qrnhTextdl = (TextView) findViewById(R.id.set_reminders_monetary_found_qrnh_dl);
		wfsyText = (TextView) findViewById(R.id.set_reminders_monetary_found_wfsy);
		wfsyTextdl = (TextView) findViewById(R.id.set_reminders_monetary_found_wfsy_dl);
		proNameText.setText(proName);
		proNameText1.setText(proName);

		// wysy and qrnh are still unset here; the detail response fills these two views later.
		wysyText1.setText(wysy);
		qrnhText1.setText(qrnh);
		qrnhgyEdit = (EditText) findViewById(R.id.set_reminders_monetary_found_qrnhgy_edit);
		// Lets a tap on the yield higher-than input switch its toggle back on (see onClick).
		qrnhgyEdit.setOnClickListener(this);
		qrnhdyEdit = (EditText) findViewById(R.id.set_reminders_monetary_found_qrnhdy_edit);
		wfsygyEdit = (EditText) findViewById(R.id.set_reminders_monetary_found_wfsygy_edit);
		wfsydyEdit = (EditText) findViewById(R.id.set_reminders_monetary_found_wfsydy_edit);
		toggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only this listener snapshots its input; onClick re-reads all four inputs before
				// sending anyway.
				qrnh_greater_rate = qrnhgyEdit.getText().toString().trim();
				if (isChecked) {
					qrnh_greater_open = "1";
					// A checked bound makes its input editable and focuses it. Unchecking makes it
					// non-focusable so it cannot be typed into, but its text is kept and still
					// sent.
					qrnhgyEdit.setFocusable(true);
					qrnhgyEdit.setFocusableInTouchMode(true);
					qrnhgyEdit.requestFocus();
					qrnhgyEdit.requestFocusFromTouch();
				} else {
					qrnh_greater_open = "0";
					qrnhgyEdit.setFocusable(false);
					qrnhgyEdit.setFocusableInTouchMode(false);
				}
			}
		});
		toggleBtn1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					qrnh_less_open = "1";
					qrnhdyEdit.setFocusable(true);
					qrnhdyEdit.setFocusableInTouchMode(true);
					qrnhdyEdit.requestFocus();
					qrnhdyEdit.requestFocusFromTouch();
				} else {
					qrnh_less_open = "0";
					qrnhdyEdit.setFocusable(false);
					qrnhdyEdit.setFocusableInTouchMode(false);
				}
			}
		});
		toggleBtn2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					wfsy_greater_open = "1";
					wfsygyEdit.setFocusable(true);
					wfsygyEdit.setFocusableInTouchMode(true);
					wfsygyEdit.requestFocus();
					wfsygyEdit.requestFocusFromTouch();
				} else {
					wfsy_greater_open = "0";
					wfsygyEdit.setFocusable(false);
					wfsygyEdit.setFocusableInTouchMode(false);
				}
			}
		});
		toggleBtn3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					wfsy_less_open = "1";
					wfsydyEdit.setFocusable(true);
					wfsydyEdit.setFocusableInTouchMode(true);
					wfsydyEdit.requestFocus();
					wfsydyEdit.requestFocusFromTouch();
				} else {
					wfsy_less_open = "0";
					wfsydyEdit.setFocusable(false);
					wfsydyEdit.setFocusableInTouchMode(false);
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Only non-empty saved values replace the input text; the cursor is placed at the
				// end of the restored text.
				if (qrnh_greater_rate != null
						&& !qrnh_greater_rate.equals("")) {
					qrnhgyEdit.setText(qrnh_greater_rate);
					qrnhgyEdit.setSelection(qrnh_greater_rate.length());
				}
				if (qrnh_less_rate != null && !qrnh_less_rate.equals("")) {
					qrnhdyEdit.setText(qrnh_less_rate);
					qrnhdyEdit.setSelection(qrnh_less_rate.length());
				}
				if(wfsy_greater != null && !wfsy_greater.equals("")){
					wfsygyEdit.setText(wfsy_greater);
					wfsygyEdit.setSelection(wfsy_greater.length());
				}
				if(wfsy_less != null && !wfsy_less.equals("")){
					wfsydyEdit.setText(wfsy_less);
					wfsydyEdit.setSelection(wfsy_less.length());
				}
				// Any flag other than "1" unchecks the box. setChecked calls the listener only
				// when the state actually changes, and the listener then rewrites the flag and the
				// input's focusability. For example, a saved "0" on a checked box unchecks it and
				// locks its input.
				if (qrnh_greater_open.equals("1")
						&& !qrnh_greater_open.equals("")) {
					toggleBtn.setChecked(true);
				} else {
					toggleBtn.setChecked(false);
				}
				if (qrnh_less_open.equals("1") && !qrnh_less_open.equals("")) {
					toggleBtn1.setChecked(true);
				} else {
					toggleBtn1.setChecked(false);
				}
				if (wfsy_greater_open.equals("1")
						&& !wfsy_greater_open.equals("")) {
					toggleBtn2.setChecked(true);
				} else {
					toggleBtn2.setChecked(false);
				}
				if (wfsy_less_open.equals("1") && !wfsy_less_open.equals("")) {
					toggleBtn3.setChecked(true);
				} else {
					toggleBtn3.setChecked(false);
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * 网络请求获取货币基金内容信息
	 */
	private void getInternetProductInfo(String is_hb) {
		// Carries the session triple stored in the "data" preferences along with the fund id;
		// missing preferences give null values.
		params1 = new RequestParams();
		// 基金Id
		params1.put("pro_id", proId);
		params1.put("sess_sessionid",
				getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid", null));
		params1.put("sess_uid",
				getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid", null));
		params1.put("sess_username",
				getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", null));
		Log.d("tag",
				proId
						+ "\r\n"
						+ getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid",
								null)
						+ "\r\n"
						+ getSharedPreferences("data", Context.MODE_PRIVATE).getString(
								"username", null));
		// A non-null is_hb switches to the fund detail endpoint; otherwise the default form
		// endpoint stays.
		if(is_hb != null){
			url1 = url2;
		}else{
			url1 = url1;
		}
		setRemindHandle1 = AsyncHttpRequestUtil.post(url1, params1,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() { // 开始执行前
					}

					@Override
					public void onSuccess(int statusCode, String content) { // 成功执行
						Log.v("tag", "content == " + content);
						try {
							// Expects the figures and all eight rule fields under "data";
							// getString throws JSONException on any missing key, so nothing after
							// that key is applied and message 0 is not sent.
							JSONObject jsonObject = new JSONObject(content)
									.getJSONObject("data");
							qrnh = jsonObject.getString("qrnh");
							wysy = jsonObject.getString("wfsy");
							proName = jsonObject.getString("pro_name");
							proNameText.setText(proName);
							proNameText1.setText(proName);
							// The yield is shown with a percent sign and the unit income with the
							// yuan sign.
							qrnhText1.setText(qrnh + "%");
							wysyText1.setText(wysy + "元");
							qrnh_less_open = jsonObject
									.getString("qrnh_less_open");
							qrnh_less_rate = jsonObject
									.getString("qrnh_less_rate");
							qrnh_greater_open = jsonObject
									.getString("qrnh_greater_open");
							qrnh_greater_rate = jsonObject
									.getString("qrnh_greater_rate");
							wfsy_less_open = jsonObject
									.getString("wfsy_less_open");
							wfsy_less = jsonObject.getString("wfsy_less");
							wfsy_greater_open = jsonObject.getString("wfsy_greater_open");
							wfsy_greater = jsonObject.getString("wfsy_greater");

							// The view update is handed to mHandler rather than done here.
							mHandler.sendEmptyMessage(0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) { // 失败，调用
					}
				});

	}

	/**
	 * 发送请求
	 */
	private void send() {
		params = new RequestParams();
		params = new RequestParams();
		params.put(
				"sess_sessionid",
				getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid", null));
		params.put("sess_uid",
				getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid", null));
		params.put("sess_username",
				getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", null));
		// All eight rule values are sent whatever tab is visible, so both tabs' current settings
		// are saved together.
		params.put("qrnh_greater_rate", qrnh_greater_rate);
		params.put("qrnh_less_rate", qrnh_less_rate);
		params.put("qrnh_less_open", qrnh_less_open);
		params.put("qrnh_greater_open", qrnh_greater_open);
		params.put("wfsy_less_open", wfsy_less_open);
		params.put("wfsy_less", wfsy_less);
		params.put("wfsy_greater_open", wfsy_greater_open);
		params.put("wfsy_greater", wfsy_greater);
		params.put("pro_id", proId);
		Log.d("tag", "*********************");
		String tempUrl = url;
		// The same non-null is_hb test as the detail request picks the matching submit endpoint.
		if(is_hb != null){
			tempUrl = url_hb;
		}
		setRemindHandle = AsyncHttpRequestUtil.post(tempUrl,
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() { // 开始执行前
					}

					@Override
					public void onSuccess(int statusCode, String content) { // 成功执行
						Log.v("tag", "content == " + content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							// Only a "state" of "success" counts. It triggers point action 16, a
							// toast and closing the screen. Any other state shows the failure
							// toast and keeps the screen open.
							if (jsonObject.getString("state").equals("success")) {
								PointsUtil
										.doPointAction(16);
								Toast.makeText(getApplicationContext(), "设置提醒成功！",
										Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(getApplicationContext(),
										"设置提醒失败，请检查网络！", Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							// A malformed body is only logged; the user sees no toast.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) { // 失败，调用
						Toast.makeText(getApplicationContext(),
								"设置提醒失败，请检查网络！", Toast.LENGTH_SHORT)
								.show();
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_reminders_monetary_found_back_layout:	//返回操作
			finish();
			break;
		case R.id.set_reminders_monetary_found_send_btn:	//设置提醒
			// The inputs are re-read here so send() posts what is on screen now, not what the
			// server returned.
			qrnh_greater_rate = qrnhgyEdit.getText().toString().trim();
			qrnh_less_rate = qrnhdyEdit.getText().toString().trim();
			wfsy_greater = wfsygyEdit.getText().toString().trim();
			wfsy_less = wfsydyEdit.getText().toString().trim();
			// Only the visible tab's enabled bounds are checked. Each check blocks the request
			// only when the trimmed text is empty, since these strings are never null. For
			// example, with the yield tab visible, higher on, lower off and an empty higher input,
			// the "higher" toast shows and nothing is sent. With both bounds off, the request goes
			// out with no check.
			if (State.equals("0")) {
				Log.d("tag", "##########七日年化提醒###########");
				if (qrnh_greater_open.equals("1")
						&& qrnh_less_open.equals("1")) {
					if ((qrnh_greater_rate == null
							|| qrnh_greater_rate.length() <= 0)
							&& qrnh_greater_rate.equals("")) {
						Toast.makeText(getApplicationContext(),
									   "七日年化收益率高于不能为空！", Toast.LENGTH_SHORT).show();
					} else if ((qrnh_less_rate == null
							|| qrnh_less_rate.length() <= 0)
							&& qrnh_less_rate.equals("")) {
						Toast.makeText(getApplicationContext(),
									   "七日年化收益率低于不能为空！", Toast.LENGTH_SHORT).show();
					} else {
						send();
					}
				} else if (qrnh_greater_open.equals("0")
						&& qrnh_less_open.equals("1")) {
					if ((qrnh_less_rate == null
							|| qrnh_less_rate.length() <= 0)
							&& qrnh_less_rate.equals("")) {
						Toast.makeText(getApplicationContext(),
									   "七日年化收益率低于不能为空！", Toast.LENGTH_SHORT).show();
					} else {
						send();
					}
				} else if (qrnh_greater_open.equals("0")
						&& qrnh_less_open.equals("0")) {
					send();
				} else if (qrnh_greater_open.equals("1")
						&& qrnh_less_open.equals("0")) {
					if ((qrnh_greater_rate == null
							|| qrnh_greater_rate.length() <= 0)
							&& qrnh_greater_rate.equals("")) {
						Toast.makeText(getApplicationContext(),
									   "七日年化收益率高于不能为空！", Toast.LENGTH_SHORT).show();
					} else {
						send();
					}
				}
			} else {
				// The unit-income branch mirrors the yield branch, checking the greater bound
				// before the lower one when both are on.
				Log.d("tag", "##########万份收益提醒###########");
				if (wfsy_greater_open.equals("1")
						&& wfsy_less_open.equals("1")) {
					if ((wfsy_greater == null
							|| wfsy_greater.length() <= 0)
							&& wfsy_greater.equals("")) {
						Toast.makeText(getApplicationContext(),
									   "万份收益率高于不能为空！", Toast.LENGTH_SHORT).show();
					} else if ((wfsy_less == null
							|| wfsy_less.length() <= 0)
							&& wfsy_less.equals("")) {
						Toast.makeText(getApplicationContext(),
									   "万份收益率低于不能为空！", Toast.LENGTH_SHORT).show();
					} else {
						send();
					}
				} else if (wfsy_greater_open.equals("0")
						&& wfsy_less_open.equals("1")) {
					if ((wfsy_less == null
							|| wfsy_less.length() <= 0)
							&& wfsy_less.equals("")) {
						Toast.makeText(getApplicationContext(),
									   "万份收益率低于不能为空！", Toast.LENGTH_SHORT).show();
					} else {
						send();
					}
				} else if (wfsy_greater_open.equals("0")
						&& wfsy_less_open.equals("0")) {
					send();
				} else if (wfsy_greater_open.equals("1")
						&& wfsy_less_open.equals("0")) {
					if ((wfsy_greater == null
							|| wfsy_greater.length() <= 0)
							&& wfsy_greater.equals("")) {
						Toast.makeText(getApplicationContext(),
									   "万份收益率高于不能为空！", Toast.LENGTH_SHORT).show();
					} else {
						send();
					}
				}
			}
			break;
		case R.id.set_reminders_monetary_found_qrnh_click: // 七日年化选中
			// The selected tab gets red text and a red underline, and the other gets dark text and
			// a white underline; State records which tab send validates.
			qrnhText.setTextColor(0xFFDD4242);
			qrnhTextdl.setBackgroundColor(0xFFDD4242);
			wfsyText.setTextColor(0xFF2A2A2A);
			wfsyTextdl.setBackgroundColor(0xFFFFFFFF);
			qrnhLayout.setVisibility(View.VISIBLE);
			wfsyLayout.setVisibility(View.GONE);
			State = "0";
			break;
		case R.id.set_reminders_monetary_found_wfsy_click: // 万份收益点击
			wfsyText.setTextColor(0xFFDD4242);
			wfsyTextdl.setBackgroundColor(0xFFDD4242);
			qrnhText.setTextColor(0xFF2A2A2A);
			qrnhTextdl.setBackgroundColor(0xFFFFFFFF);
			qrnhLayout.setVisibility(View.GONE);
			wfsyLayout.setVisibility(View.VISIBLE);
			State = "1";
			break;
		case R.id.set_reminders_monetary_found_qrnhgy_edit:
			// The click still arrives while the input is non-focusable, so tapping it re-enables
			// the higher-than yield bound through the toggle's listener.
			toggleBtn.setChecked(true);
			break;
		default:
			break;
		}
	}

}

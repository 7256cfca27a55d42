/*
 * Lets the user enter a product by hand (name, amount, yield, buy platform, start and end dates)
 * and post it as a new entry. When the screen is started with a non-empty "add_id" extra, it
 * instead loads that entry into the form and posts changes, or deletes it after confirmation.
 * onCreate picks the mode and editDate plus parsManuallyAddResponseJson fill the form. submitData
 * reads and checks the fields, then hands them to initData, which posts to whichever url it is
 * given. The form values sit in shared fields written by the loader, the platform dialog and
 * submitData, so each request sends whatever those fields hold when it is built.
 */
package com.welvilin.broadcast;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.dialog.CycleSelectDialog;
import com.welvilin.dialog.FindPassDialog;
import com.welvilin.dialog.PlatformProductDialog;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.service.PostService;
import com.welvilin.view.BirthdayWheel;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;

import net.simonvt.datepicker.DatePickDialog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手动添加产品界面
 */
public class ManuallyAddProductActivity extends BaseAcitivity implements View.OnClickListener {
	private Context context;
	private Button okBtn, updateBtn,delBtn;
	private EditText nameEdit, sylEdit, jineEdit;
	private TextView pingtaiEdit, endEdit, startEdit;
	private LinearLayout backLayout;
	private PlatformProductDialog dialog;
	private CycleSelectDialog dialog2;
	/**
	 * Date used to seed DatePickerDialog: set to today by getDate, then overwritten by every pick
	 * in either the start or the end field.
	 */
	private int mYear, mMonth, mDay;
	/**
	 * platformVal is the code sent as buy_platform; platform is the display label from the
	 * platform dialog; state holds the last "state" value from initData's response.
	 */
	private String platform, state, platformVal, pro_name;
	private String pro_max_yld, sy_start_date, sy_end_date, amount,buy_platform;
	private String cyclevalue = "1";
	private Intent intent;
	/**
	 * A non-empty value puts the screen in edit mode: update button and delete button shown, and
	 * submits go to the update endpoint.
	 */
	private String add_id;
	/**
	 * url adds a new entry, url1 returns an existing entry for the edit form, url2 posts changes
	 * to an existing entry.
	 */
	private String url = "http://203.0.113.3:8088/index.php?_json=1&m=wapapi&c=userProduct&a=userDiyAdd";
	private String url1 = "http://203.0.113.3:8088/index.php?_json=1&m=wapapi&c=userProduct&a=userDiyUpdateform";
	private String url2 = "http://203.0.113.3:8088/index.php?_json=1&m=wapapi&c=userProduct&a=userDiyUpdate";
	private View vDialogBg;
	private Dialog mDialog;
	
	private BirthdayWheel birthdayWheel;
	
	RequestHandle manuallyAddProductHandle,manuallyAddProductEditHandle;
	RequestParams params,params1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		intent = getIntent();
		setContentView(R.layout.manually_add_activity);
		// The delete button is looked up here rather than in initUI; it is only made visible below
		// when add_id is present.
		delBtn = (Button) findViewById(R.id.delete_btn);
		delBtn.setOnClickListener(this);
		dialog = new PlatformProductDialog(context);
		dialog2 = new CycleSelectDialog(context);
		// Fills mYear/mMonth/mDay before any DatePickerDialog can be built from them.
		getDate();
		// Must run before the add_id check, because edit mode toggles okBtn and updateBtn, which
		// only initUI assigns.
		initUI();
		if(intent!=null){
			add_id = intent.getStringExtra("add_id");	
			// The amount shown while editing comes from this extra, not from the server response.
			amount = intent.getStringExtra("amount");
			if (null !=add_id && add_id.length()>0) {
				delBtn.setVisibility(View.VISIBLE);
				editDate();
				okBtn.setVisibility(View.GONE);
				updateBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initUI() {
		findViewById(R.id.manually_add_product_back).setOnClickListener(this);
		okBtn = (Button) findViewById(R.id.manually_add_product_ok_btn);
		updateBtn = (Button)findViewById(R.id.manually_add_product_update_btn);
		nameEdit = (EditText) findViewById(R.id.manually_add_product_name);
		sylEdit = (EditText) findViewById(R.id.manually_add_product_syl);
		jineEdit = (EditText) findViewById(R.id.manually_add_product_jine);
		pingtaiEdit = (TextView) findViewById(R.id.manually_add_product_pingtai);
		startEdit = (TextView) findViewById(R.id.manually_add_product_start_data);
		endEdit = (TextView) findViewById(R.id.manually_add_product_end_data);
		pingtaiEdit.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		updateBtn.setOnClickListener(this);
		startEdit.setOnClickListener(this);
		endEdit.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 产品列表跳转至添加产品页面时进行产品编辑功能初始化数据
	 */
	private void editDate() {
		// Posts the session fields plus add_id; on success the body is parsed into the form, on
		// failure only a toast is shown and the fields stay empty.
		params1 = new RequestParams();
		params1.put("sess_sessionid", getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid",null));
		params1.put("sess_uid", getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid",null));
		params1.put("sess_username", getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", null));
		params1.put("add_id", add_id);
		manuallyAddProductEditHandle = AsyncHttpRequestUtil.post(url1, params1,new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("tag", content);
				// 获取数据
				parsManuallyAddResponseJson(content);
			}

			@Override
			public void onFailure(int statusCode, Throwable error,
					String content) {
				Toast.makeText(getApplicationContext(), "加载失败，请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 解析JSON
	 * @param content
	 */
	protected void parsManuallyAddResponseJson(String content) {
		JSONObject jsonObject;
		try {
			// Expects {"data":{...}}; the first missing key throws, so later fields are neither
			// read nor shown and the error is only printed.
			jsonObject = new JSONObject(content).getJSONObject("data");
			pro_name = jsonObject.getString("pro_name");
			pro_max_yld = jsonObject.getString("pro_max_yld");
			platformVal = jsonObject.getString("buy_platform");
			sy_start_date = jsonObject.getString("sy_start_date");
			sy_end_date = jsonObject.getString("sy_end_date");
			nameEdit.setText(pro_name);
			sylEdit.setText(pro_max_yld);
			jineEdit.setText(amount);
			// 已经选择了购买平台 获取购买平台并重新赋值
			int platformIndex = -1;
			try {
				platformIndex = Integer.parseInt(platformVal);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			getPlatform(platformIndex);
			pingtaiEdit.setText(buy_platform);
			startEdit.setText(sy_start_date);
			endEdit.setText(sy_end_date);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/*
	 * 获取购买平台并重新赋值
	 */
	private void getPlatform(int i) {
		// Writes the label into the buy_platform field rather than returning it; codes 0 to 8 have
		// their own labels, any other value gets "其他".
		switch (i) {
		case 0:
			buy_platform = "数米基金网";
			break;
		case 1:
			buy_platform = "天天基金网";
			break;
		case 2:
			buy_platform = "银行渠道";
			break;
		case 3:
			buy_platform = "券商渠道";
			break;
		case 4:
			buy_platform = "铜板街";
			break;
		case 5:
			buy_platform = "盈盈理财";
			break;
		case 6:
			buy_platform = "阿里金融";
			break;
		case 7:
			buy_platform = "百度金融";
			break;
		case 8:
			buy_platform = "京东金融";
			break;
		default:
			buy_platform = "其他";
			break;
		}
	}

	/**
	 * 初始化数据
	 * @param url
	 * @param add_id 
	 * @param tag
	 */
	private void initData(String url, String add_id,final String tag) {
		// add_id is null for a new entry. All product values come from the shared fields that
		// submitData has just filled.
		params = new RequestParams();
		params.put("sess_sessionid", getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid",null));
		params.put("sess_uid", getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid",null));
		params.put("sess_username", getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", null));
		params.put("add_id", add_id);
		params.put("pro_name", pro_name);
		params.put("amount", amount);
		params.put("pro_max_yld", pro_max_yld);
		params.put("buy_platform", platformVal);
		params.put("sy_start_date", sy_start_date);
		params.put("sy_end_date", sy_end_date);
		// On state "success": shows tag as a centred long toast, asks AssertActivity to refresh,
		// closes this screen and also closes AddProductActivity when one exists. Any other state
		// shows the generic failure toast.
		manuallyAddProductHandle = AsyncHttpRequestUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					Log.d("tag1", content);
					state = jsonObject.getString("state");
					if (state.equals("success")) {
						new Toast(getApplicationContext());
						Toast toast = Toast.makeText(getApplicationContext(),tag, Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						AssertActivity.getInstance().updateData();
						finish();
						if (null !=AddProductActivity.getInstance()) {
							AddProductActivity.getInstance().finish();
						}
					} else {
                        Toast.makeText(getApplicationContext(), "添加失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "提交失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error,
					String content) {
				Toast.makeText(getApplicationContext(), "提交失败，请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void getDate() {
		final Calendar currentDate = Calendar.getInstance();
		mYear = currentDate.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based (March gives 2), which is the form DatePickerDialog and
		// changeDateFormat both expect.
		mMonth = currentDate.get(Calendar.MONTH);
		mDay = currentDate.get(Calendar.DATE);
	}

	/**
	 * 修改日期格式
	 * @param param
	 * @param flag true 月 false 天
	 * @return
	 */
	private String changeDateFormat(int param, boolean flag) {
		// With flag true the input is a zero-based month and is shown plus one: 8 gives "09", 9
		// gives "10", hence the check against 9. With flag false the day is only zero-padded: 5
		// gives "05", 12 gives "12".
		String reFormatStr = "";
		if (flag) {
			if (param < 9) {
				reFormatStr = "0" + (param + 1);
			} else {
				reFormatStr = param + 1 + "";
			}
		} else {
			if (param < 10) {
				reFormatStr = "0" + param;
			} else {
				reFormatStr = param + "";
			}
		}
		return reFormatStr;
	}

	/**
	 * Writes the pick as year-MM-dd into the start field; month index 0 and day 7 give the parts
	 * "01" and "07". Updating the shared date makes the next picker open on this day.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			startEdit.setText(new StringBuilder().append(mYear).append("-").append(changeDateFormat(mMonth, true)).append("-").append(changeDateFormat(mDay, false)));
		}
	};

	/**
	 * Same as the start listener but writes into the end field; both share one stored date.
	 */
	private DatePickerDialog.OnDateSetListener eDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			endEdit.setText(new StringBuilder().append(mYear).append("-").append(changeDateFormat(mMonth, true)).append("-").append(changeDateFormat(mDay, false)));
		}
	};

	/**
	 * Builds a date picker keyed by the id of the field it serves, seeded from the last stored
	 * date. Other ids fall through to the default implementation.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case R.id.manually_add_product_start_data:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		case R.id.manually_add_product_end_data:
			dialog = new DatePickerDialog(this, eDateSetListener, mYear, mMonth,
					mDay);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * 提交数据
	 */
	private void submitData() {
		// Text is trimmed, and getText().toString() is never null, so the null checks below only
		// matter for platformVal, which stays null until a platform is picked or loaded.
		pro_name = nameEdit.getText().toString().trim();
		amount = jineEdit.getText().toString().trim();
		pro_max_yld = sylEdit.getText().toString().trim();
		sy_start_date = startEdit.getText().toString().trim();
		sy_end_date = endEdit.getText().toString().trim();
		Log.d("tag", platform + "\r\n" + "platform" + platformVal+"\r\n"+"platformVal");
		// Checks run in order name, amount, yield, start date, end date, platform; the first empty
		// one shows its toast and nothing is sent.
		if (pro_name == null || "".equals(pro_name)) {
			Toast.makeText(context, "产品名称不能为空！", Toast.LENGTH_SHORT).show();
			return;
		} 
		if (amount == null || "".equals(amount)) {
			Toast.makeText(context, "投资金额不能为空！", Toast.LENGTH_SHORT).show();
			return;
		} 
		if (pro_max_yld == null || "".equals(pro_max_yld)) {
			Toast.makeText(context, "收益率不能为空！", Toast.LENGTH_SHORT).show();
			return;
		} 
		if (sy_start_date == null || "".equals(sy_start_date)) {
			Toast.makeText(context, "收益开始日期不能为空！", Toast.LENGTH_SHORT).show();
			return;
		} 
		if (sy_end_date == null || "".equals(sy_end_date)) {
			Toast.makeText(context, "收益结束日期不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (platformVal == null || "".equals(platformVal)) {
			Toast.makeText(context, "购买平台为空，请重新选择！", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The mode is decided by add_id, not by which button was pressed; the tag becomes the
		// success toast.
		if (null != add_id && add_id.length()>0) {
			initData(url2, add_id, "修改成功！");
		} else {
			initData(url, null, "添加成功！");
		}
	}

	/**
	 * 弹出基金平台选择
	 */
	private void getPlatfotmDialog() {
		// Builds a new dialog on each click. The listener ignores its int argument and reads both
		// label and code back from the dialog.
		final PlatformProductDialog dialog = new PlatformProductDialog(context);
		dialog.setPlatformListener(new PlatformProductDialog.PlatformListener() {
			@Override
			public void setPlatformVal(int value) {
				platform = dialog.getPlatform();
				platformVal = dialog.getVal();
				Log.d("tag", platform+"platform");
				pingtaiEdit.setText(platform);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manually_add_product_back:
			finish();
			break;
		// OK and update both go through submitData, which chooses add or update itself.
		case R.id.manually_add_product_ok_btn:
			submitData();
			break;
		case R.id.manually_add_product_update_btn:
			submitData();
			break;
		case R.id.manually_add_product_pingtai:
			getPlatfotmDialog();
			break;
		case R.id.manually_add_product_start_data:
			// While the field still shows its prompt text containing "起始日期", the picker opens with
			// an empty initial value; otherwise the current text is passed as the starting date.
			String date = startEdit.getText().toString();
			if(date.contains("起始日期"))showWheelDialog(v,"");else showWheelDialog(v,date);
			break;
		case R.id.manually_add_product_end_data:
			// Same rule for the end field, keyed on the "结束日期" prompt text.
			String endDate = endEdit.getText().toString();
			if(endDate.contains("结束日期"))showWheelDialog(v, "");else showWheelDialog(v, endDate);
			break;
		case R.id.delete_btn:
			deleteProduct();
			break;
		case R.id.date_cancel_btn:
			mDialog.dismiss();
			break;
		case R.id.date_ok_btn:
			mDialog.cancel();
			break;
		}
	}
	/**
	 * Id of the field that opened the current date dialog, so the shared dismiss and cancel
	 * listeners know which field to write.
	 */
	private int currentShowingWheel;
	private void showWheelDialog(View v,String ininStr) {
		currentShowingWheel = v.getId();
		DatePickDialog d = new DatePickDialog(v.getContext(), "日期选择","确定","取消",ininStr);
		d.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				switch (currentShowingWheel) {
				case R.id.manually_add_product_start_data:
					// The result is read from the static DatePickDialog.date; an empty value
					// leaves the field with its own text.
					if ("".equals(DatePickDialog.date)) {
						String date = startEdit.getText().toString();
						startEdit.setText(date);
					}else
					startEdit.setText(DatePickDialog.date);
					break;
				case R.id.manually_add_product_end_data:
					if ("".equals(DatePickDialog.date)) {
						String date = endEdit.getText().toString();
						endEdit.setText(date);
					}else
					endEdit.setText(DatePickDialog.date);
					
					break;

				default:
					break;
				}
			}
		});
		d.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				switch (currentShowingWheel) {
				case R.id.manually_add_product_start_data:
					// Unlike the dismiss path, cancel writes DatePickDialog.date even when it is
					// empty.
					startEdit.setText(DatePickDialog.date);
					break;
				case R.id.manually_add_product_end_data:
					endEdit.setText(DatePickDialog.date);
					
					break;

				default:
					break;
				}
			}
		});
		d.show();
	}
	/**
	 * 删除产品
	 */
	private void deleteProduct() {
		// Asks for confirmation first; only the positive action sends the delete request.
		FindPassDialog dialog = new FindPassDialog(ManuallyAddProductActivity.this,"确定要删除吗？","","提示");
		
		dialog.setOkListener(new FindPassDialog.OKListener() {
			
			@Override
			public void positiveAction() {
				// The post runs on a new thread; toasts are sent back through runOnUiThread.
				new Thread(){
					public void run() {
						String urls = "http://203.0.113.3:8088/index.php?_json=1&m=wapapi&c=userProduct&a=userDiydel";
						ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
						SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
						String username = sharedata.getString("username", null);
						String uid = sharedata.getString("uid", null);
						String sessionid = sharedata.getString("sessionid", null);
						params.add(new BasicNameValuePair(
								"sess_username", username));
						params.add(new BasicNameValuePair("sess_uid",
								uid));
						params.add(new BasicNameValuePair(
								"sess_sessionid", sessionid));
						params.add(new BasicNameValuePair(
								"add_id", add_id));

						// 获取服务器的响应内容
						try {
							String value = PostService.doPost(params, urls);
							// 解析返回的内容
							JSONObject jsonb = new JSONObject(
									value.toString());
							String status = jsonb.getString("state");
							// On "success" the asset list is refreshed and the screen closed; any
							// other state shows the retry toast.
							if (status.equals("success")
									|| status == "success") {
								AssertActivity.getInstance().updateData();
								finish();
							} else {
								// Toast 只能在主线程显示
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// A duration of 0 is the value of Toast.LENGTH_SHORT.
										Toast.makeText(
												ManuallyAddProductActivity.this,
												"删除失败，请重试", 0).show();
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(
											ManuallyAddProductActivity.this,
											"删除失败，请重试", Toast.LENGTH_SHORT).show();
								}
							});
						}
					};
				}.start();
			}
			
			@Override
			public void negativeAction() {
				
			}
		});
		dialog.show();
	};
}

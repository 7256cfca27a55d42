/*
 * Shows the details of one bank wealth product. Creation reads a product id and an optional
 * holding id from the launching intent, posts them with the saved session fields to the
 * product-info endpoint, and fills the screen from the JSON reply. The parser writes most field
 * views directly and stores name, status, yield, cycle and issuer in a BankProductEntity. It then
 * posts message 0 to mHandler, and setData fills the header and adds the return calculator. Clicks
 * toggle two collapsible sections and open history, share, reminder, favourite and a popup menu
 * whose delete action runs on a worker thread.
 */
package com.welvilin.broadcast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.dialog.FindPassDialog;
import com.welvilin.entity.BankProductEntity;
import com.welvilin.entity.OrgEntity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.service.PostService;
import com.welvilin.util.Utils;
import com.welvilin.view.CalulateView;
import com.welvilin.view.CustomImageView;
import com.welvilin.view.CustomWebview;
import com.welvilin.view.MenuPopview;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BankInfoActivity extends BaseAcitivity implements View.OnClickListener {

	private TextView mTitleText;
	private TextView mNameText;
	private TextView productCodeText;
	private TextView earnFormYearText;
	/**
	 * Expanded state of the purchase-income section (buyInfoLinear); starts true, so the first tap
	 * on its header or arrow collapses it.
	 */
	private boolean flag = true;
	/**
	 * Expanded state of the product-detail section (bankInfoLayout); it works the same way as flag
	 * for its own header and arrow.
	 */
	private boolean flag1 = true;
	private TextView productStatusText;
	private LinearLayout calView;
	private RelativeLayout titleBar;
	private Button openBtn;
	private Button open1Btn;
	private LinearLayout bankInfoLayout;
	private RelativeLayout buyInfoLayout;
	private LinearLayout buyInfoLinear;
	private LinearLayout baseInfoView;
	private MenuPopview menuWindow;
	/**
	 * Holding id from the "add_id" extra; when non-empty the reply's addInfo block is read, and
	 * the menu's delete request sends this id.
	 */
	private String addId;

	// 交易信息
	private TextView amountText;
	private TextView incomeText;

	private TextView today_incomeText;
	private TextView add_timeText;
	private TextView count_timeText;

	private TextView pro_yldText;
	private TextView entr_min_curncyText;
	private TextView sell_org_dateText;
	private TextView inc_org_dateText;
	private TextView cycleText;
	private TextView iss_areaText;
	private CustomImageView logoImage;

	private BankProductEntity bankEntity;

	private String proId;// 产品id
	private String proType;// 产品类型
	/**
	 * getData posts pro_id, pro_type and the three session fields to this address.
	 */
	private String url = "http://203.0.113.10:8088/index.php?_json=1&m=wapapi&c=product&a=info&_json=1";

	private String shareTitle = "银行产品";
	/**
	 * Default only; the share click overwrites it with a sentence built from the product name and
	 * yield.
	 */
	private String shareText = "这个产品不错额";
	private String shareUrl = "http://v2.app.example/";
	private Button collectBtn;
	/**
	 * Raw "faved" value from the product-info reply; setData shows the filled favourite icon only
	 * for "1".
	 */
	private String collectStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_info_activity);
		
		// initView ends by starting the network request, so the layout must already be set.
		initView();
	}

	/**
	 * Binds views and registers click handlers, reads the intent extras, adjusts the toolbar for
	 * the "flag" extra, then calls getData.
	 */
	private void initView() {
		mTitleText = (TextView) findViewById(R.id.product_info_title);
		mNameText = (TextView) findViewById(R.id.product_info_name);
		productCodeText = (TextView) findViewById(R.id.product_code);
		earnFormYearText = (TextView) findViewById(R.id.eran_from_year);

		bankInfoLayout = (LinearLayout) findViewById(R.id.bank_info_layout);
		buyInfoLayout = (RelativeLayout) findViewById(R.id.bank_info_buy_info);
		buyInfoLinear = (LinearLayout) findViewById(R.id.bank_info_shouyi_layout);

		pro_yldText = (TextView) findViewById(R.id.bank_info_pro_yld_text);
		entr_min_curncyText = (TextView) findViewById(R.id.bank_info_entr_min_curncy_text);
		sell_org_dateText = (TextView) findViewById(R.id.bank_info_sell_org_date_text);
		inc_org_dateText = (TextView) findViewById(R.id.bank_info_inc_org_date_text);
		cycleText = (TextView) findViewById(R.id.bank_info_cycle_text);
		iss_areaText = (TextView) findViewById(R.id.bank_info_iss_area_text);
		logoImage = (CustomImageView) findViewById(R.id.bank_info_logo);

		openBtn = (Button) findViewById(R.id.bank_info_shouyi_btn);
		openBtn.setOnClickListener(this);

		open1Btn = (Button) findViewById(R.id.bank_info_btn);
		open1Btn.setOnClickListener(this);
		buyInfoLayout.setOnClickListener(this);

		// This header row and the bank_info_btn arrow both toggle bankInfoLayout through flag1.
		findViewById(R.id.product_info_buy_info).setOnClickListener(this);
		// 交易信息
		amountText = (TextView) findViewById(R.id.bank_info_amount);
		incomeText = (TextView) findViewById(R.id.bank_info_leiji);

		today_incomeText = (TextView) findViewById(R.id.bank_info_receipts_income);
		add_timeText = (TextView) findViewById(R.id.bank_info_buydate);
		count_timeText = (TextView) findViewById(R.id.bank_info_update_time);

		productStatusText = (TextView) findViewById(R.id.product_status);
		calView = (LinearLayout) findViewById(R.id.caluate_view);
		findViewById(R.id.history_btn).setOnClickListener(this);
		findViewById(R.id.share_btn).setOnClickListener(this);
		findViewById(R.id.more_btn).setOnClickListener(this);
		titleBar = (RelativeLayout) findViewById(R.id.add_top_bar);
		mTitleText.setOnClickListener(this);

		// Fixed type code; the same "2" is posted as pro_type in getData and doCollect and passed
		// to the history screen.
		proType = "2";
		proId = getIntent().getStringExtra("product_id");
		addId = getIntent().getStringExtra("add_id");

		collectBtn = (Button) findViewById(R.id.collect_btn);
		collectBtn.setOnClickListener(this);

		findViewById(R.id.redmine_btn).setOnClickListener(this);

		// This local shadows the field flag, which is left untouched. When the extra is true,
		// history and more are hidden, favourite and reminder are shown, and the purchase view is
		// hidden.
		boolean flag = getIntent().getBooleanExtra("flag", false);
		if (flag) {
			findViewById(R.id.history_btn).setVisibility(View.GONE);
			findViewById(R.id.more_btn).setVisibility(View.GONE);

			findViewById(R.id.collect_btn).setVisibility(View.VISIBLE);
			findViewById(R.id.redmine_btn).setVisibility(View.VISIBLE);

			findViewById(R.id.bank_purchase_view).setVisibility(View.GONE);

		}
		// Only a warning; getData still runs.
		if (!Utils.isNetworkConnect(this)) {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
		}
		getData();
	}

	/**
	 * Shows the progress dialog; both the success and the failure callback dismiss it.
	 */
	private void getData() {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("pro_id", proId);
		Log.d("tag", proId);
		params.put("pro_type", "2");
		// Session values are read from the "data" preferences; a key that was never saved yields
		// null in the request.
		SharedPreferences sharedata = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		String username = sharedata.getString("username", null);
		String uid = sharedata.getString("uid", null);
		String sessionid = sharedata.getString("sessionid", null);
		params.put("sess_username", username);
		params.put("sess_sessionid", sessionid);
		params.put("sess_uid", uid);
		AsyncHttpRequestUtil.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// The dialog is closed before parsing, so a reply that fails to parse leaves no
				// dialog open.
				dismissProgressDialog();
				parsProductInfoResponseJson(content);
			}

			@Override
			public void onFailure(int statusCode, Throwable error,
					String content) {
				// No message or retry here; setData never runs, so the header fields stay unset.
				dismissProgressDialog();
			}

		});
	}

	/**
	 * Reads the "data" object of the reply. getString throws JSONException for any missing key,
	 * and the single catch at the end stops all view updates after that point.
	 */
	private void parsProductInfoResponseJson(String jsonStr) {
		Log.d("tag1", jsonStr + "*********************");
		try {
			JSONObject resultObject = new JSONObject(jsonStr);
			bankEntity = new BankProductEntity();
			JSONObject jsonObject = resultObject.getJSONObject("data");
			bankEntity.setProName(jsonObject.getString("pro_name"));

			collectStatus = jsonObject.getString("faved");
			String minCurncy = jsonObject.getString("entr_min_curncy");
			String sell_org_date = jsonObject.getString("sell_org_date");
			String sell_end_date = jsonObject.getString("sell_end_date");
			String inc_org_date = jsonObject.getString("inc_org_date");
			String inc_end_date = jsonObject.getString("inc_end_date");
			String logo = jsonObject.getString("logo");

			// JSONObject.getString returns the text "null" for a JSON null, so both that text and
			// anything Utils.isExistValue rejects become "--". Example: a null start and an end of
			// "X" give "-- 至  X".
			if (sell_org_date.equals("null") || !Utils.isExistValue(sell_org_date)) {
				sell_org_date = "--";
			}
			if (sell_end_date.equals("null") || !Utils.isExistValue(sell_end_date)) {
				sell_end_date = "--";
			}

			if (inc_org_date.equals("null") || !Utils.isExistValue(inc_org_date)) {
				inc_org_date = "--";
			}
			if (inc_end_date.equals("null") || !Utils.isExistValue(inc_end_date)) {
				inc_end_date = "--";
			}

			// Both ranges join start and end with "至"; the earning range below is built the same
			// way.
			String sellDate = String.format("%s 至  %s", sell_org_date,
					sell_end_date);

			String earnDate = String.format("%s 至  %s", inc_org_date,
					inc_end_date);

			String cycle = jsonObject.getString("cycle");
			String cycleYear = jsonObject.getString("cycle_year");
			String proYld = jsonObject.getString("pro_yld");
			String proYldJS = jsonObject.getString("pro_yld_js");
			jsonObject.getString("is_retail");
			String issArea = jsonObject.getString("iss_area");

			// Cycle and issuing area get the same "null" and empty handling as the dates.
			if (cycle.equals("null") || !Utils.isExistValue(cycle)) {
				cycle = "--";
			}
			if (issArea.equals("null") || !Utils.isExistValue(issArea)) {
				issArea = "--";
			}

			bankEntity.setStatus(jsonObject.getString("status"));
			bankEntity.setCycle(cycle);
			bankEntity.setCycleYear(cycleYear);
			bankEntity.setProYld(proYld);
			bankEntity.setProYldJs(proYldJS);

			// A value of just "元" is replaced with "不限", so the view reads "￥不限".
			if ("元".equals(minCurncy)) {
				minCurncy = "不限";
			}
			pro_yldText.setText(proYld);

			entr_min_curncyText.setText("￥" + minCurncy);
			sell_org_dateText.setText(sellDate);

			inc_org_dateText.setText(earnDate);
			cycleText.setText(cycle);
			iss_areaText.setText(issArea);

			// The width limit comes from a dimension resource and is set before the image load
			// starts.
			logoImage.setLimitWidth((int) getResources().getDimension(
					R.dimen.image_default_size));
			// The logo field holds a path that is appended to a fixed host.
			logoImage.loadImage("http://www.app.example" + logo);
			// optJSONObject returns null when "org" is absent or not an object; then no org info
			// is set and setData skips the issuer name.
			JSONObject orgObject = jsonObject.optJSONObject("org");
			if (orgObject != null) {
				OrgEntity orgInfo = new OrgEntity();
				orgInfo.setOrgId(orgObject.getString("org_id"));
				orgInfo.setOrgName(orgObject.getString("org_name"));
				orgInfo.setWebSite(orgObject.getString("web_site"));
				orgInfo.setServiceTel(orgObject.getString("service_tel"));
				bankEntity.setOrgInfo(orgInfo);
			}
			// Sent before the addInfo block, so the header is still filled by setData if the
			// holding part fails to parse.
			mHandler.sendEmptyMessage(0);
			// Only a holding id makes the reply's top-level addInfo object required; without one
			// both purchase sections are hidden.
			if (addId != null && addId.length() > 0) {
				buyInfoLayout.setVisibility(View.VISIBLE);
				buyInfoLinear.setVisibility(View.VISIBLE);

				// addInfo is read from the top-level reply, not from "data".
				JSONObject jsonObj = resultObject.getJSONObject("addInfo");
				String amount = jsonObj.getString("amount");
				String income = jsonObj.getString("income");
				String today_income = jsonObj.getString("today_income");
				String add_time = jsonObj.getString("add_time");
				String count_time = jsonObj.getString("count_time");
				jsonObj.getString("yesterday_income");
				jsonObj.getString("today_updated");
				amountText.setText("￥" + amount);
				incomeText.setText("￥" + income);
				today_incomeText.setText("￥" + today_income);
				add_timeText.setText(add_time);
				count_timeText.setText(count_time);
			} else {
				buyInfoLayout.setVisibility(View.GONE);
				buyInfoLinear.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_btn:
			menuWindow = new MenuPopview(this, itemsOnClick);
			int width = menuWindow.getPopView().getWidth();
			// 设置layout在PopupWindow中显示的位置
			menuWindow.showAsDropDown(titleBar, (Utils.getScreenWidth(this))
					- width - 10, 0);
			break;
		// The header row and the arrow button run the same toggle on flag. Example: collapse on
		// the first tap and expand on the second, with the arrow drawable swapped each time.
		case R.id.bank_info_buy_info:
			if (flag) {
				buyInfoLinear.setVisibility(View.GONE);
				openBtn.setBackgroundResource(R.drawable.v_product_info_open);
				flag = false;
			} else {
				buyInfoLinear.setVisibility(View.VISIBLE);
				openBtn.setBackgroundResource(R.drawable.v_product_info_close);
				flag = true;
			}
			break;
		case R.id.bank_info_shouyi_btn:
			if (flag) {
				buyInfoLinear.setVisibility(View.GONE);
				openBtn.setBackgroundResource(R.drawable.v_product_info_open);
				flag = false;
			} else {
				buyInfoLinear.setVisibility(View.VISIBLE);
				openBtn.setBackgroundResource(R.drawable.v_product_info_close);
				flag = true;
			}
			break;
		// Same toggle for bankInfoLayout and open1Btn, driven by flag1.
		case R.id.product_info_buy_info:
			if (flag1) {
				bankInfoLayout.setVisibility(View.GONE);
				open1Btn.setBackgroundResource(R.drawable.v_product_info_open);
				flag1 = false;
			} else {

				bankInfoLayout.setVisibility(View.VISIBLE);
				open1Btn.setBackgroundResource(R.drawable.v_product_info_close);
				flag1 = true;
			}
			break;
		case R.id.bank_info_btn:
			if (flag1) {
				bankInfoLayout.setVisibility(View.GONE);
				open1Btn.setBackgroundResource(R.drawable.v_product_info_open);
				flag1 = false;
			} else {

				bankInfoLayout.setVisibility(View.VISIBLE);
				open1Btn.setBackgroundResource(R.drawable.v_product_info_close);
				flag1 = true;
			}
			break;
		case R.id.collect_btn:
			doCollect();
			break;
		// Opens the dialer prefilled with the issuer's service number; the user still has to place
		// the call.
		case R.id.phone_btn:
			// 调用系统拨号盘
			Intent intent = new Intent("android.intent.action.DIAL", Uri
					.parse("tel:" + bankEntity.getOrgInfo().getServiceTel()));
			startActivity(intent);
			break;
		// The title text acts as a back button.
		case R.id.product_info_title:
			finish();
			break;
		case R.id.history_btn:
			// History, share and reminder do nothing until a reply has been parsed into
			// bankEntity.
			if (bankEntity == null) {
				break;
			}
			Intent histroyIntent = new Intent(this,
					ProductHistoryActivity.class);

			histroyIntent.putExtra("proId", proId);
			// Html.fromHtml strips markup from the product name so the next screen gets plain
			// text.
			histroyIntent.putExtra("proName",
					Html.fromHtml(bankEntity.getProName()).toString());
			histroyIntent.putExtra("pro_type", proType);
			startActivity(histroyIntent);
			break;
		// 分享
		case R.id.share_btn:
			if (bankEntity == null) {
				break;
			}
			// Builds the share sentence from the product name, with markup stripped, and the yield
			// string as returned by the server.
			shareText = String.format("%s收益率高达%s，远远高于银行定期，我都心动了，难道你不心动吗？",
					Html.fromHtml(bankEntity.getProName()),
					bankEntity.getProYld());
			Intent shareintent = new Intent(BankInfoActivity.this,
					ShareViewActivity.class);

			shareintent.putExtra("shareUrl", shareUrl);
			shareintent.putExtra("shareTitle", shareTitle);
			shareintent.putExtra("shareText", shareText);

			startActivityForResult(shareintent, 11);
			// Build.VERSION.SDK is the API level as a string; the slide-up transition is only
			// applied from level 5 on.
			if (Integer.valueOf(Build.VERSION.SDK) >= 5) {
				overridePendingTransition(R.anim.push_bottom_in,
						R.anim.push_bottom_out);
			}

			// The analytics event is recorded once the share screen has been launched.
			MobclickAgent.onEvent(this, "shareBankProduct");
			break;
		// 设置提醒
		case R.id.redmine_btn:
			if (bankEntity == null) {
				break;
			}
			Intent redmineIntent = new Intent(this,
					SetRemindersFinancialProductsActivity.class);

			redmineIntent.putExtra("proId", proId);
			redmineIntent.putExtra("proName",
					Html.fromHtml(bankEntity.getProName()).toString());
			// The reminder screen gets the yield under the key "yqsy", which the edit_remind menu
			// item does not pass.
			redmineIntent.putExtra("yqsy", bankEntity.getProYld());
			Log.d("info", bankEntity.getProYld());
			startActivity(redmineIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 收藏
	 */
	private void doCollect() {
		String urls = "http://203.0.113.10:8088/index.php?m=wapapi&c=userProduct&a=favadd";
		SharedPreferences sharedata = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		String username = sharedata.getString("username", null);
		String uid = sharedata.getString("uid", null);
		String sessionid = sharedata.getString("sessionid", null);
		RequestParams params = new RequestParams();
		params.put("sess_username", username);
		params.put("sess_sessionid", sessionid);
		params.put("pro_type", "2");
		params.put("pro_id", proId);
		params.put("sess_uid", uid);

		AsyncHttpRequestUtil.post(urls, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					String state = jsonObject.getString("state");
					String fava = jsonObject.getString("faved");
					// Only a "success" state lets "faved" change the icon.
					if (state.equals("success") || state == "success") {
						if ("1".equals(fava)) {
							collectBtn
									.setBackgroundResource(R.drawable.collect_action_icon);
							Toast.makeText(BankInfoActivity.this, "收藏成功",
									Toast.LENGTH_SHORT).show();
						} else {
							collectBtn
									.setBackgroundResource(R.drawable.collect_action_icon_default);
							Toast.makeText(BankInfoActivity.this, "取消收藏",
									Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(BankInfoActivity.this, "收藏失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error,
					String content) {
				Toast.makeText(BankInfoActivity.this, "请检查网络",
						Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * Handles the popup menu's items; the popup is dismissed before either action runs.
	 */
	View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			if (v.getId() == R.id.delete_view) {
				// Delete runs only after the user confirms in this dialog.
				FindPassDialog dialog = new FindPassDialog(
						BankInfoActivity.this, "确定要删除吗？", "", "提示");
				dialog.setOkListener(new FindPassDialog.OKListener() {
					@Override
					public void positiveAction() {
						// PostService.doPost returns the reply directly, so the request runs on
						// its own thread; toasts are sent back to the UI thread.
						new Thread() {
							@Override
							public void run() {
								String urls = "http://203.0.113.10:8088/index.php?_json=1&m=wapapi&c=userProduct&a=bankdel";
								ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
								SharedPreferences sharedata = getSharedPreferences(
										"data", Context.MODE_PRIVATE);
								String username = sharedata.getString(
										"username", null);
								String uid = sharedata.getString("uid", null);
								String sessionid = sharedata.getString(
										"sessionid", null);
								params.add(new BasicNameValuePair(
										"sess_username", username));
								params.add(new BasicNameValuePair(
										"sess_uid", uid));
								params.add(new BasicNameValuePair(
										"sess_sessionid", sessionid));
								// The delete request carries the holding id from the intent, not
								// the product id.
								params.add(new BasicNameValuePair(
										"add_id", addId));
								try {
									String value = PostService.doPost(params,
											urls);
									JSONObject result = new JSONObject(
											value.toString());
									String state = result.getString("state");
									if (state.equals("success")
											|| state == "success") {
										// On success the holdings screen is refreshed through its
										// static instance before this screen closes.
										AssertActivity.getInstance()
												.updateData();

										finish();
									} else {
										// Toast 需在主线程显示
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(BankInfoActivity.this,
														"删除失败，请重试", Toast.LENGTH_SHORT).show();
											}
										});
									}

								} catch (Exception e) {
									e.printStackTrace();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(BankInfoActivity.this,
													"删除失败，请重试", Toast.LENGTH_SHORT).show();
										}
									});
								}
							}
						}.start();
					}

					@Override
					public void negativeAction() {
					}
				});
				dialog.show();

			} else if (v.getId() == R.id.edit_remind) {
				Intent intent = new Intent(BankInfoActivity.this,
						SetRemindersFinancialProductsActivity.class);
				intent.putExtra("proName",
						Html.fromHtml(bankEntity.getProName()).toString());
				intent.putExtra("proId", proId);
				startActivity(intent);
			}
		}

	};

	/**
	 * Created in a field initializer, so it handles messages on the thread that builds the
	 * activity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Only what == 0 is handled; parsProductInfoResponseJson sends it after filling
			// bankEntity.
			if (msg.what == 0) {
				setData();
			}
		};
	};

	/**
	 * Needs bankEntity to have been filled by the parser. Sets status, favourite icon, title,
	 * issuer name and yield, adds a calculator view, then reveals the scroll view.
	 */
	private void setData() {
		productStatusText.setText(bankEntity.getStatus());

		if ("1".equals(collectStatus)) {
			collectBtn.setBackgroundResource(R.drawable.collect_action_icon);
		} else {
			collectBtn
					.setBackgroundResource(R.drawable.collect_action_icon_default);
		}
		mTitleText.setText(Html.fromHtml(bankEntity.getProName()));
		mNameText.setText(Html.fromHtml(bankEntity.getProName()));

		if (bankEntity.getOrgInfo() != null) {
			productCodeText.setText(bankEntity.getOrgInfo().getOrgName());
		}
		earnFormYearText.setText(bankEntity.getProYld());

		CalulateView view = new CalulateView(BankInfoActivity.this);
		// The calculator starts from a fixed principal of "1000" with the yield string meant for
		// calculation, the cycle and the cycle year.
		view.initData("1000", bankEntity.getProYldJs(), bankEntity.getCycle(),
				bankEntity.getCycleYear());
		// Each call appends another calculator; setData runs once for each parsed reply.
		calView.addView(view);

		findViewById(R.id.product_info_scroll_view).setVisibility(View.VISIBLE);
	}

	/**
	 * Builds a CustomWebview and starts loading the given address before returning it.
	 */
	private CustomWebview getWebview(String url) {
		CustomWebview webview = new CustomWebview(this);
		webview.loadUrl(url);
		return webview;
	}

}

/*
 * Shows the detail page for one product. onCreate reads the product id, add id and logo from the
 * launching intent, looks up the views and posts a detail request. The JSON reply is parsed into
 * mBroadcast, and the user's own earnings block is filled when an add id was passed. Message 0 on
 * mHandler then reveals the page and fills the views through setText. One onClick switch toggles
 * two collapsible sections, opens related screens, flips the favorite state on the server, and
 * launches or downloads the linked app. A background thread downloads the app, reports progress to
 * mHandler with messages 9 and 8, and then opens the package installer.
 */
package com.welvilin.broadcast;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.community_sub.CommunityBarActivity;
import com.welvilin.dialog.FindPassDialog;
import com.welvilin.entity.AppEntity;
import com.welvilin.entity.NetworkProductEntity;
import com.welvilin.entity.OrgEntity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.server.http.ServerSetting;
import com.welvilin.service.PostService;
import com.welvilin.util.Utils;
import com.welvilin.view.CustomImageView;
import com.welvilin.view.MenuPopview;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @描述：产品详情页
 */
public class ProductInfoActivity extends BaseAcitivity implements View.OnClickListener {
	/**
	 * Class simple name, used as the log tag when the reminder button is pressed.
	 */
	public static final String TAG = ProductInfoActivity.class.getSimpleName();

	private RatingBar ratingBar;
	private LinearLayout scrollView;
	private TextView mNameText;
	private TextView mJisuanText;
	private TextView mIncomeText;
	private CustomImageView logoImg;

	private Button collectBtn;
	
	// 应用名称
	private TextView appNameText;
	// 下载
	private Button gotoAppBtn;
	
	// 应用包名，用于判断应用的安装
	private String appPackage;
	// 应用下载地址
	private String appDownLoadUrl;

	// 用于判断app是否安装
	private boolean isExistApp;

	// 下载次数
	private TextView appCountText;
	private ImageLoader imageLoader;
	private TextView rateTimes;
	private TextView threeMonthWfsy;
	private TextView monthWfsy;
	// 商城layout
	private LinearLayout mBuyLinearLayout;
	// 社区layout
	private LinearLayout mShequLinearLayout;
	/**
	 * Product detail endpoint, posted to by getData; postDownLoadCount also posts to it, with only
	 * rate_id.
	 */
	private String url = "http://203.0.113.10:8088/index.php?m=wapapi&c=product&a=info&_json=1";
	private String graph_url = "http://203.0.113.10:8088/index.php?m=wapapi&c=baobao&a=chart&wfsy&_json=1";

	private Intent intent;

	private String productId;
	private NetworkProductEntity mBroadcast;

	private ImageView appIcon;

	private TextView todayText;

	private TextView yestodayText;

	private LinearLayout infoLayout;

	// 产品logo
	private String logo;

	private LinearLayout shouyiLayout;

	// 产品收益明细
	private RelativeLayout buyInfo;

	private TextView amountText;

	private TextView incomeText;

	// 顶部栏，用于定位弹出菜单
	private RelativeLayout titleBar;
	// 购买时间
	private TextView add_timeText;
	// 更新时间
	private TextView count_timeText;
	// 今日收益
	private TextView today_incomeText;
	// 昨日收益
	private TextView yesterday_incomeText;
	// 收录时间
	private String add_time;
	// 更新时间
	private String count_time;
	// 今日收益
	private String today_income;
	// 昨日收益
	private String yesterday_income;
	// 如果today_updated=1，说明昨日收益已经更新，如果today_updated=0，说明昨日收益没有更新，今日收益就是昨日收益
	private String today_updated;
	// 金额
	private String amount;
	// 总收益
	private String income;
	// 基金名称
	private TextView mJijinText;
	private TextView mMinbuyText;
	// 基金排名
	private TextView mPaimingText;

	// 活期宝金额
	private TextView mLcashText;
	// 可用金额
	private TextView mScashText;
	private ImageView amountQuestionBtn;
	private ImageView scashQuestionBtn;

	// 供计算的金额
	private EditText jisuanEdit;
	// 计算按钮
	private Button jusuanBtn;

	// 用于更改产品收益是否展开的按钮
	private Button openBtn;

	/**
	 * Expanded state of the earnings section shouyiLayout; both the buy-info row and the shouyi
	 * button flip this one flag, so the arrow icon stays in step whichever is tapped.
	 */
	private boolean flag = true;
	/**
	 * Expanded state of infoLayout, shared the same way by product_info_view and product_info_btn.
	 */
	private boolean flag1 = true;
	private String shareUrl = "http://203.0.113.10:8088/";
	/**
	 * Static, so the text formatted by the share click stays in place for later instances of this
	 * screen.
	 */
	private static String shareText="蛋蛋理财——自动统计理财产品收益，每日最新宝宝理财产品排行榜，真心方便好用。";
	private String shareTitle = "宝宝类产品 ";

	private MenuPopview menuWindow;
	
	private TextView syGradeText;
	private TextView aqGradeText;
	private TextView tyGradeText;

	// 用于更改产品信息是否展开的按钮
	private Button open1Btn;

	private TextView wysyText;

	private TextView nhsyText;

	private TextView hqbsText;
	
	private TextView mTitleText;

	private WebView webview;
	/**
	 * Raw "chartData" string from the reply; getWebview splices it unchanged into a javascript:
	 * call once the chart page has loaded.
	 */
	private String chartData;

	/**
	 * The reply's "faved" value; setText shows the collected icon only when it equals "1".
	 */
	private String collectStatus;
	private String packageName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initUI must run before postGetData, because the reply parser and setText write into the
		// views it looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_info);
		imageLoader = ImageLoader.getInstance();
		intent = getIntent();

		// 获取产品ID
		productId = intent.getStringExtra("product_id");
		// 收录产品ID
		addId = intent.getStringExtra("add_id");
		// 获取产品logo
		logo = intent.getStringExtra("logo");

		initUI();
		// The network check only warns the user; the request below is still sent, and if it fails
		// its handler just closes the progress dialog.
		if(!Utils.isNetworkConnect(this)){
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
		}

		postGetData();
	}

	/**
	 * Looks up every view, routes all clicks to this activity's onClick, prepares the download
	 * progress dialog and hides the content until data arrives.
	 */
	private void initUI() {
		// 添加的金额
		amountText = (TextView) findViewById(R.id.product_info_amount);
		// 累计收益
		incomeText = (TextView) findViewById(R.id.product_info_leiji);
		// 添加的今日昨日收益
		today_incomeText = (TextView) findViewById(R.id.product_info_today_receipts_income);
		// 添加的今日昨日收益
		yesterday_incomeText = (TextView) findViewById(R.id.product_info_yestoday_receipts_income);
		// 购买时间
		add_timeText = (TextView) findViewById(R.id.product_info_buydate);
		// 更新时间
		count_timeText = (TextView) findViewById(R.id.product_info_update_time);
		// 更新今日收益
		today_updatedText = (TextView) findViewById(R.id.product_info_today_receipts_state);
		// 显示今日昨日文字
		todayText = (TextView) findViewById(R.id.product_info_today_receipts);
		yestodayText = (TextView) findViewById(R.id.product_info_yestoday_receipts);
		buyInfo = (RelativeLayout) findViewById(R.id.product_info_buy_info);
		buyInfo.setOnClickListener(this);
		// 供计算的金额
		jisuanEdit = (EditText) findViewById(R.id.product_info_edit);
		jusuanBtn = (Button) findViewById(R.id.product_info_jisuan_btn);

		// 去商城
		mBuyLinearLayout = (LinearLayout) findViewById(R.id.product_info_gotobuy);
		mShequLinearLayout = (LinearLayout) findViewById(R.id.product_info_gotoshequ);

		// 产品LOGO
		logoImg = (CustomImageView) findViewById(R.id.product_info_logo);
		// 产品名称
		mTitleText = (TextView) findViewById(R.id.product_info_title);
		// 产品名称
		mNameText = (TextView) findViewById(R.id.product_info_name);
		// 产品基金
		mJijinText = (TextView) findViewById(R.id.product_info_jijin);
		mMinbuyText = (TextView) findViewById(R.id.product_info_jjgm);
		// 基金排名
		mPaimingText = (TextView) findViewById(R.id.product_info_jjpm);
		// 活期宝金额
		mLcashText = (TextView) findViewById(R.id.product_info_lcash);
		// 可提现金额
		mScashText = (TextView) findViewById(R.id.product_info_scash);
		// 计算的产品名称
		mJisuanText = (TextView) findViewById(R.id.product_info_jisuan_name);
		// 计算出来的收益
		mIncomeText = (TextView) findViewById(R.id.product_info_income);
		// 原始的收益率
		monthWfsy = (TextView) findViewById(R.id.product_month_wysy);
		threeMonthWfsy = (TextView) findViewById(R.id.product_three_month_wysy);
		scrollView = (LinearLayout) findViewById(R.id.product_info_scroll_view);
		shouyiLayout = (LinearLayout) findViewById(R.id.product_info_shouyi_layout);
		infoLayout = (LinearLayout) findViewById(R.id.product_info_layout);
		openBtn = (Button) findViewById(R.id.product_info_shouyi_btn);
		open1Btn = (Button) findViewById(R.id.product_info_btn);

		openBtn.setOnClickListener(this);
		open1Btn.setOnClickListener(this);
		findViewById(R.id.product_info_view).setOnClickListener(this);

		// 应用名称
		appNameText = (TextView) findViewById(R.id.app_name);
		// 下载次数
		appCountText = (TextView) findViewById(R.id.download_count_text);
		// 应用icon
		appIcon = (ImageView) findViewById(R.id.app_icon);

		ratingBar = (RatingBar) findViewById(R.id.rate_view);
		
		gotoAppBtn = (Button) findViewById(R.id.goto_app_btn);

		syGradeText = (TextView) findViewById(R.id.sy_grade_text);
		aqGradeText = (TextView) findViewById(R.id.aq_grade_text);
		tyGradeText = (TextView) findViewById(R.id.ty_grade_text);

		titleBar = (RelativeLayout) findViewById(R.id.add_top_bar);

		rateTimes = (TextView) findViewById(R.id.rate_times);
		// 产品基本收益的显示文字
		wysyText = (TextView) findViewById(R.id.product_wysy);
		// 产品基本收益的显示数字
		nhsyText = (TextView) findViewById(R.id.product_info_qrnh);
		hqbsText = (TextView) findViewById(R.id.hqbs_text);

		mTitleText.setOnClickListener(this);
		findViewById(R.id.sy_grade).setOnClickListener(this);
		findViewById(R.id.aq_grade).setOnClickListener(this);
		findViewById(R.id.ty_grade).setOnClickListener(this);

		findViewById(R.id.history_btn).setOnClickListener(this);
		findViewById(R.id.share_btn).setOnClickListener(this);
		findViewById(R.id.more_btn).setOnClickListener(this);
		collectBtn = (Button) findViewById(R.id.collect_btn);
		collectBtn.setOnClickListener(this);

		findViewById(R.id.redmine_btn).setOnClickListener(this);

		// This local shadows the field of the same name and only reads the "flag" extra; when the
		// extra is true, history and more are swapped for collect and reminder.
		boolean flag = getIntent().getBooleanExtra("flag", false);
		if (flag) {
			findViewById(R.id.history_btn).setVisibility(View.GONE);
			findViewById(R.id.more_btn).setVisibility(View.GONE);
			findViewById(R.id.collect_btn).setVisibility(View.VISIBLE);
			findViewById(R.id.redmine_btn).setVisibility(View.VISIBLE);
		}
		amountQuestionBtn = (ImageView) findViewById(R.id.amout_question_btn);
		amountQuestionBtn.setOnClickListener(this);
		scashQuestionBtn = (ImageView) findViewById(R.id.question_btn);
		scashQuestionBtn.setOnClickListener(this);

		gotoAppBtn.setOnClickListener(this);
		jusuanBtn.setOnClickListener(this);
		mBuyLinearLayout.setOnClickListener(this);
		mShequLinearLayout.setOnClickListener(this);
		// Created here, shown by downFile, advanced by message 9 and dismissed by message 8 on
		// mHandler.
		pBar = new ProgressDialog(this);
		pBar.setTitle("正在下载");
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Stays hidden until mHandler receives message 0 after a successful parse.
		scrollView.setVisibility(View.GONE);
		
		
	}
	
	/**
	 * Enables JavaScript and loads the bundled chart page. When the page finishes, the WebView is
	 * shown, the spinner is hidden and loadData is called with chartData as its argument text.
	 * chartData therefore has to form a valid script expression: a JSON object string works, while
	 * an empty string produces loadData(). setText calls this, so chartData has been set by the
	 * time it runs.
	 */
	@SuppressLint("JavascriptInterface")
	private void getWebview(){
		webview = (WebView) findViewById(R.id.product_id_webview);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		String url = "file:///android_asset/earn_html/html/baobaoChart.html";
		webview.setWebViewClient(new WebViewClient(){
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webview.setVisibility(View.VISIBLE);
				findViewById(R.id.progress_view).setVisibility(View.GONE);
				webview.loadUrl("javascript:loadData(" + chartData + ")");
			};

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			};
		});
		webview.loadUrl(url);
		
	}
	
	public static void setZoomControlGone(View view) {
	}

	/**
	 * Shows the progress dialog before the request; both the success and the failure callbacks
	 * close it.
	 */
	private void postGetData() {
		showProgressDialog();
		getData();
	}

	RequestParams params;
	/**
	 * Bytes written so far by the download thread; reset at the start of each download.
	 */
	private int hasRead = 0;

	// 产品详情请求
	RequestHandle productInfoHandle;
	private String addId;
	public ProgressDialog pBar;
	/**
	 * Download percentage; written by the download thread and read by mHandler on message 9.
	 */
	private int index;

	/**
	 * Sends pro_id, pro_type "1" and the session values stored in the "data" preferences. A key
	 * missing from the preferences is sent as null.
	 */
	private void getData() {
		params = new RequestParams();
		params.put("pro_id", productId);
		params.put("pro_type", "1");

		SharedPreferences sharedata = getSharedPreferences("data",
				Context.MODE_PRIVATE);

		String username = sharedata.getString("username", null);
		String uid = sharedata.getString("uid", null);
		String sessionid = sharedata.getString("sessionid", null);

		params.put("sess_username", username);
		params.put("sess_sessionid", sessionid);
		params.put("sess_uid", uid);

		// The handle is stored in a field, but nothing in this class reads it.
		productInfoHandle = AsyncHttpRequestUtil.post(url, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						// 刚开始请求
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						// 正确返回内容
						parsProductInfoResponseJson(content);
						dismissProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						// 请求错误信息
						dismissProgressDialog();
					}

				});
	}

	// 解析网络详细信息的json
	@SuppressWarnings("deprecation")
	private void parsProductInfoResponseJson(String jsonStr) {
		// The reply must contain a "data" object. Keys read with getString are required: a missing
		// one throws, the rest of the parse is skipped and message 0 is not sent, so the page
		// stays hidden. Keys read with optString become "" when absent.
		Log.d("shuchu", jsonStr); 
		try {
			JSONObject resultObject = new JSONObject(jsonStr);
			System.out.println("############" + jsonStr);
			JSONObject jsonObj = resultObject.getJSONObject("data");
			// Both values are optional and become "" when missing, which leaves the chart call
			// empty and the collect icon in its default state.
			chartData = jsonObj.optString("chartData");
			collectStatus = jsonObj.optString("faved");
			mBroadcast = new NetworkProductEntity();
			// 产品名称
			mBroadcast.setProName(jsonObj.getString("pro_name"));
			// 产品ID
			mBroadcast.setProId(jsonObj.getString("pro_id"));
			// 产品LOGO
			logoImg.setLimitWidth((int) getResources().getDimension(R.dimen.image_default_size));
			logoImg.loadImage(jsonObj.getString("logo"));

			// 产品收益率
			mBroadcast.setWfsy(jsonObj.getString("wfsy"));

			// 产品收益率
			mBroadcast.setQrnh(jsonObj.getString("qrnh"));

			// 产品类型
			mBroadcast.setPro_type(jsonObj.getString("pro_type"));
			// 活期宝金额
			mBroadcast.setLcash(jsonObj.getString("lcash"));
			mBroadcast.setLcashtip(jsonObj.getString("lcashtip"));
			// 可用金额
			mBroadcast.setScash(jsonObj.getString("scash"));
			mBroadcast.setScashtip(jsonObj.getString("scashtip"));
			mBroadcast.setJjgm(jsonObj.getString("jjgm"));

			mBroadcast.setHqbs(jsonObj.getString("hqbs"));

			// 基金排名
			mBroadcast.setRank(jsonObj.optString("rank"));
			// 基金跟踪数
			mBroadcast.setTotal(jsonObj.optString("total"));

			// 购买地址
			mBroadcast.setBuyUrl(jsonObj.getString("buy_url"));

			// 基金名称
			mBroadcast.setOrgName(jsonObj.optString("org_name"));

			// 一个月的万分收益
			mBroadcast.setOneMonthWfsy(jsonObj.optString("wfsy_30day"));
			// 三个月的万分收益
			mBroadcast.setThreeMonthWfsy(jsonObj.optString("wfsy_90day"));

			// 判断是否是我的账户的收录产品,如果是那么就来收益明细，如果不是就不显示收益明细
			if (addId != null && addId.length() > 0) {
				// 添加的产品详情页
				buyInfo.setVisibility(View.VISIBLE);
				shouyiLayout.setVisibility(View.VISIBLE);
				JSONObject jObj = resultObject.getJSONObject("addInfo");
				// 添加时的金额
				amount = jObj.getString("amount");
				// 总收益
				income = jObj.getString("income");
				// 今日收益
				today_income = jObj.getString("today_income");
				add_time = jObj.getString("add_time");
				count_time = jObj.getString("count_time");
				// 昨日收益
				yesterday_income = jObj.getString("yesterday_income");

				today_updated = jObj.getString("today_updated");
				amount = jObj.getString("amount");

				// 1说明是更新过的,否则就是没有更新昨日收益值
				if (today_updated.equals("1")) {
					todayText.setText("今日收益");
					today_incomeText.setText("￥" + today_income);
					yestodayText.setText("昨日收益");
					yesterday_incomeText.setText("￥" + yesterday_income);
				} else {
					// 说明没有更新，
					todayText.setText("昨日收益");
					today_incomeText.setText("￥" + yesterday_income);
					yestodayText.setText("今日收益");
					yesterday_incomeText.setText("暂未更新");
					yesterday_incomeText.setTextColor(Color.GRAY);
				}
				incomeText.setText("￥" + income);
				amountText.setText("￥" + amount);
				add_timeText.setText(add_time);
				count_timeText.setText(count_time);
			} else {
				buyInfo.setVisibility(View.GONE);
				shouyiLayout.setVisibility(View.GONE);
			}
			// 产品收录中的app信息
			JSONObject appJson = jsonObj.optJSONObject("app");
			if (appJson != null) {
				AppEntity appinfo = new AppEntity();
				appinfo.setAppLogo(appJson.getString("app_logo"));
				appinfo.setAppName(appJson.getString("app_name"));
				appinfo.setUrl(appJson.getString("andro_download"));
				appinfo.setUrlBack(appJson.optString("andro_download_back"));
				appinfo.setPackageName(appJson.getString("andro_package"));
				mBroadcast.setAppInfo(appinfo);
			}
			// The org block is optional too; when present, all four of its keys are required.
			JSONObject orgJson = jsonObj.optJSONObject("org");
			if (orgJson != null) {
				OrgEntity orgInfo = new OrgEntity();
				orgInfo.setOrgId(orgJson.getString("org_id"));
				orgInfo.setOrgName(orgJson.getString("org_name"));
				orgInfo.setWebSite(orgJson.getString("web_site"));
				orgInfo.setServiceTel(orgJson.getString("service_tel"));
				mBroadcast.setOrgInfo(orgInfo);
			}

			// Rendering is handed to mHandler, which runs setText on the main thread after
			// mBroadcast is complete.
			mHandler.sendEmptyMessage(0);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Anchors the popup below the title bar, pushed right by the screen width minus the popup
		// width minus 10. For example, a 1080 screen and a 300 popup give an offset of 770.
		case R.id.more_btn:
			// 弹出菜单
			menuWindow = new MenuPopview(this, itemsOnClick);
			
			int width = menuWindow.getPopView().getWidth();
			menuWindow.showAsDropDown(titleBar, Utils.getScreenWidth(this) - width - 10, 0);
			break;
		// 收益明细
		case R.id.product_info_buy_info:
			// Same toggle as product_info_shouyi_btn, so either control collapses or expands the
			// earnings section.
			if (flag == true) {
				shouyiLayout.setVisibility(View.GONE);
				openBtn.setBackgroundResource(R.drawable.v_product_info_open);
				flag = false;
			} else {

				shouyiLayout.setVisibility(View.VISIBLE);
				openBtn.setBackgroundResource(R.drawable.v_product_info_close);
				flag = true;
			}
			break;
		// 收藏
		case R.id.collect_btn:
				doCollect();
			break;
		// 收益明细
		case R.id.product_info_shouyi_btn:
			if (flag == true) {
				shouyiLayout.setVisibility(View.GONE);
				openBtn.setBackgroundResource(R.drawable.v_product_info_open);
				flag = false;
			} else {

				shouyiLayout.setVisibility(View.VISIBLE);
				openBtn.setBackgroundResource(R.drawable.v_product_info_close);
				flag = true;
			}
			break;
		// Same toggle as product_info_btn, both driven by flag1.
		case R.id.product_info_view:
			if (flag1 == true) {
				infoLayout.setVisibility(View.GONE);
				open1Btn.setBackgroundResource(R.drawable.v_product_info_open);
				flag1 = false;
			} else {

				infoLayout.setVisibility(View.VISIBLE);
				open1Btn.setBackgroundResource(R.drawable.v_product_info_close);
				flag1 = true;
			}
			
			break;
		case R.id.product_info_btn:
			if (flag1 == true) {
				infoLayout.setVisibility(View.GONE);
				open1Btn.setBackgroundResource(R.drawable.v_product_info_open);
				flag1 = false;
			} else {

				infoLayout.setVisibility(View.VISIBLE);
				open1Btn.setBackgroundResource(R.drawable.v_product_info_close);
				flag1 = true;
			}
			break;
		// 显示详细
		case R.id.amout_question_btn:
			// The tip text comes from mBroadcast. The content alignment and the hidden cancel
			// button are applied after show.
			FindPassDialog dialog = new FindPassDialog(this, "", mBroadcast.getLcashtip(), "提示");

			dialog.show();

			dialog.setContentLeft();
			dialog.setCancelBtnGone();
			break;
		// 显示详细
		case R.id.question_btn:
			FindPassDialog tipdialog = new FindPassDialog(this, "", mBroadcast.getScashtip(), "提示");
			tipdialog.show();
			tipdialog.setContentLeft();
			tipdialog.setCancelBtnGone();
			break;
		// 计算
		case R.id.product_info_jisuan_btn:
			// Runs only when the field has a value. The amount is parsed as a double and wfsy as a
			// float, and Utils.getOneDayEarning combines them. "%s" prints the double as it
			// stands, for example 1.2345元.
			String amoutVaule = jisuanEdit.getText().toString();
			if (Utils.isExistValue(amoutVaule)) {
				double value = Double.parseDouble(amoutVaule);
				float wfsyValue = Float.parseFloat(mBroadcast.getWfsy());

				double earnValue = Utils.getOneDayEarning(value, wfsyValue);
				
				mIncomeText.setText(String.format("%s元", earnValue));
			}
			break;
		// 去买
		case R.id.product_info_gotobuy:
			// The buy screen gets the buy URL and product name from the parsed reply.
			Intent intent = new Intent(this, GoBuyProductActivity.class);
			intent.putExtra("buyurl", mBroadcast.getBuyUrl());
			intent.putExtra("name", mBroadcast.getProName());
			startActivity(intent);
			break;
		// 下载应用
		case R.id.goto_app_btn:

            // isExistApp is set in setText when the package is installed; in that case the app is
            // launched, otherwise a confirmation dialog leads to the download.
            if(isExistApp){
                Intent startAppIntent = getPackageManager().getLaunchIntentForPackage(appPackage);
                startActivity(startAppIntent);
            }else{
            	showUpdateDialog(mBroadcast.getAppInfo().getUrl());
            }
			break;
		// 去评分页面
		case R.id.sy_grade:
		case R.id.aq_grade:
		case R.id.ty_grade:
			Intent pingjiaIntent = new Intent(this, Comment_Info_Activity.class);
			pingjiaIntent.putExtra("rate_id", productId);
			startActivity(pingjiaIntent);
			break;
		// 社区
		case R.id.product_info_gotoshequ:
			// Opens the community board with fixed fid "5" and title, then closes this page.
			Intent intent1 = new Intent(this, CommunityBarActivity.class);
			intent1.putExtra("fid", "5");
			intent1.putExtra("title", "宝宝军团");
			startActivity(intent1);
			finish();
			break;
		case R.id.product_info_title:
			finish();
			break;
		// 进入历史收益查看界面
		case R.id.history_btn:
			// Does nothing until the detail reply has been parsed.
			if (mBroadcast == null) {
				break;
			}
			Intent histroyIntent = new Intent(this, ProductHistoryActivity.class);
			histroyIntent.putExtra("proId", productId);
			histroyIntent.putExtra("proName", mBroadcast.getProName());
			histroyIntent.putExtra("pro_type", mBroadcast.getPro_type());
			startActivity(histroyIntent);
			break;
		// 分享
		case R.id.share_btn:
			if (mBroadcast == null) {
				break;
			}
			// Rebuilds the static share text from the product name, wfsy and hqbs before opening
			// the share screen.
			shareText = String.format("%s万元收益高达%s元，是银行活期的%s，我都心动了，难道你不心动吗？", mBroadcast.getProName(),
					mBroadcast.getWfsy(), mBroadcast.getHqbs());
			Intent shareintent = new Intent(this, ShareViewActivity.class);
			shareintent.putExtra("shareUrl", shareUrl);
			shareintent.putExtra("shareTitle", shareTitle);
			shareintent.putExtra("shareText", shareText);
			this.startActivityForResult(shareintent, 11);
			// The slide-up transition applies only on SDK level 5 and above; the level is read
			// from the string field Build.VERSION.SDK.
			int version = Integer.valueOf(Build.VERSION.SDK);
			if (version >= 5)
				overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
			// Records a share event with the analytics agent.
			MobclickAgent.onEvent(ProductInfoActivity.this, "shareBaobaoProduct");
			break;
		// 收益提醒
		case R.id.redmine_btn:
			Log.d(TAG, mBroadcast.getPro_type());
			Intent redmineIntent = new Intent(this, SetRemindersMonetaryFundActivity.class);
			redmineIntent.putExtra("proId", productId);
			redmineIntent.putExtra("proName", mBroadcast.getProName());
			redmineIntent.putExtra("wysy", mBroadcast.getWfsy());
			startActivity(redmineIntent);
			break;
		}

	};

	/**
	 * Handles the popup menu items; the popup is dismissed before either action runs.
	 */
	View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
	        // Delete asks for confirmation. On OK, a new thread posts the session values and addId
	        // to the delete endpoint through PostService.doPost.
	        if (v.getId() == R.id.delete_view){
	        	FindPassDialog dialog = new FindPassDialog(ProductInfoActivity.this, "确定要删除吗？", "", "提示");

	    		dialog.setOkListener(new FindPassDialog.OKListener() {
					
					@Override
					public void positiveAction() {
						new Thread(){
							public void run() {
								String urls = "http://203.0.113.10:8088/index.php?_json=1&m=wapapi&c=userProduct&a=baobaodel";
								SharedPreferences sharedata = getSharedPreferences("data",
										Context.MODE_PRIVATE);

								String username = sharedata.getString("username", null);
								String uid = sharedata.getString("uid", null);
								String sessionid = sharedata.getString("sessionid", null);

								ArrayList<NameValuePair> p_values = new ArrayList<NameValuePair>();
								p_values.add(new BasicNameValuePair("sess_username", username));
								p_values.add(new BasicNameValuePair("sess_uid", uid));
								p_values.add(new BasicNameValuePair("sess_sessionid", sessionid));
								p_values.add(new BasicNameValuePair("add_id", addId));
								try {
									String value = PostService.doPost(p_values, urls);
									// 判断操作是否成功
									JSONObject jObj = new JSONObject(value.toString());
									String state = jObj.getString("state");
									// On "success", the account screen is told to refresh and this
									// page closes; any other state, or any exception, shows a
									// retry toast on the UI thread.
									if (state.equals("success") || state == "success") {
										AssertActivity.getInstance().updateData();
										ProductInfoActivity.this.finish();
									} else {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(ProductInfoActivity.this, "删除失败，请重试",
														Toast.LENGTH_SHORT).show();
											}
										});
									}
								} catch (Exception e) {
									e.printStackTrace();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(ProductInfoActivity.this, "删除失败，请重试",
													Toast.LENGTH_SHORT).show();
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
	        	
	        } else if (v.getId() == R.id.edit_remind){
	        	//编辑提醒
	        	Intent intent = new Intent(ProductInfoActivity.this, SetRemindersMonetaryFundActivity.class);
	        	intent.putExtra("proName", mBroadcast.getProName());
				intent.putExtra("proId", productId);
				startActivity(intent);
	        }

	    }

	};
	/**
	 * Message codes: 0 reveals and fills the page; 3 reports a download; 8 closes the download
	 * dialog; 9 updates the progress bar. On 9 the report is also sent, for each message whose
	 * index is 99 or more. Message 1 does nothing.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				scrollView.setVisibility(View.VISIBLE);
				setText();
			} else if (msg.what == 1) {
			} else if (msg.what == 3) {
				postDownLoadCount();
			}else if(msg.what == 8){
				pBar.dismiss();
			}else if(msg.what == 9){
				pBar.setProgress(index);
				if (index >= 99) {
					postDownLoadCount();
				} 
			}

		};

	};
	
	/**
	 * The same button both adds and removes a favorite. The server's "faved" field in the reply
	 * decides the icon and the toast: "1" means collected, anything else means removed. A state
	 * other than "success" shows a failure toast.
	 */
	private void doCollect(){
		String urls = "http://203.0.113.10:8088/index.php?m=wapapi&c=userProduct&a=favadd";
		SharedPreferences sharedata = getSharedPreferences("data",
				Context.MODE_PRIVATE);

		String username = sharedata.getString("username", null);
		String uid = sharedata.getString("uid", null);
		String sessionid = sharedata.getString("sessionid", null);

		RequestParams params = new RequestParams();
		params.put("sess_username", username);
		params.put("sess_sessionid", sessionid);
		params.put("pro_type", "1");
		params.put("pro_id", productId);
		params.put("sess_uid", uid);
		AsyncHttpRequestUtil.post(urls, params, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						// 判断操作是否成功
						JSONObject jObj;
						try {
							jObj = new JSONObject(content);
							String state = jObj.getString("state");
							String fava = jObj.getString("faved");
							if (state.equals("success") || state == "success") {
								if("1".equals(fava)){
									collectBtn.setBackgroundResource(R.drawable.collect_action_icon);
									Toast.makeText(ProductInfoActivity.this, "收藏成功",
											Toast.LENGTH_SHORT).show();
								}else{
								     collectBtn.setBackgroundResource(R.drawable.collect_action_icon_default);
								     Toast.makeText(ProductInfoActivity.this, "取消收藏",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(ProductInfoActivity.this, "收藏失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						// A transport failure is reported as a network problem.
						Toast.makeText(ProductInfoActivity.this, "请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Cancelable is false, so the dialog closes only through its two buttons; download reads the
	 * URL from mBroadcast again.
	 */
	private void showUpdateDialog(String text) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("").setMessage( "确定下载该app吗？").setPositiveButton("下载", new

		DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int 

			which) {
				downFile( mBroadcast.getAppInfo().getUrl());
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alert.setCancelable(false);
		Dialog dialog = alert.create();
		dialog.show();
	}
	
	/**
     * 从服务器下载应用安装包
     * @param url
     */
    public void downFile(final String url) {  
        // The dialog is shown on the calling thread before the worker starts, so progress updates
        // have somewhere to land.
        pBar.show(); 
        new Thread() { 
            public void run() {  
                HttpClient client = new DefaultHttpClient();  
                // The stored URL passes through ServerSetting.resolve before the request is made.
                HttpGet get = new HttpGet(ServerSetting.resolve(url));
                HttpResponse response;  
                try {  
                    response = client.execute(get);  
                    HttpEntity entity = response.getEntity();  
                    long length = entity.getContentLength();  
                    InputStream is = entity.getContent();  
                    FileOutputStream fileOutputStream = null;
                    try {
                    if (is != null) {  
                    	
                        // The file is written to the external storage root under a fixed name,
                        // which update later opens.
                        File file = new File(Environment.getExternalStorageDirectory(),"dandanlicai.apk");  
  
                        fileOutputStream = new FileOutputStream(file); 
  
                        byte[] buf = new byte[1024];  
                        int ch = -1;  
                        hasRead = 0;
                        while ((ch = is.read(buf)) != -1) {  
                            fileOutputStream.write(buf, 0, ch);  
                            hasRead += ch;
                            // Progress is posted only when the server reports a length; an unknown
                            // length (-1) leaves the bar at 0. The 100L makes the product a long,
                            // so large files do not overflow an int. Example: 2,500,000 of
                            // 5,000,000 bytes gives index 50.
                            if (length > 0) {
                                index = (int) (hasRead * 100L / length);
                                mHandler.sendEmptyMessage(9);
                            }
                        }
                    }  
                    fileOutputStream.flush();  
                    if (fileOutputStream != null) {  
                        fileOutputStream.close(); 
                    }  
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    }
                    // Reached only when the transfer and stream closing finished without an
                    // IOException.
                    down();  
                } catch (ClientProtocolException e) {  
                    e.printStackTrace();  
                } catch (IOException e) {  
                    e.printStackTrace();  
                }  
            }  
        }.start();  
    }
    
  /**
   * Queues message 8 before the install runnable, so the progress dialog is dismissed before the
   * installer is launched.
   */
  void down() {
  mHandler.sendEmptyMessage(8);  
  mHandler.post(new Runnable() {  
  @Override  
  public void run() {  
  update(); 
  }  
  }); 
  }
  /**
   * Opens the downloaded file with the package-archive MIME type. The path must match the one
   * downFile writes, and FLAG_ACTIVITY_NEW_TASK starts the installer as its own task.
   */
  void update() {  
  Intent intent = new Intent(Intent.ACTION_VIEW);  
  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"dandanlicai.apk")),  
          "application/vnd.android.package-archive");  
  startActivity(intent);
    } 
	
	
	private TextView today_updatedText;

	/**
	 * Posts only rate_id (the product id) to the detail endpoint; the reply is ignored.
	 */
	private void postDownLoadCount() {
		RequestParams params1 = new RequestParams();
		params1.put("rate_id", productId);
		AsyncHttpRequestUtil.post(url, params1, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						// 刚开始请求
					}

					@Override
					public void onSuccess(int statusCode, String content) {
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						// 请求错误信息
					}

				});
	}

	/**
	 * Runs on the main thread after a successful parse. The chart page starts loading first, while
	 * the remaining views are filled.
	 */
	private void setText() {
		getWebview();
		// hqbs_msg is a format string filled with hqbs; Html.fromHtml renders any markup the
		// string resource contains.
		String source = getString(R.string.hqbs_msg, mBroadcast.getHqbs());
		hqbsText.setText(Html.fromHtml(source));
		
		if("1".equals(collectStatus)){
			collectBtn.setBackgroundResource(R.drawable.collect_action_icon);
		}else{
		     collectBtn.setBackgroundResource(R.drawable.collect_action_icon_default);
		}
		// Each question icon appears only when its tip text has a value, so the dialogs in onClick
		// have text to show.
		if(Utils.isExistValue(mBroadcast.getLcashtip())){
			amountQuestionBtn.setVisibility(View.VISIBLE);
		}
		if(Utils.isExistValue(mBroadcast.getScashtip())){
			scashQuestionBtn.setVisibility(View.VISIBLE);
		}
		mTitleText.setText(mBroadcast.getProName());
		mNameText.setText(mBroadcast.getProName());
		mJijinText.setText(mBroadcast.getOrgName());
		mMinbuyText.setText(String.format(mBroadcast.getJjgm()));
		// Shows the rank with the total in brackets, for example rank 12 and total 300 give
		// 12(共300个).
		mPaimingText.setText(String.format("%s(共%s个)", mBroadcast.getRank(), mBroadcast.getTotal()));
		mLcashText.setText(mBroadcast.getLcash());
		mScashText.setText(mBroadcast.getScash());
		mJisuanText.setText(mBroadcast.getProName());
		rateTimes.setText(mBroadcast.getHqbs());
		threeMonthWfsy.setText(mBroadcast.getThreeMonthWfsy());
		monthWfsy.setText(mBroadcast.getOneMonthWfsy());
		wysyText.setText(mBroadcast.getWfsy());
		nhsyText.setText(mBroadcast.getQrnh());
		//添加app信息
		if (mBroadcast.getAppInfo() != null) {
			appNameText.setText(mBroadcast.getAppInfo().getAppName());
			imageLoader.displayImage(mBroadcast.getAppInfo().getAppLogo(), appIcon);
			// appPackage and isExistApp feed the goto_app_btn branch in onClick.
			appPackage = mBroadcast.getAppInfo().getPackageName();
			if(Utils.isExistApp(appPackage, this)){
				gotoAppBtn.setText("打开");
				isExistApp = true;
				
			}else{
				gotoAppBtn.setText("下载");
			}
			
		} else {
			// Without an app block, the whole app row is hidden.
			findViewById(R.id.app_view).setVisibility(View.GONE);
		}

		// The initial earning uses the amount already in the edit field, parsed here as an int
		// rather than the double the compute button uses.
		String amoutVaule = jisuanEdit.getText().toString();

		int value = Integer.parseInt(amoutVaule);
		float wfsyValue = Float.parseFloat(mBroadcast.getWfsy());

		double earnValue = Utils.getOneDayEarning(value, wfsyValue);
		mIncomeText.setText(String.format("%s元", earnValue));
		
		// Hides the buy entry when the reply's buy_url has no value.
		if(!Utils.isExistValue(mBroadcast.getBuyUrl())){
			findViewById(R.id.info_buy).setVisibility(View.GONE);
		}
	}
}

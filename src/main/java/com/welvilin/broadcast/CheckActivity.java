/*
 * Shows a comparison screen for the user's held products in three categories chosen by the `type`
 * code "1", "2" or "3", switched with three tabs and five period buttons. initView reveals tabs
 * from the kind list held by AssertActivity's instance, picks the starting tab from the intent's
 * "type" extra, and then calls getData. Each tab or period press also ends in getData. getData
 * posts month, type and the session values from the "data" preferences, and
 * parsProductInfoResponseJson rebuilds the slide pages, comparison rows and page marks from the
 * reply. For type "3", addWebView creates a WebView on a local trend page before the request, and
 * the parse then pushes the month and first product id into it through a JavaScript call.
 */
package com.welvilin.broadcast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.entity.CheckEntity;
import com.welvilin.entity.KindEntity;
import com.welvilin.entity.ProductItemEntity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.util.Utils;
import com.welvilin.view.CheckItemView;
import com.welvilin.view.MyScollview;
import com.welvilin.view.SlidePageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckActivity extends BaseAcitivity implements View.OnClickListener {

	private MyScollview scrollView;
	private Button firstPeriodBtn;

	private Button secondPeriodBtn;

	private Button thirdPeriodBtn;

	private Button fouthPeriodBtn;

	private Button fifthPeriodBtn;

	private LinearLayout compareView;

	private SlidePageView slidePageView;

	private ImageButton backBtn;

	private LinearLayout markView;

	private ArrayList<CheckEntity> checkList;

	/**
	 * Endpoint that getData posts to; the format joins a base address that already ends with the
	 * query separator to the module and controller parameters.
	 */
	private final String url = String.format("%s%s", "http://203.0.113.10:8088/index.php?",
			"m=wapapi&c=detection");

	/**
	 * Reused buffer: during parsing it holds each entry's comparison list, and afterwards it holds
	 * the comparison list of the page being shown.
	 */
	private List<ProductItemEntity> list;

	/**
	 * Set by the period buttons so the next parse keeps the page the user was viewing instead of
	 * resetting to page 0. The parse clears it once applied, and tab presses set it false.
	 */
	private boolean showSelectFlag;

	/**
	 * Slide page index taken from slidePageView.getCurrentIndex() when a period button is pressed;
	 * read only while showSelectFlag is true.
	 */
	private int selectedPosition;

	private LinearLayout tabView;

	private LinearLayout checkBaobaoTab;

	private LinearLayout checkBankTab;

	private LinearLayout checkFundTab;

	/**
	 * Period sent as the "month" parameter, taken from BAOBAO_MONTHS or FUND_MONTHS by
	 * setMonthValue. Its start value 1 matches the first entry of both tables.
	 */
	private int month = 1;

	private TextView baobaoTabText;

	private TextView bankTabText;

	private TextView fundTabText;

	private ImageView checkBaobaoImage;

	private ImageView checkBankImage;

	private ImageView checkFundImage;

	/**
	 * Category code sent with every request; it decides which tab is highlighted, which month
	 * table applies and whether the web trend view is used.
	 */
	private String type = "1";

	private LinearLayout compareMarkView;

	private WebView webview;

	private TextView myAssertTitle;

	private TextView periodTitle;
	private LinearLayout webContainer;

	/**
	 * Local asset page whose loadData function receives the month and product id after each type
	 * "3" parse.
	 */
	private final String trendUrl = "file:///android_asset/earn_html/html/fundTrend.html";

	public boolean isShowSelectFlag() {
		return showSelectFlag;
	}

	public int getMonth() {
		return month;
	}

	public WebView getWebview() {
		return webview;
	}

	/**
	 * Static handle set in onCreate, through which the type "3" parse reaches the webview; other
	 * screens can reach month and the mark view through it too.
	 */
	private static CheckActivity instance = null;

	public static CheckActivity getInstance() {
		return instance;
	}

	/**
	 * Month values for the five period buttons under type "1", indexed 0 to 4 in button order; the
	 * labels in setBaobaoPeriodBtnDefault must keep the same order.
	 */
	private int[] BAOBAO_MONTHS = { 1, 2, 3, 6, 12 };

	/**
	 * Month values for the five period buttons under type "3"; index 4 holds 100, the value sent
	 * for the fifth button.
	 */
	private int[] FUND_MONTHS = { 1, 3, 6, 12, 100 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published before initView, so the type "3" parse path, which reaches the webview through
		// getInstance(), finds this activity.
		instance = this;
		setContentView(R.layout.check_activity);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the handle only if it still points here, so a newer CheckActivity created before
		// this one is destroyed keeps its reference.
		if (instance == this) {
			instance = null;
		}
	}

	private void initView() {
		scrollView = (MyScollview) findViewById(R.id.check_scrollView);
		tabView = (LinearLayout) findViewById(R.id.period_view);
		checkBaobaoTab = (LinearLayout) findViewById(R.id.check_baobao_tab);
		checkBankTab = (LinearLayout) findViewById(R.id.check_bank_tab);
		checkFundTab = (LinearLayout) findViewById(R.id.check_fund_tab);
		backBtn = (ImageButton) findViewById(R.id.check_back_btn);
		baobaoTabText = (TextView) findViewById(R.id.baobao_tab_text);
		bankTabText = (TextView) findViewById(R.id.bank_tab_text);
		fundTabText = (TextView) findViewById(R.id.fund_tab_text);
		myAssertTitle = (TextView) findViewById(R.id.my_assert_title);
		periodTitle = (TextView) findViewById(R.id.peroid_title);
		backBtn.setOnClickListener(this);
		checkBaobaoImage = (ImageView) findViewById(R.id.check_baobao_image);
		checkBankImage = (ImageView) findViewById(R.id.check_bank_image);
		checkFundImage = (ImageView) findViewById(R.id.check_fund_image);

		slidePageView = (SlidePageView) findViewById(R.id.slide_page_view);
		compareView = (LinearLayout) findViewById(R.id.compare_view);

		markView = (LinearLayout) findViewById(R.id.select_mark_view);

		firstPeriodBtn = (Button) findViewById(R.id.first_period);
		secondPeriodBtn = (Button) findViewById(R.id.second_period);
		thirdPeriodBtn = (Button) findViewById(R.id.third_period);
		fouthPeriodBtn = (Button) findViewById(R.id.fouth_period);
		fifthPeriodBtn = (Button) findViewById(R.id.fifth_period);

		compareMarkView = (LinearLayout) findViewById(R.id.compare);

		webContainer = (LinearLayout) findViewById(R.id.webview_view);

		// Needs AssertActivity's instance to exist when this screen opens. Each kind whose name
		// matches one of the three substrings reveals its tab, and a bank kind also hides the
		// period row.
		for (int i = 0; i < AssertActivity.getInstance().getKindList().size(); i++) {
			KindEntity entity = (KindEntity) AssertActivity.getInstance().getKindList().get(i);
			ProductItemEntity kindEntity = entity.getSectionEntity();
			if (kindEntity.getName().contains("宝宝")) {
				checkBaobaoTab.setVisibility(View.VISIBLE);
			} else if (kindEntity.getName().contains("银行")) {
				checkBankTab.setVisibility(View.VISIBLE);
				findViewById(R.id.period_view).setVisibility(View.GONE);
			} else if (kindEntity.getName().contains("基金")) {
				checkFundTab.setVisibility(View.VISIBLE);
			}
		}
		firstPeriodBtn.setOnClickListener(this);
		secondPeriodBtn.setOnClickListener(this);
		thirdPeriodBtn.setOnClickListener(this);
		fouthPeriodBtn.setOnClickListener(this);
		fifthPeriodBtn.setOnClickListener(this);

		checkBaobaoTab.setOnClickListener(this);
		checkBankTab.setOnClickListener(this);
		checkFundTab.setOnClickListener(this);

		// Preselects the first period button so the highlight matches the initial month of 1.
		setPeriodBtnDefault();
		firstPeriodBtn.setSelected(true);
		firstPeriodBtn.setTextColor(getResources()
				.getColor(R.color.red_color));

		Intent intent = getIntent();
		if (intent != null) {
			// Keeps the default "1" when the intent has no "type" extra.
			type = intent.getStringExtra("type") != null ? intent.getStringExtra("type") : type;
			// Bank hides the period row. Fund also hides the compare mark and creates the webview
			// before getData, so the parse can call into it.
			if (type.equals("2")) {
				setTabDefaultStatus();
				checkBankTab.setSelected(true);
				tabView.setVisibility(View.GONE);
				checkBankImage.setBackgroundResource(R.drawable.check_bank_sel);
				bankTabText.setTextColor(getResources().getColor(R.color.bank_title_prefix_color));
			} else if (type.equals("3")) {
				setTabDefaultStatus();
				checkFundTab.setSelected(true);
				compareMarkView.setVisibility(View.GONE);
				tabView.setVisibility(View.GONE);
				checkFundImage.setBackgroundResource(R.drawable.check_fund_item);
				fundTabText.setTextColor(getResources().getColor(R.color.fund_title_prefix_color));
				addWebView();
			} else if (type.equals("1")) {
				tabView.setVisibility(View.VISIBLE);
				setTabDefaultStatus();
				checkBaobaoTab.setSelected(true);
				checkBaobaoImage.setBackgroundResource(R.drawable.check_baobao_sel);
				baobaoTabText.setTextColor(getResources().getColor(R.color.baobao_title_prefix_color));
			}
		}
		// Runs after type is settled, because the request sends it.
		getData();
		// The back button shows on upward scroll and hides on downward scroll.
		scrollView.setScrollViewListener(new MyScollview.ScrollViewListener() {
			@Override
			public void onScrollUp() {
				backBtn.setVisibility(View.VISIBLE);
			}

			@Override
			public void onScrollDown() {
				backBtn.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Converts dp to pixels, rounding to nearest with +0.5 before truncating; at density 2.0,
	 * 390dp gives 780.5, which becomes 780.
	 */
	public int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	public LinearLayout getMarkView() {
		return markView;
	}

	/**
	 * Clears the selected state of each page mark that parsProductInfoResponseJson added to
	 * markView.
	 */
	public void setMarkViewDefault() {
		for (int i = 0; i < markView.getChildCount(); i++) {
			markView.getChildAt(i).setSelected(false);
		}
	}

	/**
	 * Removes any earlier web view so only one stays in the container. JavaScript is enabled
	 * because the parse drives the page through a javascript: URL.
	 */
	private void addWebView() {
		webContainer.removeAllViews();
		webview = new WebView(this);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				System.out.println("----------description" + description);
			}
		});
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Fixed 390dp height; the width is screen width minus 12dp, so a 1080px screen at density
		// 3 gets 1080 - 36 = 1044px.
		layoutparams.height = dip2px(this, 390);
		layoutparams.width = (Utils.getScreenWidth(this) * 3 / 3)
				- dip2px(this, 12);
		layoutparams.gravity = Gravity.CENTER;
		webContainer.addView(webview, layoutparams);
		webview.loadUrl(trendUrl);
	}

	private void getData() {
		// The dialog is dismissed in both onSuccess and onFailure.
		showProgressDialog();
		RequestParams params = new RequestParams();
		// Month travels as a string, so month 6 is sent as "6".
		params.put("month", "" + month);
		params.put("type", type);
		SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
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
				dismissProgressDialog();
				parsProductInfoResponseJson(content);
			}

			@Override
			public void onFailure(int statusCode, Throwable error,
					String content) {
				dismissProgressDialog();
			}
		});
	}

	/**
	 * Builds one CheckEntity per element of "data", then redraws every view from checkList. Any
	 * thrown exception lands in the catch and shows the failure toast, including a missing key
	 * read with getString, a missing "data" array or an empty one, since checkList.get(0) then
	 * throws.
	 */
	private void parsProductInfoResponseJson(String jsonStr) {
		Log.d("tag1", jsonStr + "*********************");
		try {
			checkList = new ArrayList<CheckEntity>();
			JSONObject jsonObj = new JSONObject(jsonStr);
			JSONArray ChecksObject = jsonObj.optJSONArray("data");
			for (int j = 0; j < ChecksObject.length(); j++) {
				CheckEntity checkEntity = new CheckEntity();
				// A fresh list for each entry, so each CheckEntity keeps its own comparisons
				// instead of sharing the last one.
				list = new ArrayList<ProductItemEntity>();
				JSONObject jsonObject = ChecksObject.getJSONObject(j);
				JSONObject baobao = jsonObject.optJSONObject("product");
				ProductItemEntity itemEntity = new ProductItemEntity();
				// Keys read with optString default to an empty string when absent; those read with
				// getString are required.
				String addId = baobao.optString("add_id");
				String proName = baobao.getString("pro_name");
				String amount = baobao.getString("amount");
				String income = baobao.optString("incomes");
				String logo = baobao.getString("logo");
				String productId = baobao.getString("pro_id");
				String days = baobao.optString("day");

				itemEntity.setOrg_name(baobao.optString("org_name"));
				itemEntity.setWfsy(baobao.optString("wfsys"));

				itemEntity.setGmfe(baobao.optString("gmfe"));
				itemEntity.setFund_code(baobao.optString("fund_code"));
				itemEntity.setInvst_type_mark(baobao
						.optString("invst_type_mark"));
				itemEntity.setUnit_net(baobao.optString("unit_net"));
				itemEntity.setUnit_net_trend(baobao.optString("unit_net_trend"));
				itemEntity.setYestoday_unit_net(baobao
						.optString("yestoday_unit_net"));
				itemEntity.setProductId(productId);
				itemEntity.setAddId(addId);
				itemEntity.setName(proName);
				itemEntity.setAmuont(amount);
				itemEntity.setEarning(income);
				itemEntity.setLogo(logo);
				itemEntity.setDays(days);
				checkEntity.setItem(itemEntity);

				// Entries without "comparison" leave the item's comparison list null, which the
				// display step below treats as empty.
				JSONArray jsonArray = jsonObject.optJSONArray("comparison");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonitem = jsonArray.getJSONObject(i);
						ProductItemEntity compareItemEntity = new ProductItemEntity();
						compareItemEntity.setProductId(jsonitem
								.getString("pro_id"));
						compareItemEntity
								.setName(jsonitem.getString("pro_name"));
						compareItemEntity.setOrg_name(jsonitem
								.getString("org_name"));
						compareItemEntity.setLogo(jsonitem.getString("logo"));
						compareItemEntity.setWfsy(jsonitem.getString("wfsys"));
						list.add(compareItemEntity);
					}
					checkEntity.setCompasions(list);
				}
				checkList.add(checkEntity);
			}

			// The slide pages are rebuilt first; the later steps index checkList by page.
			slidePageView.initView(checkList, type);

			if ("3".equals(type)) {
				compareMarkView.setVisibility(View.GONE);
				System.out.println("-----------month" + month);
				System.out.println("-----------month" + checkList.get(0).getItem().getProductId());
				// For month 3 and product id "A1", this loads javascript:loadData('3','A1').
				getInstance()
						.getWebview()
						.loadUrl(
								("javascript:loadData('" + month + "'" + ',' + toJsString(checkList.get(0)
										.getItem().getProductId()) + ")"));
			} else {
				compareMarkView.setVisibility(View.VISIBLE);
			}

			// 最近对比产品
			compareView.removeAllViews();
			// Comparison rows come from the remembered page after a period change, otherwise from
			// page 0.
			if (checkList.get(showSelectFlag ? selectedPosition : 0).getCompasions() != null) {
				list = checkList.get(showSelectFlag ? selectedPosition : 0).getCompasions();
			} else {
				list = new ArrayList<ProductItemEntity>();
			}
			for (int i = 0; i < list.size(); i++) {
				CheckItemView itemview = new CheckItemView(this, list.get(i),
						type, i);
				compareView.addView(itemview);
			}

			// 加载slidepage的mark
			markView.removeAllViews();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// A raw 15-pixel gap, not converted through dip2px.
			params.rightMargin = 15;

			int compare_size = checkList.size();
			for (int i = 0; i < compare_size; i++) {
				// Marks are added only when there are at least two pages, so a single page shows
				// none.
				if (compare_size > 1) {
					ImageView imageView = new ImageView(this);
					imageView.setImageResource(R.drawable.check_mark_selector);
					if (showSelectFlag) {
						if (i == selectedPosition) {
							imageView.setSelected(true);
						}
					} else {
						if (i == 0) {
							imageView.setSelected(true);
						}
					}
					markView.addView(imageView, params);
				}

			}
			// Pushes the shown page's amount and earnings into every comparison row for types "1"
			// and "2"; the rows must already be added above.
			if (!"3".equals(type)) {
				if (showSelectFlag) {
					updateCompareViewEarnning(checkList.get(selectedPosition)
							.getItem().getAmuont(), checkList
							.get(selectedPosition).getItem().getEarning());
				} else {
					updateCompareViewEarnning(checkList.get(0).getItem()
							.getAmuont(), checkList.get(0).getItem()
							.getEarning());
				}
			}
			// Consumes the flag and moves the pager back to the page the user had open before the
			// period change.
			if (showSelectFlag) {
				showSelectFlag = false;
				slidePageView.getmViewPager().setCurrentItem(selectedPosition);
			}
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			Toast.makeText(this, "数据加载失败", Toast.LENGTH_SHORT).show();
		}
	}

	private static String toJsString(String value) {
		StringBuilder sb = new StringBuilder("'");
		String text = value == null ? "" : value;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < 128 && Character.isLetterOrDigit(c)) {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int k = hex.length(); k < 4; k++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		sb.append('\'');
		return sb.toString();
	}

	/**
	 * Casts every child of compareView to CheckItemView and gives each the same amount and
	 * earnings.
	 */
	public void updateCompareViewEarnning(String amount, String earnning) {
		int size = compareView.getChildCount();
		System.out.println("------------earnning size" + size);
		for (int i = 0; i < size; i++) {
			System.out.println("------------earnning" + earnning);
			CheckItemView itemview = (CheckItemView) compareView.getChildAt(i);
			itemview.setCheckItemEarnningValue(amount, earnning);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each period button sets month by index, highlights itself and records the current page
		// before refreshing, so the same page is shown afterwards.
		case R.id.first_period:
			selectFirstPeriod();
			showSelectFlag = true;
			if (slidePageView != null) {
				selectedPosition = slidePageView.getCurrentIndex();
			}
			getData();
			break;
		case R.id.second_period:
			// Index 1 gives month 2 under type "1" and 3 under type "3"; under type "2"
			// setMonthValue leaves month unchanged.
			setMonthValue(1);
			setPeriodBtnDefault();
			secondPeriodBtn.setSelected(true);
			secondPeriodBtn.setTextColor(getResources().getColor(
					R.color.red_color));
			showSelectFlag = true;
			if (slidePageView != null) {
				selectedPosition = slidePageView.getCurrentIndex();
			}
			getData();
			break;
		case R.id.third_period:
			setMonthValue(2);
			setPeriodBtnDefault();
			thirdPeriodBtn.setSelected(true);
			thirdPeriodBtn.setTextColor(getResources()
					.getColor(R.color.red_color));
			showSelectFlag = true;
			if (slidePageView != null) {
				selectedPosition = slidePageView.getCurrentIndex();
			}
			getData();
			break;
		case R.id.fouth_period:
			setMonthValue(3);
			setPeriodBtnDefault();
			fouthPeriodBtn.setSelected(true);
			fouthPeriodBtn.setTextColor(getResources().getColor(
					R.color.red_color));
			if (slidePageView != null) {
				selectedPosition = slidePageView.getCurrentIndex();
			}
			showSelectFlag = true;
			getData();
			break;
		case R.id.fifth_period:
			setMonthValue(4);
			setPeriodBtnDefault();
			fifthPeriodBtn.setSelected(true);
			fifthPeriodBtn.setTextColor(getResources()
					.getColor(R.color.red_color));
			if (slidePageView != null) {
				selectedPosition = slidePageView.getCurrentIndex();
			}
			showSelectFlag = true;
			getData();
			break;
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.check_baobao_tab:
			// type must change before selectFirstPeriod, because setMonthValue reads it to pick
			// the table; here month resets to BAOBAO_MONTHS[0].
			type = "1";
			setTabDefaultStatus();
			setBaobaoPeriodBtnDefault();
			selectFirstPeriod();

			tabView.setVisibility(View.VISIBLE);
			// Drops the fund trend view, which only type "3" uses.
			webContainer.removeAllViews();
			checkBaobaoTab.setSelected(true);
			checkBaobaoImage.setBackgroundResource(R.drawable.check_baobao_sel);
			baobaoTabText.setTextColor(getResources().getColor(R.color.baobao_title_prefix_color));
			periodTitle.setTextColor(getResources().getColor(R.color.baobao_title_prefix_color));
			myAssertTitle.setTextColor(getResources().getColor(R.color.baobao_title_prefix_color));
			showSelectFlag = false;
			getData();
			break;
		case R.id.check_bank_tab:
			// Month is left as it was, since setMonthValue ignores type "2".
			type = "2";
			setTabDefaultStatus();

			tabView.setVisibility(View.GONE);
			checkBankTab.setSelected(true);
			webContainer.removeAllViews();
			checkBankImage.setBackgroundResource(R.drawable.check_bank_sel);
			bankTabText.setTextColor(getResources().getColor(R.color.bank_title_prefix_color));
			periodTitle.setTextColor(getResources().getColor(R.color.bank_title_prefix_color));
			myAssertTitle.setTextColor(getResources().getColor(R.color.bank_title_prefix_color));
			showSelectFlag = false;
			getData();
			break;
		case R.id.check_fund_tab:
			// type is set first so selectFirstPeriod picks FUND_MONTHS. addWebView runs before
			// getData, so the webview exists when the parse calls loadData.
			type = "3";
			setTabDefaultStatus();
			setfundPeriodBtnDefault();
			selectFirstPeriod();
			checkFundTab.setSelected(true);
			tabView.setVisibility(View.VISIBLE);
			checkFundImage.setBackgroundResource(R.drawable.check_fund_item);
			fundTabText.setTextColor(getResources().getColor(
					R.color.fund_title_prefix_color));
			periodTitle.setTextColor(getResources().getColor(R.color.fund_title_prefix_color));
			myAssertTitle.setTextColor(getResources().getColor(R.color.fund_title_prefix_color));
			showSelectFlag = false;
			addWebView();
			getData();
			break;
		case R.id.check_back_btn:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Resets month to index 0 of the current type's table and highlights only the first button.
	 */
	private void selectFirstPeriod() {
		setMonthValue(0);
		setPeriodBtnDefault();
		firstPeriodBtn.setSelected(true);
		firstPeriodBtn.setTextColor(getResources().getColor(
				R.color.red_color));
	}

	/**
	 * Accepts 0 to 4; a larger index throws ArrayIndexOutOfBoundsException. Only types "1" and "3"
	 * change month.
	 */
	private void setMonthValue(int i) {
		if ("1".equals(type)) {
			month = BAOBAO_MONTHS[i];
		} else if ("3".equals(type)) {
			month = FUND_MONTHS[i];
		}
	}

	/**
	 * Returns all three tabs to unselected icons and the neutral text color; callers then
	 * highlight one.
	 */
	private void setTabDefaultStatus() {
		checkBankTab.setSelected(false);
		checkFundTab.setSelected(false);
		checkBaobaoTab.setSelected(false);
		baobaoTabText.setTextColor(getResources().getColor(
				R.color.dialog_content_color));
		bankTabText.setTextColor(getResources().getColor(
				R.color.dialog_content_color));
		fundTabText.setTextColor(getResources().getColor(
				R.color.dialog_content_color));
		checkFundImage.setBackgroundResource(R.drawable.check_fund);
		checkBaobaoImage.setBackgroundResource(R.drawable.check_baobao);
		checkBankImage.setBackgroundResource(R.drawable.check_bank);
	}

	@SuppressLint("ResourceAsColor")
	private void setPeriodBtnDefault() {
		firstPeriodBtn.setSelected(false);
		firstPeriodBtn.setTextColor(android.graphics.Color.TRANSPARENT);
		secondPeriodBtn.setTextColor(android.graphics.Color.TRANSPARENT);
		firstPeriodBtn.setTextColor(getResources().getColor(R.color.black));

		secondPeriodBtn.setSelected(false);
		secondPeriodBtn.setTextColor(getResources().getColor(R.color.dialog_content_color));
		thirdPeriodBtn.setSelected(false);
		thirdPeriodBtn.setTextColor(getResources().getColor(R.color.dialog_content_color));
		fouthPeriodBtn.setSelected(false);
		fouthPeriodBtn.setTextColor(getResources().getColor(R.color.dialog_content_color));
		fifthPeriodBtn.setSelected(false);
		fifthPeriodBtn.setTextColor(getResources().getColor(R.color.dialog_content_color));
	}

	/**
	 * Labels follow BAOBAO_MONTHS order, one per button.
	 */
	private void setBaobaoPeriodBtnDefault() {
		firstPeriodBtn.setText("1个月");
		secondPeriodBtn.setText("2个月");
		thirdPeriodBtn.setText("3个月");
		fouthPeriodBtn.setText("半年");
		fifthPeriodBtn.setText("1年");
	}

	/**
	 * Labels follow FUND_MONTHS order; the fifth label goes with the value 100.
	 */
	private void setfundPeriodBtnDefault() {
		firstPeriodBtn.setText("1个月");
		secondPeriodBtn.setText("3个月");
		thirdPeriodBtn.setText("半年");
		fouthPeriodBtn.setText("1年");
		fifthPeriodBtn.setText("今年");
	}

}

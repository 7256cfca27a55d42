/*
 * Shows one fund product's details: its net values or money-fund yields, the user's holding, fees,
 * manager, notices, issuer contact and an income chart. initView reads the intent extras and then
 * calls getData, which posts the product id with the session values stored in the "data"
 * preferences. The response goes to parsProductInfoResponseJson, which fills some labels directly,
 * builds fundEntity and sends message 0 to mHandler so that setData fills the rest and reveals the
 * page. moneyFund, charData, collectStatus and is_hb are written during parsing and setData, and
 * are then read by the click handlers and the WebView callback. The popup menu can delete the
 * holding on a background thread or open the reminder screen, and the collect button toggles the
 * favourite through its own request.
 */
package com.welvilin.broadcast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.dialog.FindPassDialog;
import com.welvilin.entity.ConditionEntity;
import com.welvilin.entity.FundPartEntity;
import com.welvilin.entity.FundProductEntity;
import com.welvilin.entity.NoticeEntity;
import com.welvilin.entity.OrgEntity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.service.PostService;
import com.welvilin.util.Utils;
import com.welvilin.view.FundInfoPartView;
import com.welvilin.view.MenuPopview;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * One onClick handles every button and header registered in initView, dispatching on the view id;
 * the popup menu has its own listener, itemsOnClick.
 */
public class FundInfoActivity extends BaseAcitivity implements OnClickListener{
	private TextView mTitleText;
	private TextView mNameText;
	private TextView productCodeText;
	private TextView productStatusText;//产品状态
	private TextView netAddressText;
	private TextView orgText;
	private TextView phoneText;
	private TextView productType;//产品类型
	private TextView dqjzTV;
	private TextView dqjzTextTV;
	private TextView ljjzTV;
	private TextView ljjzTextTV;
	private TextView sgflTV;
	private TextView sgflTextTV;
	private TextView shflTV;
	private TextView shflTextTV;
	private TextView noteText;
	private RelativeLayout buyInfoLayout;
	private LinearLayout buyInfoLinear;
	private LinearLayout shouyiLayout;
	private TextView earnFormYearText;
	private Button oneRadio;
	private Button twoRadio;
	private Button threeRadio;
	private Button openBtn;
	private Button open1Btn;
	private ImageView leftMarkView;
	private ImageView middleMarkView;
	private ImageView rightMarkView;
	/**
	 * Starts from the "money" intent extra, and parsing then overwrites it: an "income" object
	 * sets it to true, and a "netvalue" object, checked afterwards, sets it to false. If both are
	 * present, netvalue wins; if neither is, the intent value stays.
	 */
	private boolean moneyFund;//是否为货币基金
	
	/**
	 * flag tracks whether the holding detail section (buyInfoLinear) is expanded, and flag1 does
	 * the same for infoLayout; both start true because both sections start visible.
	 */
	private boolean flag = true;
	private boolean flag1 = true;
	/**
	 * Product detail endpoint used by getData; webUrl is the base that parsing extends with query
	 * parameters for the part view's web page.
	 */
	private String url = "http://203.0.113.1:8088/index.php?m=wapapi&c=product&a=info&_json=1";
	private String webUrl = "http://203.0.113.1:8088/index.php?m=wapapi&c=fund&a=assetConf";
	private LinearLayout infoLayout;
	
	//基金状态值
	private final String ONE_STATUS_VALUE = "4";
	/**
	 * setData compares these with the response's fund_status: "4" highlights the first tab, "1"
	 * the middle tab and "3" the right tab; any other value highlights none.
	 */
	private final String TWO_STATUS_VALUE = "1";
	private final String THREE_STATUS_VALUE = "3";
	
	/**
	 * Raw "configData" text from the response, handed unchanged to FundPartEntity.
	 */
	private String configData;
	private WebView webview;
	/**
	 * The response's "faved" value; only "1" shows the collected icon in setData.
	 */
	private String  collectStatus;
	private Button collectBtn;
	private LinearLayout purchaseView;
	private TextView zxszText;//最新市值
	private TextView updatestateText;
	private TextView gmfeText;//购买份额
	private TextView gmfedateText;//购买资金
	private TextView today_incomeText;//最新市值
	private TextView yesterday_incomeText;//昨日收益
	private TextView yesBackText;
	private LinearLayout yesBackView;
	private TextView count_timeText;//更新时间
	private TextView yesterday_incomedateText;
	private TextView add_timeText;//购买日期
	private TextView add_timedateText;//购买日期、投资日期
	private TextView incomeText;//累计收益
	private TextView incomedateText;//累计收益
	/**
	 * Null until a response parses; the phone, history, share and reminder clicks check for null
	 * before using it.
	 */
	private FundProductEntity fundEntity;
	/**
	 * Taken from the "product_id" intent extra and sent with the detail, chart, history, favourite
	 * and reminder requests.
	 */
	private String proId;
	//购买凭证Id
	private String addId;
	/**
	 * Always "3" once initView runs; it is sent as pro_type with the detail request and the
	 * history intent.
	 */
	private String proType;
	private MenuPopview menuWindow; 
	private RelativeLayout titleBar;
	/**
	 * Raw "incomeChart" JSON text, injected into the chart page once that page has loaded.
	 */
	private String charData;
	
	//分享标题、内容
	private String shareTitle = "基金产品";
	/**
	 * Placeholder text; the share click replaces it with a message built from fundEntity before
	 * starting the share screen.
	 */
	private String shareText = "这个产品不错额";
	private String shareUrl = "http://203.0.113.1:8088/";
	/**
	 * The popup menu closes first, then either asks to delete the holding or opens the reminder
	 * screen.
	 */
	OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			//菜单项点击事件
			menuWindow.dismiss();
			if (v.getId() == R.id.delete_view) {
				final FindPassDialog dialog = new FindPassDialog(FundInfoActivity.this, "确定要删除吗？", "", "提示");
				dialog.setOkListener(new FindPassDialog.OKListener() {
					@Override
					public void positiveAction() {
						//删除的操作
						new Thread(){
							public void run() {
								String urls = "http://203.0.113.1:8088/index.php?_json=1&m=wapapi&c=userProduct&a=funddel";
								ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
								SharedPreferences sharedata=getSharedPreferences("data", Context.MODE_PRIVATE);
								String username = sharedata.getString("username", null);
								String uid = sharedata.getString("uid", null);
								String sessionid = sharedata.getString("sessionid", null);
								// Credentials are read again on each delete, so a session saved
								// after the page opened is used.
								params.add(new BasicNameValuePair("sess_username", username));
								params.add(new BasicNameValuePair("sess_uid", uid));
								params.add(new BasicNameValuePair("sess_sessionid", sessionid));
								params.add(new BasicNameValuePair("add_id", addId));
								
								try {
									String value = PostService.doPost(params, urls);
									JSONObject json = new JSONObject(value.toString());
									String state = json.getString("state");
									// On success, the asset list is told to refresh before this
									// page closes.
									if(state.equals("success")){
										AssertActivity.getInstance().updateData();
										finish();
									}else{
										//Toast只能在主线程显示
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(FundInfoActivity.this, "删除失败，请重试", Toast.LENGTH_SHORT).show();
											}
										});
									}
								} catch (Exception e) {
									e.printStackTrace();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(FundInfoActivity.this, "删除失败，请重试", Toast.LENGTH_SHORT).show();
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
			}else if(v.getId() == R.id.edit_remind){
				Intent intent = new Intent(FundInfoActivity.this, SetRemindersNonMonetaryFund.class);// 新开一个页面用于实现菜单项目的功能。
				//传入产品Id,产品名称
				intent.putExtra("proName", fundEntity.getProName());
				intent.putExtra("proId", proId);
				startActivity(intent);
			}
		}
	};
	
	/**
	 * Created during construction, so it belongs to the main looper; message 0 runs setData there
	 * after parsing, and other message codes are ignored.
	 */
	private Handler mHandler =  new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				setData();
			}
		}
	};
	
	/**
	 * "1" for a money fund and "0" otherwise, set in setData; it goes into the chart URL and into
	 * the loadData script call.
	 */
	private String is_hb = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fund_info);
		initView();
	}
	private void initView() {
		mTitleText = (TextView)findViewById(R.id.product_info_title);
		mNameText = (TextView)findViewById(R.id.product_info_name);
		productCodeText = (TextView)findViewById(R.id.product_code);
		earnFormYearText = (TextView)findViewById(R.id.eran_from_year);
		productType = (TextView)findViewById(R.id.fund_info_type);
		dqjzTV = (TextView)findViewById(R.id.fund_info_dqjz);
		dqjzTextTV = (TextView)findViewById(R.id.fund_info_dqjz_text);
		ljjzTV = (TextView)findViewById(R.id.fund_info_ljjz);
		ljjzTextTV = (TextView)findViewById(R.id.fund_info_ljjz_text);
		sgflTV = (TextView)findViewById(R.id.fund_info_sgfl);
		sgflTextTV = (TextView)findViewById(R.id.fund_info_sgfl_text);
		shflTV = (TextView)findViewById(R.id.fund_info_shfl);
		shflTextTV = (TextView)findViewById(R.id.fund_info_shfl_text);
		
		buyInfoLayout = (RelativeLayout) findViewById(R.id.fund_info_buy_info);
		buyInfoLinear = (LinearLayout) findViewById(R.id.fund_info_shouyi_layout);
		
		// The header and its arrow button both toggle infoLayout, and the buy-info row and its
		// arrow both toggle buyInfoLinear, so each section has two handlers.
		findViewById(R.id.fund_info_nfo).setOnClickListener(this);
		
		findViewById(R.id.fund_info_buy_info).setOnClickListener(this);
		openBtn = (Button)findViewById(R.id.fund_info_shouyi_btn);
		openBtn.setOnClickListener(this);
		
		open1Btn = (Button)findViewById(R.id.fund_info_btn);
		open1Btn.setOnClickListener(this);
		infoLayout = (LinearLayout) findViewById(R.id.fund_info_layout);
		
		zxszText = (TextView) findViewById(R.id.fund_info_today_receipts);
		updatestateText = (TextView) findViewById(R.id.fund_info_today_receipts_state);//更新状态
		count_timeText = (TextView) findViewById(R.id.fund_info_update_time);//更新时间
		gmfeText = (TextView) findViewById(R.id.fund_info_amount);//购买份额
		gmfedateText = (TextView) findViewById(R.id.fund_info_amount_txt);//购买资金
		today_incomeText = (TextView) findViewById(R.id.fund_info_today_receipts_income);//今日市值
		yesterday_incomeText = (TextView) findViewById(R.id.fund_info_yestoday_receipts_income);//昨日市值
		yesterday_incomedateText = (TextView) findViewById(R.id.fund_info_yestoday_receipts);
		yesBackView = (LinearLayout) findViewById(R.id.yes_back_view);
		yesBackText = (TextView) findViewById(R.id.yesterday_back_text);
		add_timeText = (TextView) findViewById(R.id.fund_info_buydate);//购买日期
		add_timedateText = (TextView) findViewById(R.id.fund_info_buydate_txt);//购买日期
		incomeText = (TextView) findViewById(R.id.fund_info_leiji);//累计收益
		incomedateText = (TextView) findViewById(R.id.fund_info_leiji_txt);//累计收益
		productStatusText = (TextView) findViewById(R.id.product_status);
		netAddressText = (TextView) findViewById(R.id.network_address);
		orgText = (TextView) findViewById(R.id.org_name);
		phoneText = (TextView) findViewById(R.id.phone);
		titleBar = (RelativeLayout) findViewById(R.id.add_top_bar);
		
		oneRadio = (Button)findViewById(R.id.one_status);
		twoRadio = (Button)findViewById(R.id.two_status);
		threeRadio = (Button)findViewById(R.id.three_status);
		leftMarkView = (ImageView)findViewById(R.id.left_mark_view);
		middleMarkView = (ImageView)findViewById(R.id.middle_mark_view);
		rightMarkView = (ImageView)findViewById(R.id.right_mark_view);
		purchaseView = (LinearLayout) findViewById(R.id.fund_purchase_view);
		
		oneRadio.setOnClickListener(this);
		twoRadio.setOnClickListener(this);
		threeRadio.setOnClickListener(this);
		findViewById(R.id.phone_btn).setOnClickListener(this);
		findViewById(R.id.history_btn).setOnClickListener(this);
		findViewById(R.id.share_btn).setOnClickListener(this);
		findViewById(R.id.more_btn).setOnClickListener(this);
		noteText= (TextView)findViewById(R.id.note_text);
		mTitleText.setOnClickListener(this);
		// A missing extra leaves proId or addId null; a null addId later hides the holding
		// section.
		proId = this.getIntent().getStringExtra("product_id");
		addId = this.getIntent().getStringExtra("add_id");
		proType = "3";
		collectBtn = (Button) findViewById(R.id.collect_btn);
		collectBtn.setOnClickListener(this);
		findViewById(R.id.redmine_btn).setOnClickListener(this);
		// This local variable shadows the field flag; when true it hides history and more, shows
		// collect and reminder, and hides the purchase view.
		boolean flag = getIntent().getBooleanExtra("flag", false);//flag=true时，隐藏查看历史、更多操作，显示收藏、提醒
		moneyFund = getIntent().getBooleanExtra("money", false);//是否为货币基
		if(flag){
			findViewById(R.id.history_btn).setVisibility(View.GONE);
			findViewById(R.id.more_btn).setVisibility(View.GONE);
			findViewById(R.id.collect_btn).setVisibility(View.VISIBLE);
			findViewById(R.id.redmine_btn).setVisibility(View.VISIBLE);
			purchaseView.setVisibility(View.GONE);
		}
		
		//网络链接
		if (!Utils.isNetworkConnect(this)) {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
		}
		getData();
	}

	private void getData() {
		// Kept hidden until setData succeeds, so a failed or unparsable response leaves only the
		// title bar.
		findViewById(R.id.fund_info_scroll_view).setVisibility(View.GONE);
		
		RequestParams params = new RequestParams();
		params.put("pro_id", proId);
		params.put("pro_type", proType);
		
		SharedPreferences sharedata=getSharedPreferences("data", Context.MODE_PRIVATE);
		String username = sharedata.getString("username", null);
		String uid = sharedata.getString("uid", null);
		String sessionid = sharedata.getString("sessionid", null);
		
		params.put("sess_username", username);
		params.put("sess_sessionid", sessionid);
		params.put("sess_uid", uid);
		
		// The failure handler only closes this dialog, so the page stays blank with no message.
		showProgressDialog();
		AsyncHttpRequestUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("tag1", content);
				dismissProgressDialog();
				// Parsing runs in the success callback; setData is deferred through mHandler.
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
	 * 解析产品详译内容
	 * @param jsonStr
	 */
	private void parsProductInfoResponseJson(String jsonStr) {
		// Keys read with getString are required and throw JSONException, which shows the reload
		// toast: data, pro_name, fund_code, pro_id, fund_status_mark and invst_type_mark. Keys
		// read with optString fall back to an empty string instead.
		try{
			fundEntity = new FundProductEntity();
			
			//解析产品基本属性
			JSONObject jsonObject = new JSONObject(jsonStr).getJSONObject("data");
			// optString returns "" when "faved" is absent, so setData shows the default,
			// uncollected icon.
			collectStatus = jsonObject.optString("faved");
			String name = jsonObject.getString("pro_name");
			String code = jsonObject.getString("fund_code");
			// This local proId shadows the field and is used only in the part view's webURL;
			// setData and the click handlers keep using the intent's id.
			String proId = jsonObject.getString("pro_id");
			String status = jsonObject.getString("fund_status_mark");
			String status_type = jsonObject.optString("fund_status");
			String wfsy_30day = jsonObject.optString("wfsy_30day");//30天万分收益 
			String wfsy_90day = jsonObject.optString("wfsy_90day");//90天万分收益 
			fundEntity.setMonthProfit(wfsy_30day);
			fundEntity.setThreeMonthProfit(wfsy_90day);
			fundEntity.setStatusType(status_type);
			fundEntity.setStatus(status);
			fundEntity.setProName(name);
			fundEntity.setFundCode(code);
			
			//最近收益走势
			charData = jsonObject.optString("incomeChart");
			configData = jsonObject.optString("configData");
			
			//收益详译
			ArrayList<ConditionEntity> list = new ArrayList<ConditionEntity>();
			//获取活期收益相关
			JSONObject incomeJson = jsonObject.optJSONObject("income");
			// An "income" object marks a money fund: the two value labels become per-10,000 income
			// and 7-day annualised yield, and the fee slots show the 30-day and 90-day per-10,000
			// income with a currency suffix.
			if(incomeJson != null){
				String hqbs = incomeJson.optString("hqbs");
				fundEntity.setHqbs(hqbs);
				String wfsy = incomeJson.getString("wfsy");
				fundEntity.setWfsy(wfsy); 
				String qrnh = incomeJson.getString("qrnh");//七日年化
				
				moneyFund = true;
				dqjzTV.setText("万份收益");//当前净值
				dqjzTextTV.setText(wfsy);
				ljjzTV.setText("七日年化");
				ljjzTextTV.setText(qrnh);
				
				sgflTV.setText("万元30日收益");
				sgflTextTV.setText(wfsy_30day+"元");
				shflTV.setText("万元90日收益");
				shflTextTV.setText(wfsy_90day+"元");
			}
			
			//非活期
			JSONObject netvalueJson = jsonObject.optJSONObject("netvalue");
			// Checked after income, so this branch relabels the same two views with unit and
			// accumulated net value and resets moneyFund to false. The change percentage is kept
			// as the since-start return shown in setData.
			if(netvalueJson != null){
				String unitNet = netvalueJson.getString("unit_net");
				String accumNet = netvalueJson.getString("accum_net");//累计净值
				String pctNet = netvalueJson.getString("accum_net_chng_pct");
				
				dqjzTV.setText("单位净值");//当前净值
				dqjzTextTV.setText(unitNet);
				ljjzTV.setText("累计净值");
				ljjzTextTV.setText(accumNet);
				fundEntity.setFormYearStart(pctNet);
				
				moneyFund = false;
			}
			
			String sgfl = jsonObject.optString("sgfl");
			String shfl = jsonObject.optString("shfl");
			String investType = jsonObject.getString("invst_type_mark");
			String risk = jsonObject.optString("risk");//风险等级
			
			//非活期收益
			if(!moneyFund){
				sgflTV.setText("申购费率");
				sgflTextTV.setText(sgfl);
				shflTV.setText("赎回费率");
				shflTextTV.setText(shfl);
			}
			
			// Any investment type other than the two exact strings matched here gets the
			// mixed-type tag.
			if(investType.equals("货币型")){
				productType.setBackgroundResource(R.drawable.v_currency_tag);
			}else if(investType.equals("股票型")){
				productType.setBackgroundResource(R.drawable.v_stock_type_tag);
			}else{
				productType.setBackgroundResource(R.drawable.v_mixed_type_tag);
			}
			
			fundEntity.setList(list);
			
			
			JSONObject orgInfo = jsonObject.optJSONObject("org");
			if(orgInfo != null){
				OrgEntity org = new OrgEntity();
				org.setOrgName(orgInfo.getString("org_name"));
				org.setWebSite(orgInfo.getString("web_site"));
				org.setServiceTel(orgInfo.getString("service_tel"));
				fundEntity.setOrgInfo(org);
			}
			
			//购买产品信息
			if(addId != null && addId.length() > 0){
				buyInfoLayout.setVisibility(View.VISIBLE);
				buyInfoLinear.setVisibility(View.VISIBLE);
				JSONObject buyInfoJson = new JSONObject(jsonStr).optJSONObject("addInfo");
				if(buyInfoJson != null){
					String amount = buyInfoJson.getString("amount"); //最新市值
					String income = buyInfoJson.getString("income"); //累计收益
					String count_time = buyInfoJson.getString("count_time"); //更新时间
					String gmfe = buyInfoJson.getString("gmfe"); //持有份额
					String add_time = buyInfoJson.getString("add_time"); //购买日期
					String today_income = buyInfoJson.getString("today_income");//今日收益
					String yesterday_income = buyInfoJson.getString("yesterday_income"); //昨日收益
					String contrast_yesterday = buyInfoJson.getString("contrast_yesterday"); //环比
					
					// For a money fund the top slot normally shows today's income and the second
					// slot shows yesterday's; the amount is shown as the purchase sum.
					if(moneyFund){
						zxszText.setText("今日收益");
						today_incomeText.setText("￥"+today_income);
						count_timeText.setText(count_time);
						yesterday_incomedateText.setText("昨日收益");
						yesterday_incomeText.setText("￥"+yesterday_income);
						
						incomedateText.setText("累计收益");
						incomeText.setText("￥"+income);
						gmfedateText.setText("购买金额");
						gmfeText.setText("￥"+amount);
						add_timedateText.setText("购买日期");
						add_timeText.setText(add_time);
						
						// Example: today_income "0.00" with yesterday_income "-1.20" swaps the
						// slots, so the top shows "￥-1.20" in green under the yesterday label, and
						// the second slot shows the today label with grey "not yet updated" text.
						// A non-zero today_income such as "3.10" keeps the normal order, and only
						// values starting with "-" turn green.
						if(!today_income.equals("0.00")){
							zxszText.setText("今日收益");
							today_incomeText.setText("￥"+today_income);
							yesterday_incomedateText.setText("昨日收益");
							if(yesterday_income.startsWith("-")){
								yesterday_incomeText.setTextColor(getResources().getColor((R.color.green_color)));
							}
							
							if(today_income.startsWith("-")){
								today_incomeText.setTextColor(getResources().getColor((R.color.green_color)));
							}
							yesterday_incomeText.setText("￥"+yesterday_income);
						}else{
							zxszText.setText("昨日收益");
							if(yesterday_income.startsWith("-")){
								today_incomeText.setTextColor(getResources().getColor((R.color.green_color)));
							}
							today_incomeText.setText("￥"+yesterday_income);
							yesterday_incomedateText.setText("今日收益");
							yesterday_incomeText.setText("暂未更新");
							yesterday_incomeText.setTextColor(Color.GRAY);
						}
					}else{
						//非货币基
						zxszText.setText("最新市值");
						today_incomeText.setText("￥"+amount);
						count_timeText.setText(count_time);
						yesterday_incomedateText.setText("今日收益");
						yesBackView.setVisibility(View.VISIBLE);
						
						// The exact text "0.00" means not yet updated; a value such as "0.0" would
						// be shown as an amount.
						if(today_income.equals("0.00")){
							yesterday_incomeText.setText("暂未更新");
							yesterday_incomeText.setTextColor(Color.GRAY);
						}else{
							if(today_income.startsWith("-")){
								yesterday_incomeText.setTextColor(getResources().getColor((R.color.green_color)));
								yesterday_incomeText.setText("￥"+today_income);
							}else{
								yesterday_incomeText.setText("￥"+today_income);
							}
						}
						
						if(yesterday_income.startsWith("-")){
							yesBackText.setTextColor(getResources().getColor((R.color.green_color)));
						}
						
						yesBackText.setText("￥"+yesterday_income);
						incomedateText.setText("累计收益");
						incomeText.setText("￥"+income);
						gmfedateText.setText("持有份额");
						gmfeText.setText(gmfe);
						add_timedateText.setText("投资日期");
						add_timeText.setText(add_time);
					}
				}
			}else{
				buyInfoLayout.setVisibility(View.GONE);
				buyInfoLinear.setVisibility(View.GONE);
			}
			
			// Collects the manager rows, notices, config data and web URL that FundInfoPartView
			// renders; without a manager object, the base list and introduction stay unset.
			FundPartEntity partEntity = new FundPartEntity();
			partEntity.setConfigData(configData);
			ArrayList<ConditionEntity> managerInfo = new ArrayList<ConditionEntity>();
			JSONObject managerJson = jsonObject.optJSONObject("manager");
			if(managerJson != null){
				String managerName = managerJson.getString("name"); //姓名
				String age = managerJson.getString("age"); //年龄
				String gender = managerJson.getString("gender_mark"); //性别
				String edu = managerJson.getString("edu_mark"); //学历
				String resume = managerJson.getString("resume"); //个人简介
				String years = managerJson.getString("years"); //经理年限
				
				// Rows are shown in this order: name, gender, education, age, years as manager;
				// the resume is stored separately as the introduction.
				managerInfo.add(new ConditionEntity("姓名", managerName));
				managerInfo.add(new ConditionEntity("性别", gender));
				managerInfo.add(new ConditionEntity("学历", edu));
				managerInfo.add(new ConditionEntity("年龄", age));
				managerInfo.add(new ConditionEntity("经理年限", years));
				partEntity.setManagerIntrouce(resume);
				partEntity.setBaseList(managerInfo);
			}
			
			ArrayList<NoticeEntity> noticeList = new ArrayList<NoticeEntity>();
			JSONArray noticesJson = jsonObject.optJSONArray("disc");
			if(noticesJson != null){
				// Each "disc" element must carry disc_id, title, disc_code and declaredate, or a
				// JSONException aborts the whole parse.
				for(int i=0;i < noticesJson.length();i++){
					JSONObject notice = (JSONObject) noticesJson.get(i);
					NoticeEntity entity= new NoticeEntity();
					entity.setNoticeId(notice.getString("disc_id"));
					entity.setNoticeTitle(notice.getString("title"));
					entity.setCode(notice.getString("disc_code"));
					entity.setDate(notice.getString("declaredate"));
					noticeList.add(entity);
				}
			}
			partEntity.setNoticeList(noticeList);
			
			String username = getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", null);
			String uid = getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid", null);
			String sessionid = getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid", null);
			
			// Values are inserted as-is, and String.format prints a missing credential as the text
			// "null".
			String webURL = String.format("%s&pro_id=%s&pro_code=%s&sess_username=%s&sess_uid=%s&sess_sessionid=%s", webUrl,proId,code,username,uid,sessionid);
			partEntity.setWebUrl(webURL);
			
			fundEntity.setPartEntity(partEntity);
			// Reached only when every required key parsed, so setData never runs on a half-built
			// fundEntity from this path.
			mHandler.sendEmptyMessage(0);
		}catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(FundInfoActivity.this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_btn:
			 // A new popup is built on each press. Its x offset is the screen width minus the
			 // popup width minus 100; before layout, getWidth returns 0, so on a 1080-pixel screen
			 // the offset would be 980.
			 menuWindow = new MenuPopview(FundInfoActivity.this, itemsOnClick);
			 View popView = menuWindow.getPopView();
			 int width = popView.getWidth();
		     menuWindow.showAsDropDown(titleBar, Utils.getScreenWidth(FundInfoActivity.this) - width - 100, 0);
			 menuWindow.setFocusable(true);
			break;
		case R.id.collect_btn:
			doCollect();
			break;
		case R.id.one_status:
			leftMarkView.setVisibility(View.VISIBLE);
			middleMarkView.setVisibility(View.GONE);
			rightMarkView.setVisibility(View.GONE);
			noteText.setText(getResources().getString(R.string.fund_status_one));
			break;
		case R.id.two_status:
			leftMarkView.setVisibility(View.GONE);
			middleMarkView.setVisibility(View.VISIBLE);
			rightMarkView.setVisibility(View.GONE);
			noteText.setText(getResources().getString(R.string.fund_status_two));
			break;
		case R.id.three_status:
			leftMarkView.setVisibility(View.GONE);
			middleMarkView.setVisibility(View.GONE);
			rightMarkView.setVisibility(View.VISIBLE);
			noteText.setText(getResources().getString(R.string.fund_status_three));
			break;
		// Pressing this or the arrow button flips flag, collapsing the holding detail and showing
		// the open arrow, or expanding it and showing the close arrow.
		case R.id.fund_info_buy_info:
			if(flag){
				buyInfoLinear.setVisibility(View.GONE);
				openBtn.setBackgroundResource(R.drawable.v_product_info_open);
				flag = false;
			}else{
				buyInfoLinear.setVisibility(View.VISIBLE);
				openBtn.setBackgroundResource(R.drawable.v_product_info_close);
				flag = true;
			}
			break;
		case R.id.fund_info_shouyi_btn:
			if(flag){
				buyInfoLinear.setVisibility(View.GONE);
				openBtn.setBackgroundResource(R.drawable.v_product_info_open);
				flag = false;
			}else{
				buyInfoLinear.setVisibility(View.VISIBLE);
				openBtn.setBackgroundResource(R.drawable.v_product_info_close);
				flag = true;
			}
			break;
		// Pressing this or its arrow flips flag1 for infoLayout in the same way.
		case R.id.fund_info_nfo:
			if(flag1){
				infoLayout.setVisibility(View.GONE);
				open1Btn.setBackgroundResource(R.drawable.v_product_info_open);
				flag1 = false;
			}else{
				infoLayout.setVisibility(View.VISIBLE);
				open1Btn.setBackgroundResource(R.drawable.v_product_info_close);
				flag1 = true;
			}
			break;
		case R.id.fund_info_btn:
			if(flag1){
				infoLayout.setVisibility(View.GONE);
				open1Btn.setBackgroundResource(R.drawable.v_product_info_open);
				flag1 = false;
			}else{
				infoLayout.setVisibility(View.VISIBLE);
				open1Btn.setBackgroundResource(R.drawable.v_product_info_close);
				flag1 = true;
			}
			break;
		case R.id.phone_btn:
			if(fundEntity == null || fundEntity.getOrgInfo() == null) break;
			// The DIAL action opens the dialer with the number filled in; it does not place the
			// call.
			Intent intent = new Intent("android.intent.action.DIAL",Uri.parse("tel:"+fundEntity.getOrgInfo().getServiceTel()));
        	startActivity(intent);
			break;
		case R.id.product_info_title:
			finish();
			break;
		case R.id.history_btn:
			if(fundEntity == null) break;
			Intent histroyIntent = new Intent(this, ProductHistoryActivity.class);
			histroyIntent.putExtra("proId", proId);
			histroyIntent.putExtra("proName", fundEntity.getProName());
			histroyIntent.putExtra("pro_type", proType);
			startActivity(histroyIntent);
			break;
		case R.id.share_btn:
			if(fundEntity != null){
				// Money funds quote the per-10,000 income and the multiple of a bank demand
				// deposit (hqbs); other funds quote the since-start return kept from
				// accum_net_chng_pct.
				if(moneyFund){
					shareText = String.format("%s万元收益高达%s元，是银行活期的%s，我都心动了，难道你不心动吗？", 
							fundEntity.getProName(),fundEntity.getWfsy(),fundEntity.getHqbs());
				}else{
					shareText = String.format("%s基金，年累计涨%s，很给力吧，快来一起分钱吧！", 
							fundEntity.getProName(),fundEntity.getFormYearStart());
				}
				Intent shareintent = new Intent(this, ShareViewActivity.class);
				shareintent.putExtra("shareUrl",shareUrl);
				shareintent.putExtra("shareTitle", shareTitle);
				shareintent.putExtra("shareText", shareText);
				startActivity(shareintent);
				// Build.VERSION.SDK is a numeric string, parsed here; from level 5 the share
				// screen slides in from the bottom.
				if(Integer.valueOf(Build.VERSION.SDK) >= 5){
				    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
				}
				
				// Records an analytics event each time the share screen is opened.
				MobclickAgent.onEvent(this, "shareFundProduct");
			}
			break;
		case R.id.redmine_btn:
			//提醒按钮
			if(fundEntity == null) break;
			// Passes the per-10,000 income as "wysy", which is empty for funds parsed without an
			// "income" object.
			Intent redmineIntent = new Intent(this, SetRemindersNonMonetaryFund.class);
			redmineIntent.putExtra("proId", proId);
			redmineIntent.putExtra("proName", fundEntity.getProName());
			redmineIntent.putExtra("wysy", fundEntity.getWfsy());
			startActivity(redmineIntent);
			break;
		default:
			break;
		}
	}
	/** 
	 * 收藏基金类操作
	 */
	private void doCollect() {
		// The same request adds or removes the favourite; the response's "faved" tells which state
		// resulted.
		String urls = "http://203.0.113.1:8088/index.php?m=wapapi&c=userProduct&a=favadd";
		SharedPreferences sharedata=getSharedPreferences("data", Context.MODE_PRIVATE);
		String username = sharedata.getString("username", null);
		String uid = sharedata.getString("uid", null);
		String sessionid = sharedata.getString("sessionid", null);
		
		RequestParams params = new RequestParams();
		params.put("sess_username",username);
		params.put("sess_sessionid",sessionid); //sess_sessionid
		params.put("pro_type", "3"); //3为基金类
		params.put("pro_id", proId);//产品Id,收藏产品id 
		params.put("sess_uid",uid); 
		AsyncHttpRequestUtil.post(urls, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					String state = jsonObject.getString("state");
					String fava = jsonObject.optString("faved");
					
					if(state.equals("success") || state == "success"){
						// "1" means the product is now collected; any other faved value is treated
						// as removed, and the icon and toast follow.
						if("1".equals(fava)){
							collectBtn.setBackgroundResource(R.drawable.collect_action_icon);
							Toast.makeText(FundInfoActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
						}else{
							collectBtn.setBackgroundResource(R.drawable.collect_action_icon_default);
							Toast.makeText(FundInfoActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(FundInfoActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Throwable error,
					String content) {
				//服务器异常通讯
				Toast.makeText(FundInfoActivity.this,"请检查网络",  Toast.LENGTH_SHORT ).show();
			}
		});
	}
	
	/**
	 * 设置页面数据
	 */
	private void setData() {
		// Needs fundEntity built by a successful parse, because it dereferences the entity and its
		// status type directly.
		mTitleText.setText(fundEntity.getProName());
		mNameText.setText(fundEntity.getProName());
		// fund_status is read with optString, so a missing value gives "" and no tab or arrow mark
		// is selected.
		if(fundEntity.getStatusType().equals(ONE_STATUS_VALUE)){
			oneRadio.setBackgroundResource(R.drawable.fund_info_tab_left_sel);
			oneRadio.setTextColor(Color.WHITE);
			noteText.setText(getResources().getString(R.string.fund_status_one));
			
			leftMarkView.setVisibility(View.VISIBLE);
		}else if(fundEntity.getStatusType().equals(TWO_STATUS_VALUE)){
			twoRadio.setBackgroundResource(R.drawable.fund_info_tab_middle_sel);
			twoRadio.setTextColor(Color.WHITE);
			noteText.setText(getResources().getString(R.string.fund_status_two));
			middleMarkView.setVisibility(View.VISIBLE);
		}else if(fundEntity.getStatusType().equals(THREE_STATUS_VALUE)){
			threeRadio.setBackgroundResource(R.drawable.fund_info_tab_right_sel);
			threeRadio.setTextColor(Color.WHITE);
			noteText.setText(getResources().getString(R.string.fund_status_three));
			rightMarkView.setVisibility(View.VISIBLE);
		}
		
		productCodeText.setText(String.format("代码：%s", fundEntity.getFundCode()));
		
		if("1".equals(collectStatus)){
			collectBtn.setBackgroundResource(R.drawable.collect_action_icon);
		}else{
			collectBtn.setBackgroundResource(R.drawable.collect_action_icon_default);
		}
		
		// Chart page data URL; is_hb is derived from moneyFund first so that the same value goes
		// in the URL and in the later loadData call.
		String earnUrl = "http://203.0.113.1:8088//index.php?m=wapapi&c=fund&a=incomeChart";
		if(moneyFund){
			is_hb = "1"; //1为货币，0为非货币
		}else{
			is_hb = "0"; //1为货币，0为非货币
		}
		
		String username = getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", null);
		String uid = getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid", null);
		String sessionid = getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid", null);
		
		earnUrl = String.format("%s&pro_id=%s&is_hb=%s&sess_username=%s&sess_uid=%s&sess_sessionid=%s", earnUrl,proId,is_hb,username,uid,sessionid);
		getWebview(earnUrl);
		
		LinearLayout.LayoutParams layoutParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout partInfoView = (LinearLayout)findViewById(R.id.part_view);
		
		// A new part view is appended each time setData runs; it runs once per successful parse.
		FundInfoPartView partView = new FundInfoPartView(this);
		partView.setData(fundEntity.getPartEntity(),proId);
		partInfoView.addView(partView);
		
		if(fundEntity.getOrgInfo() != null){
			String webSite = fundEntity.getOrgInfo().getWebSite();
			// An empty value or the literal text "null" shows the no-data placeholder; for the
			// phone, the dial button is also hidden.
			if(!Utils.isExistValue(webSite) || webSite.equals("null")){
				webSite = "暂无";
			}
			
			String phoneValue = fundEntity.getOrgInfo().getServiceTel();
			if(!Utils.isExistValue(phoneValue) || phoneValue.equals("null")){
				phoneValue = "暂无";
				findViewById(R.id.phone_btn).setVisibility(View.GONE);
			}
			
			netAddressText.setText(String.format("网址:%s", webSite));
			orgText.setText(fundEntity.getOrgInfo().getOrgName());
			phoneText.setText(String.format("电话:%s", phoneValue));
		}
		
		// Money funds relabel the return header and show hqbs in place of the since-start return.
		if(moneyFund){
			//改变标题为活期利率
			TextView earnText = (TextView)findViewById(R.id.earn_title);
			earnText.setText("活期利率");
			
			earnFormYearText.setText(fundEntity.getHqbs());
		}else{
			//非货币基金
			String fromYearValue = fundEntity.getFormYearStart();
			// Example: "-12.5" is shown as "12.5" in green, "8.3" unchanged, and a missing value
			// as "0"; the green colour alone marks the loss.
			if(fromYearValue == null){
				fromYearValue = "0";
			}else if(fromYearValue.startsWith("-")){
				fromYearValue = fromYearValue.substring(1);
				earnFormYearText.setTextColor(getResources().getColor((R.color.green_color)));
			}
			
			earnFormYearText.setText(fromYearValue);//成立以来收益
		}
		
		productStatusText.setText(fundEntity.getStatus());
		
		// Revealed last, after every view and the part view are filled.
		findViewById(R.id.fund_info_scroll_view).setVisibility(View.VISIBLE);
	}
	/**
	 * Loads the bundled chart page. When it finishes, the page's loadData function receives the
	 * chart data and is_hb, and page alerts are shown through the app's own dialog.
	 */
	@SuppressLint("JavascriptInterface")
	private void getWebview(String url) {
		webview = (WebView) this.findViewById(R.id.product_id_webview);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webview.setVisibility(View.VISIBLE);
				findViewById(R.id.progress_view).setVisibility(View.GONE);
				// Chart text that is absent or does not parse as JSON skips the loadData call,
				// leaving the chart page without data.
				String chartLiteral = toScriptLiteral(charData);
				if(chartLiteral != null){
					// Example: charData "[1,2]" with is_hb "0" produces
					// javascript:loadData([1,2],0).
					webview.loadUrl("javascript:loadData("+chartLiteral+","+is_hb+")");
				}
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

		});

		//网页中的alert改用应用内对话框显示
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, final String message, final JsResult result){
				System.out.println("-----------alert onJsAlert");


				// The dialog is posted rather than shown inline, and returning true means the app
				// owns the alert. The JsResult is then completed only by the dialog's ok (confirm)
				// or cancel button.
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						final FindPassDialog dialog = new FindPassDialog(FundInfoActivity.this, "提示");
						dialog.setOkListener(new FindPassDialog.OKListener() {
							@Override
							public void positiveAction() {
								result.confirm();
							}

							@Override
							public void negativeAction() {
								result.cancel();
							}
						});
						dialog.show();
						dialog.setmessage(message);
					}
				});
				return true;
			}
		});

		webview.loadUrl("file:///android_asset/earn_html/html/fundIncomeChart.html");
	}
	
	/**
	 * 将JSON文本重新序列化为脚本字面量，解析失败时返回null
	 */
	private static String toScriptLiteral(String json) {
		if(json == null){
			return null;
		}
		try {
			Object value = new JSONTokener(json).nextValue();
			String literal;
			if(value instanceof String){
				literal = JSONObject.quote((String) value);
			}else{
				literal = String.valueOf(value);
			}
			// A javascript: URL is percent-decoded before it runs, so "%" becomes "%25"; for
			// example "5%" survives as "5%".
			return literal.replace("%", "%25");
		} catch (JSONException e) {
			return null;
		}
	}
	
	/**
	 * Its alert method posts a FindPassDialog, built with the application context, that displays
	 * the given content.
	 */
	final class WelviLinJavaScriptInterface {
		public void alert(final String content) {
			System.out.println("-----------alert");


			new Handler().post(new Runnable() {

				@Override
				public void run() {
					final FindPassDialog dialog = new FindPassDialog(getApplicationContext(), "提示");
					dialog.show();
					dialog.setmessage(content);
				}
			});
		}

	}
}

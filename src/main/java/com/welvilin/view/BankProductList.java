/*
 * A LinearLayout that shows a paged, filterable list of bank products loaded over HTTP. The
 * constructor inflates the layout, connects the adapter and list listeners, and builds the filter
 * option lists from a bundled asset JSON. getProductList posts the current filter keys, the page
 * number and the session values from shared preferences. parseGetbroadcastListResponseJson appends
 * the returned rows to mArrayList, stores the page count and caches the raw response for offline
 * use. The filter popup writes the chosen keys into the filter fields; a refresh clears the list
 * and resets mPage to 1, and the adapter's last-row callback advances mPage to fetch following
 * pages until pages_amount is passed.
 */
package com.welvilin.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.adapter.prepared.ScaleInAnimationAdapter;
import com.welvilin.broadcast.BankInfoActivity;
import com.welvilin.broadcast.BankProductAdapter;
import com.welvilin.dialog.NetRequestErrorDialog;
import com.welvilin.entity.BankProductEntity;
import com.welvilin.entity.ConditionEntity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.util.UtilFile;
import com.welvilin.util.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class BankProductList extends LinearLayout implements View.OnClickListener,
		BankProductAdapter.LastOneRefreshListener {

	public static final String TAG = BankProductList.class.getSimpleName();
	private BankProductEntity mBroadcast;
	private RefreshableListView list;
	private BankProductAdapter mBroadCastAdapter;
	/**
	 * Backing list shared by reference with the adapter; it is always cleared with removeAll
	 * rather than replaced, so the adapter keeps seeing the same list and only needs
	 * notifyDataSetChanged.
	 */
	ArrayList<BankProductEntity> mArrayList;
	private ArrayList<BankProductEntity> tempList;
	private ProgressBar footerProgress;
	private TextView footerText;
	private Context context;
	private LinearLayout noDataView;
	/**
	 * 条件选择
	 */
	private ArrayList<ConditionEntity> banksCondition,rateCondition,bankIncomeTypesCondition;
	private ArrayList<ConditionEntity> amountsCondition;
	private ArrayList<ConditionEntity> timeCondition;
	private TextView investValue;
	private int flag;
	private LinearLayout maskView;
	/**
	 * Type codes sent back by the filter popup: 1 is bank, and updateParamByCondition also matches
	 * 2 for cycle, 3 for amount, and TIEM_FLAG+1 and TIEM_FLAG+2 (4 and 5) for rate and income
	 * type.
	 */
	private final int BANK_FLAG = 1;
	private final int AMOUT_FLAG = 2;
	private final int TIEM_FLAG = 3;
	
	String updated;
	String url = "http://203.0.113.1:8088/index.php?m=wapapi&c=bank&a=topmenu";
	/**
	 * Endpoint that getProductList posts to for each page of products.
	 */
	String productUrl = "http://203.0.113.1:8088/index.php?m=wapapi&c=bank&a=toplist";
	RequestParams params; 
	/**
	 * Receives what=1 after each successful list parse and only logs it.
	 */
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {   
        public void handleMessage(Message msg) {   
              
               switch (msg.what) {   
               case 1:   
               System.out.println("---end---");   
                   break;   
               default:   
                   break;   
               }   
            }   
        }; 
	/**
	 * Constructor used by layout inflation; all views, adapters and filter lists are set up here,
	 * so the view is usable as soon as it exists.
	 */
	public BankProductList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public BankProductList(Context context) {
		this(context, null);
	}

	/**
	 * Inflating with this as root attaches the layout's children directly to this LinearLayout.
	 */
	private  void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.bank_product_list, this);

		list = (RefreshableListView) view.findViewById(R.id.listview_broadcast);
		View mFooterContainer = LayoutInflater.from(context).inflate(
				R.layout.refreshable_list_footer, null);
		// The footer is added before setAdapter, which older Android versions require; passing
		// false keeps the footer row from being selectable.
		list.addFooterView(mFooterContainer, null, false);
		footerProgress = (ProgressBar) mFooterContainer
				.findViewById(R.id.refreshable_footer_progress);
		footerText = (TextView) mFooterContainer
				.findViewById(R.id.refreshable_footer_text);
		noDataView =(LinearLayout) this.findViewById(R.id.seach_fail);
		
		// 初始化各项参数
		mArrayList = new ArrayList<BankProductEntity>();
		// The adapter reports reaching the last row through onLastOneTrigger, which drives paging.
		mBroadCastAdapter = new BankProductAdapter(mArrayList, context);
		mBroadCastAdapter.setAutoRefreshListener(BankProductList.this);
		ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(
				mBroadCastAdapter, 0.0f);
		scaleInAnimationAdapter.setListView(list);
		list.setAdapter(scaleInAnimationAdapter);
		investValue=(TextView) this.findViewById(R.id.invest_value);
		maskView=(LinearLayout) this.findViewById(R.id.mask_view);
		this.findViewById(R.id.rank_banner_view).setOnClickListener(BankProductList.this);
		//获取筛选条件
		getConditions();
		list.setinitStatus();
		/**
		 * ListView的子条目点击监听器
		 */
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(context, BankInfoActivity.class);
				intent.putExtra("product_id", mArrayList.get(position).getProId());
				intent.putExtra("flag", true);
				context.startActivity(intent);
			}

		});

		/**
		 * 刷新的监听  
		 */
		list.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
			@Override
			public void onRefresh(RefreshableListView listView) {
				// A pull-to-refresh restarts at page 1 and empties the list first, because parsing
				// always appends and old rows would otherwise stay ahead of the new ones.
				mPage = 1;  //赋初值
             	mArrayList.removeAll(mArrayList);
				mBroadCastAdapter.notifyDataSetChanged();
				mBroadCastAdapter.setmLastRefreshPos(0);
				getProductList();
				footerProgress.setVisibility(View.GONE);
			}
		});
	}


	
private int pageSize,pages_amount;
	/**
	 * Posts the first load 50 ms later on a Handler bound to the calling thread's looper, so it
	 * must be called from a thread that has one, such as the main thread.
	 */
	public void getData() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getProductList(); 
			}
		}, 50);
	}
	
	/**
	 * 分页查询接口 请求链接
	 */
	RequestHandle broadcastHandle;
	String memberorderjsonstr;
	
	
	/**
	 * 获取筛选条件
	 */
	private void  getConditions(){
	 	// readFromAsset returns an empty string on failure; parsing it then throws JSONException,
	 	// so the amount, cycle and bank lists keep only their "no limit" entry and the rate and
	 	// income-type lists stay null.
	 	String content = readFromAsset("condition_json.txt");	
		parseConditionResponseJson(content);
	}
	/**
	 * 获取产品信息列表数据
	 */
	 private String  type = "",startMoney="",bankId="",cycle="",rate="",incomeType="";
	 /**
	  * Display labels of the chosen filters, used only by setConditionValue to build the summary
	  * text.
	  */
	 private String  rateValue = "",incomeTypeValue="",startMoneyValue="",bankIdValue="",cycleValue="";
	/**
	 * 1-based page number sent with each request; changed by refresh, by the filter popup and by
	 * onLastOneTrigger.
	 */
	private int mPage=1;
	public void getProductList() {
		Log.w("-ssss---","getProductList");
		// Offline, the list is rebuilt from the last cached response, which is the most recently
		// fetched page and not every loaded page.
		if (!Utils.isNetworkConnect(context)) {
			SharedPreferences sp = context.getSharedPreferences("data",
					Context.MODE_PRIVATE);
			String message = sp.getString("bank_product_list", "");
			mArrayList.removeAll(mArrayList);
			parseGetbroadcastListResponseJson(message);
			list.completeRefreshing();
			Toast.makeText(context, "网络出错啦！", Toast.LENGTH_SHORT).show();
			Log.w("-ssss---","isNetworkConnect");
		}else{
		params = new RequestParams();
		params.add("startMoney",startMoney);
		params.add("org_id", bankId);
		params.add("cycle", cycle);
		params.add("rate", rate);
		params.add("incomeType",incomeType);
		// Ten rows are requested per page.
		params.add("row", "10");
		params.add("page",mPage+"");
		String username =  context.getSharedPreferences("data",
				Context.MODE_PRIVATE).getString("username", null);
		String uid = context.getSharedPreferences("data",
				Context.MODE_PRIVATE).getString("uid", null);
		String sessionid = context.getSharedPreferences("data",
				Context.MODE_PRIVATE).getString("sessionid", null);
		params.put("sess_username", username);
		params.put("sess_sessionid", sessionid);
		params.put("sess_uid", uid);
		System.out.println("-----mPage------" +mPage);
		   Log.w("-ssss---","mPage");
				broadcastHandle = AsyncHttpRequestUtil.post(productUrl, params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onStart() { 
								Log.w("-ssss---","onStart");
							}
							@Override
							public void onSuccess(int statusCode, String content) {
								// Stops the refresh indicator before parsing, so it is cleared
								// even when parsing finds no rows.
								list.completeRefreshing();
								Log.d(TAG, content + "content");
								Log.w("-ssss---",content);
								parseGetbroadcastListResponseJson(content);
								System.out.println("------content---getProductList-----" + content);
							}

							@Override
							public void onFailure(int statusCode,
									Throwable error, String content) {
        						Log.w("-ssss---","------content-----failed---" + content);
								list.completeRefreshing();
								System.out.println("------content-----failed---" );
								NetRequestErrorDialog dialog = new NetRequestErrorDialog(context);
								dialog.show();
								// Retry calls getProductList again with the same mPage and
								// filters, so the failed page is requested again.
								dialog.setListener(new NetRequestErrorDialog.NetworkListener() {
									@Override
									public void reDoAction() {
										getProductList();
										}
								});
							}
						});
		}
	}
	
	/**
	 * Reads the whole asset in a single read sized by available() and decodes it as GBK; any
	 * exception is printed and an empty string is returned.
	 */
	public String readFromAsset(String fileName) {
		String res = "";
		InputStream in = null;
		try {
			in = getResources().getAssets().open(fileName);
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			res = EncodingUtils.getString(buffer, "gbk");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			UtilFile.closeQuietly(in);
		}
		return res;
	}
	/**
	 * Each list starts with a "no limit" entry whose key is empty, so popup index 0 clears that
	 * filter and index n maps to the n-th JSON item; for example, three bankAmounts items give
	 * amountsCondition four entries. optJSONArray gives null for a missing key.
	 */
	private void parseConditionResponseJson(String result) {
		try {
			 amountsCondition = new ArrayList<ConditionEntity>(); //金额
			  ConditionEntity firstAmount = new ConditionEntity();
			  firstAmount.setKey("");
			  firstAmount.setVal("不限金额");
			 amountsCondition.add(firstAmount);
			 timeCondition =new ArrayList<ConditionEntity>();   //周期
			  ConditionEntity firstTime = new ConditionEntity();
			  firstTime.setKey("");
			  firstTime.setVal("不限周期");
			 timeCondition.add(firstTime);
			 
			banksCondition =new ArrayList<ConditionEntity>();  //银行
			  ConditionEntity firstbank = new ConditionEntity();
			  firstbank.setKey("");
			  firstbank.setVal("不限银行");
			  banksCondition.add(firstbank);
			JSONObject dataJsonObject = new JSONObject(result).getJSONObject("data");
			JSONArray bankAmountJsonArray=dataJsonObject.optJSONArray("bankAmounts");
			for (int m = 0; m < bankAmountJsonArray.length(); m++) {
				JSONObject jsonObj = bankAmountJsonArray.getJSONObject(m);
				ConditionEntity bankAmoutEntity=new ConditionEntity();
				bankAmoutEntity.setKey(jsonObj.getString("val"));
				bankAmoutEntity.setVal(jsonObj.getString("text"));
				amountsCondition.add(bankAmoutEntity);
          		}
			JSONArray bankCycleJsonArray=dataJsonObject.optJSONArray("bankCycles");
			for (int m = 0; m < bankCycleJsonArray.length(); m++) {
				JSONObject jsonObj = bankCycleJsonArray.getJSONObject(m);
				ConditionEntity bankCycleEntity=new ConditionEntity();
				bankCycleEntity.setKey(jsonObj.getString("val"));
				bankCycleEntity.setVal(jsonObj.getString("text"));
				timeCondition.add(bankCycleEntity);
 		    }
			JSONArray bankJsonArray=dataJsonObject.optJSONArray("banks");
			for (int m = 0; m < bankJsonArray.length(); m++) {
				JSONObject jsonObj = bankJsonArray.getJSONObject(m);
				ConditionEntity bankCycleEntity=new ConditionEntity();
				bankCycleEntity.setKey(jsonObj.getString("org_id"));
				bankCycleEntity.setVal(jsonObj.getString("org_sname"));
				banksCondition.add(bankCycleEntity);
			}
			JSONArray bankRatesJsonArray=dataJsonObject.optJSONArray("bankRates");
			rateCondition = new ArrayList<ConditionEntity>(); 
			  ConditionEntity firstRate = new ConditionEntity();
			  firstRate.setKey("");
			  firstRate.setVal("不限利率");
			 rateCondition.add(firstRate);
			for (int m = 0; m < bankRatesJsonArray.length(); m++) {
				JSONObject jsonObj = bankRatesJsonArray.getJSONObject(m);
				ConditionEntity bankRatesEntity=new ConditionEntity();
				bankRatesEntity.setKey(jsonObj.getString("val"));
				bankRatesEntity.setVal(jsonObj.getString("text"));
				rateCondition.add(bankRatesEntity);
			}
			
			JSONArray bankIncomeTypesJsonArray=dataJsonObject.optJSONArray("bankIncomeTypes");
			bankIncomeTypesCondition = new ArrayList<ConditionEntity>(); 
			  ConditionEntity firstType = new ConditionEntity();
			  firstType.setKey("");
			  firstType.setVal("不限类型");
			  bankIncomeTypesCondition.add(firstType);
			for (int m = 0; m < bankIncomeTypesJsonArray.length(); m++) {
				JSONObject jsonObj = bankIncomeTypesJsonArray.getJSONObject(m);
				ConditionEntity bankTypesEntity=new ConditionEntity();
				bankTypesEntity.setKey(jsonObj.getString("val"));
				bankTypesEntity.setVal(jsonObj.getString("text"));
				bankIncomeTypesCondition.add(bankTypesEntity);
			}
			  // The "other" bank entry is added only after every array has parsed, so it is always
			  // last in banksCondition.
			  ConditionEntity lastbank = new ConditionEntity();
			  lastbank.setKey("other");
			  lastbank.setVal("其他");
			  banksCondition.add(lastbank);
			
			 System.out.println("-------amountsCondition------"+ amountsCondition.size());
			 System.out.println("-------timeCondition------"+ timeCondition.size());
		} catch (JSONException e) {
			e.printStackTrace();
		}
 	}
	
	
	/**
	 * Appends rows to mArrayList and never clears it; callers clear the list before page 1.
	 */
	private void parseGetbroadcastListResponseJson(String broadcastlistString) {
	try {
			if(!Utils.isExistValue(broadcastlistString)) return ; 
			if("null".equals(broadcastlistString)) return; 
 			JSONArray arrayObj = new JSONObject(broadcastlistString).getJSONArray("data");
 			// Page count from the top-level "pages" field; optInt gives 0 when it is missing, so
 			// paging stops at the first last-row trigger.
 			pages_amount = new JSONObject(broadcastlistString).optInt("pages");
 			/**
 			 * 遍历数组中的对象
 			 */
 			for (int i = 0; i < arrayObj.length(); i++) {
				JSONObject jsonObj = arrayObj.getJSONObject(i);
				// mBroadcast is overwritten for each row; the list keeps every created entity.
				mBroadcast = new BankProductEntity();
  				mBroadcast.setProId(jsonObj.getString("pro_id"));
				mBroadcast.setProName(jsonObj.getString("pro_name"));
				mBroadcast.setOrgName(jsonObj.getString("org_name"));
  				mBroadcast.setCycle(jsonObj.getString("cycle")); //投资周期
 				mBroadcast.setExpectedEarn(jsonObj.getString("pro_max_yld_de")); //参考收益
				mBroadcast.setMinCurncy(jsonObj.getString("entr_min_curncy")); //起购金额
				mBroadcast.setEndDate(jsonObj.getString("sell_end_date")); //销售截止日
 				mBroadcast.setLogo(jsonObj.getString("logo")); 
 				mArrayList.add(mBroadcast);
				if (mArrayList.size() > 0) {
					Log.i(TAG, "集合大小= lwwJson= " + mArrayList.size());

				}
			}

			if(mArrayList.size()==0){
				noDataView.setVisibility(View.VISIBLE);
				Toast.makeText(context, "没有数据哦！", Toast.LENGTH_SHORT).show();
			}else{
				noDataView.setVisibility(View.GONE);
			}
			System.out.println("---end---");   
			SharedPreferences sp = context.getSharedPreferences("data",
					Context.MODE_PRIVATE);
			// The whole raw response replaces the cache key read by the offline branch; commit
			// writes it synchronously.
			sp.edit().putString("bank_product_list",broadcastlistString).commit();
			mBroadCastAdapter.notifyDataSetChanged();
			mHandler.sendEmptyMessage(1);   
 		} catch (JSONException e) {
			e.printStackTrace();
			mBroadCastAdapter.notifyDataSetChanged();
			if (mArrayList.size() == 0) {
				noDataView.setVisibility(View.VISIBLE);
			}
			Toast.makeText(context, "没有数据哦！", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * 显筛选条件界面
	 */
	private void showConditionPopWindow(View v) {	
		maskView.setVisibility(View.VISIBLE);
		View moreView = LayoutInflater.from(context).inflate(
				R.layout.bank_conditions_view, null);
		// This local starts as null on every call, so each click builds a new popup.
		InvestConditionView conditionPopWindow = null;
		int[] location = new int[2];
		v.getLocationOnScreen(location);
 		int mheight=Utils.getScreenHeight((Activity)context)-v.getMeasuredHeight()-location[1]  ;
 		
 		/**
		 * 显示筛选条件弹窗
		 */
		  if (conditionPopWindow == null || !conditionPopWindow.isShowing()) {
			  conditionPopWindow = new InvestConditionView(moreView,
					  Utils.getScreenWidth((Activity)context), mheight,
					context, banksCondition,amountsCondition,timeCondition,rateCondition
					,bankIncomeTypesCondition,v); 
			  
			  conditionPopWindow.setDissmissBg(new InvestConditionView.DismissBg() {
  				@Override
				public void updateParamByCondition(int index, int type) {
                   		maskView.setVisibility(View.GONE);
                   		if(investValue.getText().toString().equals("筛选条件")){} //筛选条件未设置
 				 
				if(type== 3){ //金额
					startMoney = amountsCondition.get(index).getKey();
					startMoneyValue = amountsCondition.get(index).getVal();
				}else if(type== 2){//投资周期
					cycle = timeCondition.get(index).getKey();
					cycleValue = timeCondition.get(index).getVal();
				}else if(type== BANK_FLAG){//银行
					bankId = banksCondition.get(index).getKey();
					bankIdValue = banksCondition.get(index).getVal();
					System.out.println("------index----"+index);
					System.out.println("------bankIdValue----"+bankIdValue);

				}else if(type== TIEM_FLAG+1){ //利率
					rate = rateCondition.get(index).getKey();
					rateValue = rateCondition.get(index).getVal();
				}else if(type== TIEM_FLAG+2){ //类别
					incomeType = bankIncomeTypesCondition.get(index).getKey();
					incomeTypeValue = bankIncomeTypesCondition.get(index).getVal();
				} 
 				}
 				@Override
				public void hideBg() {
 					maskView.setVisibility(View.GONE);
				}

				@Override
				public void refreshData() {
					 //启动刷新
					mArrayList.removeAll(mArrayList);
					mBroadCastAdapter.notifyDataSetChanged();
					mPage = 1;  //赋初值
 					setConditionValue();
 					list.setinitStatus();
 					getProductList();
 				}
 			});
		  }
	}

	/**
	 * Fills empty labels with their "no limit" text and joins the five labels with slashes; for
	 * example, only a bank B chosen gives "B/不限金额/不限周期/不限利率/不限类型".
	 */
	private void setConditionValue() {
		if("".equals(bankIdValue)) bankIdValue = "不限银行";
		if("".equals(startMoneyValue)) startMoneyValue = "不限金额";
		if("".equals(cycleValue)) cycleValue = "不限周期";
		if("".equals(rateValue)) rateValue = "不限利率";
		if("".equals(incomeTypeValue)) incomeTypeValue = "不限类型";
		String  value  = String.format("%s/%s/%s/%s/%s", bankIdValue,startMoneyValue,cycleValue,rateValue,incomeTypeValue);
		 investValue.setText(value);
 	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rank_banner_view:
			 showConditionPopWindow(investValue);
 			break;
			
 		default:
			break;
		}
	}
 	
	@Override
	public void onLastOneTrigger() {
		mPage++;
		System.out.println("-------onLastOneTrigger----");
		System.out.println("----mPage------"+pages_amount);
		if(pages_amount == 1){
			footerText.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.GONE);
		}
		if(mPage > pages_amount ){
			footerText.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.GONE);
		}else{
			footerProgress.setVisibility(View.VISIBLE);
			footerText.setVisibility(View.GONE);
			getProductList();
		
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("page",mPage+ "");
			// Records the requested page number as an analytics event.
			MobclickAgent.onEventValue(context, "bankProductPageIndex", map, 100);

		}
	}
}

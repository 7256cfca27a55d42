/*
 * Shows a paged, pull-to-refresh list of fund products fetched by HTTP POST, plus a filter popup
 * that changes fund type, sort field and sort order. initView loads the filter options from a
 * bundled asset, wires the list and asks for page 1. The adapter's last-item callback advances
 * mPage and fetches until pages_amount is passed. Each response is appended to mArrayList, which
 * the adapter also holds, and handler message 1 then recomputes the adapter's display settings
 * from the filter fields. Pull-to-refresh and the popup's refreshData both cancel the pending
 * request, empty the list, reset to page 1 and fetch again.
 */
package com.welvilin.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.welvilin.R;
import com.welvilin.broadcast.FundInfoActivity;
import com.welvilin.broadcast.FundOtherStyleProductAdapter;
import com.welvilin.dialog.NetRequestErrorDialog;
import com.welvilin.entity.ConditionEntity;
import com.welvilin.entity.FundProductEntity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.util.UtilFile;
import com.welvilin.util.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundProductList extends LinearLayout implements View.OnClickListener {
	public static final String TAG = FundProductList.class.getSimpleName();
    private Context context;  
	private FundOtherStyleProductAdapter mBroadCastAdapter;
    private RefreshableListView list;  
	/**
	 * One-based page sent as "page"; raised by the last-item callback and set back to 1 by both
	 * refresh paths.
	 */
	private int mPage = 1;
	private FundProductEntity mBroadcast;
	private ProgressBar footerProgress;
	private TextView footerText;
	/**
	 * The same list instance is handed to the adapter, so every add, remove or clear here must be
	 * followed by notifyDataSetChanged (done through message 1 or directly).
	 */
	ArrayList<FundProductEntity> mArrayList ;
	String updated;
    private ArrayList<ConditionEntity> fundTypes;
    private ArrayList<ConditionEntity> moneyKeys;
    /**
     * Taken from "pages" in each response; optInt gives 0 when it is absent, so before any
     * response arrives a last-item trigger sees mPage > 0 and shows the end footer.
     */
    private int pages_amount;
    private ArrayList<ConditionEntity> noMoneyKeys;
    private ArrayList<ConditionEntity> fundOrders;
    private TextView fundValueText;
    private LinearLayout maskView;
    private String fundType;
    /**
     * Sent as "type"; message 1 sets modify to true only while this is "1", and choosing type "1"
     * in the popup clears isNoMoneyType.
     */
    private String selectType = "1";
    private String fundTypeValue = "";// 基金种类
    private String fundNomoney = "on_top";// 非货币型基金排序字段
    private String fundNomoneyValue = "稳定性";// 非货币型基金排序名称
    private String fundMoney = "wfsy";// 货币型基金排序字段
    private String fundMoneyValue = "";// 货币型基金排序名称
    private String fundOrder = "desc";// 【升序/降序】
    private String fundOrderValue = "";
    String memberorderjsonstr ;

    /**
     * Chooses which sort key getProductList sends (nmoney_order or money_order) and which column
     * the adapter shows.
     */
    private boolean isNoMoneyType;
    
    /**
     * Handle of the latest list request, cancelled before a reset so a late page from the old
     * filter is not appended to the new list.
     */
    RequestHandle broadcastHandle;

    String showParam = "money";
    String showParamName = "";
    
	RequestParams params ;

	/**
	 * True only for type "1"; passed to the adapter and to FundInfoActivity as the "money" extra.
	 */
	private boolean modify = true;
    
    public FundProductList(Context context) {
        this(context, null);  
    }  
    
    public FundProductList(Context context, AttributeSet attrs){    
        super(context, attrs);
        this.context = context;
        initView();
    }
    
    private void initView() {  
        // Inflating with this as root makes the layout's views children of this view, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.fund_product_list, this);  
        list = (RefreshableListView) findViewById(R.id.listview_broadcast); 
        
        View mFooterContainer = LayoutInflater.from(context).inflate(R.layout.refreshable_list_footer, null);
        footerProgress = (ProgressBar)mFooterContainer.findViewById(R.id.refreshable_footer_progress);
        footerText = (TextView) mFooterContainer.findViewById(R.id.refreshable_footer_text);
        // The footer is not selectable; its progress bar and end text are switched by the
        // last-item callback and pull-to-refresh.
        list.addFooterView(mFooterContainer, null, false);

        findViewById(R.id.fund_banner_view).setOnClickListener(this);
        fundValueText = ((TextView) findViewById(R.id.fund_value));
        maskView = ((LinearLayout) findViewById(R.id.mask_view));
		mArrayList = new ArrayList<FundProductEntity>();
		// Must run before anything that reads fundTypes, moneyKeys, noMoneyKeys or fundOrders.
		getConditions();
        mHandler.sendEmptyMessage(1);
        
		getProductList();
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				Intent intent = new Intent(context, FundInfoActivity.class);
				// The clicked index is used directly as a position in mArrayList.
				intent.putExtra("product_id", mArrayList.get(index).getProId());
				
				// 传参数
				intent.putExtra("flag", true);
				intent.putExtra("money", modify);
				context.startActivity(intent);
			}
		});
        mPage = 1; 
        mBroadCastAdapter = new FundOtherStyleProductAdapter(mArrayList, context, modify);
		// With pages_amount = 3, the trigger after page 3 makes mPage 4 > 3, so the end text is
		// shown and no request is sent; every later trigger keeps raising mPage.
		mBroadCastAdapter.setAutoRefreshListener(new FundOtherStyleProductAdapter.LastOneRefreshListener(){
			public void onLastOneTrigger(){
				mPage++;
				System.out.println("-------onLastOneTrigger----");
				if(mPage>pages_amount){
					footerProgress.setVisibility(View.GONE);
					footerText.setVisibility(View.VISIBLE);
				}
				else{
					footerProgress.setVisibility(View.VISIBLE);
					footerText.setVisibility(View.GONE);
					getProductList();
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("page", mPage+"");
				}
			}
		});
		// Pull-to-refresh restarts at page 1; the last-refresh position is reset so the adapter
		// can fire its last-item trigger again on the new first page.
		list.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
			public void onRefresh(RefreshableListView listView) {

				mPage = 1;
				if (broadcastHandle != null) broadcastHandle.cancel(true);
				// Removing the list from itself empties it while keeping the instance the adapter
				// holds.
				mArrayList.removeAll(mArrayList);
				mBroadCastAdapter.notifyDataSetChanged();
				mBroadCastAdapter.setmLastRefreshPos(0);
				getProductList();
				
				footerProgress.setVisibility(View.GONE);
			}
		});
		list.setAdapter(mBroadCastAdapter);  
    }  

	String url = "http://203.0.113.3:8088/index.php?m=wapapi&c=fund&a=toplist";

	/**
	 * Builds the request from the current page, type, session values and sort settings, then posts
	 * it; results come back only through the callbacks below.
	 */
	public void getProductList() {
		params = new RequestParams();
		params.add("row", "10");
		params.add("page", mPage + "");
        params.add("type", selectType);

        System.out.println("-----mPage------"+mPage);
		// The three session values are read from the "data" preferences and are null when they
		// were never stored.
		String username = context.getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", null);
		String uid = context.getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid", null);
		String sessionid = context.getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid", null);
		
		

		params.put("sess_username", username);
		params.put("sess_sessionid", sessionid);
		params.put("sess_uid", uid);

        // Only one of the two order keys is sent, chosen by whether a non-money type is selected.
        if(isNoMoneyType){
            params.put("nmoney_order", fundNomoney);
        } else {
            params.put("money_order", fundMoney);
        }
        params.put("sort", fundOrder);

		broadcastHandle = AsyncHttpRequestUtil.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode,String content) {
				// Both callbacks end the refresh animation, so the pull header stops whether the
				// request succeeds or fails.
				list.completeRefreshing();
				parseGetbroadcastListResponseJson(content);
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				list.completeRefreshing();
				// A failed request leaves the list as it was and offers a retry of the same page.
				showRetryDialog();
			}
		});
	}

	/**
	 * Appends one page of products; startSize marks where this page begins so it can be removed if
	 * parsing fails.
	 */
	private void parseGetbroadcastListResponseJson(String jsonStr) {
		int startSize = mArrayList.size();
		
		try {
			// "data" is required (getJSONArray throws without it); "pages" is optional and falls
			// back to 0.
			JSONArray arrayObj = new JSONObject(jsonStr).getJSONArray("data");
			pages_amount = new JSONObject(jsonStr).optInt("pages");

			for (int i = 0; i < arrayObj.length(); i++) {
				JSONObject jsonObj = arrayObj.getJSONObject(i);
				mBroadcast = new FundProductEntity();

				// pro_id, pro_name and fund_code use getString, so a missing one throws and the
				// whole page is rolled back; the optString fields below become "" when absent.
				mBroadcast.setProId(jsonObj.getString("pro_id"));
				mBroadcast.setProName(jsonObj.getString("pro_name"));
				mBroadcast.setFundCode(jsonObj.getString("fund_code"));
                mBroadcast.setWfsy(jsonObj.optString("wfsy"));
                mBroadcast.setQrnh(jsonObj.optString("qrnh"));
                mBroadcast.setUnitNet(jsonObj.optString("unit_net"));
                mBroadcast.setAccumNet(jsonObj.optString("accum_net"));
                mBroadcast.setRateTimes(jsonObj.optString("hqbs"));
                mBroadcast.setRzdf(jsonObj.optString("unit_net_chng_pct"));
                mBroadcast.setLogo(jsonObj.optString("logo"));
                mBroadcast.setMonthProfit(jsonObj.optString("wfsy_30day"));
                mBroadcast.setThreeMonthProfit(jsonObj.optString("wfsy_90day"));
				// add fields
				mBroadcast.setRank(jsonObj.optString("rank"));
				mBroadcast.setOnTop(jsonObj.optString("on_top"));
				// Reads the same unit_net_chng_pct key as setRzdf above.
				mBroadcast.setUnit_net_chng(jsonObj.optString("unit_net_chng_pct"));
				mBroadcast.setUnit_net_chng_pct_1_mon(jsonObj.optString("unit_net_chng_pct_1_mon"));
				mBroadcast.setUnit_net_chng_pct_1_week(jsonObj.optString("unit_net_chng_pct_1_week"));
				mBroadcast.setUnit_net_chng_pct_1_year(jsonObj.optString("unit_net_chng_pct_1_year"));
				mBroadcast.setUnit_net_chng_pct_3_mon(jsonObj.optString("unit_net_chng_pct_3_mon"));
				mBroadcast.setUnit_net_chng_pct_6_mon(jsonObj.optString("unit_net_chng_pct_6_mon"));
				
				mArrayList.add(mBroadcast);
				if(mArrayList.size()>0){
					Log.i(TAG, "集合大小= lwwJson= "+mArrayList.size());
				}
			}
			System.out.println("---end---");
			// Message 1 refreshes the adapter's display settings and calls notifyDataSetChanged so
			// the new rows appear.
			mHandler.sendEmptyMessage(1);
		} catch (JSONException e) {
			e.printStackTrace();
			// If the list held 10 items and item 4 of the new page is bad, the list has 13;
			// subList(10, 13).clear() brings it back to 10.
			mArrayList.subList(startSize, mArrayList.size()).clear();
			mHandler.sendEmptyMessage(1);
			showRetryDialog();
		}
	}

    @Override
    public void onClick(View v) {
        // Only the banner opens the filter popup; any other id is ignored.
        switch (v.getId()) {
            case R.id.fund_banner_view:
                showConditionPopWindow(v);
                break;
            default:
                break;
        }

    }
    
	// 根据当前筛选条件更新列表的显示参数
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Message 1 is sent after setup and after each parsed page; it derives modify, showParam
		// and showParamName from the current filter state and pushes them to the adapter.
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
                modify = false;
                if(selectType.equals("1")){
                    modify = true;
                } else {
                    modify = false;
                }
                // Non-money types show the chosen sort field and its label; money types always
                // show "money" with an empty label.
                if(isNoMoneyType){
                    showParam = fundNomoney;
                    showParamName = fundNomoneyValue;
                    // Labels containing this text are rewritten by the replace below before the
                    // adapter shows them.
                    if(showParamName.contains("涨跌")){
                        showParamName = showParamName.replace("涨跌", "涨跌幅");
                    }
                } else {
                    showParam = "money";
                    showParamName = "";
                }
                
                mBroadCastAdapter.setModify(modify);
                mBroadCastAdapter.setShowParam(showParam);
                mBroadCastAdapter.setShowParamName(showParamName);
                mBroadCastAdapter.notifyDataSetChanged();				System.out.println("---end---");
			}
		}
	};
    

    private void showConditionPopWindow(final View view) {
        maskView.setVisibility(View.VISIBLE);
        View conditionPopView = LayoutInflater.from(context).inflate(R.layout.bank_conditions_view, null);
        InvestConditionView productBottomBar = null;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Height left below the banner: with a 1920-pixel screen and a 120-pixel banner whose top
        // is at y = 300, the popup gets 1920 - 120 - 300 = 1500. The context must be an Activity
        // for these casts.
        int height = Utils.getScreenHeight((Activity) context) - view.getMeasuredHeight() - location[1];
        if (productBottomBar == null || !productBottomBar.isShowing()) {  
            productBottomBar = new InvestConditionView(conditionPopView, Utils.getScreenWidth((Activity) context),  
                    height, context, fundTypes, moneyKeys, noMoneyKeys, fundOrders, view); 
            // The popup calls back with a section and an index; updateParamByCondition only
            // records the choice, and refreshData applies it.
            productBottomBar.setDissmissBg(new InvestConditionView.DismissBg() {
                @Override
                public void updateParamByCondition(int key, int section) {
                    maskView.setVisibility(View.GONE);
                    if (fundValueText.getText().toString().equals("筛选条件")) {
                    }

                    // Section 8 picks the fund type, 9 the non-money sort field, 10 the money sort
                    // field and 11 the order; key indexes the matching list.
                    if(section == 8){
                        fundType = fundTypes.get(key).getKey();
                        fundTypeValue = fundTypes.get(key).getVal();
                        
                        // Type "1" is treated as the money type; every other type key switches to
                        // the non-money sort field.
                        if(fundType.equals("1")){
                            isNoMoneyType = false;
                        } else {
                            isNoMoneyType = true;
                        }

                        selectType = fundType;

                    } else if(section == 9){
                        fundNomoney = noMoneyKeys.get(key).getKey();
                        fundNomoneyValue = noMoneyKeys.get(key).getVal();
                    } else if(section == 10){
                        fundMoney = moneyKeys.get(key).getKey();
                        fundMoneyValue = moneyKeys.get(key).getVal();
                    } else if(section == 11){
                        fundOrder = fundOrders.get(key).getKey();
                        fundOrderValue = fundOrders.get(key).getVal();
                    }
                }

                @Override
                public void hideBg() {
                    maskView.setVisibility(View.GONE);
                }

                @Override
                public void refreshData() {
                    // Same reset as pull-to-refresh, plus the banner label is rebuilt and the list
                    // is returned to its initial state before page 1 is asked for.
                    if (broadcastHandle != null) broadcastHandle.cancel(true);
                    mArrayList.removeAll(mArrayList);
                    mPage = 1;
                    mBroadCastAdapter.setmLastRefreshPos(0);
                    setConditionValue();
                    list.setinitStatus();
                    getProductList();
                }
            });
        }
        
    }
    /**
     * Builds the banner label "type/sort/order" from the chosen labels; any empty label falls back
     * to the first option of its list, so each list used here must hold at least one entry.
     */
    private void setConditionValue() {
        String value = "";
            String moneyValue = "";
            // The middle part follows the active sort field: fundNomoneyValue for non-money types,
            // fundMoneyValue otherwise.
            if (isNoMoneyType) {
                moneyValue = fundNomoneyValue;
                if ("".equals(moneyValue)) {
                    moneyValue = noMoneyKeys.get(0).getVal();
                }
            } else {
                moneyValue = fundMoneyValue;
                if ("".equals(moneyValue)) {
                    moneyValue = moneyKeys.get(0).getVal();
                }
            }
            if ("".equals(fundTypeValue)) { 
                fundTypeValue = fundTypes.get(0).getVal();
            }
            if ("".equals(fundOrderValue)) { 
                fundOrderValue = fundOrders.get(0).getVal();
            }
            value = String.format("%s/%s/%s", fundTypeValue, moneyValue, fundOrderValue);

            fundValueText.setText(value);
    }

    private void getConditions() {
        // The asset holds the options for the popup, read as one string and parsed into the four
        // option lists.
        String jsonstr = readFromAsset("fund_condition_json.txt");
        // 将Json串解析成对象集合
        parseConditionResponseJson(jsonstr);
    }

    /**
     * Reads the whole asset in one read sized by available() and decodes it as GBK; on any
     * exception it returns "", which then fails JSON parsing.
     */
    public String readFromAsset(String fileName){
        String res = "";
        InputStream in = null;
        try{
            in = getResources().getAssets().open(fileName);
            int length = in.available();
            byte [] buffer = new byte[length];
            in.read(buffer);
            res = EncodingUtils.getString(buffer, "gbk");
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            UtilFile.closeQuietly(in);
        }
        return res;
    }
    /**
     * The four lists are recreated first, so a parse failure leaves them empty or holding only the
     * entries read before the error.
     */
    private void parseConditionResponseJson(String jsonStr) {
        try {
            fundTypes = new ArrayList<ConditionEntity>();
            moneyKeys = new ArrayList<ConditionEntity>();
            noMoneyKeys = new ArrayList<ConditionEntity>();
            fundOrders = new ArrayList<ConditionEntity>();
            JSONObject jsonObject = new JSONObject(jsonStr).getJSONObject("data");

            JSONArray bankAmounts = jsonObject.optJSONArray("types");
            for (int i = 0; i < bankAmounts.length(); i++) {
                JSONObject jsonObj = bankAmounts.getJSONObject(i);
                ConditionEntity bankAmoutEntity = new ConditionEntity();
                // Each option's "val" becomes the key sent to the server and "txt" becomes the
                // label shown to the user.
                bankAmoutEntity.setKey(jsonObj.getString("val"));
                bankAmoutEntity.setVal(jsonObj.getString("txt"));
                fundTypes.add(bankAmoutEntity);
            }
            JSONArray bankCycles = jsonObject.optJSONArray("money_order");
            for (int i = 0; i < bankCycles.length(); i++) {
                JSONObject jsonObj = bankCycles.getJSONObject(i);
                ConditionEntity bankCycleEntity = new ConditionEntity();
                bankCycleEntity.setKey(jsonObj.getString("val"));
                bankCycleEntity.setVal(jsonObj.getString("txt"));
                moneyKeys.add(bankCycleEntity);
            }
            JSONArray bank = jsonObject.optJSONArray("nmoney_order");
            for (int i = 0; i < bank.length(); i++) {
                JSONObject jsonObj = bank.getJSONObject(i);
                ConditionEntity bankCycleEntity = new ConditionEntity();
                bankCycleEntity.setKey(jsonObj.getString("val"));
                bankCycleEntity.setVal(jsonObj.getString("txt"));
                noMoneyKeys.add(bankCycleEntity);
            }
            JSONArray bankRates = jsonObject.optJSONArray("sort");
            fundOrders = new ArrayList<ConditionEntity>();
            for (int i = 0; i < bankRates.length(); i++) {
                JSONObject jsonObj = bankRates.getJSONObject(i);
                ConditionEntity bankRatesEntity = new ConditionEntity();
                bankRatesEntity.setKey(jsonObj.getString("val"));
                bankRatesEntity.setVal(jsonObj.getString("txt"));
                fundOrders.add(bankRatesEntity);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	private ArrayList<FundProductEntity> getProductListFromType(String type) {
		ArrayList<FundProductEntity> tempList = new ArrayList<FundProductEntity>();
		return tempList;
	}

	/** Offers to ask for the list again. */
	private void showRetryDialog() {
		NetRequestErrorDialog dialog = new NetRequestErrorDialog(context);
		dialog.show();
		dialog.setListener(new NetRequestErrorDialog.NetworkListener() {
			@Override
			public void reDoAction() {
				// The retry reuses the current mPage, so the page that failed, or was rolled back
				// after a parse error, is asked for again.
				getProductList();
			}
		});
	}
}

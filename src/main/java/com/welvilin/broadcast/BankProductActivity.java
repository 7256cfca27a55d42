/*
 * Shows a paged, pull-to-refresh list of bank products inside a LinearLayout, with a banner that
 * opens a bank filter. Building the view inflates the layout and sends two POST requests: one for
 * a page of products, which is appended to mAddList, and one for the bank choices, which fill
 * banksCondition. The adapter's last-row callback advances mPage and loads the next page into the
 * same list. Pull-to-refresh and a filter change reset mPage to 1 and clear the list first. Every
 * request reads the session fields from the "data" SharedPreferences, and getInstance() returns
 * the view most recently constructed or attached.
 */
package com.welvilin.broadcast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.adapter.prepared.ScaleInAnimationAdapter;
import com.welvilin.dialog.NetRequestErrorDialog;
import com.welvilin.entity.ConditionEntity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.util.Utils;
import com.welvilin.view.InvestConditionView;
import com.welvilin.view.RefreshableListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankProductActivity extends LinearLayout implements View.OnClickListener {
	
	public static final String TAG = BankProductActivity.class.getSimpleName();
	private RefreshableListView list;
	private BankProductAddAdapter adapter;
	private ArrayList<BankProduct> mAddList;
	private BankProduct add;
	private int addTimes;
	RequestHandle addProductHandle;
	RequestHandle addProductHandle1;
	private String url = "http://203.0.113.10:8088/index.php?m=wapapi&c=bank&a=addlist";
	private String topUrl = "http://203.0.113.10:8088/index.php?m=wapapi&c=bank&a=topmenu";
	/**
	 * 1-based page number sent as "page"; it is compared with pages_amount to decide whether
	 * another page exists.
	 */
	private int mPage=1;
	/**
	 * Page count from the "pages" field of the last non-null product response; optInt gives 0 when
	 * the field is absent.
	 */
	private int pages_amount;
	RequestParams params;
	private LinearLayout maskView;
	/**
	 * Filter choices in this order: an any-bank entry with an empty key, then the server's banks,
	 * then an entry keyed "other". The field is null until the first conditions response is
	 * parsed.
	 */
	private ArrayList<ConditionEntity> banksCondition;
	private TextView investValue;
	private String startDate;
	private String endDate;
	private Context mContext;
	private RelativeLayout listLayout;
	private LinearLayout nullLayout;
	/**
	 * Bank name shown in the summary text; it stays empty until a bank is picked.
	 */
	private String bankIdValue = "";
	/**
	 * Key of the chosen bank, sent as org_id; it stays null until the filter sets it.
	 */
	private String bankId;
	private static BankProductActivity instance = null;
	RequestParams params1;
	private TextView footerText;

	/**
	 * Returns the view last assigned by a constructor or by onAttachedToWindow, or null after that
	 * view detaches.
	 */
	public static BankProductActivity getInstance() {
		return instance;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		instance = this;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The reference is cleared only if it still points here, so detaching an older view does
		// not drop a newer one.
		if (instance == this) {
			instance = null;
		}
	}
	
	public BankProductActivity(Context context) {
		this(context, null);
		instance = this;
	}

	public BankProductActivity(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		instance = this;
		// initUI sends the first product request from inside the constructor, before setStartDate
		// and setEndDate can run, so that request carries the dates held at construction, which
		// are null.
		initUI();
	}
	
	public void setStartDate(String date) {
		startDate = date;
	}
	
	public void setEndDate(String date) {
		endDate = date;
	}
	
	private void initUI() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.bank_product_add_list, this);
		maskView = (LinearLayout) findViewById(R.id.mask_view);
		investValue = (TextView) findViewById(R.id.invest_bank);

		listLayout = (RelativeLayout) findViewById(R.id.bank_product_add_list_layout);
		nullLayout = (LinearLayout) findViewById(R.id.bank_product_add_list_null_layout);
		findViewById(R.id.banner_view).setOnClickListener(this);
		list = (RefreshableListView) view.findViewById(R.id.listview_add_bank_product);
		
		View mFooterContainer = LayoutInflater.from(mContext).inflate(
				R.layout.refreshable_list_footer, null);
		// The footer cannot be selected; it holds the progress spinner and the end-of-list text
		// toggled below.
		list.addFooterView(mFooterContainer, null, false);
		final ProgressBar footerProgress = (ProgressBar) mFooterContainer
				.findViewById(R.id.refreshable_footer_progress);
		footerText = (TextView) mFooterContainer
				.findViewById(R.id.refreshable_footer_text);
		
		mAddList = new ArrayList<BankProduct>();
		adapter = new BankProductAddAdapter(mContext, mAddList);
		
		// The adapter calls this when it draws the last row of a list with at least 10 items.
		// Example: with pages_amount 3, mPage goes from 3 to 4, which exceeds 3, so only the end
		// text shows. With mPage going from 2 to 3, page 3 is requested.
		adapter.setAutoRefreshListener(new BankProductAddAdapter.LastOneRefreshListener() {
			@Override
			public void onLastOneTrigger() {
				mPage++;
				if(mPage > pages_amount) {
					footerProgress.setVisibility(View.GONE);
					footerText.setVisibility(View.VISIBLE);
				}
				else {
					footerProgress.setVisibility(View.VISIBLE);
					footerText.setVisibility(View.GONE);
					getAddProductList();
					// Conditions are fetched again with every page; their handler also sets the
					// end text's visibility from mPage and pages_amount.
					getConditions();
				}
			}
		});
		
		list.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
			@Override
			public void onRefresh(RefreshableListView listView) {
				mPage = 1;
				// The list is cleared in place because the adapter holds this same ArrayList;
				// notifying the adapter empties the rows before the new page arrives.
				mAddList.removeAll(mAddList);
				adapter.notifyDataSetChanged();
				footerProgress.setVisibility(View.GONE);
				footerText.setVisibility(View.GONE);
				getAddProductList();
				getConditions();
			}
		});
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position indexes mAddList directly; the click opens the product entry
				// screen with the row's id and name and flag true.
				String pro_id = mAddList.get(position).getPro_id();
				String pro_name= mAddList.get(position).getPro_name();
				Log.d(TAG, pro_id);
				Intent intent = new Intent(mContext, InputBankProductActivity.class);
				intent.putExtra("product_id", pro_id);
				intent.putExtra("product_name", pro_name);
				intent.putExtra("flag", true);
				mContext.startActivity(intent);
			}
			
		});
		// Wraps the adapter so rows scale in, starting from scale 0f.
		ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(adapter, 0f);
		scaleInAnimationAdapter.setListView(list);
		list.setAdapter(scaleInAnimationAdapter);
		getAddProductList();
		getConditions();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.banner_view:
			showConditionPopWindow(investValue);
			break;
		default:
			break;
		}
	}
	
	//获取推荐产品列表
	private void getAddProductList() {
		// A new params object is built on each call and stored in the shared params field, which
		// getConditions also overwrites.
		params=new RequestParams();
		params.add("page", mPage+"");

		// Each session value comes from the "data" preferences; a missing key gives null.
		params.put("sess_sessionid", getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid",null));
		params.put("sess_uid", getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid", null));
		params.put("sess_username", getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", null));
		params.put("start_date", startDate);
		params.put("end_date", endDate);
		params.put("org_id", bankId);
		addProductHandle = AsyncHttpRequestUtil.post(url,params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {}
			@Override
			public void onSuccess(int statusCode, String responseContent) {
				// The refresh indicator is ended on both success and failure.
				list.completeRefreshing();
				Log.i(TAG, responseContent);
				parseGetAddProductResponseJson(responseContent);		
			}

			@Override
			public void onFailure(int statusCode, Throwable error,
					String content) {
				list.completeRefreshing();
				NetRequestErrorDialog dialog = new NetRequestErrorDialog(mContext);
				dialog.show();
				// Retrying from the dialog sends the request again with the current mPage and
				// filter values.
				dialog.setListener(new NetRequestErrorDialog.NetworkListener() {
					
					@Override
					public void reDoAction() {
						getAddProductList();
					}
				});
			}
		});
	}
		
	//解析推荐产品返回的Json
	private void parseGetAddProductResponseJson(String jsonStr) {
		try {
			// getString turns a JSON null into the text "null", which is treated as no products;
			// any other value is parsed again as an array.
			String data = new JSONObject(jsonStr).getString("data");
			android.util.Log.d("tag1", data);
			if(!data.equals("null")){
				JSONArray arrayObj = new JSONObject(jsonStr).getJSONArray("data");
				pages_amount = new JSONObject(jsonStr).optInt("pages");
				 for (int i=0; i<arrayObj.length(); ++i) {
					JSONObject jsonObj = arrayObj.getJSONObject(i);
					add = new BankProduct();
					add.setPro_id(jsonObj.getString("pro_id"));
					add.setPro_name(jsonObj.getString("pro_name"));
					add.setOrg_name(jsonObj.getString("org_name"));
					add.setEntr_min_curncy(jsonObj.getString("entr_min_curncy"));
					add.setPro_max_yld_de(jsonObj.getString("pro_max_yld_de"));
					add.setCycle(jsonObj.getString("cycle"));
					add.setSell_end_date(jsonObj.getString("sell_end_date"));
					add.setAdded(jsonObj.getString("added"));
					add.setLogo(jsonObj.getString("logo"));
					mAddList.add(add);
					Log.i(TAG, "集合大小= lwwJson= "+mAddList.size());
					if (mAddList.size() > 0) {
						Log.i(TAG, "集合大小= lwwJson= "+mAddList.size());
					}
					// Visibility is set inside the loop, so an empty but non-null array leaves
					// both layouts as they were.
					listLayout.setVisibility(View.VISIBLE);
					nullLayout.setVisibility(View.GONE);
				}
			}else{
				// A null data field shows the empty layout and hides the filter mask.
				listLayout.setVisibility(View.GONE);
				nullLayout.setVisibility(View.VISIBLE);
				maskView.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches the bank filter choices using only the session fields; no page or filter parameters
	 * are sent.
	 */
	private void getConditions() {
		params=new RequestParams();
		String username = mContext.getSharedPreferences("data", Context.MODE_PRIVATE)
				.getString("username", null);
		String uid= mContext.getSharedPreferences("data", Context.MODE_PRIVATE)
				.getString("uid", null);
		String sessionid= mContext.getSharedPreferences("data", Context.MODE_PRIVATE)
				.getString("sessionid", null);
		params.put("sess_username", username);
		params.put("sess_sessionid", sessionid);
		params.put("sess_uid", uid);
		
		AsyncHttpRequestUtil.post(topUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String responseContent) {
				list.completeRefreshing();
				parseConditionResponseJson(responseContent);
			}

			@Override
			public void onFailure(int statusCode, Throwable error,
					String content) {
				list.completeRefreshing();
				NetRequestErrorDialog dialog = new NetRequestErrorDialog(mContext);
				dialog.show();
				dialog.setListener(new NetRequestErrorDialog.NetworkListener() {
					@Override
					public void reDoAction() {
						getConditions();
					}
				});
			}
		});
	}
	
	//解析返回的Json
	private void parseConditionResponseJson(String jsonStr) {
		try {
			// The list is rebuilt on every response, so fetching conditions with each page does
			// not pile up duplicate banks.
			banksCondition = new ArrayList<ConditionEntity>();
			ConditionEntity firstbank = new ConditionEntity();
			firstbank.setKey("");
			firstbank.setVal("不限银行");
			banksCondition.add(firstbank);
			// If data is not an object, getJSONObject throws, which leaves only the any-bank entry
			// and the footer unchanged.
			JSONArray bank = new JSONObject(jsonStr).getJSONObject("data").optJSONArray("banks");
			for (int i=0; i<bank.length(); ++i) {
				JSONObject jsonObj = bank.getJSONObject(i);
				ConditionEntity bankCycleEntity = new ConditionEntity();
				bankCycleEntity.setKey(jsonObj.getString("org_id"));
				bankCycleEntity.setVal(jsonObj.getString("org_sname"));
				banksCondition.add(bankCycleEntity);
			}
			ConditionEntity lastbank = new ConditionEntity();
			lastbank.setKey("other");
			lastbank.setVal("其他");
			banksCondition.add(lastbank);
			// Shows the end text only when the page count is known and the current page has
			// reached it. Example: pages_amount 2 with mPage 2 shows it, while pages_amount 0 (not
			// yet known) hides it.
			if(pages_amount > 0 && mPage >= pages_amount) {
				footerText.setVisibility(View.VISIBLE);
			} else {
				footerText.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the filter popup from banksCondition at full screen width and the condition_height
	 * dimension. Its callbacks store the choice in bankId and bankIdValue, hide the mask and
	 * reload page 1.
	 */
	private void showConditionPopWindow(View v) {
		listLayout.setVisibility(View.VISIBLE);
		nullLayout.setVisibility(View.GONE);
		maskView.setVisibility(View.VISIBLE);
		View conditionView = LayoutInflater.from(mContext).inflate(
				R.layout.bank_conditions_view, null);
		InvestConditionView conditionPopWindow = null;
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// Both screen-size calls cast mContext, so the view must be created with an Activity
		// context.
		int height = Utils.getScreenHeight((Activity) mContext);
		int showHeight = height - v.getMeasuredHeight() - location[1];// 总高度-距离上面的距离-控件的高度
		int popHeight = (int) getContext().getResources().getDimension(
				R.dimen.condition_height);

		if (null == conditionPopWindow || !conditionPopWindow.isShowing()) {
			conditionPopWindow = new InvestConditionView(conditionView,
					Utils.getScreenWidth((Activity) mContext), popHeight, mContext,
					banksCondition, v);
			conditionPopWindow.setDissmissBg(new InvestConditionView.DismissBg() {
				@Override
				public void updateParamByCondition(int index, int type) {
					footerText.setVisibility(View.GONE);
					if (investValue.getText().toString().equals("筛选条件")) {

					}
					// Only type 1 changes the bank choice; index points into banksCondition, so
					// index 0 gives an empty key.
					if(type == 1){
						bankId = banksCondition.get(index).getKey();
						bankIdValue =  banksCondition.get(index).getVal();
					}
				}

				@Override
				public void hideBg() {
					footerText.setVisibility(View.GONE);
					maskView.setVisibility(View.GONE);
				}

				@Override
				public void refreshData() {
					// Starts again from page 1 with the new filter; conditions are not fetched
					// here.
					mPage = 1;
					mAddList.removeAll(mAddList);
					adapter.notifyDataSetChanged();
					setConditionValue();
					getAddProductList();
				}
			});
			
		}
	}

	/**
	 * Replaces the date placeholder labels with "--" and an empty bank name with the any-bank
	 * label, then writes "bank/start至end" into the banner. Example: no bank and both placeholders
	 * give "不限银行/--至--". startDate and endDate must be non-null here, because equals is called on
	 * them.
	 */
	private void setConditionValue() {
		if (startDate.equals("起始日期")) {
			startDate = "--";
		}
		if (endDate.equals("结束日期")) {
			endDate = "--";
		}
		if ("".equals(bankIdValue)) {
			bankIdValue = "不限银行";
		}
		String value = String.format("%s/%s至%s", bankIdValue,startDate,endDate);
		investValue.setText(value);
	}
	
}

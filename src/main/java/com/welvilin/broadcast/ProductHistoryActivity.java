/*
 * Shows a paged, filterable history for one product in a pull-to-refresh list. onCreate reads the
 * product from the launching intent, and initUI wires the tabs, footer, adapter and listeners,
 * then loads page 1. initData posts one page request for the current type and mPage. The parser
 * appends the rows to histroyList and updates pages_amount. Reaching the last row asks for the
 * next page until pages_amount is reached. A filter tab sets type, and getHistory swaps in a new
 * list and adapter and starts over.
 */
package com.welvilin.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.view.RefreshableListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductHistoryActivity extends BaseAcitivity implements View.OnClickListener{
	public static final String TAG = ProductHistoryActivity.class.getSimpleName();
	private LinearLayout backBtn,allLayout,shouyiLayout,kuisunLayout,zhuanruLayout,zhuanchuLayout,successLayout,failLayout;
	private TextView proNameText,allText,shouyiText,kuisunText,zhuanruText,zhuanchuText,allDLText,shouyiDLText,kuisunDLText,zhuanruDLText,zhuanchuDLText;
	private ProductHistroy histroy;
	private ArrayList<ProductHistroy> histroyList;
	private RefreshableListView list;
	private ProductHistroyAdapter adapter;
	private ProgressBar footerProgress;
	private Intent intent;
	private String url="http://203.0.113.1:8088/index.php?_json=1&m=wapapi&c=userWealthHistory&a=oneProductList";
	private Context mContext;
	private String proId;
	private String proName;
	private String proType;
	/**
	 * Current 1-based page. The last-row trigger raises it, refresh and filter changes reset it to
	 * 1, and a failed page request lowers it again.
	 */
	private int mPage=1;
	/**
	 * Total page count from the reply's "pages" field. It is 0 until the first reply is parsed, so
	 * an early last-row trigger only hides the footer.
	 */
	private int pages_amount;
	/**
	 * Filter sent as the "type" parameter: "0" for the all tab and "1" to "4" for the other four
	 * tabs in onClick.
	 */
	private String type = "0";
	RequestParams params;
	/**
	 * Handle of the latest request, cancelled by onDestroy and getHistory.
	 */
	RequestHandle productHistoryHandle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.product_history_list);
		intent = getIntent();
		// Product id, name and type come from the launching intent and are used for the title and
		// for every request.
		proId=intent.getStringExtra("proId");
		proName=intent.getStringExtra("proName");
		proType=intent.getStringExtra("pro_type");
		initUI();
	}

	private void initUI() {
		backBtn=(LinearLayout) findViewById(R.id.product_history_list_back_btn);
		backBtn.setOnClickListener(this);
		proNameText= (TextView) findViewById(R.id.product_history_list_product_name);
		allText=(TextView) findViewById(R.id.product_history_list_quanbu);
		shouyiText = (TextView) findViewById(R.id.product_history_list_shouyi);
		kuisunText = (TextView) findViewById(R.id.product_history_list_kuisun);
		zhuanruText = (TextView) findViewById(R.id.product_history_list_zhuanru);
		zhuanchuText = (TextView) findViewById(R.id.product_history_list_zhuanchu);
		allDLText=(TextView) findViewById(R.id.product_history_list_quanbu_dl);
		shouyiDLText = (TextView) findViewById(R.id.product_history_list_shouyi_dl);
		kuisunDLText = (TextView) findViewById(R.id.product_history_list_kuisun_dl);
		zhuanruDLText = (TextView) findViewById(R.id.product_history_list_zhuanru_dl);
		zhuanchuDLText = (TextView) findViewById(R.id.product_history_list_zhuanchu_dl);
		allLayout=(LinearLayout) findViewById(R.id.product_history_list_quanbu_layout);
		shouyiLayout=(LinearLayout) findViewById(R.id.product_history_list_shouyi_layout);
		kuisunLayout=(LinearLayout) findViewById(R.id.product_history_list_kuisun_layout);
		zhuanruLayout=(LinearLayout) findViewById(R.id.product_history_list_zhuanru_layout);
		zhuanchuLayout=(LinearLayout) findViewById(R.id.product_history_list_zhuanchu_layout);
		successLayout=(LinearLayout) findViewById(R.id.product_history_list_success);
		failLayout=(LinearLayout) findViewById(R.id.product_history_list_fail);
		allLayout.setOnClickListener(this);
		shouyiLayout.setOnClickListener(this);
		kuisunLayout.setOnClickListener(this);
		zhuanruLayout.setOnClickListener(this);
		zhuanchuLayout.setOnClickListener(this);
		// The name may contain HTML markup, so it is rendered through Html.fromHtml. A null or
		// empty name leaves the title view untouched.
		if(proName!=null&&proName.length()>0)	{
			proNameText.setText(Html.fromHtml(proName));
			Log.d(TAG, proName+"haohaoahao");
		}
		histroyList = new ArrayList<ProductHistroy>();
		list = (RefreshableListView)findViewById(R.id.product_history_list_view);
		View mFooterContainer = LayoutInflater.from(mContext).inflate(R.layout.refreshable_list_footer, null);
		footerProgress = (ProgressBar) mFooterContainer.findViewById(R.id.refreshable_footer_progress);
		// The footer is added as non-selectable and before setAdapter, because older ListView
		// versions require footers to be added first.
		list.addFooterView(mFooterContainer,null, false);
		adapter = new ProductHistroyAdapter(mContext,histroyList);
		// Paging example: with pages_amount 3 and mPage 1, the first trigger requests page 2 and
		// keeps the spinner visible. The next trigger requests page 3 and hides it, and later
		// triggers only hide it.
		adapter.setAutoRefreshListener(new ProductHistroyAdapter.LastOneRefreshListener() {
			@Override
			public void onLastOneTrigger() {
				if (mPage >= pages_amount) {
					footerProgress.setVisibility(View.GONE);
					return;
				}
				mPage = mPage + 1;
				// initData reads mPage, so the increment has to come before this call.
				initData();
				if (mPage == pages_amount) {
					footerProgress.setVisibility(View.GONE);
				} else {
					footerProgress.setVisibility(View.VISIBLE);
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("page", String.valueOf(mPage));
			}
		});
		// Pull-to-refresh empties the shared list in place, so the adapter keeps the same list
		// object. It then resets the adapter's last refresh position and reloads page 1 of the
		// current filter.
		list.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
			@Override
			public void onRefresh(RefreshableListView listView) {
				mPage = 1;
				histroyList.removeAll(histroyList);
				adapter.notifyDataSetChanged();
				adapter.setmLastRefreshPos(0);
				initData();
			}
			
		});
		adapter.notifyDataSetChanged();
		adapter.notifyDataSetInvalidated();
		list.setAdapter(adapter);
		initData();
	}
	
	@Override
	protected void onDestroy() {
		// Cancels an in-flight request so its callback does not update the views of a destroyed
		// activity.
		if (productHistoryHandle != null) {
			productHistoryHandle.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Every request carries the session values from the "data" preferences, the product id and
	 * type, the current filter, a page size of 10 and mPage. The returned handle replaces the
	 * previous one, so only the latest request can be cancelled.
	 */
	private void initData() {
		Log.d(TAG, proType+"/r/n"+proId);
		params = new RequestParams();
		params.put("sess_sessionid",(ProductHistoryActivity.this.getSharedPreferences("data", Context.MODE_PRIVATE)).getString("sessionid",null));
		params.put("sess_uid",(ProductHistoryActivity.this.getSharedPreferences("data", Context.MODE_PRIVATE)).getString("uid",null));
		params.put("sess_username",(ProductHistoryActivity.this.getSharedPreferences("data", Context.MODE_PRIVATE)).getString("username",null));
		params.put("pro_type", proType);
		params.put("pro_id", proId);
		params.put("type", type);
		params.add("row", "10");
		params.add("page", String.valueOf(mPage));
		productHistoryHandle = AsyncHttpRequestUtil.post(url, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						Log.d("TAG", content);
						// The refresh indicator is stopped on both outcomes before the list is
						// touched.
						list.completeRefreshing();
						parsProductHistroyResponseJson(content);
					}

					@Override
					public void onFailure(int statusCode, Throwable error,String content) {
						list.completeRefreshing();
						// A failed later page undoes the trigger's increment, so the same page is
						// requested next time. For example, a failure while loading page 3 sets
						// mPage back to 2, and page 1 is never lowered.
						if (mPage > 1) {
							mPage = mPage - 1;
							adapter.setmLastRefreshPos(0);
						}
					}
				});
	}

	/**
	 * Reads the "data" array and the "pages" count from the top-level object and appends one
	 * record per element to histroyList. Pages therefore accumulate until a refresh or a filter
	 * change. Each element needs amount, chg_mount, type and add_time, since a missing key throws.
	 */
	protected void parsProductHistroyResponseJson(String jsonStr) {
		try {
			JSONArray arrayObj = (new JSONObject(jsonStr)).getJSONArray("data");
			// Read only after the array was found, so a reply without "data" keeps the old page
			// count. optInt yields 0 when "pages" is absent.
			pages_amount=(new JSONObject(jsonStr)).optInt("pages");
			for (int i = 0; i < arrayObj.length(); i++) {
				JSONObject jsonObj = arrayObj.getJSONObject(i);
				histroy = new ProductHistroy();
				histroy.setAmount(jsonObj.getString("amount"));
				histroy.setChg_mount(jsonObj.getString("chg_mount"));
				histroy.setType(jsonObj.getString("type"));
				histroy.setAdd_time(jsonObj.getString("add_time"));
				histroyList.add(histroy);
				Log.i(TAG, "集合大小= lwwJson= "+histroyList.size());
			}
			// The success view shows whenever any row is held, including rows from earlier pages,
			// and the fail view shows otherwise.
			if(histroyList.size()>0){
				Log.i(TAG, "集合大小= lwwJson= "+histroyList.size());
				successLayout.setVisibility(View.VISIBLE);
				failLayout.setVisibility(View.GONE);
			}else{
				Log.i(TAG, "集合大小= lwwJson= "+histroyList.size());
				successLayout.setVisibility(View.GONE);
				failLayout.setVisibility(View.VISIBLE);
			}
			System.out.println("---end---");
			adapter.notifyDataSetChanged();
			adapter.notifyDataSetInvalidated();
		} catch (JSONException e) {
			e.printStackTrace();
			// On a parse error the fail view is shown only if nothing has been loaded yet, so rows
			// from earlier pages stay on screen.
			if (histroyList.isEmpty()) {
				successLayout.setVisibility(View.GONE);
				failLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab case gives its own text and underline the selected colours, resets the other
		// four tabs to the unselected colours, stores its filter code in type and reloads through
		// getHistory.
		switch (v.getId()) {
		case R.id.product_history_list_back_btn://返回按钮
			finish();
			break;
		case R.id.product_history_list_quanbu_layout:
			Log.d(TAG, "*******1*******");
			allText.setTextColor(0xffDD4242);
			allDLText.setBackgroundColor(0xffDD4242);
			shouyiText.setTextColor(0xff2A2A2A);
			shouyiDLText.setBackgroundColor(0xffffffff);
			kuisunText.setTextColor(0xff2A2A2A);
			kuisunDLText.setBackgroundColor(0xffffffff);
			zhuanruText.setTextColor(0xff2A2A2A);
			zhuanruDLText.setBackgroundColor(0xffffffff);
			zhuanchuText.setTextColor(0xff2A2A2A);
			zhuanchuDLText.setBackgroundColor(0xffffffff);
			type="0";
			getHistory();
			break;
		case R.id.product_history_list_shouyi_layout:
			Log.d(TAG, "*******2*******");
			shouyiText.setTextColor(0xffDD4242);
			shouyiDLText.setBackgroundColor(0xffDD4242);
			allText.setTextColor(0xff2A2A2A);
			allDLText.setBackgroundColor(0xffffffff);
			kuisunText.setTextColor(0xff2A2A2A);
			kuisunDLText.setBackgroundColor(0xffffffff);
			zhuanruText.setTextColor(0xff2A2A2A);
			zhuanruDLText.setBackgroundColor(0xffffffff);
			zhuanchuText.setTextColor(0xff2A2A2A);
			zhuanchuDLText.setBackgroundColor(0xffffffff);
			type="1";
			getHistory();
			break;
		case R.id.product_history_list_kuisun_layout:
			Log.d(TAG, "*******3*******");
			kuisunText.setTextColor(0xffDD4242);
			kuisunDLText.setBackgroundColor(0xffDD4242);
			allText.setTextColor(0xff2A2A2A);
			allDLText.setBackgroundColor(0xffffffff);
			shouyiText.setTextColor(0xff2A2A2A);
			shouyiDLText.setBackgroundColor(0xffffffff);
			zhuanruText.setTextColor(0xff2A2A2A);
			zhuanruDLText.setBackgroundColor(0xffffffff);
			zhuanchuText.setTextColor(0xff2A2A2A);
			zhuanchuDLText.setBackgroundColor(0xffffffff);
			type="2";
			getHistory();
			break;
		case R.id.product_history_list_zhuanru_layout:
			Log.d(TAG, "*******4*******");
			zhuanruText.setTextColor(0xffDD4242);
			zhuanruDLText.setBackgroundColor(0xffDD4242);
			allText.setTextColor(0xff2A2A2A);
			allDLText.setBackgroundColor(0xffffffff);
			shouyiText.setTextColor(0xff2A2A2A);
			shouyiDLText.setBackgroundColor(0xffffffff);
			kuisunText.setTextColor(0xff2A2A2A);
			kuisunDLText.setBackgroundColor(0xffffffff);
			zhuanchuText.setTextColor(0xff2A2A2A);
			zhuanchuDLText.setBackgroundColor(0xffffffff);
			type="3";
			getHistory();
			break;
		case R.id.product_history_list_zhuanchu_layout:
			Log.d(TAG, "*******5*******");
			zhuanchuText.setTextColor(0xffDD4242);
			zhuanchuDLText.setBackgroundColor(0xffDD4242);
			allText.setTextColor(0xff2A2A2A);
			allDLText.setBackgroundColor(0xffffffff);
			shouyiText.setTextColor(0xff2A2A2A);
			shouyiDLText.setBackgroundColor(0xffffffff);
			kuisunText.setTextColor(0xff2A2A2A);
			kuisunDLText.setBackgroundColor(0xffffffff);
			zhuanruText.setTextColor(0xff2A2A2A);
			zhuanruDLText.setBackgroundColor(0xffffffff);
			type="4";
			getHistory();
			break;
		}
	}
	
	/**
	 * Cancels the pending request before the list is replaced. A new list and a new adapter are
	 * built instead of clearing the old ones, and both listeners are set again around them. The
	 * footer added in initUI stays attached to the list.
	 */
	private void getHistory(){
		// a new filter type always starts again from the first page
		if (productHistoryHandle != null) {
			productHistoryHandle.cancel(true);
		}
		mPage = 1;
		histroyList = new ArrayList<ProductHistroy>();
		adapter=new ProductHistroyAdapter(mContext,histroyList);
		adapter.setAutoRefreshListener(new ProductHistroyAdapter.LastOneRefreshListener() {
			@Override
			public void onLastOneTrigger() {
				if (mPage >= pages_amount) {
					footerProgress.setVisibility(View.GONE);
					return;
				}
				mPage = mPage + 1;
				initData();
				if (mPage == pages_amount) {
					footerProgress.setVisibility(View.GONE);
				} else {
					footerProgress.setVisibility(View.VISIBLE);
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("page", String.valueOf(mPage));
			}
		});
		list.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
			@Override
			public void onRefresh(RefreshableListView listView) {
				mPage = 1;
				histroyList.removeAll(histroyList);
				adapter.notifyDataSetChanged();
				adapter.setmLastRefreshPos(0);
				initData();
			}
			
		});
		adapter.notifyDataSetInvalidated();
		// setAdapter binds the new adapter to the list, then initData fetches page 1 for the new
		// type.
		list.setAdapter(adapter);
		initData();
	}
}

/*
 * Shows a pull-to-refresh, paged list of fund products that it fetches by POST with type "3" and
 * ten rows per page. initView inflates the list and footer, wires refresh and item clicks, then
 * calls initData, which builds the adapter chain and loads page 1. getProductList either posts the
 * current mPage or, when offline, replays the cached last response.
 * parseGetbroadcastListResponseJson appends rows to mArrayList, records pages_amount and caches
 * the raw text. mPage, pages_amount and mArrayList are shared by the refresh, paging and click
 * callbacks.
 */
package com.welvilin.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.adapter.prepared.ScaleInAnimationAdapter;
import com.welvilin.broadcast.FundInfoActivity;
import com.welvilin.broadcast.FundOtherStyleProductAdapter;
import com.welvilin.broadcast.SearchActivity;
import com.welvilin.dialog.NetRequestErrorDialog;
import com.welvilin.entity.FundProductEntity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.util.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundMixListView extends LinearLayout {
	private RefreshableListView list;
	private FundOtherStyleProductAdapter mBroadCastAdapter;
    private ArrayList<FundProductEntity> mArrayList;
	private Context context;
	private ProgressBar footerProgress;
	private TextView     footerText;
	/**
	 * Next page to request, starting at 1; reset to 1 on refresh and advanced by the adapter's
	 * last-item callback before the range check.
	 */
	private int mPage;
	/**
	 * Total pages from the last parsed response's "pages" field; it stays 0 until a response is
	 * parsed, so a paging trigger before then goes straight to the end-of-list footer.
	 */
	private int pages_amount;
	private String url ="http://203.0.113.1:8088/index.php?m=wapapi&c=fund&a=toplist";
    
	
	public FundMixListView(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	public FundMixListView(Context context) {
		this(context,null);
	}
	
	/**
	 * Order matters: the footer is added before initData sets the adapter, and the refresh
	 * listener only reads mBroadCastAdapter when it fires, after initData has assigned it.
	 */
	private void initView() {
		list = (RefreshableListView) LayoutInflater.from(context).inflate(R.layout.broadcast_list, this)
				.findViewById(R.id.listview_broadcast);
		View mFooterContainer = LayoutInflater.from(context).inflate(
				R.layout.refreshable_list_footer, null);
		footerProgress = (ProgressBar) mFooterContainer.findViewById(R.id.refreshable_footer_progress);
		footerText=(TextView) mFooterContainer.findViewById(R.id.refreshable_footer_text);
		// The footer is not selectable and carries no data object, so it only shows progress or
		// the end text.
		list.addFooterView(mFooterContainer, null, false);
		mArrayList = new ArrayList<FundProductEntity>();
		list.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
			@Override
			public void onRefresh(RefreshableListView listView) {
				mPage = 1;
				footerProgress.setVisibility(View.GONE);
		    	// Clearing before the fetch is required because parsing only appends; without it
		    	// page 1 would stack onto the old rows.
		    	mArrayList.removeAll(mArrayList);
				mBroadCastAdapter.notifyDataSetChanged();
				getProductList();
			}
		});
		initData();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context, FundInfoActivity.class);
				// position indexes straight into mArrayList, so the list and adapter rows must
				// stay in the same order.
				intent.putExtra("product_id", mArrayList.get(position).getProId());
				intent.putExtra("flag", true);
				// false marks this as the non-money list; FundMoneyListView sends true here.
				intent.putExtra("money", false);
				context.startActivity(intent);
				
			}
		});

	}
	private void initData() {
		mPage = 1;
		// Replaces the list created in initView; every later read goes through the field, so this
		// instance is the one that is filled and clicked.
		mArrayList = new ArrayList<FundProductEntity>();
		mBroadCastAdapter = new FundOtherStyleProductAdapter(mArrayList, context,false);
		mBroadCastAdapter.notifyDataSetChanged();
		mBroadCastAdapter.setAutoRefreshListener(new FundOtherStyleProductAdapter.LastOneRefreshListener() {
			@Override
			public void onLastOneTrigger() {
				// mPage is advanced before the check. With pages_amount 3, a trigger while on page
				// 3 makes mPage 4, which exceeds 3, so the footer text is shown instead of a
				// fetch. mPage is not rolled back, so later triggers land here again.
				mPage++;
				System.out.println("-------onLastOneTrigger----");
				if(mPage>pages_amount){
					footerProgress.setVisibility(View.GONE);
					footerText.setVisibility(View.VISIBLE);
					footerText.setText(Html.fromHtml(context.getString( R.string.bottom_more_text)));
					footerText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,SearchActivity.class);
							intent.putExtra("product_view", "1");
							context.startActivity(intent);
						}
					});
				}else{
				    footerProgress.setVisibility(View.VISIBLE);
				    footerText.setVisibility(View.GONE);
					getProductList();
					HashMap<String, String> map = new HashMap<String, String>();  
					map.put("page", mPage + "");  
					// Reports an analytics event carrying the page number just requested.
					MobclickAgent.onEventValue(context, "fundProductPageIndex", map, 100);
				}
			}
		});
		// The list shows this animation wrapper, while data changes are announced on the inner
		// adapter.
		ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(mBroadCastAdapter, 0.0f);
		scaleInAnimationAdapter.setListView(list);
		list.setAdapter(scaleInAnimationAdapter);
		
				// Loads page 1 as soon as the view is built.
				getProductList();
				System.out.println("---end---");
	
		
	}
	/**
	 * Online, this posts the current mPage and only appends the result, so callers must clear
	 * mArrayList themselves when restarting from page 1.
	 */
	public void getProductList() {
		if (!Utils.isNetworkConnect(context)) {
			// Offline: show the last cached response
			SharedPreferences preferences = context
					.getSharedPreferences("data", Context.MODE_PRIVATE);
			String data = preferences.getString("fund_mix_list", "");
	    	// The cache holds whichever page succeeded last, so offline the list shows just that
	    	// single page.
	    	mArrayList.removeAll(mArrayList);
			parseGetbroadcastListResponseJson(data);
			list.completeRefreshing();
			Toast.makeText(context, "网络出错啦！", Toast.LENGTH_SHORT)
					.show();
		}else{
			RequestParams params = new RequestParams();
			// pages_amount from the server is counted in pages of this size.
			params.add("row", "10");
			params.add("page", mPage+"");
			params.add("type", "3");
			System.out.println("-----mPage------"+mPage);

			// Each session value reads as null when it was never stored.
			String username=context.getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", null);
			String uid=context.getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid", null);
			String sessionid=context.getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid", null);
			params.put("sess_username",username);
			params.put("sess_sessionid", sessionid);
			params.put("sess_uid",uid );
			AsyncHttpRequestUtil.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {

				}
				@Override
				public void onSuccess(int statusCode, String content) {
					list.completeRefreshing();
					parseGetbroadcastListResponseJson(content);
				}

				@Override
				public void onFailure(int statusCode, Throwable error,
						String content) {
					list.completeRefreshing();
					NetRequestErrorDialog dialog=new NetRequestErrorDialog(context);
					dialog.show();
					// Retry reissues the request with the unchanged mPage.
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
	 * Appends one entity per element of "data" and then caches the raw text under fund_mix_list. A
	 * response that Utils.isExistValue rejects changes nothing.
	 */
	private void parseGetbroadcastListResponseJson(String response) {
		JSONArray arrayObj;
		try {
			if (Utils.isExistValue(response)) {
				arrayObj = new JSONObject(response).getJSONArray("data");
				// optInt yields 0 when "pages" is absent.
				pages_amount=new JSONObject(response).optInt("pages");
				 for (int i = 0; i < arrayObj.length(); i++) {
			        JSONObject jsonObj = arrayObj.getJSONObject(i);
					FundProductEntity mBroadcast = new FundProductEntity();
					// pro_id, pro_name and fund_code use getString and throw when missing, which
					// ends the loop. The other fields use optString and fall back to an empty
					// string.
					mBroadcast.setProId(jsonObj.getString("pro_id"));
					mBroadcast.setProName(jsonObj.getString("pro_name"));
					mBroadcast.setFundCode(jsonObj.getString("fund_code"));
					mBroadcast.setWfsy(jsonObj.optString("wfsy"));
					mBroadcast.setQrnh(jsonObj.optString("qrnh"));
					mBroadcast.setUnitNet(jsonObj.optString("unit_net"));
					mBroadcast.setAccumNet(jsonObj.optString("accum_net"));
					mBroadcast.setRateTimes(jsonObj.optString("hqbs"));
					mBroadcast.setRzdf(jsonObj.optString("unit_net_chng_pct"));
					mArrayList.add(mBroadcast);
					int size=mArrayList.size();
				}
				 System.out.println("---end---");
				 // Caching happens only after every item parsed, so a response that fails partway
				 // is not stored, though rows added before the failure stay in the list.
				 context.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("fund_mix_list", response)
					.commit();
					mBroadCastAdapter.notifyDataSetChanged();				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Rows appended before the exception are still shown.
			mBroadCastAdapter.notifyDataSetChanged();
		}
	}
	
}

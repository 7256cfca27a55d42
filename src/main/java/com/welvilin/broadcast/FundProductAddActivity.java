/*
 * A LinearLayout that shows a paged, pull-to-refresh list of fund products and opens a product's
 * input screen when a product on sale is tapped. getAddProductList posts the current page and the
 * session values from the "data" preferences. parseGetAddProductResponseJson then appends each
 * returned item to mAddList, the same list object the adapter renders, and records the page count
 * in pages_amount. The adapter's last-row callback advances mPage and fetches the next page until
 * pages_amount is passed, while pull-to-refresh resets to page 1 and empties the list first.
 * Tapping a status "1" row calls getFundInfo, whose response fills the pro_* fields and posts
 * message 0 so mHandler starts InputFundProductActivity with them.
 */
package com.welvilin.broadcast;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.adapter.prepared.ScaleInAnimationAdapter;
import com.welvilin.dialog.NetRequestErrorDialog;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.util.Utils;
import com.welvilin.view.RefreshableListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundProductAddActivity extends LinearLayout implements
		View.OnClickListener {

	public static final String TAG = BankProductActivity.class.getSimpleName();
	/**
	 * Shared with the adapter by reference, so adding to or clearing this list changes what the
	 * list view shows once notifyDataSetChanged is called.
	 */
	private ArrayList<FundProduct> mAddList;
	private RefreshableListView list;
	private FundProductAddAdapter adapter;
	private FundProduct add;
	/**
	 * Total page count taken from the "pages" value of the last list response. It stays 0 until a
	 * response arrives, and optInt also gives 0 when the key is absent, in which case the next
	 * last-row trigger shows the end footer.
	 */
	private int pages_amount;
	private String url = "http://203.0.113.1:8088/index.php?_json=1&m=wapapi&c=fund&a=addlist";
	RequestParams params;
	RequestHandle addProductHandle;
	RequestHandle addProductInfoHandle;
	/**
	 * 1-based page sent with the next list request; the last-row callback increments it and
	 * pull-to-refresh resets it.
	 */
	private int mPage = 1;
	private int addTimes = 0;
	private Context mContext;

	private String url1 = "http://203.0.113.1:8088/index.php?_json=1&m=wapapi&c=userProduct&a=fundaddform";
	RequestParams params1;
	/**
	 * These five fields are filled from the detail response in getFundInfo and read by mHandler
	 * when it builds the Intent, so message 0 must only be sent after all five are set.
	 */
	private String pro_id;
	private String pro_name;
	private String pro_code;
	private String is_hb;
	private String ygfl;

	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Intent intent = new Intent(mContext, InputFundProductActivity.class);
				intent.putExtra("pro_id", pro_id);
				intent.putExtra("pro_name", pro_name);
				intent.putExtra("pro_code", pro_code);
				intent.putExtra("is_hb", is_hb);
				intent.putExtra("ygfl", ygfl);
				mContext.startActivity(intent);
				break;

			default:
				break;
			}
		};
	};
	
	public FundProductAddActivity(Context context) {
		this(context, null);
	}

	public FundProductAddActivity(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Runs during construction, so the first page request goes out as soon as the view is
		// created.
		initUI();
	}

	private void initUI() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.bank_product_add_list, this);
		view.findViewById(R.id.banner_view).setVisibility(View.GONE);
		view.findViewById(R.id.banner_divider).setVisibility(View.GONE);
		list = (RefreshableListView) view
				.findViewById(R.id.listview_add_bank_product);

		View mFooterContainer = LayoutInflater.from(mContext).inflate(
				R.layout.refreshable_list_footer, null);
		// The footer is added with no data and as not selectable, so tapping it does not reach the
		// item click listener as a product.
		list.addFooterView(mFooterContainer, null, false);
		final ProgressBar footerProgress = (ProgressBar) mFooterContainer
				.findViewById(R.id.refreshable_footer_progress);
		final TextView footerText = (TextView) mFooterContainer
				.findViewById(R.id.refreshable_footer_text);

		mAddList = new ArrayList<FundProduct>();
		adapter = new FundProductAddAdapter(mContext, mAddList);
		adapter.setAutoRefreshListener(new FundProductAddAdapter.LastOneRefreshListener() {
			@Override
			public void onLastOneTrigger() {
				// Example: with pages_amount 3, the triggers on pages 1 and 2 fetch pages 2 and 3.
				// The next trigger makes mPage 4, which is greater than 3, so no request is sent
				// and the end text replaces the spinner.
				mPage++;
				if (mPage > pages_amount) {
					footerProgress.setVisibility(GONE);
					footerText.setVisibility(VISIBLE);
				} else {
					footerProgress.setVisibility(VISIBLE);
					footerText.setVisibility(GONE);
					getAddProductList();
				}
			}
		});
		list.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {

			@Override
			public void onRefresh(RefreshableListView listView) {
				mPage = 1;
				// Clears the shared list in place rather than replacing it, because the adapter
				// holds this same list object.
				mAddList.removeAll(mAddList);
				adapter.notifyDataSetChanged();
				footerProgress.setVisibility(GONE);
				footerText.setVisibility(GONE);
				getAddProductList();
			}
		});
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is used directly as the index into mAddList. A null status, or any status
				// other than 1, 3 and 4, does nothing.
				String fund_status = mAddList.get(arg2).getFund_status();
				if(fund_status != null && fund_status.equals("1")){
					String rate_id = mAddList.get(arg2).getPro_id();
					getFundInfo(rate_id);
				}else if (fund_status != null && fund_status.equals("3")) {
					Toast.makeText(mContext, "该产品为停售状态，请添加已上市产品！", Toast.LENGTH_SHORT).show();
				}else if (fund_status != null && fund_status.equals("4")) {
					Toast.makeText(mContext, "该产品为预售状态，请添加已上市产品！", Toast.LENGTH_SHORT).show();
				}
				
			}
		});

		// Wraps adapter for the scale-in animation with the value .0f and attaches the wrapper to
		// the list; data changes are still signalled on the inner adapter.
		ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(
				adapter, .0f);
		scaleInAnimationAdapter.setListView(list);
		list.setAdapter(scaleInAnimationAdapter);

		getAddProductList();
	}

	/**
	 * Posts the session values from the "data" preferences together with the chosen product id;
	 * any value missing from preferences is read as null.
	 */
	private void getFundInfo(String rate_id) {
		params1 = new RequestParams();
		params1.put("sess_sessionid", getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid", null));
		params1.put("sess_uid",getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid", null));
		params1.put("sess_username",getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", null));
		params1.put("pro_id", rate_id);
		addProductInfoHandle = AsyncHttpRequestUtil.post(url1, params1,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						Log.d("tag", content);
						parseGetAddProducInfotResponseJson(content);
					}

					private void parseGetAddProducInfotResponseJson(
							String content) {
						try {
							// A missing "data" object or a missing field throws JSONException. The
							// exception is printed and the method stops before message 0 is sent,
							// so no screen opens.
							JSONObject jsonObject = new JSONObject(content).getJSONObject(
									"data");
							pro_id = jsonObject.getString("pro_id");
							pro_code = jsonObject.getString("pro_code");
							pro_name = jsonObject.getString("pro_name");
							is_hb = jsonObject.getString("is_hb");
							ygfl = jsonObject.getString("ygfl");
							//跳转
							mHandler.sendEmptyMessage(0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						// Also ends any pull-to-refresh indicator and hands the failure to
						// Utils.vaildInternetWork; the pro_* fields keep the values from any
						// earlier detail.
						list.completeRefreshing();
						Utils.vaildInternetWork(mContext);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	private void getAddProductList() {
		params = new RequestParams();
		// The page number is sent as a string built from mPage.
		params.add("page", mPage + "");
		params.put("sess_sessionid", getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid", null));
		params.put("sess_uid",getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid", null));
		params.put("sess_username",getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", null));
		addProductHandle = AsyncHttpRequestUtil.post(url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						// Stops the pull-to-refresh indicator before parsing, so it ends even when
						// the JSON is malformed.
						list.completeRefreshing();
						Log.d("tag2", content + "########");
						parseGetAddProductResponseJson(content);
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						list.completeRefreshing();
						// Each failure shows a new dialog whose retry calls this method again with
						// the unchanged mPage, so a failed page is requested again rather than
						// skipped.
						NetRequestErrorDialog dialog = new NetRequestErrorDialog(
								mContext);
						dialog.show();
						dialog.setListener(new NetRequestErrorDialog.NetworkListener() {

							@Override
							public void reDoAction() {
								getAddProductList();
							}
						});
					}
				});
	}

	/**
	 * Appends rather than replaces, so results from successive pages accumulate; only
	 * pull-to-refresh clears the list. The response string is parsed twice, once for "data" and
	 * once for "pages".
	 */
	private void parseGetAddProductResponseJson(String jsonStr) {
		try {
			JSONArray arrayObj = new JSONObject(jsonStr).getJSONArray("data");
			// If "data" is missing, getJSONArray throws before this line and pages_amount keeps
			// its previous value.
			pages_amount = new JSONObject(jsonStr).optInt("pages");
			for (int i = 0; i < arrayObj.length(); i++) {
				JSONObject jsonObj = arrayObj.getJSONObject(i);
				add = new FundProduct();
				// getString throws for a missing required key, which abandons the rest of the page
				// while keeping the items already appended. optString lets logo be absent and
				// gives an empty string.
				add.setPro_id(jsonObj.getString("pro_id"));
				add.setPro_name(jsonObj.getString("pro_name"));
				add.setOrg_name(jsonObj.getString("org_name"));
				add.setFund_code(jsonObj.getString("fund_code"));
				add.setFund_status(jsonObj.getString("fund_status"));
				add.setAdded(jsonObj.getString("added"));
				add.setLogo(jsonObj.optString("logo"));
				mAddList.add(add);
				Log.i(TAG, "集合大小= lwwJson= " + mAddList.size());
				if (mAddList.size() > 0) {
					Log.i(TAG, "集合大小= lwwJson= " + mAddList.size());
				}
			}
			System.out.println("---end---");
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			// Notifies even after a parse error so that items appended before the exception are
			// shown.
			adapter.notifyDataSetChanged();
		}
	}
}

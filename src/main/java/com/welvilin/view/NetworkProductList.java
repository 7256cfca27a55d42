/*
 * Shows a paged product list that is fetched by HTTP POST, with sort choices loaded from a bundled
 * asset and picked through a popup. Construction inflates the layout and loads the conditions. It
 * then wires paging to the adapter's last-item callback, reloading to pull-to-refresh and opening
 * a detail screen to item clicks, and requests page one. getProductList sends the page number,
 * session values and the chosen order and sort keys. Each parsed response is appended to
 * mArrayList, which the adapter shares, and is cached in the "data" preferences so an offline call
 * can replay it. mPage and pages_amount decide whether a further page is requested.
 */
package com.welvilin.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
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
import com.welvilin.broadcast.Broadcast;
import com.welvilin.broadcast.NetworkProductAdapter;
import com.welvilin.broadcast.ProductInfoActivity;
import com.welvilin.dialog.NetRequestErrorDialog;
import com.welvilin.entity.ConditionEntity;
import com.welvilin.entity.NetworkProductEntity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.util.UtilFile;
import com.welvilin.util.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A LinearLayout that inflates its own content and acts as click listener for the banner and the
 * two sortable column headers.
 */
public class NetworkProductList extends LinearLayout implements
		android.view.View.OnClickListener {
	public static final String TAG = NetworkProductList.class.getSimpleName();
	private Context context;
	private RefreshableListView list;
	private TextView baobaoText;
	private LinearLayout maskView;
	/**
	 * Shared by reference with mBroadCastAdapter, so it is always cleared and appended in place
	 * and the adapter sees changes after notifyDataSetChanged.
	 */
	List<NetworkProductEntity> mArrayList;
	private NetworkProductAdapter mBroadCastAdapter;
	private View profitView;
	/**
	 * Filled from the asset's "order" array, while orderCondition is filled from its "sort" array;
	 * each entry keeps "val" as key and "txt" as label.
	 */
	private ArrayList<ConditionEntity> sortsCondition;
	private ArrayList<ConditionEntity> orderCondition;
	private ArrayList<Broadcast> tempList;
	String url = "http://203.0.113.1:8088/index.php?m=wapapi&c=baobao&a=toplist";
	RequestParams params;
	String memberorderjsonstr;
	RequestHandle broadcastHandle;
	private String type = "";
	/**
	 * One-based page sent as "page"; reset to 1 by refresh or a condition change and incremented
	 * by the last-item callback.
	 */
	private int mPage = 1;

	private NetworkProductEntity mBroadcast;
	String updated;
	/**
	 * Column sort toggles: profitAsc starts false and WAsc starts true, so the first yield click
	 * uses SortByProfitAsc and the first profit click uses SortByWDesc.
	 */
	private boolean profitAsc;
	private boolean WAsc = true;
	/**
	 * sortKey and sortOrderKey go out as the "order" and "sort" request params and stay empty
	 * until a condition is picked; the two value strings only feed the banner text.
	 */
	String sortKey = "";
	String sortKeyValue = "万元收益";
	String sortOrderKey = "";
	String sortOrderValue = "从大到小";
	/**
	 * Taken from the last parsed response's "pages"; optInt gives 0 when it is absent, so the next
	 * last-item trigger (mPage 2 > 0) stops paging.
	 */
	private int pages_amount;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				break;

			default:
				break;
			}

		}
	};

	public NetworkProductList(Context context) {
		this(context, null);
	}

	/**
	 * Layout inflation uses this constructor; context must be stored before initView, which
	 * inflates through it.
	 */
	public NetworkProductList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		View v = LayoutInflater.from(context).inflate(
				R.layout.network_product_list, this);
		list = (RefreshableListView) v.findViewById(R.id.listview_broadcast);
		View mFooterContainer = LayoutInflater.from(context).inflate(
				R.layout.refreshable_list_footer, null);
		RefreshableListView localRefreshableListView = list;
		// The footer is added as not selectable, so tapping it does not count as an item click.
		localRefreshableListView.addFooterView(mFooterContainer, null, false);
		final ProgressBar footerProgress = (ProgressBar) mFooterContainer
				.findViewById(R.id.refreshable_footer_progress);
		final TextView footerText = (TextView) mFooterContainer
				.findViewById(R.id.refreshable_footer_text);
		// Found on this view because the layout was inflated into it with attachToRoot.
		baobaoText = (TextView) findViewById(R.id.baobao_value);
		findViewById(R.id.baobao_banner_view).setOnClickListener(this);
		maskView = (LinearLayout) findViewById(R.id.mask_view);

		mArrayList = new ArrayList<NetworkProductEntity>();
		mBroadCastAdapter = new NetworkProductAdapter(mArrayList, context);
		// Conditions are loaded before any popup can read sortsCondition and orderCondition.
		getConditions();
		mBroadCastAdapter
				.setAutoRefreshListener(new NetworkProductAdapter.LastOneRefreshListener() {

					@Override
					public void onLastOneTrigger() {
						// The page is bumped before the check: with pages_amount 3, a trigger
						// while on page 3 makes mPage 4, which shows the end text and sends no
						// request.
						mPage++;
						System.out.println("-------onLastOneTrigger----");
						if (mPage > pages_amount) {
							footerProgress.setVisibility(View.GONE);
							footerText.setVisibility(View.VISIBLE);
						} else {
							footerProgress.setVisibility(View.VISIBLE);
							footerText.setVisibility(View.GONE);
							// The next page is appended to the rows already shown.
							getProductList();
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("page", mPage + "");
							MobclickAgent.onEventValue(context,
									"baobaoProductPageIndex", map, 100);
						}
					}
				});
		this.list.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {

			@Override
			public void onRefresh(final RefreshableListView listView) {
				// Refresh restarts at page one and empties the shared list before the request, so
				// old rows do not remain.
				mPage = 1;
				mArrayList.removeAll(mArrayList);
				footerProgress.setVisibility(View.GONE);
				getProductList();
			}
		});
		this.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (mArrayList.size() > 0) {
					// arg2 is used directly as the index into mArrayList.
					String rate_id = mArrayList.get(arg2).getProId();
					String wfsy = mArrayList.get(arg2).getWfsy();
					Intent intent = new Intent(context, ProductInfoActivity.class);
					intent.putExtra("flag", true);
					intent.putExtra("product_id", rate_id);
					intent.putExtra("wfsy", wfsy);
					context.startActivity(intent);
				} else {
					// With no rows loaded, a click only ends the refreshing state.
					list.completeRefreshing();
				}

			}

		});
		// The list gets the animating wrapper, while data changes are still signalled through
		// mBroadCastAdapter.
		ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(
				mBroadCastAdapter, 0);
		scaleInAnimationAdapter.setListView(list);
		this.list.setAdapter(scaleInAnimationAdapter);
		this.list.setinitStatus();

		getProductList();
	}

	private void getConditions() {
		String getInfoJsonData = readFromAsset("baobao_condition_json.txt");
		parseConditionResponseJson(getInfoJsonData);
	}

	/**
	 * Reads the whole asset into a buffer sized by available() and decodes it as GBK; on any
	 * exception it returns "", which later makes condition parsing fail and leaves both lists
	 * empty.
	 */
	public String readFromAsset(String filename) {
		String res = "";
		InputStream in = null;
		try {
			in = getResources().getAssets().open(filename);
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

	private void showConditionPopWindow(View v) {
		maskView.setVisibility(View.VISIBLE);
		View view = LayoutInflater.from(context).inflate(
				R.layout.bank_conditions_view, null);
		InvestConditionView conditionPopWindow = null;

		int[] location = new int[2];
		v.getLocationOnScreen(location);

		// Screen height minus the anchor's height and its top y gives the space below the anchor.
		int maxWay = Utils.getScreenHeight((Activity) context)
				- v.getMeasuredHeight() - location[1];

		if (conditionPopWindow == null || !conditionPopWindow.isShowing()) {
			// The popup spans the screen width, takes its height from a dimension resource, and
			// receives both condition lists and the anchor view.
			conditionPopWindow = new InvestConditionView(view,
					Utils.getScreenWidth((Activity) context),
					(int) (getContext().getResources()
							.getDimension(R.dimen.baobao_condition_height)),
					context, sortsCondition, orderCondition, v);
			conditionPopWindow
					.setDissmissBg(new InvestConditionView.DismissBg() {

						@Override
						public void updateParamByCondition(int pos, int inWhich) {
							maskView.setVisibility(View.GONE);
							if (baobaoText.getText().toString()
									.equals("筛选条件")) {
							}
							// inWhich 6 picks from sortsCondition and 7 from orderCondition, and
							// any other value only hides the mask. For example, pos 1 with inWhich
							// 6 sets sortKey to the key of sortsCondition entry 1.
							if (inWhich == 6) {
								sortKey = sortsCondition.get(pos).getKey();
								sortKeyValue = sortsCondition.get(pos).getVal();
							} else if (inWhich == 7) {
								sortOrderKey = orderCondition.get(pos).getKey();
								sortOrderValue = orderCondition.get(pos)
										.getVal();
							}
						}

						@Override
						public void hideBg() {
							maskView.setVisibility(View.GONE);
						}

						@Override
						public void refreshData() {
							mArrayList.removeAll(mArrayList);
							mPage = 1;
							setConditionValue();
							list.setinitStatus();
							getProductList();
						}

					});
		}
	}

	private void setConditionValue() {

		// Joins the two labels with a slash, for example the defaults become the sort label, "/",
		// then the order label.
		String temp = String.format("%s/%s", sortKeyValue, sortOrderValue);

		baobaoText.setText(temp);

	}

	private void parseConditionResponseJson(String getInfoJsonData) {
		try {
			sortsCondition = new ArrayList<ConditionEntity>();
			orderCondition = new ArrayList<ConditionEntity>();

			// Both lists are created before parsing, so a JSONException keeps whatever entries
			// were parsed up to that point.
			JSONObject jsonObject = new JSONObject(getInfoJsonData)
					.getJSONObject("data");

			JSONArray bankAmounts = jsonObject.optJSONArray("order");
			for (int i = 0; i < bankAmounts.length(); i++) {
				JSONObject jsonObj = bankAmounts.getJSONObject(i);
				ConditionEntity bankAmoutEntity = new ConditionEntity();
				bankAmoutEntity.setKey(jsonObj.getString("val"));
				bankAmoutEntity.setVal(jsonObj.getString("txt"));
				sortsCondition.add(bankAmoutEntity);
			}
			JSONArray bankCycles = jsonObject.optJSONArray("sort");
			for (int i = 0; i < bankCycles.length(); i++) {
				JSONObject jsonObj = bankCycles.getJSONObject(i);
				ConditionEntity bankCycleEntity = new ConditionEntity();
				bankCycleEntity.setKey(jsonObj.getString("val"));
				bankCycleEntity.setVal(jsonObj.getString("txt"));
				orderCondition.add(bankCycleEntity);
			}
			System.out.println("-------orderCondition------"
					+ orderCondition.size());
			System.out.println("-------sortsCondition------"
					+ sortsCondition.size());

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// After each measure pass, this stores the line view's screen y minus the top of the
		// visible window frame as "profitHeight". For example, y 300 and top 50 store 250.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View line = (View) findViewById(R.id.line);
		int[] position = new int[2];
		line.getLocationOnScreen(position);
		int profitHeight = position[1];
		Rect rect = new Rect();
		((Activity) context).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(rect);
		System.out.println("-----profitHeight------" + profitHeight);
		context.getSharedPreferences("data", Activity.MODE_PRIVATE).edit()
				.putInt("profitHeight", profitHeight - rect.top).commit();
	}

	public void getProductList() {
		// Offline path: replays the cached JSON into the emptied list, which also restores
		// pages_amount from the cache.
		if (!Utils.isNetworkConnect(context)) {
			// Offline: show the last cached list
			String broadcastList_data = context.getSharedPreferences("data",
					Activity.MODE_PRIVATE).getString("network_product_list",
					"");
			mArrayList.removeAll(mArrayList);
			parseGetbroadcastListResponseJson(broadcastList_data);
			list.completeRefreshing();
			Toast.makeText(context, "网络出错啦！", Toast.LENGTH_SHORT).show();
		} else {
			params = new RequestParams();
			// Ten rows per page; the session values read below are null when never stored.
			params.add("row", "10");
			params.add("page", mPage + "");

			String username = context.getSharedPreferences("data",
					Activity.MODE_PRIVATE).getString("username", null);
			String uid = context.getSharedPreferences("data",
					Activity.MODE_PRIVATE).getString("uid", null);
			String sessionid = context.getSharedPreferences("data",
					Activity.MODE_PRIVATE).getString("sessionid", null);

			params.put("sess_username", username);
			params.put("sess_sessionid", sessionid);
			params.put("sess_uid", uid);
			params.put("order", sortKey);
			params.put("sort", sortOrderKey);
			System.out.println("-----mPage------" + mPage);

			broadcastHandle = AsyncHttpRequestUtil.post(url, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
						}

						@Override
						public void onFailure(int statusCode, Throwable error,
								String content) {

							// On failure the refresh indicator stops and a dialog offers a retry
							// that calls getProductList again with the same mPage.
							list.completeRefreshing();
							final NetRequestErrorDialog dialog = new NetRequestErrorDialog(
									context);
							dialog.show();
							dialog.setListener(new NetRequestErrorDialog.NetworkListener() {

								@Override
								public void reDoAction() {

									getProductList();
								}
							});

						}

						@Override
						public void onSuccess(int statusCode, String content) {
							list.completeRefreshing();
							Log.d(TAG, content + "parseGetbroadcastListResponseJson");
							parseGetbroadcastListResponseJson(content);

						}
					});
		}

	}

	/**
	 * Appends one response page to mArrayList. An empty or absent value returns without any
	 * change.
	 */
	private void parseGetbroadcastListResponseJson(String getInfoJsonData) {
		try {
			if (Utils.isExistValue(getInfoJsonData)) {

				// The text is parsed twice: once for the "data" rows and once for the top-level
				// "pages" count.
				JSONArray arrayObj = new JSONObject(getInfoJsonData)
						.getJSONArray("data");
				pages_amount = new JSONObject(getInfoJsonData)
						.optInt("pages");
				System.out.println("-------pages_amount------" + pages_amount);
				for (int i = 0; i < arrayObj.length(); i++) {
					JSONObject jsonObj = arrayObj.getJSONObject(i);
					mBroadcast = new NetworkProductEntity();
					// getString throws when a required field is missing, which keeps rows added
					// earlier from the same response and skips the cache write; wfsy_30day uses
					// optString and becomes "" when absent.
					mBroadcast.setProId(jsonObj.getString("pro_id"));
					mBroadcast.setProName(jsonObj.getString("pro_name"));
					mBroadcast.setWfsy(jsonObj.getString("wfsy"));
					mBroadcast.setQrnh(jsonObj.getString("qrnh"));
					mBroadcast.setWfsyMonth(jsonObj.optString("wfsy_30day"));
					mBroadcast.setOrgName(jsonObj.getString("org_name"));
					mBroadcast.setLogo(jsonObj.getString("logo"));
					mArrayList.add(mBroadcast);
					if (mArrayList.size() > 0)
						Log.i(TAG, "集合大小= lwwJson= " + mArrayList.size());
				}
				System.out.println("---end---");
				// Only the latest parsed response is cached, so offline replay shows that one page
				// alone.
				context.getSharedPreferences("data", Activity.MODE_PRIVATE).edit()
						.putString("network_product_list", getInfoJsonData).commit();
				mBroadCastAdapter.notifyDataSetChanged();
				mHandler.sendEmptyMessage(1);
			} else {
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// On a parse error the adapter is still notified, so rows appended before the error
			// are shown.
			mBroadCastAdapter.notifyDataSetChanged();
			Toast.makeText(context, "网络出错啦！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yield:
			if (!profitAsc) {
				// Sorting reorders mArrayList in place; pages appended later are added at the end
				// in server order.
				Collections.sort(this.mArrayList, new SortByProfitAsc());
				for (int i = 0; i < mArrayList.size(); i++) {
					System.out.println(mArrayList.get(i).getWfsy());
				}
				profitAsc = true;
			} else {
				Collections.sort(this.mArrayList, new SortByProfitDesc());
				for (int i = 0; i < mArrayList.size(); i++) {
					System.out.println(mArrayList.get(i).getWfsy());
				}
				profitAsc = false;
			}
			mBroadCastAdapter.notifyDataSetChanged();
			break;

		// The profit header sorts by wfsy, while the yield header sorts by qrnh.
		case R.id.profit:
			if (!WAsc) {
				Collections.sort(this.mArrayList, new SortByWAsc());
				WAsc = true;
			} else {
				Collections.sort(this.mArrayList, new SortByWDesc());
				WAsc = false;
			}
			mBroadCastAdapter.notifyDataSetChanged();
			break;
		case R.id.baobao_banner_view:
			showConditionPopWindow(v);
			break;

		default:
			break;
		}
	}

	/**
	 * Puts higher qrnh first: for 3.5 against 4.2 compare returns 1, so 4.2 sorts ahead. Equal
	 * values return -1, and non-numeric text makes parseDouble throw.
	 */
	class SortByProfitAsc implements Comparator {
		public int compare(Object obj1, Object obj2) {
			NetworkProductEntity point1 = (NetworkProductEntity) obj1;
			NetworkProductEntity point2 = (NetworkProductEntity) obj2;
			double profit1 = Double.parseDouble(point1.getQrnh());
			double pfofit2 = Double.parseDouble(point2.getQrnh());
			return profit1 < pfofit2 ? 1 : -1;
		}

	}

	/**
	 * Puts lower qrnh first: for 4.2 against 3.5 compare returns 1, so 3.5 sorts ahead.
	 */
	class SortByProfitDesc implements Comparator {
		public int compare(Object obj1, Object obj2) {
			NetworkProductEntity point1 = (NetworkProductEntity) obj1;
			NetworkProductEntity point2 = (NetworkProductEntity) obj2;
			double profit1 = Double.parseDouble(point1.getQrnh());
			double pfofit2 = Double.parseDouble(point2.getQrnh());
			return profit1 > pfofit2 ? 1 : -1;
		}

	}

	/**
	 * Puts higher wfsy first, in the same way that SortByProfitAsc orders by qrnh.
	 */
	class SortByWAsc implements Comparator<Object> {
		@Override
		public int compare(Object obj1, Object obj2) {
			NetworkProductEntity point1 = (NetworkProductEntity) obj1;
			NetworkProductEntity point2 = (NetworkProductEntity) obj2;
			double profit1 = Double.parseDouble(point1.getWfsy());
			double pfofit2 = Double.parseDouble(point2.getWfsy());
			return profit1 < pfofit2 ? 1 : -1;
		}

	}

	/**
	 * Puts lower wfsy first; equal values return -1.
	 */
	class SortByWDesc implements Comparator<Object> {
		@Override
		public int compare(Object obj1, Object obj2) {
			NetworkProductEntity point1 = (NetworkProductEntity) obj1;
			NetworkProductEntity point2 = (NetworkProductEntity) obj2;
			double profit1 = Double.parseDouble(point1.getWfsy());
			double pfofit2 = Double.parseDouble(point2.getWfsy());
			return profit1 > pfofit2 ? 1 : -1;
		}

	}

}

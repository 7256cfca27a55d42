/*
 * Shows system notices in a pull-to-refresh list, loading them page by page from the server.
 * Creating the view inflates the layout and requests page 1. When the adapter reports that the
 * last row was reached, the next page is requested. A pull-to-refresh clears everything and starts
 * again at page 1. Each reply is appended to one list shared with the adapter, which also toggles
 * between the list and an empty-state layout. A failed request opens a dialog whose retry sends
 * the current page again.
 */
package com.welvilin.broadcast;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.welvilin.R;
import com.welvilin.dialog.NetRequestErrorDialog;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.view.RefreshableListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageList extends LinearLayout implements OnClickListener {
	
	/**
	 * Log tag used when the raw response is logged, taken from MyMessageLayout's simple name.
	 */
	public static final String TAG = MyMessageLayout.class.getSimpleName();
	
	private Context mContext;
	private LinearLayout nullLayout;
	private RefreshableListView list;
	
	/**
	 * The same list instance is given to the adapter and changed in place. Replacing it would
	 * leave the adapter showing the old list.
	 */
	private ArrayList<MyMessage> mAddList;
	private MessageListAdapter adapter;
	/**
	 * A new object is created for every parsed item, so list entries never share an instance.
	 */
	private MyMessage add;
	private String url="http://203.0.113.10:8088/index.php?m=wapapi&c=notice&_json=1";

	RequestHandle addProductHandle;
	RequestParams params;
	
	/**
	 * Page sent with the next request, starting at 1. The last-row trigger raises it and refresh
	 * resets it.
	 */
	private int mPage = 1;

	public SystemMessageList(Context context) {
		this(context, null);
	}

	public SystemMessageList(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Stored before initUI, which inflates views with it.
		mContext = context;
		
		initUI();
	}

	private void initUI() {
		// Inflating with this view as root attaches the layout here, which lets findViewById below
		// find the empty-state layout.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.internet_product_add_list, this);
		nullLayout=(LinearLayout) findViewById(R.id.my_message_back_layout_null);
		list = (RefreshableListView) view
				.findViewById(R.id.listview_add_internet_product);

		View mFooterContainer = LayoutInflater.from(mContext).inflate(
				R.layout.refreshable_list_footer, null);
		// The footer is added as a non-selectable row with no data.
		list.addFooterView(mFooterContainer, null, false);

		mAddList = new ArrayList<MyMessage>();
		adapter = new MessageListAdapter(mContext, mAddList);
		adapter.setAutoRefreshListener(new MessageListAdapter.LastOneRefreshListener() {
			@Override
			public void onLastOneTrigger() {
				// The page is raised before the request. If it fails, the retry asks for this
				// raised page again, because getAddProductList reads mPage.
				mPage++;
				getAddProductList();
			}
		});
		list.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
			@Override
			public void onRefresh(RefreshableListView listView) {
				// Reset the page, the adapter's last trigger position and the items before
				// requesting. Otherwise page 1 would be appended after stale rows.
				mPage = 1;
				adapter.setmLastRefreshPos(0);
				// Removing the list from itself empties it.
				mAddList.removeAll(mAddList);
				adapter.notifyDataSetChanged();
				getAddProductList();
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		list.setAdapter(adapter);

		// The first page loads as soon as the view is built.
		getAddProductList();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 获取系统消息列表
	 */
	private void getAddProductList() {
		params = new RequestParams();
		// The page goes out as a decimal string, e.g. mPage 3 becomes "3".
		params.add("page", new StringBuilder(String.valueOf(mPage)).toString());
		// Session values come from the "data" preferences, and a missing key yields null here.
		params.put("sess_sessionid", getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid", null));
		params.put("sess_uid", getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid", null));
		params.put("sess_username", getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", null));

		addProductHandle = AsyncHttpRequestUtil.post(
				url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						
						// The refresh indicator is stopped on success and on failure alike.
						list.completeRefreshing();
						// 得到请求之后的返回值
						parseGetAddProductResponseJson(content);
						Log.d(TAG, content + "&&&&&&&&&&&");
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						
						list.completeRefreshing();
						// Each failure opens a new dialog. Its retry repeats the request with
						// whatever mPage holds at that moment.
						NetRequestErrorDialog dialog = new NetRequestErrorDialog(mContext);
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
	 * 解析服务器返回的系统消息列表
	 * 
	 * @param content
	 *            服务器返回的json文件
	 */
	private void parseGetAddProductResponseJson(String content) {
		try {
			// The reply must be an object with a "data" array. getString throws when any field is
			// missing, which skips the remaining items, the visibility switch and the adapter
			// refresh.
			JSONArray arrayObj = new JSONObject(content).getJSONArray("data");
			for (int i = 0; i < arrayObj.length(); i++) {
				JSONObject jsonObj = arrayObj.getJSONObject(i);
				add = new MyMessage();
				add.setId(jsonObj.getString("id"));
				add.setIs_read(jsonObj.getString("is_read"));
				add.setIs_ignore(jsonObj.getString("is_ignore"));
				add.setContent(jsonObj.getString("content"));
				add.setCreated_time(jsonObj.getString("created_time"));
				mAddList.add(add);
			}
			// The check uses all items gathered so far, not this page's items. For example, an
			// empty page 2 after 10 items from page 1 keeps the list visible.
			if(mAddList.size()>0){
				list.setVisibility(View.VISIBLE);
				nullLayout.setVisibility(View.GONE);
			}else{
					list.setVisibility(View.GONE);
					nullLayout.setVisibility(View.VISIBLE);
			}
			System.out.println("---end---");
			// Called after appending, so the adapter redraws with the new rows.
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
}

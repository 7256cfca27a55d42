/*
 * Shows the user's notices as a paged, pull-to-refresh list. Pages are fetched from the server
 * with the stored session fields, parsed into MyMessage objects and appended to mAddList. That is
 * the same list object the MessageListAdapter reads, so every change is followed by
 * notifyDataSetChanged. Reaching the end of the loaded rows asks for the next page, pulling to
 * refresh starts again from page 1, and tapping a row opens its detail screen by id.
 */
package com.welvilin.broadcast;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

public class MyMessageLayout extends LinearLayout implements View.OnClickListener {
	public static final String TAG=MyMessageLayout.class.getSimpleName();

	private String url = "http://203.0.113.10:8088/index.php?m=wapapi&c=ProductNotice&_json=1";

	private RefreshableListView list;
	private MessageListAdapter adapter;
	private Context mContext;
	private ArrayList<MyMessage> mAddList;
	/**
	 * Page number sent with the next request. It starts at 1, grows by one per end-of-list trigger
	 * and returns to 1 on refresh.
	 */
	private int mPage=1;
	private MyMessage add;
	private LinearLayout nullLayout;

	public MyMessageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		initUI();
	}
	
	public MyMessageLayout(Context context) {
		this(context, null);
	}

	private void initUI() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.internet_product_add_list, this);
		nullLayout = (LinearLayout) findViewById(R.id.my_message_back_layout_null);
		list=(RefreshableListView) view.findViewById(R.id.listview_add_internet_product);
		View mFooterContainer = LayoutInflater.from(mContext).inflate(
				R.layout.refreshable_list_footer, null);
		// The footer is added before setAdapter is called, and the false argument makes it
		// unselectable.
		list.addFooterView(mFooterContainer, null, false);
		
		mAddList = new ArrayList<MyMessage>();
		adapter = new MessageListAdapter(mContext, mAddList);
		adapter.setAutoRefreshListener(new MessageListAdapter.LastOneRefreshListener() {
			
			@Override
			public void onLastOneTrigger() {
				// The page is advanced before the request, so a retry after a failure asks for the
				// same page again.
				mPage++;
				getAddProductList();
			}
		});
		list.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
			
			@Override
			public void onRefresh(RefreshableListView listView) {
				// Refresh resets the page, the adapter's trigger index and the shared list before
				// loading page 1 again; removeAll with the list itself empties it. This keeps the
				// new first page from being appended to old rows.
				mPage=1;
				adapter.setmLastRefreshPos(0);
				mAddList.removeAll(mAddList);
				adapter.notifyDataSetChanged();
				getAddProductList();
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
									long rowId) {
				// The clicked position indexes mAddList directly to get the notice id passed to
				// MessageInfoActivity.
				String id = mAddList.get(position).getId();
				Intent intent = new Intent(mContext, MessageInfoActivity.class);
				intent.putExtra("id", id);
				mContext.startActivity(intent);
			}
			
		});
		list.setAdapter(adapter);
		getAddProductList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}
	
	RequestParams params;
	RequestHandle addProductHandle;
	private void getAddProductList() {
		params = new RequestParams();
		params.add("page", mPage+"");
		params.put("sess_sessionid", getContext().getSharedPreferences("data", Context.MODE_PRIVATE)
				.getString("sessionid", null));
		params.put("sess_uid", getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString(
				"uid", null));
		params.put("sess_username",getContext().getSharedPreferences("data", Context.MODE_PRIVATE)
				.getString("username", null));
		addProductHandle = AsyncHttpRequestUtil.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				
				// Refreshing is completed on both success and failure, so the pull indicator is
				// dismissed either way.
				list.completeRefreshing();
				parseGetAddProductResponseJson(content);
				Log.d(TAG, content+"&&&&&&&&&&&");
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				list.completeRefreshing();
				final NetRequestErrorDialog netRequestErrorDialog=new NetRequestErrorDialog(mContext);
				netRequestErrorDialog.show();
				// Retry reissues the request with the current mPage.
				netRequestErrorDialog.setListener(new NetRequestErrorDialog.NetworkListener() {
					
					@Override
					public void reDoAction() {
						getAddProductList();
					}
				});
			}

		});
	}
	
	/**
	 * Appends every entry of the "data" array. Each entry needs id, is_read, is_ignore, content
	 * and created_time as strings, or a JSONException stops parsing; items already appended stay
	 * in the list without a redraw.
	 */
	private void parseGetAddProductResponseJson(String jsonStr) {
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			JSONArray arrayObj = jsonObj.getJSONArray("data");
			for (int i = 0; i < arrayObj.length(); i++) {
				JSONObject jsonObject = arrayObj.getJSONObject(i);
				add = new MyMessage();
				add.setId(jsonObject.getString("id"));
				add.setIs_read(jsonObject.getString("is_read"));
				add.setIs_ignore(jsonObject.getString("is_ignore"));
				add.setContent(jsonObject.getString("content"));
				add.setCreated_time(jsonObject.getString("created_time"));
				mAddList.add(add);
			}
			// Shows the empty-state layout in place of the list when nothing has been loaded, for
			// example after a refresh whose first page is empty.
			if(mAddList.size() > 0){
				list.setVisibility(View.VISIBLE);
				nullLayout.setVisibility(View.GONE);
			}else{
				list.setVisibility(View.GONE);
				nullLayout.setVisibility(View.VISIBLE);
			}
			System.out.println("---end---");
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void demo(String jsonString){
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			
			if(!jsonObj.getString("imgList").equals("null")){
				JSONObject temp = jsonObj.getJSONObject("imgList");
				String imgMiddle = temp.getString("");
				String imgOrg = temp.getString("");
				String img = temp.getString("");
				String id = temp.getString("");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}

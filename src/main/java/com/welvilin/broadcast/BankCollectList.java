/*
 * Shows a paged list of favourited products of pro_type "2", fetched by POST with session values
 * read from the "data" SharedPreferences. getAddProductList sends the current mPage. The parser
 * replaces the list on page 1 and appends on later pages, then chooses which of the list, the
 * empty layout or the other layout to show. Pull-to-refresh and a successful delete reset mPage to
 * 1, and the adapter's last-row trigger moves it forward. A long press asks for confirmation and
 * then posts a delete for the item's fav_id.
 */
package com.welvilin.broadcast;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.dialog.FindPassDialog;
import com.welvilin.dialog.NetRequestErrorDialog;
import com.welvilin.login.ModifyUserInfoActivity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.view.RefreshableListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankCollectList extends LinearLayout implements View.OnClickListener  {

	private RefreshableListView list;
	/**
	 * The adapter is built on mAddList itself, so changes to that list appear after
	 * notifyDataSetChanged.
	 */
	private InternetCollectAdapter adapter;
	private InternetCollcet add;
	RequestHandle addProductHandle;
	RequestParams params;
	private ArrayList<InternetCollcet> mAddList;
	private Context mContext ;
	private String url = "http://203.0.113.1:8088/index.php?m=wapapi&c=userProduct&a=favorites";
	/**
	 * Page sent to the server; when it is 1, the parser clears mAddList before adding rows.
	 */
	private int mPage = 1;
	private LinearLayout nullLayout;
	private LinearLayout ortherLayout;
	private SharedPreferences sharedata;
	private int addTimes = 0;
	RequestParams params1;
	private String url2  = "http://203.0.113.1:8088/index.php?_json=1&m=wapapi&c=userProduct&a=favdel";
	/**
	 * Read once in the constructor; when it is null, the parser shows ortherLayout whatever data
	 * came back.
	 */
	private String is_guest;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mPage = 1;
				getAddProductList();
				break;
			default:
				break;
			}
		}
	};

	public BankCollectList(Context context){
		this(context,null);
	}

	/**
	 * is_guest is read before initUI because initUI starts the first fetch, and that fetch's
	 * result depends on it.
	 */
	public BankCollectList(Context context,AttributeSet attrs){
		super(context,attrs);
		mContext = context;
		sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);  
		is_guest = sharedata.getString("is_guest", null);
		initUI();
	}

	private void initUI() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.internet_product_add_list,this);
		list = (RefreshableListView)view.findViewById(R.id.listview_add_internet_product);
		View mFooterContainer = LayoutInflater.from(mContext).inflate(R.layout.refreshable_list_footer,null);  
		ortherLayout = (LinearLayout)view.findViewById(R.id.product_collect_orther);
		nullLayout = (LinearLayout)view.findViewById(R.id.product_collect_null);
		view.findViewById(R.id.product_collect_sc_btn).setOnClickListener(this);
		view.findViewById(R.id.product_collect_login_btn).setOnClickListener(this);
		// The footer is added as not selectable, so it does not act as a list item.
		list.addFooterView(mFooterContainer, null, false);
		mAddList = new ArrayList<InternetCollcet>();
		adapter = new InternetCollectAdapter(mContext,mAddList);
		// Fires when the adapter reaches its last row and fetches the next page to append.
		adapter.setAutoRefreshListener(new InternetCollectAdapter.LastOneRefreshListener() {
			@Override
			public void onLastOneTrigger() {
				mPage++;
				getAddProductList();
			}
		});
		list.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
			@Override
			public void onRefresh(RefreshableListView listView) {
				mPage = 1;
				// Resets the adapter's trigger position so the last-row trigger can fire again on
				// the fresh first page.
				adapter.setmLastRefreshPos(0);
				getAddProductList();
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				String info = mAddList.get(position).getPro_name();
				final String id = mAddList.get(position).getPro_id();
				// Starts BankInfoActivity with the tapped item's pro_id passed as product_id.
				if(id!=null){
					Intent intent = new Intent(mContext,BankInfoActivity.class);
					intent.putExtra("product_id", id);
					mContext.startActivity(intent);
				}
			}
		});

		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d("tag3", position+"");
				final String fav_id = mAddList.get(position).getFav_id();
				showDeleteDialog(fav_id);
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
		list.setAdapter(adapter);
		getAddProductList();
	}

	private void showDeleteDialog(final String fav_id){
		FindPassDialog dialog = new FindPassDialog(mContext,"确定删除该产品吗？");
		dialog.setOkListener(new FindPassDialog.OKListener() {
			@Override
			public void positiveAction() {
				deleteCollectProduct(fav_id);
			}
			@Override
			public void negativeAction() {
			}
		});
		dialog.show();
		dialog.setAppDownload();

	}
	/**
	 * Posts the fav_id with session values. A "success" state shows a toast and sends message 0 so
	 * mHandler reloads page 1. Any other state shows a failure toast, and an unparsable body is
	 * only printed.
	 */
	private void deleteCollectProduct(String fav_id){
		params1 = new RequestParams();
		params1.put("sess_sessionid",getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid", null));
		params1.put("sess_uid",getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid", null));
		params1.put("sess_username",getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", null));
		params1.put("fav_id", fav_id);
		AsyncHttpRequestUtil.post(url2, params1, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObj = new JSONObject(content);
					String state =  jsonObj.optString("state");
					if(state.equals("success")){
						Toast.makeText(mContext, "删除成功！", Toast.LENGTH_LONG).show();
						mHandler.sendEmptyMessage(0);
					}else{
						Toast.makeText(mContext, "删除失败，网络不给力！", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_collect_sc_btn:
			MainActivity.getMainInstance();
			MainActivity.setCurrentTabByTag("bobao");
			MainActivity.getMainInstance().mBut2.setImageResource(R.drawable.v_rank_sel);
			MainActivity.getMainInstance().mCateText2.setTextColor(0xffDD4242);
			MainActivity.getMainInstance().mBut4.setImageResource(R.drawable.v_more);
			MainActivity.getMainInstance().mCateText4.setTextColor(0xffDCD2CF);
			MainActivity.getMainInstance().mCurTabId = R.id.channel2;
			ProductCollectListActivity.getInstance().finish();
			break;
		case R.id.product_collect_login_btn:
			Intent intent1 = new Intent(mContext,ModifyUserInfoActivity.class);
			intent1.putExtra("username", getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", null));
			intent1.putExtra("uid",  getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid", null));
			intent1.putExtra("sessionid",  getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid", null));
			mContext.startActivity(intent1);
			ProductCollectListActivity.getInstance().finish();
			break;
		default:
			break;
		}

	}

	private void getAddProductList() {

		params = new RequestParams();
		params.add("page",mPage+"");
		params.put("sess_sessionid", mContext.getSharedPreferences("data",
				Context.MODE_PRIVATE).getString("sessionid", null));
		params.put("sess_uid", mContext.getSharedPreferences("data",
				Context.MODE_PRIVATE).getString("uid", null));
		params.put("sess_username", mContext.getSharedPreferences("data",
				Context.MODE_PRIVATE).getString("username", null));
		params.put("pro_type", "2");
		// Records which page this request asked for so the reply can be checked against mPage when
		// it arrives.
		final int requestPage = mPage;
		addProductHandle = AsyncHttpRequestUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				// Drops a reply for a later page that arrives after a refresh has reset mPage to
				// 1. Example: page 3 is requested, then the user pulls to refresh; since mPage is
				// now 1, page 3's rows would otherwise replace the list.
				if (requestPage != 1 && mPage == 1) {
					return;
				}
				list.completeRefreshing();
				parseGetAddProductResponseJson(content);
				Log.d("tag1", content);

			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				// The error dialog's retry sends the request again with whatever mPage holds at
				// that moment.
				list.completeRefreshing();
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

	private void parseGetAddProductResponseJson(String jsonStr) {
		try {
			JSONObject respJsonObj = new JSONObject(jsonStr);
			JSONArray arrayObj = respJsonObj.optJSONArray("data");  
			// A missing "data" array is treated as empty, so on page 1 the list is cleared and the
			// empty layout is shown.
			if (arrayObj == null) {
				arrayObj = new JSONArray();
			}
			if (mPage == 1) {
				mAddList.clear();
			}

			for (int i = 0; i < arrayObj.length(); i++) {
				JSONObject jsonObj = arrayObj.getJSONObject(i);
				add = new InternetCollcet();
				add.setPro_id(jsonObj.optString("pro_id"));
				add.setPro_name(jsonObj.optString("pro_name"));
				add.setFav_id(jsonObj.optString("fav_id"));
				add.setPro_type(jsonObj.optString("pro_type"));
				add.setOrg_name(jsonObj.optString("org_name"));
				add.setLogo(jsonObj.optString("logo"));
				mAddList.add(add);
				int maxCnt = mAddList.size();
			}
			// The guest check comes first, then a non-empty list, then the empty layout, so
			// exactly one of the three views is visible.
			if(is_guest==null)
			{
				list.setVisibility(View.GONE);
				nullLayout.setVisibility(View.GONE);
				ortherLayout.setVisibility(View.VISIBLE);
			}else if(mAddList.size()>0){
				list.setVisibility(View.VISIBLE);
				nullLayout.setVisibility(View.GONE);
				ortherLayout.setVisibility(View.GONE);
			}else{
				list.setVisibility(View.GONE);
				nullLayout.setVisibility(View.VISIBLE);
				ortherLayout.setVisibility(View.GONE);
			}
			System.out.println("---end---");
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

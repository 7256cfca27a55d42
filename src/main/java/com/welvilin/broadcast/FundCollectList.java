/*
 * Custom LinearLayout that shows a paged, pull-to-refresh list of product entries from the server
 * and lets the user open or delete one. getAddProductList posts the current page and the session
 * values stored in the "data" preferences. parseGetAddProductResponseJson then replaces the rows
 * on page 1 or appends them on later pages, and picks which of three layouts is visible. Paging is
 * driven by the adapter's last-item callback raising mPage, while pull-to-refresh and a successful
 * delete both reset mPage to 1 before fetching. A delete goes through a confirm dialog, a POST,
 * and then a handler message that reloads the list.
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

public class FundCollectList extends LinearLayout implements View.OnClickListener{
	/**
	 * POST target for getAddProductList; the page number and session values travel as request
	 * parameters.
	 */
	private String url="http://203.0.113.1:8088/index.php?m=wapapi&c=userProduct&a=favorites";
		/**
		 * 当前请求的页码
		 */
		private int mPage=1;
		RequestParams params;
		RequestHandle addProductHandle;
		 RequestParams params1;
		private int addTimes = 0;
		/**
		 * 刷新、加载、为空布局
		 */
		private RefreshableListView list;
		private LinearLayout ortherLayout;//未登陆时为此布局
		private LinearLayout nullLayout;//无数据为此布局
		
		/**
		 * 互联网+添加列表项
		 */
		private InternetCollcet add;
		/**
		 * Backing list shared with the adapter and read by position in the click handlers; it is
		 * changed only in parseGetAddProductResponseJson, which then calls notifyDataSetChanged.
		 */
		private ArrayList<InternetCollcet> mAddList;
		private FundCollectAdapter adapter;
		private Context mContext;
		private SharedPreferences sharedata;
		/**
		 * Read once in the constructor and not reread later; a null value makes the parser show
		 * ortherLayout whatever the response holds.
		 */
		private String is_guest;
		/**
		 * POST target for deleteCollectProduct.
		 */
		private String url2="http://203.0.113.1:8088/index.php?_json=1&m=wapapi&c=userProduct&a=favdel";

		@SuppressLint("HandlerLeak")
		private Handler mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					mPage = 1;
					getAddProductList();
				default:
					break;
				}
			}
		};
		
		public FundCollectList(Context context, AttributeSet attrs) {
			super(context, attrs);
			this.mContext = context;
			sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
			is_guest = sharedata.getString("is_guest", null);
			initUI();
		}

		public FundCollectList(Context context) {
			this(context, null);
		}
		
		
		/**
		 * Inflates the layout into this view, wires the list listeners and issues the first page
		 * request, so loading starts as soon as the view is built.
		 */
		private void initUI() {
			View view = LayoutInflater.from(mContext).inflate(R.layout.internet_product_add_list, this);
			list = (RefreshableListView) view.findViewById(R.id.listview_add_internet_product);
			View mFooterContainer = LayoutInflater.from(mContext).inflate(R.layout.refreshable_list_footer, null);
			ortherLayout = (LinearLayout) view.findViewById(R.id.product_collect_orther);
			nullLayout = (LinearLayout) view.findViewById(R.id.product_collect_null);
			view.findViewById(R.id.product_collect_sc_btn).setOnClickListener(this);
			view.findViewById(R.id.product_collect_login_btn).setOnClickListener(this);
			// The footer is added with isSelectable false, so taps on it are not reported as item
			// clicks.
			list.addFooterView(mFooterContainer, null, false);
			mAddList = new ArrayList<InternetCollcet>();
			adapter = new FundCollectAdapter(mContext, mAddList);
			adapter.setAutoRefreshListener(new FundCollectAdapter.LastOneRefreshListener() {
				
				@Override
				public void onLastOneTrigger() {
					// Example: after page 1 fills the list, reaching the last row makes mPage 2,
					// and the parser appends that page's rows.
					mPage++;
					getAddProductList();
				}
			});
			list.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
				
				@Override
				public void onRefresh(RefreshableListView listView) {
					// Resetting mPage makes the parser clear the old rows; the adapter's stored
					// trigger position is zeroed at the same time.
					mPage = 1;
					adapter.setmLastRefreshPos(0);
					getAddProductList();
				}
			});
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// arg2 is used directly as the index into mAddList; the entry is opened only
					// when its pro_id is non-null.
					String name = mAddList.get(arg2).getPro_name();
					String pro_id = mAddList.get(arg2).getPro_id();
					
					if(pro_id != null) {
						Intent intent = new Intent(mContext, FundInfoActivity.class);
						intent.putExtra("product_id", pro_id);
						mContext.startActivity(intent);
					}
				}
			});
			list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Log.d("tag3", arg2+"");
					String fav_id= mAddList.get(arg2).getFav_id();
					showDeleteDialog(fav_id);			
					// Returning true consumes the long press, so onItemClick is not also fired for
					// it.
					return true;
				}
			});
			list.setAdapter(adapter);
			
				getAddProductList();
		}  
		/**
		 * Asks for confirmation; only the positive action sends the delete for this fav_id, and
		 * the negative action does nothing.
		 */
		private void showDeleteDialog(final String fav_id) {
		     final FindPassDialog dialog = new FindPassDialog(mContext, "确定删除该产品吗？");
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
		 * Posts the fav_id with the stored session id, uid and username, which are reread from
		 * preferences on every call.
		 */
		private void deleteCollectProduct(String fav_id){
			params1 = new RequestParams(); 
			params1.put("sess_sessionid", getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid", null));
			params1.put("sess_uid", getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid", null));
			params1.put("sess_username", getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", null));
			params1.put("fav_id", fav_id);
			AsyncHttpRequestUtil.post(url2, params1, new AsyncHttpResponseHandler(){

				@Override
				public void onStart() {
				}
				
				public void onSuccess(int statusCode, String content) {
					JSONObject obj;
					try {
						obj = new JSONObject(content);
						String state = obj.optString("state");
						// Only a state of exactly "success" counts; any other value, or a missing
						// state (optString gives an empty string), shows the failure toast. A body
						// that is not JSON is only logged, with no toast.
						if (state.equals("success")) {
							Toast.makeText(mContext, "删除成功！", Toast.LENGTH_LONG).show();
							// Reloads through mHandler, which resets mPage to 1 so the list is
							// rebuilt without the deleted row.
							mHandler.sendEmptyMessage(0);
						} else {
							Toast.makeText(mContext, "删除失败，网络不给力！", Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				};
				@Override
				public void onFailure(int statusCode, Throwable error,
						String content) {
					Toast.makeText(mContext, "删除失败，网络不给力！", Toast.LENGTH_LONG).show();
					
				}
			});
		}
		@Override
		public void onClick(View v) {
			Intent intent;
			switch(v.getId()) {
			// Opens the user-info screen with the stored username, uid and session id, then
			// finishes the current ProductCollectListActivity instance.
			case R.id.product_collect_login_btn://访问登录界面			
				intent = new Intent(mContext, ModifyUserInfoActivity.class);
				intent.putExtra("username", getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", null));
				intent.putExtra("uid", getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid", null));
				intent.putExtra("sessionid", getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid", null));
				mContext.startActivity(intent);
				ProductCollectListActivity.getInstance().finish();
				break;
			case R.id.product_collect_sc_btn:	//收藏菜单		
				// Switches the main screen to the "bobao" tab, updates the tab icons, label colors
				// and mCurTabId to match, then finishes the collect-list activity.
				MainActivity.getMainInstance().setCurrentTabByTag("bobao");
				MainActivity.getMainInstance().mBut2.setImageResource(R.drawable.v_rank_sel);
				MainActivity.getMainInstance().mCateText2.setTextColor(0xffDD4242);
				MainActivity.getMainInstance().mBut4.setImageResource(R.drawable.v_more);
				MainActivity.getMainInstance().mCateText4.setTextColor(0xffDCD2CF);	
				MainActivity.getMainInstance().mCurTabId = R.id.channel2;
				ProductCollectListActivity.getInstance().finish();
				break;
			}
		}
		/**
		 * Rebuilds params on each call from mPage and the stored session values; pro_type is
		 * always sent as "3".
		 */
		private void getAddProductList() {
			params = new RequestParams();
			params.add("page", mPage+"");
			params.put("sess_sessionid", getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid", null));
			params.put("sess_uid", getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid", null));
			params.put("sess_username", getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", null));	
			params.put("pro_type", "3");
			addProductHandle = AsyncHttpRequestUtil.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
				}

				public void onSuccess(int statusCode, String content) {
					// completeRefreshing is called on both success and failure, so the
					// pull-to-refresh indicator stops whatever the outcome.
					list.completeRefreshing();
					parseGetAddProductResponseJson(content);
				};
				
				@Override
				public void onFailure(int statusCode, Throwable error, String content) {
					list.completeRefreshing();
					final NetRequestErrorDialog dialog = new NetRequestErrorDialog(mContext);
					dialog.show();
					dialog.setListener(new NetRequestErrorDialog.NetworkListener() {
						
						@Override
						public void reDoAction() {
							// Retry reuses the current mPage, so a failed next-page load retries
							// that same page.
							getAddProductList();
						}
					});
				}
			});
		}

		/**
		 * Fills mAddList from the response's data array and chooses the visible layout. A missing
		 * data array or a missing field throws JSONException; rows parsed before that point stay
		 * in mAddList, the adapter is not notified, and a load-failure toast is shown.
		 */
		private void parseGetAddProductResponseJson(String content) {
			JSONArray addsArrays;
			try {
				addsArrays = new JSONObject(content).getJSONArray("data");
				// Only page 1 clears, so later pages append; with mPage 2 and 10 existing rows, 10
				// more rows give 20.
				if(mPage == 1) {
					mAddList.clear();
				}
				JSONObject obj;
				for(int i = 0; i < addsArrays.length(); i++) {
					obj = addsArrays.getJSONObject(i);
					add = new InternetCollcet();
					add.setPro_id(obj.getString("pro_id"));
					add.setPro_name(obj.getString("pro_name"));
					add.setFav_id(obj.getString("fav_id"));
					add.setPro_type(obj.getString("pro_type"));
					add.setOrg_name(obj.getString("org_name"));
					add.setFund_code(obj.getString("fund_code"));
					add.setLogo((obj.getString("logo")));
					mAddList.add(add);
					int size=mAddList.size();
				}
				
				// The guest check wins over the row count: with is_guest null, ortherLayout shows
				// even when rows arrived.
				if(is_guest == null) {//未登录时
					list.setVisibility(View.GONE);
					nullLayout.setVisibility(View.GONE);
					ortherLayout.setVisibility(View.VISIBLE);
				}
				else if(mAddList.size() > 0) {
					list.setVisibility(View.VISIBLE);
					nullLayout.setVisibility(View.GONE);
					ortherLayout.setVisibility(View.GONE);
				}
				else {
					// A signed-in user sees nullLayout only when mAddList is empty, for example
					// when page 1 returns an empty data array.
					list.setVisibility(View.GONE);
					nullLayout.setVisibility(View.VISIBLE);
					ortherLayout.setVisibility(View.GONE);
				}
			
				System.out.println("---end---");
				adapter.notifyDataSetChanged();		
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mContext, "加载失败，网络不给力！", Toast.LENGTH_LONG).show();
			}
		}
}

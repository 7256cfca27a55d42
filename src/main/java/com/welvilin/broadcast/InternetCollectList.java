/*
 * Shows the user's favourite products in a pull-to-refresh list that loads page by page over POST
 * requests, and lets a long press delete a favourite. getAddProductList sends mPage with session
 * values from the "data" preferences. parseGetAddProductResponseJson clears mAddList only for page
 * 1, appends the returned items, picks which of three layouts to show and notifies the adapter.
 * Pull-to-refresh and a successful delete reset mPage to 1, while the adapter's last-item trigger
 * increments it, so all three paths share mPage and mAddList.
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

public class InternetCollectList extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    /**
     * Read once in the constructor; when it is null, parsing shows ortherLayout and hides the list
     * whatever data came back.
     */
    private String is_guest;
    private RefreshableListView list;
    private InternetCollectAdapter adapter;
    private LinearLayout nullLayout,ortherLayout;
    /**
     * Feeds the adapter, and the click handlers use the list position as an index into it.
     */
    private ArrayList<InternetCollcet> mAddList;
    RequestParams params;
    RequestParams params1;
    private InternetCollcet add;
    RequestHandle addProductHandle;
    private String url = "http://203.0.113.10:8088/index.php?m=wapapi&c=userProduct&a=favorites";
    /**
     * Page asked for next: 1 replaces the list, any higher value appends to it.
     */
    private int mPage=1;
    private int addTimes=0;
    private String url2="http://203.0.113.10:8088/index.php?_json=1&m=wapapi&c=userProduct&a=favdel";
    /**
     * Message 0 reloads from page 1; the no-argument Handler is bound to the looper of the thread
     * that built this view, so the delete callback's reload runs there.
     */
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mPage=1;
                    getAddProductList();
                    break;
            }
        }
    };

	public InternetCollectList(Context context) {
        this(context, null);
    }

    public InternetCollectList(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        SharedPreferences infos = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        // Null when the key was never stored; the layout choice in parseGetAddProductResponseJson
        // depends on this.
        is_guest=infos.getString("is_guest",null);
        initUI();
    }

    private void initUI() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.internet_product_add_list, this);
        list = (RefreshableListView) view.findViewById(R.id.listview_add_internet_product);
        ortherLayout=(LinearLayout) view.findViewById(R.id.product_collect_orther);
        nullLayout=(LinearLayout) view.findViewById(R.id.product_collect_null);
        view.findViewById(R.id.product_collect_sc_btn).setOnClickListener(this);
        view.findViewById(R.id.product_collect_login_btn).setOnClickListener(this);
        View mFooterContainer = LayoutInflater.from(mContext).inflate(R.layout.refreshable_list_footer, null);

        // Passing false keeps the footer from being selectable; it is added before setAdapter is
        // called below.
        list.addFooterView(mFooterContainer,null,false);
        mAddList = new ArrayList<InternetCollcet>();
        adapter = new InternetCollectAdapter(mContext, mAddList);
        // When the adapter reaches its last row it asks for the next page, and parsing then
        // appends because mPage is above 1. Example: page 1 returns 10 items, the trigger sets
        // mPage to 2, and the next results go after those 10.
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
				mPage=1;
				// The adapter's stored position is reset to 0 together with the page.
				adapter.setmLastRefreshPos(0);
				getAddProductList();
			}
		});

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				String fav_id=mAddList.get(arg2).getFav_id();
				mAddList.get(arg2).getPro_name();
				String product_id=mAddList.get(arg2).getPro_id();
				Log.d("tag2", fav_id);
				Log.d("tag4",arg2+"");
				// Rows without a product id do nothing on tap; otherwise ProductInfoActivity opens
				// with that id.
				if(product_id!=null){
					Intent mIntent=new Intent(mContext, ProductInfoActivity.class);
					mIntent.putExtra("product_id", product_id);
					mContext.startActivity(mIntent);
				}
			}
		});
        // Returning true consumes the long press so the normal item click does not also fire; the
        // confirmation dialog then decides whether the favourite is deleted.
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                Log.d("tag3",arg2+"");
                String fav_id=mAddList.get(arg2).getFav_id();
                showDeleteDialog(fav_id);
                return true;
            }
        });
        list.setAdapter(adapter);

        // First load runs as soon as the view is built, with mPage still 1.
        getAddProductList();
    }
    /**
     * Only the positive button deletes; the negative action is empty, so cancelling leaves the
     * list untouched.
     */
    private void showDeleteDialog(final String fav_id){
        FindPassDialog mDialog=new FindPassDialog(mContext,"确定删除该产品吗？");
        mDialog.setOkListener(new FindPassDialog.OKListener() {

            @Override
            public void positiveAction() {
                deleteCollectProduct(fav_id);
            }

            @Override
            public void negativeAction() {
            }
        });
        mDialog.show();
        mDialog.setAppDownload();
    }
    /**
     * Posts fav_id with the stored session id, uid and username. A state of "success" shows a
     * toast and reloads from page 1 through mHandler. Any other state, or an HTTP failure, shows
     * the failure toast. Unparsable JSON is only printed, with no toast.
     */
    private void deleteCollectProduct(String fav_id){
        params1 = new RequestParams();
        params1.put("sess_sessionid",getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid",null) );
        params1.put("sess_uid",getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid",null) );
        params1.put("sess_username",getContext().getSharedPreferences("data",Context.MODE_PRIVATE).getString("username",null));
        params1.put("fav_id",fav_id);
        AsyncHttpRequestUtil.post(url2, params1, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // called when response HTTP status is "200 OK"
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String status=jsonObject.optString("state");
                    if(status.equals("success")){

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
            public void onFailure(int statusCode, Throwable error,
                                  String content) {
                Toast.makeText(mContext, "删除失败，网络不给力！", Toast.LENGTH_LONG).show();
            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Switches MainActivity to the tab tagged "bobao", updates its tab icons, label
            // colours and mCurTabId to match, then finishes ProductCollectListActivity's instance.
            case R.id.product_collect_sc_btn:
                MainActivity.getMainInstance().setCurrentTabByTag("bobao");
                MainActivity.getMainInstance().mBut2.setImageResource(R.drawable.v_rank_sel);
                MainActivity.getMainInstance().mCateText2.setTextColor(0xFFDD4242);
                MainActivity.getMainInstance().mBut4.setImageResource(R.drawable.v_more);
                MainActivity.getMainInstance().mCateText4.setTextColor(0xFFDCD2CF);
                MainActivity.getMainInstance().mCurTabId = R.id.channel2;
            	ProductCollectListActivity.getInstance().finish();
                break;
            // Opens ModifyUserInfoActivity with the stored username, uid and sessionid as extras,
            // then finishes ProductCollectListActivity's instance.
            case R.id.product_collect_login_btn:
                Intent intent=new Intent(mContext, ModifyUserInfoActivity.class);
                intent.putExtra("username",getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("username",null) );
                intent.putExtra("uid",getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid",null) );
                intent.putExtra("sessionid",getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid",null) );
                mContext.startActivity(intent);
                ProductCollectListActivity.getInstance().finish();
                break;
        }
    }

    /**
     * Builds fresh params from the current mPage and stored session values on each call, so a
     * retry asks for the same page again.
     */
    private void getAddProductList() {
    	params=new RequestParams();
    	params.add("page", mPage+"");
        params.put("sess_sessionid",mContext.getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid",null) );
        params.put("sess_uid",mContext.getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid",null) );
        params.put("sess_username",mContext.getSharedPreferences("data", (Context.MODE_PRIVATE)).getString("username",null));
        params.put("pro_type","1");
        // completeRefreshing is called in both success and failure so the refresh indicator stops
        // whichever way the request ends.
        addProductHandle = AsyncHttpRequestUtil.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // called when response HTTP status is "200 OK"
                list.completeRefreshing();
                parseGetAddProductResponseJson(content);
                Log.d("list", content+"&&&&&&&&&&&");
            }

            @Override
            public void onFailure(int statusCode, Throwable error,
                                  String content) {
                list.completeRefreshing();
            	// The retry reuses mPage unchanged: a failed page 2 load is requested again as
            	// page 2.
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
     * A JSONException, even a missing key in one item, stops the loop there; items already added
     * stay, and the layout choice and adapter refresh below still run.
     */
    private void parseGetAddProductResponseJson(String jsonStr){

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray arrayObj=jsonObject.getJSONArray("data");
            // Example: page 1 with 3 items leaves 3 entries, then page 2 with 2 items leaves 5.
            if(mPage==1){
                mAddList.clear();
            }
            for (int i=0;i<arrayObj.length();i++) {
                JSONObject jsonObj = arrayObj.getJSONObject(i);
                add=new InternetCollcet();
                add.setPro_id(jsonObj.getString("pro_id"));
                add.setPro_name(jsonObj.getString("pro_name"));
                add.setFav_id(jsonObj.getString("fav_id"));
                add.setPro_type(jsonObj.getString("pro_type"));
                add.setOrg_name(jsonObj.getString("org_name"));
                add.setLogo(jsonObj.getString("logo"));
                mAddList.add(add);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
            Log.i("is_guest", "is_guest "+is_guest);
            // When is_guest is set, an empty list after parsing shows nullLayout instead of the
            // list.
            if(is_guest==null){
            	list.setVisibility(View.GONE);
                nullLayout.setVisibility(View.GONE);
                ortherLayout.setVisibility(View.VISIBLE);
            }else{
            	if(mAddList.size()>0){
            		list.setVisibility(View.VISIBLE);
                    nullLayout.setVisibility(View.GONE);
                    ortherLayout.setVisibility(View.GONE);
            		
            	}else{
            		list.setVisibility(View.GONE);
                    nullLayout.setVisibility(View.VISIBLE);
                    ortherLayout.setVisibility(View.GONE);
            	}
            	
            }
            
            System.out.println("---end---");
            // Also runs after a parse error, so the adapter is told about whatever mAddList now
            // holds.
            adapter.notifyDataSetChanged();
    }
}

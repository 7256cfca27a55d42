/*
 * Builds a list of products to pick from, loading it once when the view is created.
 * getAddProductList posts the stored session values. parseGetAddProductResponseJson reads the
 * hotList and baobaoList arrays inside "data", appends them to mAddList, sorts the list with
 * PinyinComparator and installs a new adapter wrapped in ScaleInAnimationAdapter. Tapping a row
 * opens InputInternetProductActivity with that row's name and id. onMeasure separately stores the
 * on-screen offset of the add_line view in the "data" preferences.
 */
package com.welvilin.broadcast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welvilin.R;
import com.welvilin.adapter.prepared.ScaleInAnimationAdapter;
import com.welvilin.dialog.NetRequestErrorDialog;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.util.PinyinComparator;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InternetProductActivity extends LinearLayout implements View.OnClickListener {
    public static final String TAG = InternetProductActivity.class.getSimpleName();
    private Context mContext;
    private ListView list;
    private InternetProductAdapter adapter;
    /**
     * Only appended to; the parse error path is the one place that clears it.
     */
    private ArrayList<InternetProduct> mAddList;
    RequestParams params;
    private InternetProduct add;
    RequestHandle addProductHandle;
    private String url = "http://203.0.113.10:8088/index.php?m=wapapi&c=baobao&a=addlist";
    private String url1="http://203.0.113.10:8088/index.php?_json=1&m=wapapi&c=baobao&a=addIndex";
    private int mPage=1;
    private int addTimes=0;
    private int pages_amount;
    public InternetProductActivity(Context context) {
        this(context, null);
    }

    public InternetProductActivity(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initUI();
    }

    private void initUI() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.internet_product_add_list1, this);
        list = (ListView) view.findViewById(R.id.listview_add_internet_product1);
        mAddList = new ArrayList<InternetProduct>();
        // Reads name and id from mAddList at the clicked position and passes them as the extras
        // product_name and product_id.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				String product_name=mAddList.get(arg2).getPro_name();
				String product_id=mAddList.get(arg2).getPro_id();
				Intent intent = new Intent(mContext, InputInternetProductActivity.class);
                intent.putExtra("product_name", product_name);
                intent.putExtra("product_id", product_id);
                mContext.startActivity(intent);
			}
		});
        getAddProductList();
    }

    @Override
    public void onClick(View v) {

    }
	/**
	 * On every measure pass, stores add_line's screen y minus the top of the window's visible
	 * frame as profitHeight. Example: a view at y 320 with a frame top of 48 stores 272. mContext
	 * must be an Activity for the window lookup to work.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View targetView = findViewById(R.id.add_line);
		int[] position = new int[2];
		targetView.getLocationOnScreen(position);
		int profitHeight = position[1];	
		
		Rect outRect = new Rect();
		((Activity)mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		System.out.println("-----profitHeight------"+profitHeight);
		mContext.getSharedPreferences("data", Context.MODE_PRIVATE)
		.edit()
		.putInt("profitHeight", (profitHeight-outRect.top))
		.commit();
	}
    /**
     * Sends only the session values from the "data" preferences; no page number is sent, so the
     * whole list comes in one response.
     */
    private void getAddProductList() {
    	params=new RequestParams();
    	params.put("sess_sessionid",getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid",null) );
        params.put("sess_uid",getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid",null) );
        params.put("sess_username",getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("username",null));
        addProductHandle = AsyncHttpRequestUtil.post(url1, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // called when response HTTP status is "200 OK"
                parseGetAddProductResponseJson(content);
                Log.d(TAG, content+"&&&&&&&&&&&");
            }

            @Override
            public void onFailure(int statusCode, Throwable error,
                                  String content) {
                showRetryDialog();
             }

        });
    }
    /**
     * A missing key or wrong type throws; the catch clears mAddList so that a retry from the
     * dialog starts empty and does not append to a partial list.
     */
    private void parseGetAddProductResponseJson(String jsonStr){

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject obj=jsonObject.getJSONObject("data");
            JSONArray array=obj.getJSONArray("hotList");//热点数据
            for (int i=0;i<array.length();i++) {
                JSONObject jsonObj = array.getJSONObject(i);
                add=new InternetProduct();
                add.setPro_id(jsonObj.getString("pro_id"));
                add.setPro_name(jsonObj.getString("pro_name"));
                add.setWfsy(jsonObj.getString("wfsy"));
                add.setQrnh(jsonObj.getString("qrnh"));
                add.setOrg_name(jsonObj.getString("org_name"));
                add.setAdded(jsonObj.getString("added"));
                add.setLogo(jsonObj.getString("logo"));
                // Hot items get this fixed first_word rather than a value from the server.
                add.setFirst_word("热");
                mAddList.add(add);
                Log.i(TAG, "集合大小=  "+mAddList.size());
                if(mAddList.size()>0){
                	Log.i(TAG, "集合大小=  "+mAddList.size());
                }
            }
            JSONArray array1=obj.getJSONArray("baobaoList");//其他数据
            for (int i=0;i<array1.length();i++) {
                JSONObject jsonObj = array1.getJSONObject(i);
                add=new InternetProduct();
                add.setPro_id(jsonObj.getString("pro_id"));
                add.setPro_name(jsonObj.getString("pro_name"));
                add.setWfsy(jsonObj.getString("wfsy"));
                add.setQrnh(jsonObj.getString("qrnh"));
                add.setOrg_name(jsonObj.getString("org_name"));
                add.setAdded(jsonObj.getString("added"));
                add.setLogo(jsonObj.getString("logo"));
                add.setFirst_word(jsonObj.getString("first_word"));
                mAddList.add(add);
                Log.i(TAG, "集合大小=  "+mAddList.size());
                if(mAddList.size()>0){
                	Log.i(TAG, "集合大小=  "+mAddList.size());
                }
            }
            // Each successful parse builds a new adapter and animation wrapper, which replace
            // whatever the list view showed.
            adapter = new InternetProductAdapter(mContext, mAddList );
            ScaleInAnimationAdapter mTimeScaleAdapter = new ScaleInAnimationAdapter(adapter, 0.0f);
            mTimeScaleAdapter.setListView(list);
            // Sorting changes mAddList in place before setAdapter, so the click handler's indexes
            // refer to the sorted order.
            Collections.sort(mAddList, new PinyinComparator()); 
            list.setAdapter(mTimeScaleAdapter);
            System.out.println("---end---");

        } catch (JSONException e) {
            e.printStackTrace();
            mAddList.clear();
            showRetryDialog();
        }
    }

    /** Offers to ask for the list again. */
    private void showRetryDialog() {
        // After a network failure mAddList is unchanged, so a retried load appends its rows after
        // any rows already there.
        NetRequestErrorDialog dialog = new NetRequestErrorDialog(mContext);
        dialog.show();
        dialog.setListener(new NetRequestErrorDialog.NetworkListener() {
            @Override
            public void reDoAction() {
                getAddProductList();
            }
        });
    }
}

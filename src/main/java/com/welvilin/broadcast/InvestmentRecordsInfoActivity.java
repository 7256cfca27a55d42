/*
 * Shows the detail of one investment record: the "type" and "date" extras from the launching
 * Intent are posted, with the session values saved in the "data" preferences, to the server. The
 * JSON reply fills the title views and builds a list of InvestDetail rows. The parsed rows reach
 * the ListView through mHandler, which wraps the list in an InvestmentRecordsInfoItemAdapter.
 * onCreate must read the extras and find the views before the request starts, because the response
 * code writes straight into those views.
 */
package com.welvilin.broadcast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 投资记录里面详细信息
 */
public class InvestmentRecordsInfoActivity extends BaseAcitivity  implements View.OnClickListener{

	private String url = "http://203.0.113.10:8088/index.php?m=wapapi&c=userWealthHistory&a=investDetail&_json=1";
	/**
	 * Holds the row parsed last; after parsing it stays null only if the "data" array was empty.
	 */
	private InvestDetail detail;
	/**
	 * Created fresh for each request and filled by the parser, then passed by reference to the
	 * adapter when message 0 arrives.
	 */
	private ArrayList<InvestDetail> details;
	private RequestParams params;
	private ListView list;
	
	private Context mContext;
	private InvestmentRecordsInfoItemAdapter adapter;

	private TextView titleText;
	private TextView zhuangtaiText;
	
	private Button backBtn;
	
	private String amounts;
	private String type1;
	private String tag;
	private String date;
	private String type;
	
	private Intent intent;
	
	/**
	 * The Handler is built with the activity on the main thread, so message 0 sets the adapter on
	 * that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A new adapter is built on each message rather than updating an old one, so each
				// call shows exactly the rows in details at that moment.
				adapter = new InvestmentRecordsInfoItemAdapter(details,mContext);
				list.setAdapter(adapter);
				
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.investment_records_info_activity);
		mContext = this;
		// Order matters: the extras must be read before the request uses type and date, and initUI
		// must run before a reply can reach titleText, zhuangtaiText or list.
		getIntentInfo();
		initUI();
		getInvestmentRecordsInfo();
	}

	
	private void initUI(){
		titleText = (TextView) findViewById(R.id.investment_records_info_activity_title_text);
		zhuangtaiText = (TextView) findViewById(R.id.investment_records_info_activity_title_zhuangtai);
		list = (ListView) findViewById(R.id.investment_records_info_activity_list);
		backBtn = (Button) findViewById(R.id.investment_records_info_activity_back);
		backBtn.setOnClickListener(this);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The back button is hidden while the user drags the list, and its state is
				// settled again once scrolling stops.
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					// The two checks run in sequence, so when the whole list fits on screen both
					// are true and the button ends up visible.
					if (list.getLastVisiblePosition() == list.getCount() - 1) {
						backBtn.setVisibility(View.GONE);
					}
					if (list.getFirstVisiblePosition() == 0) {
						backBtn.setVisibility(View.VISIBLE);
					}
					break;
					
					case SCROLL_STATE_TOUCH_SCROLL:
						backBtn.setVisibility(View.GONE);
						break;
				default:
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
	}
	
	private void getIntentInfo(){
		intent = getIntent();
		type = intent.getStringExtra("type");
		date = intent.getStringExtra("date");
	}
	
	//获取投资记录信息
	private void getInvestmentRecordsInfo(){
		params = new RequestParams();
		details = new ArrayList<InvestDetail>();
		
		// The extras may be null if the launching Intent did not set them.
		params.put("type", type);
		params.put("date", date);
		
		/*
		 * 载入用户名，session信息
		 */
		params.put("sess_sessionid", this.getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid", null));
		params.put("sess_uid", this.getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid", null));
		params.put("sess_username", this.getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", null));	
		
		AsyncHttpRequestUtil.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("tag", content);
				// Parsing and view updates follow directly from the success callback; a reply that
				// does not parse is reported as a parse failure, not a load failure.
				parseGetInvestmentRecordsInfotResponseJson(content);
			}
			
			@Override
			public void onFailure(int statusCode, Throwable error,
					String content) {
				Toast.makeText(mContext, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void parseGetInvestmentRecordsInfotResponseJson(final String content) {
		try {
			// getString throws JSONException if any of "amounts", "type" or "tag" is missing,
			// which skips the rest of parsing, so the list is never shown.
			amounts = new JSONObject(content).getString("amounts");
			type1 = new JSONObject(content).getString("type");
			tag = new JSONObject(content).getString("tag");
			
			// Only the exact string "0" gives red; any other tag, such as "1", gives green.
			if (tag.equals("0")) {
				titleText.setTextColor(getResources().getColor(R.color.red_color));
			}else {
				titleText.setTextColor(getResources().getColor(R.color.green_color));
			}
			
			titleText.setText(amounts);
			zhuangtaiText.setText(type1);
			
			// Each element must have "pro_name", "chg_mount" and "add_time"; one missing key
			// aborts the loop, and the rows already added are never shown because message 0 is not
			// sent.
			JSONArray jsonArray = new JSONObject(content).getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				detail = new InvestDetail();
				detail.setPro_name(jsonObj.getString("pro_name"));
				detail.setChg_mount(jsonObj.getString("chg_mount"));
				detail.setAdd_time(jsonObj.getString("add_time"));
				details.add(detail);
			}
			// Sent only after every row parsed, so the adapter always gets the complete list.
			mHandler.sendEmptyMessage(0);
			if (detail != null) {
				Log.i("details", detail.getAdd_time()+"");
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(mContext, "数据解析失败", Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.investment_records_info_activity_back:
			finish();
			break;

		default:
			break;
		}
	}
}

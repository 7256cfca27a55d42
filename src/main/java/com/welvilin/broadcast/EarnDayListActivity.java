/*
 * Shows a daily earnings list. On creation it displays the total passed in the launching intent,
 * then fetches per-day entries on a background thread and draws each entry as a row with a
 * horizontal bar. getData runs off the main thread, fills mDataList and signals mHandler with 1 on
 * success or 2 on failure. The handler runs on the thread that created the activity; it hides the
 * progress dialog and, on success, calls addView. addView must run after mDataList is complete,
 * because every bar is scaled against the largest earning.
 */
package com.welvilin.broadcast;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.entity.EarnEntity;
import com.welvilin.service.PostService;
import com.welvilin.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 每日收益list界面
 */
public class EarnDayListActivity extends BaseAcitivity implements
		View.OnClickListener {
	private LinearLayout earnListView;
	/**
	 * Filled by getData on the worker thread and read by addView through the handler; each fetch
	 * replaces it with a new list.
	 */
	private ArrayList<EarnEntity> mDataList;
	/**
	 * Bar maximum shared by all rows, set once per addView call from the largest earning times
	 * 100.
	 */
	private int max;
	private LinearLayout.LayoutParams params;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.earn_day_list_activity);

		initView();
	}

	private void initView() {
		earnListView = (LinearLayout) findViewById(R.id.earn_list_view);
		findViewById(R.id.earn_back_btn).setOnClickListener(this);
		
		TextView allEarningText=(TextView) findViewById(R.id.all_earning_text);
		String allEarningValue=getIntent().getStringExtra("all_earning");
		allEarningText.setText(allEarningValue);
		
		postGetData();
	}

	private void postGetData() {
		showProgressDialog();
		// Network access runs on a separate thread; its results reach the UI only through mHandler
		// messages.
		new Thread() {
			@Override
			public void run() {
				super.run();
				getData();
			}
		}.start();

	}
	public void getData(){
		 ArrayList<NameValuePair> params=new ArrayList<NameValuePair>();
		 mDataList=new  ArrayList<EarnEntity>();
		// Session values come from the "data" preferences; a missing key is sent as an empty
		// string.
		final String  username=getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", "");
		final String  uid=getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid", "");
		final String  sessionid=getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid", "");
		params.add(new BasicNameValuePair("sess_username", username));
		params.add(new BasicNameValuePair("sess_uid", uid));
		params.add(new BasicNameValuePair("sess_sessionid", sessionid));
		try {
			final String result=PostService.doPost(params, "http://203.0.113.3:8088/index.php?m=wapapi&c=myrates&_json=1");
			JSONObject resultObject=new JSONObject(result.toString());
			String state=resultObject.getString("state");
			// Rows are parsed only when the response state is "success". Any other state, or a
			// network or JSON exception, sends message 2, so the dialog closes without adding
			// rows.
			if(state.equals("success")){
				JSONObject jsonObject=resultObject.getJSONObject("data");
				JSONArray arrayObj=jsonObject.getJSONArray("ratelist");
				for (int i = 0; i < arrayObj.length(); i++) {
					JSONObject object=arrayObj.getJSONObject(i);
					EarnEntity earn=new EarnEntity();
					String dateValue=object.getString("date");
					String earnValue=object.getString("earn");
					earn.setDate(dateValue);
					earn.setEarn(earnValue);
					mDataList.add(earn);
				}
				// Sent after the loop so the handler sees the complete list.
				mHandler.sendEmptyMessage(1);
			}else{
			mHandler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			mHandler.sendEmptyMessage(2);
			e.printStackTrace();
		}
		
	}
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 1 means the data is ready and what 2 means failure; both close the progress
			// dialog.
			if (msg.what == 1) {
				
				dismissProgressDialog();
				
				addView(mDataList);
				
			} else if (msg.what == 2) {
				dismissProgressDialog();

			}
		};
	};
	/**
	 * The value is truncated to int, and is at least 1. For example, 120.7 becomes 120.
	 */
	private void setMax(float max) {
		this.max = Math.max(1, (int) max);
	}
	private void addView(List<EarnEntity> list){
		// 没有数据时无需绘制
		if (list.isEmpty()) {
			return;
		}
		ArrayList<Float> earnArray=new ArrayList<Float>();
		for (int i = 0; i < list.size(); i++) {
			// Each earn string is parsed as a float; a non-numeric value throws here.
			float earn=Float.parseFloat(list.get(i).getEarn());
			earnArray.add(earn);
		}
		// After an ascending sort the last element is the largest earning. For example, 0.52 and
		// 1.207 give 1.207, which becomes 120.7 and so a max of 120.
		Collections.sort(earnArray);
		//获取当前数组中的最大值
		setMax(earnArray.get(list.size()-1)*100);
		for (int i = 0; i < list.size(); i++) {
			View view =LayoutInflater.from(this).inflate(R.layout.earn_day_item_view, null);
			ProgressBar wideBar=(ProgressBar) view.findViewById(R.id.progress_bar_wide);
			//设置第一行换颜色
			if(i==0){
				// Only the first row gets a different progress drawable.
				wideBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_horizontal_holo_light));
			}
			TextView dateText=(TextView)view.findViewById(R.id.date_text);
			TextView earnText=(TextView)view.findViewById(R.id.earn_text);
			dateText.setText(list.get(i).getDate());
			earnText.setText(list.get(i).getEarn());
			//得到收益字符的个数
			int length=list.get(i).getEarn().length();
			
			// Earnings are scaled by 100 to match max, so 0.52 becomes progress 52 out of max 120.
			int progress=(int) (Float.parseFloat(list.get(i).getEarn())*100);
			wideBar.setMax(max);
			//当前宽度减去没有边框的两侧距离
			int width=Utils.getScreenWidth(this)-(int) getResources().getDimension(R.dimen.earn_day_margain);
			// Places the earn text at the end of the bar: the bar length in pixels
			// (width*progress/max) minus the text width, estimated as one character width per
			// character. For example, width 600, progress 52, max 120, char width 10 and "0.52"
			// give 260 - 40 = 220.
			int margain=width*progress/max-(int) getResources().getDimension(R.dimen.single_string_length)*length;
			//myMargin最小的宽度
			int myMargain=(int) getResources().getDimension(R.dimen.single_string_length)*9;
			//距左侧的边框距离
			if(margain<myMargain){
				margain=(int) getResources().getDimension(R.dimen.single_string_length)*6;
				progress=max*myMargain/width;
			}
			wideBar.setProgress(progress);
			earnText.setPadding(margain, 0, 0, 0);
			params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.bottomMargin=5;
			earnListView.addView(view,params);
		}
	}
	@Override
	public void onClick(View v) {
		// Only the back button is handled, and it closes the activity.
		if (v.getId() == R.id.earn_back_btn) {
			finish();
		}

	}

}

/*
 * Runs an asset check against a server and animates its results row by row. onCreate reads the
 * optional "type" extra, builds the UI with a spinning progress image and calls getDetection,
 * which posts the stored session values. parsDetectionInfo turns a successful reply into the
 * Detection list and hands it to mHandler as message 0. The handler builds one CheckProgressView
 * per entry, then chains delayed messages that animate rows 0 to 3 and step the progress bar to
 * 100, ending in stopLogin. The detecting flag stops the start button from launching a second run
 * meanwhile; getDetection sets it, and stopLogin or showDetectionFailed clears it.
 */
package com.welvilin.broadcast;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.view.CheckProgressView;
import com.welvilin.view.ObservableScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetsDetectionActivity extends BaseAcitivity implements
		View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assets_detection_activity);
		
		Intent intent = getIntent();
		if(intent!=null) {
			// Passed through unchanged to CheckActivity when the second result row is tapped.
			type = intent.getStringExtra("type");
		}
		initUI();
		getDetection();
	}

	private  ImageView moProgress;
	private LinearLayout list;
	private Detection detection;
	private String url = "http://203.0.113.3:8088/index.php?m=wapapi&c=detection&a=dorun";
	private RequestParams params;
	private ArrayList<Detection> array;
	private static final String TAG = AssetsDetectionActivity.class
			.getSimpleName();
	private Button backBtn;
	private ProgressBar progressBar;
	private ImageView firstStep,secondStep,thirdStep,fourthStep;
	private TextView text,statusText;
	private AssetsDetectionAdapter adapter;
	private String type;
	/**
	 * True from the moment a request is sent until the animation chain ends or the request fails.
	 */
	private boolean detecting;
	private void initUI() {
		ObservableScrollView scrollView = (ObservableScrollView)findViewById(R.id.scrollView);
		moProgress = (ImageView)findViewById(R.id.assets_detection_activity_progress);
		findViewById(R.id.assets_detection_activity_btn).setOnClickListener(this);
		list = (LinearLayout)findViewById(R.id.check_list);
		backBtn = (Button)findViewById(R.id.assets_detection_activit_back);
		backBtn.setOnClickListener(this);
		
		text = (TextView)findViewById(R.id.assets_detection_activity_text);
		progressBar = (ProgressBar)findViewById(R.id.progressbar);
		firstStep = (ImageView)findViewById(R.id.first_step);
		secondStep =(ImageView)findViewById(R.id.second_step);
		thirdStep = (ImageView)findViewById(R.id.third_step);
		fourthStep = (ImageView)findViewById(R.id.fourth_step);
		statusText = (TextView)findViewById(R.id.assets_detection_status_text);
		
		text.setVisibility(View.VISIBLE);
		// The spinner already turns while the first reply is awaited, since it starts before the
		// request is sent.
		startLogin();
		
		// Scrolling up reveals the back button and scrolling down hides it.
		scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {

			@Override
			public void onScrollUp() {
				backBtn.setVisibility(View.VISIBLE);
			}

			@Override
			public void onScrollDown() {
				backBtn.setVisibility(View.GONE);
			}
			 
		 });
	}

	private void startLogin(){
		 Animation loAnimRotate;
		 // A linear interpolator keeps the rotation at constant speed instead of easing on each
		 // cycle.
		 loAnimRotate =  AnimationUtils.loadAnimation(this, R.anim.rotate_for_detection);
         LinearInterpolator  linearInterpolator = new LinearInterpolator();
         loAnimRotate.setInterpolator(linearInterpolator);
		 moProgress.setVisibility(View.VISIBLE);
		 moProgress.startAnimation(loAnimRotate);
	}
	private void stopLogin(){
		detecting = false;
		 LinearInterpolator  linearInterpolator = new LinearInterpolator();
         moProgress.clearAnimation();
         text.setText("检测完成");
        statusText.setText("检测完成");
        setStepDefault();
        for (int i = 0; i < array.size(); i++) {
        	// Only the fourth row gets setAnimOverGoneFlag(true) before its result is shown; the
        	// other rows just show their result.
        	if(i==3){
        		((CheckProgressView)list.getChildAt(i)).setAnimOverGoneFlag(true);
        	}
			((CheckProgressView)list.getChildAt(i)).showResultInfo();
		}
	}
	
	private void getDetection() {
		detecting = true;
		params = new RequestParams();
		// A fresh list for each run, so entries from an earlier check are not added again when the
		// button starts another one.
		array = new ArrayList<Detection>();
		  // Session id, user id and user name come from the "data" preferences; a missing key
		  // sends null.
		  params.put("sess_sessionid", getSharedPreferences("data",
		  MODE_PRIVATE).getString("sessionid", null));
		  params.put("sess_uid", getSharedPreferences("data",
		  MODE_PRIVATE).getString("uid", null));
		  params.put("sess_username",
		  getSharedPreferences("data",MODE_PRIVATE).getString("username",
		  null)); 
		  AsyncHttpRequestUtil.post(url, params, new AsyncHttpResponseHandler() {
			  @Override public void onStart() {
			  
			  }
			  
			  @Override public void onSuccess(int statusCode, String content) {
				  Log.d(TAG,content);
				 parsDetectionInfo(content);
			  }
			  
			  @Override public void onFailure(int statusCode, Throwable error,
			  String content) {
				  showDetectionFailed();
			  
			  }
			  });
	}
	/**
	 * Copies name, sort, tip and result of every entry in the reply's "data" array into Detection
	 * objects. A reply that is not JSON, or that lacks any of those keys, lands in the catch and
	 * is shown as a failed check instead of starting the animation.
	 */
	private void parsDetectionInfo(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONArray arrayObj = jsonObject.getJSONArray("data");
			for (int i = 0; i < arrayObj.length(); i++) {
				JSONObject jsonObj = arrayObj.getJSONObject(i);
				detection = new Detection();
				detection.setName(jsonObj.getString("name"));
				detection.setSort(jsonObj.getString("sort"));
				detection.setTip(jsonObj.getString("tip"));
				detection.setResult(jsonObj.getString("result"));
				array.add(detection);
			}
			System.out.println("---end---");
			// Message 0 builds the rows only after the whole array has been parsed.
			mHandler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
			showDetectionFailed();
		}
		
	
	}
	/**
	 * Message 0 builds the rows and schedules the steps, 1 animates the row at checkIndex, 2 to 4
	 * advance the bar and step marker, and 5 finishes the run.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				//加载完成
				startLogin();
				// Removes rows left from a previous run before adding the new ones.
				list.removeAllViews();
				for (int i = 0; i < array.size(); i++) {
					CheckProgressView progressView = new CheckProgressView(AssetsDetectionActivity.this, array.get(i));
					list.addView(progressView);
					progressView.setTag(i);
					progressView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The tag holds the row index set above; only rows 0, 1 and 2 open
							// another screen, and taps on other rows do nothing.
							int position = (Integer) v.getTag();
							if(position==0){
								Intent intent = new Intent(AssetsDetectionActivity.this,RiskInfoActivity.class);
								startActivity(intent);
							} else if(position==1){
								Intent intent = new Intent(AssetsDetectionActivity.this, CheckActivity.class);
								intent.putExtra("type", type);
								startActivity(intent);
							} else if(position==2){
								Intent intent = new Intent(AssetsDetectionActivity.this,CheckSetting.class);
								startActivity(intent);
							}
						}
					});
				}
				
				// Each nested runnable fires TIME_INVERSE after the previous one. With 1000 ms,
				// rows 0 to 3 start animating at 0, 1000, 2000 and 3000 ms. The bar reads 25, 50
				// and 75 at 1000, 2000 and 3000 ms, and message 5 at 4000 ms sets 100 and calls
				// stopLogin. Rows 0 to 3 are addressed, so the chain expects at least four
				// entries.
				checkIndex = 0;
				mHandler.sendEmptyMessage(1);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mHandler.sendEmptyMessage(2);
						// Message 1 reads checkIndex only when it is handled, after the queued
						// message 2, so the new index must be stored before it is sent.
						checkIndex = 1;
						mHandler.sendEmptyMessage(1);
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mHandler.sendEmptyMessage(3);
								checkIndex = 2;
								mHandler.sendEmptyMessage(1);
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										
										mHandler.sendEmptyMessage(4);
										checkIndex = 3;
										mHandler.sendEmptyMessage(1);
										mHandler.postDelayed(new Runnable() {
											@Override
											public void run() {
												mHandler.sendEmptyMessage(5);
												
											}
										}, TIME_INVERSE);
									}
								}, TIME_INVERSE);
							}
						}, TIME_INVERSE);
					}
				}, TIME_INVERSE);
				
				
				break;
			case 1:
				((CheckProgressView)list.getChildAt(checkIndex)).showAnima(TIME_INVERSE);
				break;
			case 2:
				progressBar.setProgress(25);
				setStepDefault();
				firstStep.setVisibility(View.VISIBLE);
				break;
			case 3:
				progressBar.setProgress(50);
				setStepDefault();
				secondStep.setVisibility(View.VISIBLE);
				break;
			case 4:
				progressBar.setProgress(75);
				setStepDefault();
				thirdStep.setVisibility(View.VISIBLE);
				break;
			case 5:
				progressBar.setProgress(100);
				fourthStep.setVisibility(View.GONE);
				stopLogin();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Spacing in milliseconds between steps of the animation chain, also handed to each row's
	 * showAnima.
	 */
	private int TIME_INVERSE = 1000;
	public int checkIndex = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.assets_detection_activity_btn:
			// Taps are ignored while a run is in progress; otherwise labels and bar are reset
			// before a new request.
			if (detecting) {
				break;
			}
			text.setText("检测中");
			statusText.setText("正在检测...");
			progressBar.setProgress(0);
			getDetection();
			break;
		case R.id.assets_detection_activit_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Sizes a ListView to show every item at once by summing each item's measured height plus the
	 * dividers between items. For example, three 100 px items with a 2 px divider give 300 + 2 × 2
	 * = 304 px. measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural size.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	
	
	/**
	 * Clears the detecting flag so the button can start another attempt, and stops the spinner.
	 */
	private void showDetectionFailed(){
		detecting = false;
		moProgress.clearAnimation();
		text.setText("检测失败");
		statusText.setText("检测失败");
	}
	
	private void setStepDefault(){
		firstStep.setVisibility(View.GONE);
		secondStep.setVisibility(View.GONE);
		thirdStep.setVisibility(View.GONE);
		fourthStep.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A move gesture hides the back button; any other touch action, including lifting the
		// finger, shows it again.
		if(event.getAction()==MotionEvent.ACTION_MOVE) {
			backBtn.setVisibility(View.GONE);
		} else {
			backBtn.setVisibility(View.VISIBLE);
		}
		return super.onTouchEvent(event);
	}
}

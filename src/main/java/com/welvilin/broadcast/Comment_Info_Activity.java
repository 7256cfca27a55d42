/*
 * Shows the rating details and user comments for one item, identified by the "rate_id" intent
 * extra. getData posts that id together with session values from the "data" preferences. The
 * success callback parses the JSON into fields and a Comment list, then sends message 0 to a
 * Handler. The Handler runs initData, which fills the header, the three rating bars and the
 * comment list. The static instance and setUpdateFlag let other code ask for one reload the next
 * time this screen resumes.
 */
package com.welvilin.broadcast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.listener.AnimateFirstDisplayListener;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.view.CustomProgressBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment_Info_Activity extends BaseAcitivity {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this screen.
	 */
	private static Comment_Info_Activity instance;
	private TextView name,owned,avg_grade,num,comments_num;
	private LinearLayout addLayout;
	private RatingBar ratingBar;
	private ImageLoadingListener animateFirstListener;
	private ImageLoader mImageLoader;
	DisplayImageOptions options;
	private ImageView logo;
	private ListView list;
	private Button CommentBtn;
	/**
	 * Starts false, so the onResume that follows onCreate does not send a second request.
	 */
	private boolean updateFlag;
	private String rate_id,pLogo,pName,platform,avgGrade,nums,onestar,twostar,
					threestar,commentsNum;
	private ArrayList<Comment> arrayList;
	private RequestParams params;
	private RequestHandle CommentInfoHandle;
	private String url = "http://203.0.113.10:8088/index.php?m=wapapi&c=financing&_json=1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.comment_info);
		mImageLoader = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();
		// The same placeholder image covers loading, an empty URI and a failed load, and the logo
		// is drawn with corners rounded to a radius of 20.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.rc_item_bg)
		.showImageForEmptyUri(R.drawable.rc_item_bg)
		.showImageOnFail(R.drawable.rc_item_bg)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(20)).build();
		initUI();
		getData();

	}
	public static Comment_Info_Activity getInstance(){
		return instance;
	}
	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	public void setUpdateFlag(boolean updateFlag) {
		this.updateFlag = updateFlag;
	}

	private void initUI(){
		name = (TextView) findViewById(R.id.comment_info_product_name);
		owned = (TextView) findViewById(R.id.comment_info_product_owned);
		avg_grade = (TextView) findViewById(R.id.comment_info_avg_grade);
		addLayout = (LinearLayout) findViewById(R.id.comment_info_add_layout);
		num = (TextView)findViewById(R.id.comment_info_num);
		comments_num = (TextView)findViewById(R.id.comment_info_comments_num);
		ratingBar = (RatingBar) findViewById(R.id.comment_info_ratingbar);
		logo = (ImageView) findViewById(R.id.comment_info_logo);
		list = (ListView) findViewById(R.id.comment_info_list);
		CommentBtn = (Button)findViewById(R.id.comment_info_btn);
		findViewById(R.id.submit_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Comment_Info_Activity.this.finish();

			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads once and then resets, so each setUpdateFlag(true) call gives exactly one
		// refresh.
		if(updateFlag){
			getData();
			updateFlag =false;
		}
	}
	private void getData() {
		// rate_id is kept in a field because the comment button in initData passes it on to
		// Submit_Comment_Activity.
		rate_id = getIntent().getStringExtra("rate_id");
		
		params = new RequestParams();
		params.put("rate_id", rate_id);
		// A missing key in the "data" preferences is passed as null.
		params.put("sess_uid", getSharedPreferences("data", Context.MODE_PRIVATE)
				.getString("uid", null));
		params.put("sess_username", getSharedPreferences("data", Context.MODE_PRIVATE)
				.getString("username", null));
		params.put("sess_sessionid", getSharedPreferences("data", Context.MODE_PRIVATE)
				.getString("sessionid", null));
		// A failed request does nothing, so the screen keeps whatever it showed before, or stays
		// empty on the first load.
		CommentInfoHandle = AsyncHttpRequestUtil.post(url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						parsCommentInfoResponseJson(content);
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
					}
				});
	}
	private void parsCommentInfoResponseJson(String jsonStr) {
		try {
			// getString and getJSONObject throw if a key is missing, which skips the rest,
			// including the UI message; only the three sub-grades and comments_num are optional.
			JSONObject jsonObject = new JSONObject(jsonStr).getJSONObject("data");
			pLogo = jsonObject.getString("logo");
			pName = jsonObject.getString("name");
			platform = jsonObject.getString("platform");
			avgGrade = jsonObject.getString("avg_grade");
			nums = jsonObject.getString("num");
			// A missing sub-grade defaults to "0" so the Float.valueOf calls in initData still get
			// a number.
			onestar = jsonObject.optString("income_avg_grade", "0");
			twostar = jsonObject.optString("safety_avg_grade", "0");
			threestar = jsonObject.optString("expericence_avg_grade", "0");
			commentsNum = jsonObject.optString("comments_num");
			JSONArray jsonArray = jsonObject.getJSONArray("comments");
			arrayList = new ArrayList<Comment>();
			// A comment missing content, created_username or created_time aborts the whole parse,
			// so no partial list is shown.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				Comment comment = new Comment();
				comment.setContent(jsonObj.getString("content"));
				comment.setName(jsonObj.getString("created_username"));
				comment.setTime(jsonObj.getString("created_time"));
				arrayList.add(comment);
			}
			//数据请封装完毕后，通知ui刷新界面
			mHandler.sendEmptyMessage(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void initData(){
		name.setText(pName);
		owned.setText(platform);
		// Clears the old bars first so a reload after onResume does not stack a second set.
		addLayout.removeAllViews();
		addLayout.addView(new CustomProgressBar(this,1,Float.valueOf(onestar),"收益满意度：",""));
		addLayout.addView(new CustomProgressBar(this,2,Float.valueOf(twostar),"安全满意度：",""));
		addLayout.addView(new CustomProgressBar(this,4,Float.valueOf(threestar),"体验满意度：",""));
		avg_grade.setText(avgGrade);
		num.setText(nums+"人");
		comments_num.setText("用户评论（"+commentsNum+"条）");
		mImageLoader.displayImage(pLogo, logo, options, animateFirstListener);
		// avg_grade must be a numeric string here; it is also shown as plain text above.
		ratingBar.setRating(Float.parseFloat(avgGrade));
		
		CommentInfoAdapter adapter = new CommentInfoAdapter(arrayList, Comment_Info_Activity.this);
		list.setAdapter(adapter);
		
		// The submit listener is only attached after a successful load, so before that the button
		// starts nothing.
		CommentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Comment_Info_Activity.this,Submit_Comment_Activity.class);
				intent.putExtra("rate_id", rate_id);
				startActivity(intent);
			}
		});
	}
	// 提供触发器
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 0 has an effect, and the Handler runs initData on the thread that
			// created it, which is the one that built this activity.
			if (msg.what == 0) {
				initData();
			} else {
				switch (msg.what) {
				default:
					break;
				}
			}
		}
	};
}

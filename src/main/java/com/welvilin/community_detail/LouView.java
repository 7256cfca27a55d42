/*
 * Renders one floor of a forum thread: the author header, the floor's content blocks and its
 * replies, shown either as a list item or as the full reply view. LouView(Context, int) fixes the
 * mode before initUI inflates the layout, and the mode decides which reply widgets are prepared.
 * initData then fills the header and content from a Detail and, for every floor except the
 * original post, hands off to initDataByItem or initDataByView. Taps on the content area or on a
 * reply row become ReplyInfo objects for the listener set through setReplyListener; until it is
 * set, those taps do nothing.
 */
package com.welvilin.community_detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.community_sub.ForumContent;
import com.welvilin.listener.AnimateFirstDisplayListener;
import com.welvilin.util.Print;
import com.welvilin.view.CustomReplyView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class LouView extends LinearLayout implements AdapterView.OnItemClickListener,View.OnClickListener{
	
	public static final String UTF_8 = "UTF-8";
	/**
	 * Item mode shows up to two replies plus a count of the rest; view mode embeds a ReplyView
	 * holding every reply.
	 */
	public static final int MODE_SHOW_ITEM = 1;
	public static final int MODE_SHOW_VIEW = 2;
	
	private Context mContext = null;
	private int mMode;
	
	private static final String TAG = LouView.class.getSimpleName();
	private View mMainView = null;
	private  ImageView mUserImg = null;
	private  ImageView mLouzhuUserImg = null;
	private TextView mUserNameTV = null;
	private TextView mLouzhuUserNameTV = null;
	private TextView mLouZhuTagTV = null;
	private TextView mLouIndexTV = null;
	private TextView mUpdateTimeTV = null;
	private TextView mLouzhuUpdateTimeTV = null;
	private TextView mLoulevel=null;
	private TextView mortherlevel=null;
	private TextView mContentTV = null;
	private TextView mLouzhuDisabledTV = null;
	private TextView mTitleTV = null;
	
	private LinearLayout mReplyLayout = null;
	private LinearLayout louzhuLayout=null;
	private LinearLayout mReplySublistLayout = null;
	private LinearLayout mReplyMoreLayout = null;
	private TextView mReplyMoreCountTV = null;
	private ReplyView mReplyListView = null;//用于显示全部的回复
	private ShowCommunityDetailDialog mShowCommunityDetailDialog = null;
	private Detail mForumDetail = null;
	private ReplyInfo.ReplyListener mReplyListener = null;
	
	DisplayImageOptions options;
	private ImageLoader mImageLoader;
	
	private LinearLayout layout=null;
	public LouView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public LouView(Context context) {
		this(context, null);
	}
	
	/**
	 * Only sets the default mode and inflates nothing. An instance built through this or the XML
	 * constructors, without the (Context, int) overload, keeps mContext and mImageLoader null and
	 * has no child views, so initData would fail on it.
	 */
	@SuppressLint("NewApi")
	public LouView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		mMode = MODE_SHOW_ITEM;
		
	
	}
	
	
	
	private TextView downLine = null;
	
	private ImageLoadingListener animateFirstListener;
	/**
	 * The only constructor that builds the view. It stores the mode before calling initUI, because
	 * initUI reads mMode to choose which widgets to set up.
	 */
	public LouView(Context context, int mode) {
		this(context);
		mContext = context;
		mMode = mode;
		
		mImageLoader = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();
		// Both avatars share these options: one placeholder for loading, an empty URL and failure,
		// caching in memory and on disk, and corners rounded by 20.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.rc_item_bg)
			.showImageForEmptyUri(R.drawable.rc_item_bg)
			.showImageOnFail(R.drawable.rc_item_bg)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(20))
			.build();
	
		
		
		initUI();
	}
	private LinearLayout loulayout=null;
	
	private 	LinearLayout ortherlayout=null;
	private void initUI() {
		// Passing this as root attaches the layout to the LouView itself, and inflate then returns
		// the root, so mMainView is this view.
		mMainView = LayoutInflater.from(mContext).inflate(R.layout.community_detail_item, this);
		
		louzhuLayout=(LinearLayout) mMainView.findViewById(R.id.detai_louzhu_item);
		mLouzhuUserImg = (ImageView) mMainView.findViewById(R.id.community_detail_item_louzhu_User_img);
		mLouzhuDisabledTV = (TextView) mMainView.findViewById(R.id.community_detail_item_louzhu_disabled);
		mLouzhuUserNameTV = (TextView) mMainView.findViewById(R.id.community_detail_item_louzhu_Username);
		mLouzhuUpdateTimeTV = (TextView) mMainView.findViewById(R.id.community_detail_item_louzhu_Updated_time_TV);
		mLoulevel = (TextView) mMainView.findViewById(R.id.community_detail_item_LouZhu_level_tv);
		mLoulevel.setOnClickListener(this);
		mTitleTV = (TextView) mMainView.findViewById(R.id.community_detail_item_louzhu_title);
		downLine = (TextView) mMainView.findViewById(R.id.community_detail_down_line);
		
		mUserImg = (ImageView) mMainView.findViewById(R.id.community_detail_item_User_img);
		
		
		ortherlayout=(LinearLayout) mMainView.findViewById(R.id.orther_layout);
		
		mUserNameTV = (TextView) mMainView.findViewById(R.id.community_detail_item_Username);
		
		mortherlevel = (TextView) mMainView.findViewById(R.id.community_detail_item_orther_level_TV);
		mortherlevel.setOnClickListener(this);
		mLouZhuTagTV = (TextView) mMainView.findViewById(R.id.community_detail_item_LouZhu_tag_TV);
		mLouIndexTV = (TextView) mMainView.findViewById(R.id.community_detail_item_Lou_index_TV);
		mUpdateTimeTV = (TextView) mMainView.findViewById(R.id.community_detail_item_Updated_time_TV);
		mContentTV = (TextView) mMainView.findViewById(R.id.community_detail_item_Content_TV);
		mReplyLayout = (LinearLayout) mMainView.findViewById(R.id.community_detail_item_Reply_layout);
		mReplySublistLayout = (LinearLayout) mMainView.findViewById(R.id.community_detail_item_Reply_sublist_layout);
		layout=(LinearLayout) mMainView.findViewById(R.id.detail_item_content);
		loulayout=(LinearLayout) mMainView.findViewById(R.id.detail_item_louzhu_content);
		
		// A mode other than the two constants skips both reply setups, leaving mReplyMoreLayout
		// and mReplyListView null.
		if (mMode == MODE_SHOW_ITEM) {//用于显示在列表
			initUIByItem(true);
			initUIByView(false);
		} else if (mMode == MODE_SHOW_VIEW) {//用于显示全部的回复
			initUIByItem(false);
			initUIByView(true);
		} else {
			Print.ToastShort(mContext, "出错了！");
		}	
	}
	
	/**
	 * Looks up the more-replies row and its count view and shows or hides both. In item mode,
	 * initDataByItem hides the row again when there are two replies or fewer.
	 */
	private void initUIByItem(boolean isSee) {
		int visibility;
		
		if (isSee) {
			visibility = View.VISIBLE;
		} else {
			visibility = View.GONE;
		}
		
		mReplyMoreLayout = (LinearLayout) mMainView.findViewById(R.id.community_detail_item_More_layout);		
		mReplyMoreCountTV = (TextView) mMainView.findViewById(R.id.community_detail_item_More_count_TV);
		mReplyMoreLayout.setVisibility(visibility);
		mReplyMoreCountTV.setVisibility(visibility);
	}
	
	/**
	 * In view mode, the sublist container's children are replaced by a single ReplyView that
	 * initDataByView fills. With false, nothing is set up and mReplyListView stays null.
	 */
	private void initUIByView(boolean isSee) {
		
		if (isSee) {
			mReplyListView = new ReplyView(mContext);
			mReplySublistLayout.removeAllViews();
			mReplySublistLayout.addView(mReplyListView);
			
			//用于响应点击内容区域时，直接回帖
			mContentTV.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A tap on the floor's content does nothing until both initData and
					// setReplyListener have run. It then sends a floor-level reply addressed to
					// the floor's author.
					if (mForumDetail != null && mReplyListener != null) {
						ReplyInfo replyInfo = new ReplyInfo(ReplyInfo.REPLY_MODE_LOU);
						replyInfo.setReplyer((mForumDetail == null) ? "" : mForumDetail.getCreatedUserName());
						mReplyListener.onReply(replyInfo.getInfoFromDetail(mForumDetail));
					}
				}
			});
		}
	}

	
	public View getView() {
		return mMainView;
	}
	
	public void setReplyListener(ReplyInfo.ReplyListener listener) {
		mReplyListener = listener;
	}
	private ArrayList<ForumContent> forumList;
	/**
	 * Call only on a view built with LouView(Context, int). A floor whose label equals 楼主 fills
	 * the separate original-post header and stops there, drawing no replies. Every other floor
	 * fills the normal header and then draws its replies according to mMode.
	 */
	public void initData(Detail forumDetail) {
		mForumDetail = forumDetail;
		forumList=mForumDetail.getmDes();	
		if(mForumDetail.getLou()=="楼主"||mForumDetail.getLou().equals("楼主")){
			

			if (mLouzhuUserImg != null) {
				String userImgUrl = mForumDetail.getCreatedAvatar();
				Print.d(TAG, "userImgUrl = " + userImgUrl);
				mImageLoader.displayImage(userImgUrl, mLouzhuUserImg, options, animateFirstListener);
			} else {
				Print.d(TAG, "userImg = " + mLouzhuUserImg);
			}
			
			
				// The original-post branch hides the divider and the normal header, so only one of
				// louzhuLayout and ortherlayout is visible at a time.
				downLine.setVisibility(View.GONE);
			ortherlayout.setVisibility(View.GONE);
			louzhuLayout.setVisibility(View.VISIBLE);
			mLouZhuTagTV.setVisibility(View.VISIBLE);
			mLouzhuUserNameTV.setText(mForumDetail.getCreatedUserName());
			mLouIndexTV.setText(mForumDetail.getLou());
			
			mTitleTV.setText(mForumDetail.getSubject());
			mLouzhuUpdateTimeTV.setText(mForumDetail.getCreatedTime());
			mLouzhuDisabledTV.setText(mForumDetail.getReplies());
			mLoulevel.setText(mForumDetail.getCreatedLevelTitle());
			

			// Old content blocks are removed first, so calling initData again on the same view
			// does not stack them. Each ForumContent becomes one full-width CustomReplyView.
			loulayout.removeAllViews();
			for (int i = 0; i < forumList.size(); i++) {

				CustomReplyView postItemView = new CustomReplyView(mContext, null, forumList.get(i));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				loulayout.addView(postItemView, params);

			}
			
			
		}else{
			
		if (mUserImg != null) {
			String userImgUrl = mForumDetail.getCreatedAvatar();
			Print.d(TAG, "userImgUrl = " + userImgUrl);
			mImageLoader.displayImage(userImgUrl, mUserImg, options, animateFirstListener);
		} else {
			Print.d(TAG, "userImg = " + mUserImg);
		}
		
		ortherlayout.setVisibility(View.VISIBLE);
		louzhuLayout.setVisibility(View.GONE);
		mUserNameTV.setText(mForumDetail.getCreatedUserName());

		// A pid of "0" shows the tag even in this branch; any other pid, or null, hides it.
		boolean isLZ = (mForumDetail.getPid() != null && mForumDetail.getPid().equals("0")) ? true : false;
		mLouZhuTagTV.setVisibility(isLZ ? View.VISIBLE : View.GONE);
		mLouIndexTV.setText(mForumDetail.getLou());
		mUpdateTimeTV.setText(mForumDetail.getCreatedTime());
		mortherlevel.setText(mForumDetail.getCreatedLevelTitle());

		// The same rebuild as for the original post, into the normal content container.
		layout.removeAllViews();
		for (int i = 0; i < forumList.size(); i++) {
			
			CustomReplyView postItemView = new CustomReplyView(mContext, null, forumList.get(i));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layout.addView(postItemView, params);

		}
		// Replies are drawn only here, after the content blocks, and only for the two known modes.
		if (mMode == MODE_SHOW_ITEM) {
			initDataByItem();
			Print.d(TAG, "*********************MODE_SHOW_ITEM************************");
		} else if (mMode == MODE_SHOW_VIEW) {
			initDataByView();
			Print.d(TAG, "*********************MODE_SHOW_VIEW************************");
		} else {
			Print.ToastShort(mContext, "出错了！");
		}
	}
}
	
	
	/**
	 * Shows at most len = 2 replies as ReplyItemViews and puts the number left over in the count
	 * view. For example, 5 replies draw 2 rows and show 3, while 2 replies draw both rows and hide
	 * the more row. With no replies, the reply box and the divider are hidden.
	 */
	private void initDataByItem() {
		ArrayList<DetailReply> list =  mForumDetail.getReplyList();
		int count = list.size();
		if (list != null && count > 0) {
			downLine.setVisibility(View.VISIBLE);
			mReplyLayout.setVisibility(View.VISIBLE);
			mReplySublistLayout.removeAllViews();
			mReplySublistLayout.setVisibility(View.VISIBLE);
			int len = 2;
			
			for (int i = 0; i < count && i < len; i++) {	
				DetailReply forumDetailReply = list.get(i);
				ReplyItemView replyItemView = new ReplyItemView(mContext, forumDetailReply);
				mReplySublistLayout.addView(replyItemView.getView());
			}
			Log.i(TAG, count + " ");
			if (count > len) {
				mReplyMoreLayout.setVisibility(View.VISIBLE);
				mReplyMoreCountTV.setText(String.valueOf(list.size() - len));
			} else {
				mReplyMoreLayout.setVisibility(View.GONE);
			}
			
			// Tapping the reply box opens a dialog for this floor. The dialog is created once and
			// reused, and initData refreshes it with the current detail before each show.
			mReplyLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Print.ToastShort(mContext, "点击回复框显示进入楼层的详细界面");
					
					if (mShowCommunityDetailDialog == null) {
						mShowCommunityDetailDialog = new ShowCommunityDetailDialog(mContext, mForumDetail);
					}
					mShowCommunityDetailDialog.initData(mForumDetail);
					mShowCommunityDetailDialog.show();
				}
			});
		} else {
			mReplyLayout.setVisibility(View.GONE);
			downLine.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hands the full reply list to the embedded ReplyView and registers this view as its item
	 * click handler, which leads to onItemClick.
	 */
	private void initDataByView() {
		ArrayList<DetailReply> list =  mForumDetail.getReplyList();
		Print.d(TAG, "mForumDetail.getReplyList() = " + list.size());
		mReplyListView.setDataList(list);
		mReplyListView.setOnItemClickListener(this);
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d("tag1", "******************louview*****************************");
		//点击回复ListView的一项时
		ArrayList<DetailReply> list =  mForumDetail.getReplyList();
		if (list != null && list.size() > 0 && mReplyListener != null) {
			DetailReply forumDetailReply = list.get((int)id);
			ReplyInfo replyInfo = new ReplyInfo(ReplyInfo.REPLY_MODE_REPLY);
			replyInfo.setReplyer(forumDetailReply.getCreatedUserName());
			mReplyListener.onReply(replyInfo.getInfoFromDetailReply(forumDetailReply, mForumDetail.getPid()));
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.community_detail_item_LouZhu_level_tv:
		
			break;
		case R.id.community_detail_item_orther_level_TV:
		
			break;
		}
	}
	
	
}

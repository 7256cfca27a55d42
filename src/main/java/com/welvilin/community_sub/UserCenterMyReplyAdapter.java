/*
 * Backs a list of the user's own forum replies and lets each reply be deleted. getView checks
 * whether the last row is being drawn and, once per list size of at least six, calls the
 * registered LastOneRefreshListener so the caller can load more. getItemView binds a recycled or
 * newly inflated row through a ViewHolder. The row's delete button opens a confirmation dialog,
 * and confirming runs getDelMyReplyData on a new thread. The outcome comes back to the UI through
 * the shared handler, which removes the row and shows a success or failure toast.
 */
package com.welvilin.community_sub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.application.DDAplication;
import com.welvilin.dialog.FindPassDialog;
import com.welvilin.listener.AnimateFirstDisplayListener;
import com.welvilin.server.json.ParseJson;
import com.welvilin.service.PostService;
import com.welvilin.util.Print;
import com.welvilin.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterMyReplyAdapter extends BaseAdapter {

	/**
	 * Log tag used by the Print and Log calls below.
	 */
	public static final String TAG = UserCenterMyReplyAdapter.class.getSimpleName();
	private Context mContext = null;
	private ArrayList<Forum> mDataList = null;
	/**
	 * Minimum index the last row must reach before the load-more callback fires, so the list needs
	 * at least six items.
	 */
	public static final int ONE_PAGE_SIZE = 5;
	/**
	 * help to manage listener
	 */
	private int mLastRefreshPos = 0;
	/**
	 * Null disables the load-more check in getView entirely.
	 */
	private LastOneRefreshListener mLastOneRefreshListener = null;
	private ImageLoader mImageLoader;
	private ImageLoadingListener animateFirstListener;
	
	public interface LastOneRefreshListener {
		public void onLastOneTrigger();
	}
	/**
	 * Lets callers reset the guard, for example to 0 after replacing the data, so the same last
	 * position can trigger again.
	 */
	public void setmLastRefreshPos(int mLastRefreshPos) {
		this.mLastRefreshPos = mLastRefreshPos;
	}
	/**
	 * Replaces the backing list without notifying; the caller must call notifyDataSetChanged
	 * afterwards.
	 */
	public void setDataList(ArrayList<Forum> dataList) {
		this.mDataList = dataList;
	}
	public void setAutoRefreshListener(LastOneRefreshListener l) {
		this.mLastOneRefreshListener = l;
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the adapter, so
	 * results posted from the worker thread in getDelMyReplyData are applied to mDataList on that
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				for (Forum f : mDataList) {
					// Matches the pid carried in msg.obj against each Forum, treating null as
					// equal to null; only the first match is removed.
					if (f != null && (msg.obj == null ? f.getmPid() == null : msg.obj.equals(f.getmPid()))) {
						mDataList.remove(f);
						// Leaving the loop right after the removal keeps the for-each iterator
						// from stepping over the changed list.
						break;
					}
				}
				notifyDataSetChanged();
				notifyDataSetInvalidated();
				Toast toast=Toast.makeText(mContext, "删除成功！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			// Sent for a server error code or for any exception during the request; the list is
			// left unchanged.
			case 1:
				Toast toast2=Toast.makeText(mContext, "删除失败，该帖子或已被删除！", Toast.LENGTH_SHORT);
				toast2.setGravity(Gravity.CENTER, 0, 0);
				toast2.show();
				break;
			}
		};
	}; 
	public UserCenterMyReplyAdapter(Context context, ArrayList<Forum> dataList) {
		this.mContext = context;
		this.mDataList = dataList;
		mImageLoader= ImageLoader.getInstance();		
		animateFirstListener = new AnimateFirstDisplayListener();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.rc_item_bg)
		.showImageForEmptyUri(R.drawable.rc_item_bg)
		.showImageOnFail(R.drawable.rc_item_bg)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(20))
		.build();				
	}

	@Override
	public int getCount() {
		// A null list shows as empty rather than failing.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		Print.d(TAG, "getItem() // position = " + position);
		// Positions at or beyond the end yield null instead of throwing.
		if (mDataList == null || position >= mDataList.size()) {
			Print.e(TAG, "getItem() position not existed!");
			return null;
		}
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift when a reply is deleted.
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Example: with 8 items, pos is 7. Drawing row 7 while mLastRefreshPos is 0 fires the
		// callback once and stores 7. Redrawing row 7 does not fire again until the list grows.
		// With 5 items, pos 4 is below ONE_PAGE_SIZE and nothing fires.
		if (mDataList != null && mLastOneRefreshListener != null) {
			int pos = mDataList.size() - 1;
			if (position == pos && mLastRefreshPos != pos && pos >= ONE_PAGE_SIZE) {
				mLastRefreshPos = position;
				mLastOneRefreshListener.onLastOneTrigger();
			}
		}	
		return getItemView(position, mDataList.get(position), convertView);
	}

	private View getItemView(final int position, final Forum forum, View convertView) {
		ViewHolder viewHolder;
		// Inflates and looks up the views only when there is no view to recycle; the ViewHolder
		// stored in the tag lets recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.user_center_myreply_item, null);
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
			
			viewHolder.userImg = (ImageView) convertView.findViewById(R.id.user_center_item_User_img);
			viewHolder.titleTV = (TextView) convertView.findViewById(R.id.user_center_item_reply_title);
			viewHolder.contentTV = (TextView) convertView.findViewById(R.id.user_center_item_reply_content);
			viewHolder.userNameTV = (TextView) convertView.findViewById(R.id.user_center_item_Username);
			viewHolder.lastUpdateTimeTV = (TextView) convertView.findViewById(R.id.user_center_item_Updated_time_TV);
			viewHolder.replyNumTV = (TextView) convertView.findViewById(R.id.user_center_item_User_comment_number);	
			viewHolder.forumname = (TextView) convertView.findViewById(R.id.user_center_forumname);
			viewHolder.delReplyBtn = (TextView) convertView.findViewById(R.id.myreply_delete);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (forum != null) {
			String userIconUrl = forum.getmReplyAvatar();
			// The avatar is loaded asynchronously with the rounded, cached options built in the
			// constructor.
			if (userIconUrl != null) {
				mImageLoader.displayImage(userIconUrl, viewHolder.userImg,options,animateFirstListener);
			}
			viewHolder.titleTV.setText(forum.getSubject());
			// Empties the text of a recycled row before Utils.showEmotionText renders this reply's
			// content into it.
			viewHolder.contentTV.setText("");
			Utils.showEmotionText(mContext, viewHolder.contentTV, forum.getmReplyContent());
			viewHolder.userNameTV.setText(forum.getmReplyUsername());
			viewHolder.lastUpdateTimeTV.setText(forum.getmReplyTime());
			viewHolder.replyNumTV.setText(forum.getReplies());		
			viewHolder.forumname.setText(forum.getmForumname()+"吧");
			// The listener is set again on every bind, so the captured forum always belongs to the
			// row that is currently shown.
			viewHolder.delReplyBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {	
					FindPassDialog dialog = new FindPassDialog(mContext, "确定要删除吗？", "", "提示");
					dialog.setOkListener(new FindPassDialog.OKListener(){

						@Override
						public void positiveAction() {

							// The POST runs off the UI thread; its result reaches the UI only
							// through handler messages.
							new Thread(){
								public void run() {
									super.run();
									getDelMyReplyData(forum.getmPid());
								};
							}.start();
						}

						@Override
						public void negativeAction() {

						}});
						
					dialog.show();			
				}			
			});

		}			
		return convertView;
	}
	public void clear() {
	}
	/**
	 * Reads uid, username and sessionid from the "data" preferences and posts them with the
	 * reply's pid to the delete endpoint. Any exception from the request or from JSON parsing
	 * sends message 1.
	 */
	private void getDelMyReplyData(final String pid){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String url = "http://203.0.113.1:8088/index.php?m=wapapi&c=article&a=deleteReply&_json=1";
		String uid=DDAplication.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid", null);
		String uname=DDAplication.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", null);
		String sessionid=DDAplication.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid", null);
		params.add(new BasicNameValuePair("sess_uid", uid));
		params.add(new BasicNameValuePair("sess_username", uname));
		params.add(new BasicNameValuePair("sess_sessionid", sessionid));
		params.add(new BasicNameValuePair("pid", pid));
		try {			
			String json = PostService.doPost(params, url);	
			Log.i(TAG, json+uid+uname);
			final JSONObject jsonObj = new JSONObject(json.toString());
			// The instance is built only for its overridden callbacks. An error code sends message
			// 1, and returned data sends message 0 carrying the pid so the handler can find the
			// row.
			new ParseJson(jsonObj) {

				@Override
				protected void onRetError(int retErrCode) {
					Log.i(TAG,String.valueOf(retErrCode));
					handler.sendEmptyMessage(1);
				}

				@Override
				protected void onRetData(JSONObject retData) throws JSONException {			
					handler.obtainMessage(0, pid).sendToTarget();
				}
			};
		} catch (Exception e2) {
			e2.printStackTrace();
			handler.sendEmptyMessage(1);
		}
	}
	/**
	 * Caches the views of one inflated row; it is stored as the row's tag.
	 */
	private class ViewHolder {
		ImageView userImg = null;
		TextView titleTV = null;
		TextView contentTV = null;
		TextView userNameTV = null;
		TextView lastUpdateTimeTV = null;
		TextView replyNumTV = null;
		TextView forumname = null;
		TextView delReplyBtn = null;
	}
	/**
	 * Built in the constructor: rc_item_bg is shown while loading, for an empty URI and on
	 * failure, images are cached in memory and on disk, and corners are rounded with radius 20.
	 */
	DisplayImageOptions options;
}

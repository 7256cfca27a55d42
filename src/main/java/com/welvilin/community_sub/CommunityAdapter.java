/*
 * Binds a list of Forum posts to list rows, inflating one row layout and caching its child views
 * in a ViewHolder kept as the row's tag. Each row is styled one of three ways: a pinned post gets
 * an inline icon before its title, a digest post a different icon, and any other post plain title
 * text. When the last row of a list of at least one full page is bound, getView fires
 * LastOneRefreshListener once per end position, so the caller can fetch the next page and hand the
 * grown list back through setDataList. Thumbnails load through CustomImageView, avatars through
 * the shared ImageLoader with rounded-corner options.
 */
package com.welvilin.community_sub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.entity.TieBaNavEntity;
import com.welvilin.listener.AnimateFirstDisplayListener;
import com.welvilin.util.Print;
import com.welvilin.util.Utils;
import com.welvilin.view.CustomImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class CommunityAdapter extends BaseAdapter {

	private static final String TAG = CommunityAdapter.class.getSimpleName();

	/**
	 * Threshold for asking for more: a list of 10 items has lastValidPos 9, which meets
	 * ONE_PAGE_SIZE - 1 and can trigger; a list of 9 items has lastValidPos 8 and never does.
	 */
	public static final int ONE_PAGE_SIZE = 10;
	private boolean isShowtopMenu;
	private Context mContext = null;
	private ArrayList<Forum> mDataList = null;
	private boolean mBusy = false;
	private List<TieBaNavEntity> navList = null;
	/**
	 * Index of the last row that fired the load-more callback; it keeps the same end row from
	 * firing again each time it is redrawn, and the caller can reset it through
	 * setmLastRefreshPos.
	 */
	private int mLastRefreshPos = 0;

	public void setFlagBusy(boolean flag) {
		mBusy = flag;
	}
	
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;
	private ImageLoader mImageLoader;
	
	public CommunityAdapter(Context context,
			ArrayList<Forum> dataList) {
		this.mContext = context;
		mImageLoader = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();
		// Avatar options: one placeholder drawable for loading, empty URI and failure, memory and
		// disk caching, EXIF orientation honoured, and corners rounded with a 20 px radius.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.rc_item_bg)
				.showImageForEmptyUri(R.drawable.rc_item_bg)
				.showImageOnFail(R.drawable.rc_item_bg).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.build();
		// Only the reference is stored, so later changes the caller makes to this list show once
		// notifyDataSetChanged runs.
		mDataList = dataList;

	}

	/**
	 * Replaces the list and turns the top-menu flag off while leaving navList as it was; the view
	 * is not redrawn until notifyDataSetChanged is called.
	 */
	public void setDataList(ArrayList<Forum> dataList) {
		mDataList = dataList;
		isShowtopMenu=false;

	}
	/**
	 * Replaces the list, the top-menu flag and the nav entries together; like the one-argument
	 * form it does not refresh the view itself.
	 */
	public void setDataList(ArrayList<Forum> dataList, boolean isShowTopMenu, List<TieBaNavEntity> navList) {
		mDataList = dataList;
		this.isShowtopMenu=isShowTopMenu;
		this.navList=navList;

	}

	public void setmLastRefreshPos(int mLastRefreshPos) {
		this.mLastRefreshPos = mLastRefreshPos;
	}
	
	/**
	 * With no listener registered, getView skips the end-of-list check entirely.
	 */
	public void setAutoRefreshListener(LastOneRefreshListener autoListener) {
		mLastOneRefreshListener = autoListener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		Print.d(TAG, "getItem() // position = " + position);
		// Only the upper bound is checked: a null list or a position past the end logs an error
		// and returns null.
		if (mDataList != null && position < mDataList.size()) {
			return mDataList.get(position);
		}
		Print.e(TAG, "getItem() position not existed!");
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	private LastOneRefreshListener mLastOneRefreshListener = null;

	public interface LastOneRefreshListener {
		public void onLastOneTrigger();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Trigger loading of the next page once the last item of a full page is shown
		if (mDataList != null && mLastOneRefreshListener != null) {
			// Example: with 20 items lastValidPos is 19; binding row 19 while mLastRefreshPos is 9
			// fires the callback and records 19, so later redraws of row 19 stay quiet until the
			// list grows.
			int lastValidPos = mDataList.size() - 1;
			if (position == lastValidPos && mLastRefreshPos != lastValidPos
					&& lastValidPos >= ONE_PAGE_SIZE - 1) {
				mLastRefreshPos = position;
				mLastOneRefreshListener.onLastOneTrigger();
			}
		}
		return getItemView(position, mDataList.get(position), convertView);
	}

	/** getView方法的辅助方法(itemView) */
	private View getItemView(int itemPos, Forum forum,
			View convertView) {
		ViewHolder viewHolder = null;
		// Only a fresh row is inflated and searched with findViewById; a recycled row gets its
		// cached holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.community_main_item, null);
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
			viewHolder.userImg = (ImageView) convertView.findViewById(R.id.community_item_User_img);
			viewHolder.titleTV = (TextView) convertView.findViewById(R.id.community_item_Title);
			viewHolder.contentTV = (TextView) convertView.findViewById(R.id.community_item_content);
			viewHolder.userNameTV = (TextView) convertView.findViewById(R.id.community_item_User_name);
			viewHolder.lastUpdateTimeTV = (TextView) convertView.findViewById(R.id.community_main_item_Updated_time_TV);
			viewHolder.replyImage = (TextView) convertView.findViewById(R.id.community_item_User_comment);
			viewHolder.replyNumTV = (TextView) convertView.findViewById(R.id.community_item_User_comment_number);
			viewHolder.contentImg = (CustomImageView) convertView.findViewById(R.id.community_item_content_img);
			viewHolder.userImageLayout=(RelativeLayout) convertView.findViewById(R.id.community_item_User_img_layout);
			viewHolder.itemView=(LinearLayout) convertView.findViewById(R.id.item_view);
		} else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		// Every branch sets each visibility again because a recycled row may still carry the state
		// of a post of another kind.
		if (forum != null) {
			String top=forum.getTopped();
			String mDigest=forum.getDigest();
			// Pinned wins over digest: the digest flag is parsed only when topped is not 1, and
			// both must be integer strings for parseInt to succeed.
			if(Integer.parseInt(top)==1){
				viewHolder.userImageLayout.setVisibility(View.GONE);
				initTitleData(viewHolder.titleTV, R.drawable.v_ding_btn, forum.getSubject());
				viewHolder.userImg.setVisibility(View.GONE);
				viewHolder.contentImg.setVisibility(View.VISIBLE);
				viewHolder.contentTV.setVisibility(View.VISIBLE);
				viewHolder.lastUpdateTimeTV.setVisibility(View.VISIBLE);
				viewHolder.replyNumTV.setVisibility(View.VISIBLE);
				viewHolder.userNameTV.setVisibility(View.VISIBLE);
				viewHolder.replyImage.setVisibility(View.VISIBLE);
			}else if(Integer.parseInt(mDigest)==1){
				viewHolder.userImageLayout.setVisibility(View.GONE);
				initTitleData(viewHolder.titleTV, R.drawable.v_hot_btn, forum.getSubject());
				viewHolder.userImg.setVisibility(View.GONE);
				viewHolder.contentImg.setVisibility(View.VISIBLE);
				viewHolder.contentTV.setVisibility(View.VISIBLE);
				viewHolder.lastUpdateTimeTV.setVisibility(View.VISIBLE);
				viewHolder.replyNumTV.setVisibility(View.VISIBLE);
				viewHolder.userNameTV.setVisibility(View.VISIBLE);
				viewHolder.replyImage.setVisibility(View.VISIBLE);
			}else {
				viewHolder.userImg.setVisibility(View.VISIBLE);
				viewHolder.contentImg.setVisibility(View.VISIBLE);
				viewHolder.titleTV.setText(forum.getSubject());
				viewHolder.contentTV.setVisibility(View.VISIBLE);
				viewHolder.lastUpdateTimeTV.setVisibility(View.VISIBLE);
				viewHolder.replyNumTV.setVisibility(View.VISIBLE);
				viewHolder.userNameTV.setVisibility(View.VISIBLE);
				viewHolder.replyImage.setVisibility(View.VISIBLE);
				viewHolder.userImageLayout.setVisibility(View.GONE);
			}
			// 填充条目内容
			String contentIconUrl = forum.getThumb();
			// A null or empty thumbnail hides the image, overriding the VISIBLE set above;
			// otherwise the image is loaded with its width capped at tieba_item_size, which
			// getDimension returns in pixels.
			if(forum.getThumb()==null||forum.getThumb().length()==0||forum.getThumb().equals(""))
			{
				viewHolder.contentImg.setVisibility(View.GONE);
				
			}
			else
			{
				viewHolder.contentImg.setVisibility(View.VISIBLE);
				int limitWidth = (int) mContext.getResources().getDimension(
						R.dimen.tieba_item_size);
				viewHolder.contentImg.setLimitWidth(limitWidth);
				viewHolder.contentImg.loadImage(contentIconUrl);
				
			}
			String userIconUrl = forum.getCreatedAvatar();
			// With a null avatar URL nothing is loaded into userImg.
			if (userIconUrl != null) {
				mImageLoader.displayImage(userIconUrl, viewHolder.userImg, options, animateFirstListener);
			}
			
			// 用户小标题
			Utils.showEmotionText(mContext, viewHolder.contentTV, forum.getDesc());
			viewHolder.userNameTV.setText(forum.getCreatedUsername());
			viewHolder.lastUpdateTimeTV.setText(forum.getLastpostTime());
			viewHolder.replyNumTV.setText(forum.getReplies());

			if (contentIconUrl == null || contentIconUrl.length() == 0) {
			}
		}

		return convertView;
	}
	
	
	/**
	 * Cache of a row's child views, stored as the row tag so rebinding a recycled row skips the
	 * view lookups.
	 */
	private class ViewHolder {
		ImageView userImg = null;
		TextView titleTV = null;
		TextView contentTV = null;
		TextView userNameTV = null;
		TextView lastUpdateTimeTV = null;
		TextView replyNumTV =null;
		TextView replyImage=null;
		CustomImageView contentImg = null;

		RelativeLayout userImageLayout=null;

		LinearLayout itemView;
		LinearLayout topMenuView;
		TextView financeQuestionCount;
		ImageView financeQuestionImg;
		TextView investSchoolCount;
		ImageView investSchoolImg;
		TextView invetstMethodCount;
		ImageView invetstMethodImg;
		TextView productSuggestCount;
		ImageView productSuggestImg;
	}

	public void clear() {
	}
	
	/** Sets the title text with a leading inline drawable. */
	private void initTitleData(TextView test, int resouceId, String textValue) {
		// The img tag's src is the drawable resource id in decimal, followed by three spaces and
		// the HTML-escaped subject in a dark font; Html.fromHtml hands that src to the getter
		// below. String.valueOf turns a null subject into the text "null".
		String text="<img src='" + resouceId+"' />"+"<font color=#2a2a2a>"+String.format("   %s",TextUtils.htmlEncode(String.valueOf(textValue)))+"</font>";
		test.setText(Html.fromHtml(text, getImageGetterInstance(), null));
    }

	/** Resolves an img source given as a drawable resource id. */
	public Html.ImageGetter getImageGetterInstance() {
        Html.ImageGetter imgGetter = new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                // parseInt requires a decimal resource id, which holds for the tags initTitleData
                // writes.
                int id=Integer.parseInt(source);
                drawable = mContext.getResources().getDrawable(id);
                int i=(int)((float)drawable.getIntrinsicWidth()/(float)drawable.getIntrinsicHeight())*50;
                // An ImageGetter drawable needs bounds to take up space in the text; here it keeps
                // its intrinsic pixel size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),  drawable.getIntrinsicHeight());
                return drawable;
            }
        };

		return imgGetter;
    }

	View.OnClickListener onclickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			System.out.println("****************************************************");
		}
	};

}

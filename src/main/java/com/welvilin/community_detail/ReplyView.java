/*
 * Shows a list of replies as one colored text line per row inside a ListView inflated from a
 * layout. setDataList keeps a reference to the given list and installs a new adapter. That adapter
 * reads the stored list on every count and row request. Row clicks go straight to the ListView's
 * listener.
 */
package com.welvilin.community_detail;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.util.Print;

import java.util.ArrayList;

public class ReplyView extends LinearLayout {

	private static final String TAG = ReplyView.class.getSimpleName();

	private Context mContext = null;

	private ListView mListView = null;

	private ArrayList<DetailReply> mReplyList = null;

	public ReplyView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public ReplyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public void setDataList(ArrayList<DetailReply> replyList) {
		this.mReplyList = replyList;
		// A fresh adapter is set each time, so the ListView rebuilds its rows from the new list.
		mListView.setAdapter(new ForumDetailReplyAdapter());
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}

	/**
	 * Both constructors call this. Inflating with attachToRoot true makes the layout a child of
	 * this view before the ListView is looked up inside it.
	 */
	protected void init() {
		LayoutInflater.from(mContext).inflate(
				R.layout.community_detail_item_reply, this, true);
		mListView = (ListView) findViewById(R.id.community_detail_item_reply_Listview);
	}

	private class ForumDetailReplyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list counts as empty, so no rows are requested before setDataList is called.
			return mReplyList == null ? 0 : mReplyList.size();
		}

		@Override
		public Object getItem(int position) {
			Print.d(TAG, "getItem() // position = " + position);
			// Only positions past the end fall through to null; a negative position is not checked
			// here.
			if (mReplyList != null && position < mReplyList.size()) {
				return mReplyList.get(position);
			}
			Print.e(TAG, "getItem() position not existed!");
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// With an empty or null list the recycled view is handed back unchanged, and it may be
			// null.
			if (mReplyList != null && mReplyList.size() > 0) {
				return getItemView(position, mReplyList.get(position),
						convertView);
			} else {
				return convertView;
			}
		}

		private View getItemView(int pos, DetailReply reply, View v) {
			ViewHolder vh = null;

			// A null view means there is nothing to recycle. A new row is inflated and its
			// TextView is kept in a holder stored as the tag, so later reuse skips findViewById.
			if (v == null) {
				v = LayoutInflater.from(mContext).inflate(
						R.layout.community_detail_item_reply_item, null);
				vh = new ViewHolder();
				v.setTag(vh);

				vh.contentTV = (TextView) v
						.findViewById(R.id.community_detail_item_reply_item_Content_TV);
			} else {
				vh = (ViewHolder) v.getTag();
			}

			if (reply != null) {
				vh.contentTV.setText("");
				// User name and content are HTML-escaped before being wrapped in font tags, so
				// markup in them shows as plain text. String.valueOf turns a null into the text
				// "null". Example: name a<b and content hi become a&lt;b in red, a blue colon, hi
				// in gray, then the time in light gray.
				String ht = "<font color='#dd4242'>"
						+ TextUtils.htmlEncode(String.valueOf(reply.getCreatedUserName())) + "</font>"
						+ "<font color='blue'>：</font>"
						+ "<font color='#666666'>"
						+ TextUtils.htmlEncode(String.valueOf(reply.getContent())) + "</font>"
						+ "&nbsp;<font color='#999999'>" + reply.getCreatedTime() + "</font>";
				vh.contentTV.setText(Html.fromHtml(ht));
			}

			return v;
		}

		private class ViewHolder {
			TextView userNameTV = null;
			TextView contentTV = null;
			TextView updateTimeTV = null;
		}

	}

}

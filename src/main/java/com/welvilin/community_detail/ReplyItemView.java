/*
 * Builds one compact reply row from a DetailReply. The constructor inflates a standalone layout
 * and fills its single text view straight away, and the owner attaches getView() to its own
 * container.
 */
package com.welvilin.community_detail;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.emoji.EmojiConversionUtil;
import com.welvilin.util.Utils;

public class ReplyItemView {
	
	private Context mContext = null;
	private View mMainView = null;
	private TextView mUserNameTV = null;
	private TextView mContentTV = null;
	private TextView mUpdateTimeTV = null;
	
	private DetailReply mForumDetailReply = null;
	
	public ReplyItemView(Context context, DetailReply forumDetailReply) {
		mContext = context;
		mForumDetailReply = forumDetailReply;
		
		initUI();
		initData();
	}
	
	private void initUI() {
		// No parent is given, so the layout root's layout attributes are not applied; the
		// container that adds the view supplies its own.
		mMainView = LayoutInflater.from(mContext).inflate(R.layout.community_detail_item_reply_item, null);
	
		mContentTV = (TextView) mMainView.findViewById(R.id.community_detail_item_reply_item_Content_TV);
	}
	
	public View getView() {
		return mMainView;
	}
	
	/**
	 * A null reply leaves the text view as inflated. The text shown in the end is the one set
	 * last, built from the HTML string and passed through the emoji converter.
	 */
	private void initData() {
		if (mForumDetailReply != null) {
			mContentTV.setText("");
			Utils.showEmotionText(mContext, mContentTV, mForumDetailReply.getContent());
			// Name, colon, content and time each get their own colour. The name and content are
			// HTML-encoded first, so Html.fromHtml shows them as plain text.
			String ht = "<font color='#dd4242'>" + encode(mForumDetailReply.getCreatedUserName()) + "</font>" +
						"<font color='blue'>：</font>" + 
						"<font color='#666666'>" + encode(mForumDetailReply.getContent()) + "</font>" + 
					    "&nbsp;<font color='#999999'>" + mForumDetailReply.getCreatedTime() + "</font>";
			
			mContentTV.setText(EmojiConversionUtil.getInstace().getExpressionString(mContext, Html.fromHtml(ht)));
		}
	}
	
	/**
	 * String.valueOf turns null into the text "null", which then appears in the row.
	 */
	private static String encode(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}
}

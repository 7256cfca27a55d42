/*
 * Binds a list of Comment objects to rows that show content, user name and time, and reuses
 * inflated rows through a ViewHolder kept in the row's tag.
 */
package com.welvilin.broadcast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvilin.R;

import java.util.ArrayList;

public class CommentInfoAdapter extends BaseAdapter {

	private ArrayList<Comment> mArrays;
	private Context mContext;

	public CommentInfoAdapter(ArrayList<Comment> mArray,Context context) {
		this.mArrays = mArray;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// A null or empty list yields zero rows, so getView is only called for indexes that exist.
		return mArrays != null && mArrays.size() > 0 ? mArrays.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list instead of calling get.
		return mArrays != null && mArrays.size() > 0 ? mArrays.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Comment comment = mArrays.get(position);
		ViewHolder viewHolder;
		// A new row is inflated and its three text views are looked up once; a recycled row takes
		// them back from its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.comment_info_item, null);
			viewHolder.content = (TextView) convertView.findViewById(R.id.comment_info_item_content);
			viewHolder.username = (TextView) convertView.findViewById(R.id.comment_info_item_username);
			viewHolder.time = (TextView) convertView.findViewById(R.id.comment_info_item_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.content.setText(comment.getContent());
		viewHolder.username.setText(comment.getName());
		System.out.println(comment.getName());
		viewHolder.time.setText(comment.getTime());

		return convertView;
	}

	private class ViewHolder {
		private TextView content;
		private TextView username;
		private TextView time;
	}
}

/*
 * Adapts a list of MyMessage records to list rows, showing each record's content, creation time
 * and a read or unread label. It also asks a registered listener for more data when the last row
 * of a long enough list is drawn. The caller owns the list, changes it directly and then calls
 * notifyDataSetChanged. mLastRefreshPos remembers which last index already fired, so each list end
 * triggers only once.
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

public class MessageListAdapter extends BaseAdapter {
	
	private ArrayList<MyMessage> productList;
	private String proName;
	private MyMessage entity;
	private Context context;

	private final int PAGE_SIZE = 10;
	/**
	 * Index of the last row that already fired the listener. Reset it to 0 with setmLastRefreshPos
	 * when the list is cleared; otherwise a new first page ending at the same index would be
	 * treated as already handled.
	 */
	private int mLastRefreshPos = 0;
	private LastOneRefreshListener mLastOneRefreshListener;

	public MessageListAdapter(final Context context, final int resource, final int textViewResourceId,
	         ArrayList<MyMessage> productList) {
		this.productList = productList;
		this.context = context;
	}
	
	public MessageListAdapter(Context context, ArrayList<MyMessage> productList) {
		this(context, 0, 0, productList);
	}

	@Override
	public int getCount() {
		if (productList != null && productList.size() > 0) {
			return productList.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (productList != null && productList.size() > 0) {
			return productList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (productList != null && mLastOneRefreshListener != null) {
			int value = productList.size() - 1;
			// Fires once per list end, and only when at least PAGE_SIZE items are loaded. With 10
			// items the last index is 9, so drawing row 9 fires and stores 9. After 10 more arrive
			// the new end is 19 and fires again. A list of 7 items (last index 6) never fires.
			if (position == value && mLastRefreshPos != value && value >= PAGE_SIZE - 1) {
				mLastRefreshPos = position;
				mLastOneRefreshListener.onLastOneTrigger();
			}
		}

		ItemView itemView = null;

		if (v == null) {
			itemView = new ItemView();
			v = LayoutInflater.from(context).inflate(R.layout.my_message_list_item, null);

			itemView.productOwnedText = (TextView) v.findViewById(R.id.my_message_list_content);
			itemView.productName = (TextView) v.findViewById(R.id.my_message_list_state);
			itemView.addFlagText = (TextView) v.findViewById(R.id.my_message_list_time);

			v.setTag(itemView);
		}

		// Recycled rows carry their cached ItemView in the tag, so the three text views are looked
		// up only when a row is first inflated.
		itemView = (ItemView) v.getTag();
		entity = productList.get(position);

		if(entity.getIs_read().equals("1")) {
			itemView.productName.setText("已读");
		} else {
			itemView.productName.setText("未读");
		}
		itemView.productOwnedText.setText(entity.getContent());
		itemView.addFlagText.setText(entity.getCreated_time());

		return v;
	}

	class ItemView {
		private TextView productOwnedText;
		private TextView productName;
		private TextView addFlagText;
	}

	public void setmLastRefreshPos(int mLastRefreshPos) {
		this.mLastRefreshPos = mLastRefreshPos;
	}

	public void setAutoRefreshListener(LastOneRefreshListener lastOneRefreshListener) {
		mLastOneRefreshListener = lastOneRefreshListener;
	}

	public interface LastOneRefreshListener {
		public void onLastOneTrigger();
	}
}

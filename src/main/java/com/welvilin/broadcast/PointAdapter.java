/*
 * Binds PointEntity rows showing a title, a signed amount and a time. Like NetworkProductAdapter,
 * it calls a LastOneRefreshListener when the last row of a list with at least PAGE_SIZE items is
 * drawn, once per last index.
 */
package com.welvilin.broadcast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.entity.PointEntity;

import java.util.List;

public class PointAdapter extends ArrayAdapter<PointEntity> {
	private List<PointEntity> productList;
	private InternetProduct entity;

	private Context context;

	/**
	 * viewResourceId and textViewResourceId are not used; ArrayAdapter gets 0 for both because
	 * getView inflates point_item_view itself.
	 */
	public PointAdapter(Context context, int viewResourceId, int textViewResourceId,
	                        List<PointEntity> productlist) {
		super(context, 0, 0, productlist);
		
		productList = productlist;
		this.context = context;
	}

	public PointAdapter(Context context, List<PointEntity> productlist){
		this(context, 0, 0, productlist);
	}

	@Override
	public int getCount() {
		return ((productList != null && productList.size() > 0) ? productList
				.size() : 0);
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		if (productList != null && mLastOneRefreshListener != null) {
			int value = productList.size() - 1;
			if (position == value && mLastRefreshPos != value
					&& value >= PAGE_SIZE - 1) {
				mLastRefreshPos = position;
				mLastOneRefreshListener.onLastOneTrigger();
			}
		}
		if (v == null) {
			ItemView iv = new ItemView();
			v = LayoutInflater.from(context).inflate(
					R.layout.point_item_view, null);
			iv.name = (TextView) v.findViewById(R.id.item_name);
			iv.amount = (TextView) v.findViewById(R.id.item_amount);
			iv.time = (TextView) v.findViewById(R.id.item_time);
			// Saves the amount's colors from the layout so that rows recycled after a green
			// negative amount can be restored to them.
			iv.amountColors = iv.amount.getTextColors();
			
			v.setTag(iv);
		}
		
        ItemView iv = (ItemView) v.getTag();
        PointEntity item = productList.get(position);

		iv.name.setText(item.getTitle());
		
		// An amount containing "-" is shown as is in green, and any other amount gets a "+" prefix
		// and the saved colors, so "-3" stays "-3" and "5" becomes "+5".
		if (item.getPointAmount().contains("-")) {
			iv.amount.setText(item.getPointAmount());
			iv.amount.setTextColor(getContext().getResources().getColor(R.color.green_color));
		} else {
			iv.amount.setText(String.format("+%s", item.getPointAmount()));
			iv.amount.setTextColor(iv.amountColors);
		}
		
		iv.time.setText(item.getTime());

		return v;
	}

	class ItemView {

		private TextView name;
		private TextView amount;
		private TextView time;
		private android.content.res.ColorStateList amountColors;

	}

	// 分页加载
	private final int PAGE_SIZE = 10;
	/**
	 * Last index that fired the callback; MyPointsActivity resets it to 0 through
	 * setmLastRefreshPos on pull-to-refresh.
	 */
	private int mLastRefreshPos = 0;
	private LastOneRefreshListener mLastOneRefreshListener;

	public void setmLastRefreshPos(int mLastRefreshPos) {
		this.mLastRefreshPos = mLastRefreshPos;
	}

	public interface LastOneRefreshListener {
		public void onLastOneTrigger();
	}

	public void setAutoRefreshListener(
			LastOneRefreshListener mLastOneRefreshListener) {
		this.mLastOneRefreshListener = mLastOneRefreshListener;
	}
}

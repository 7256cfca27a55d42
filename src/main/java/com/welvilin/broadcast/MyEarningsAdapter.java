/*
 * Adapts a list of Earns records to rows showing each record's name, amount and daily income,
 * reusing inflated rows through a ViewHolder kept in the row's tag.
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

public class MyEarningsAdapter extends BaseAdapter{
	
	public static final String TAG = MyEarningsAdapter.class.getSimpleName();
	private Context mContext;
	private ArrayList<Earns> mArrays;
	
	/**
	 * Swaps the backing list without notifying; the caller must call notifyDataSetChanged
	 * afterwards for the list view to redraw.
	 */
	public void setmArrays(ArrayList<Earns> mArrays) {
		this.mArrays = mArrays;
	}
	public MyEarningsAdapter(Context context, ArrayList<Earns> list) {
		this.mContext = context;
		this.mArrays = list;
	}

	/**
	 * A null list counts as empty, so the adapter can be attached before any data arrives.
	 */
	public int getCount() {
		if(mArrays != null && mArrays.size() > 0){
			return mArrays.size();
		}
		return 0;
	}

	public Object getItem(int position) {
		if(mArrays != null && mArrays.size() > 0){
			return mArrays.get(position);
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Earns earn = mArrays.get(position);
		ViewHolder viewHolder ;
		// A new row is inflated and its three text views are cached in the tag once. Recycled rows
		// reuse the cached holder and skip the view lookups.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.earnings_item_list, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.product_name);
			viewHolder.amount = (TextView) convertView.findViewById(R.id.earnings_amount);
			viewHolder.dayincome = (TextView) convertView.findViewById(R.id.dayincome);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(earn.getName());
		viewHolder.amount.setText(earn.getAmount());
		viewHolder.dayincome.setText(earn.getDayincome());
		return convertView;
	}
	private class ViewHolder{
		TextView name ;
		TextView amount ;
		TextView dayincome ;
	}

}

/*
 * Binds a list of InvestDetail rows to the detail screen's ListView, one inflated item layout per
 * row. Recycled rows keep a ViewHolder in their tag, so the three TextViews are looked up only
 * once per inflated view. Each row's amount is coloured by its sign.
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

public class InvestmentRecordsInfoItemAdapter extends BaseAdapter {

	private ArrayList<InvestDetail> mDetails;
	private Context mContext;
	
	public InvestmentRecordsInfoItemAdapter(ArrayList<InvestDetail> details,Context context){
		mDetails = details;
		mContext = context;
	}
	
	@Override
	public int getCount() {
		// A null or empty list both give a count of 0, so the ListView shows no rows.
		return mDetails != null && mDetails.size() > 0 ? mDetails.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// For an empty list this returns null instead of calling get, which would throw.
		return mDetails != null && mDetails.size() > 0 ? mDetails.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new view is inflated only when the ListView has no recycled one; its holder is stored
		// as the tag so later calls can reuse it.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.investment_records_info_activity_item, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.investment_records_info_activity_item_name);
			viewHolder.jine = (TextView) convertView.findViewById(R.id.investment_records_info_activity_item_jine);
			viewHolder.time = (TextView) convertView.findViewById(R.id.investment_records_info_activity_item_update_time);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		InvestDetail entity = mDetails.get(position);
		viewHolder.name.setText(entity.getPro_name());
		
		String earnning = entity.getChg_mount();
		
		// The sign is read from the text: "-50.00" is drawn green, while "120.00" or "+120.00" is
		// drawn red.
		if (earnning.startsWith("-")) {
			viewHolder.jine.setTextColor(mContext.getResources().getColor(R.color.green_color));
		} else {
			viewHolder.jine.setTextColor(mContext.getResources().getColor(R.color.red_color));
		}
		
		viewHolder.jine.setText(earnning);
		viewHolder.time.setText(entity.getAdd_time());
		
		return convertView;
	}
	class ViewHolder{
		private TextView name;
		private TextView jine;
		private TextView time;
	}
}

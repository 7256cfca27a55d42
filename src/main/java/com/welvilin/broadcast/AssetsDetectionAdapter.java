/*
 * Feeds Detection entries into list rows, each showing an icon chosen by the entry's sort value
 * plus its name, tip and result text. getView inflates the row layout only when no view is offered
 * for reuse and stores a ViewHolder in the view's tag, so recycled rows skip the lookups.
 */
package com.welvilin.broadcast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilin.R;

import java.util.ArrayList;

public class AssetsDetectionAdapter extends BaseAdapter{
	private ArrayList<Detection> mArrays;
	private Context mContext;
	/**
	 * The entry of the row currently being bound; it is reassigned at the start of each getView
	 * call.
	 */
	private Detection mBean;
	private String App_package;

	public AssetsDetectionAdapter(ArrayList<Detection> mArray,Context context) {
		this.mArrays = mArray;
		this.mContext = context;
	}
	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return mArrays != null && mArrays.size() > 0 ? mArrays.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		 return mArrays != null && mArrays.size() > 0 ? mArrays
				            .get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position; 
	}

	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		ViewHolder viewHod = null;
		mBean = mArrays.get(position);
		if (contentView == null) {
			viewHod = new ViewHolder();
			 contentView = LayoutInflater.from(mContext).inflate(R.layout.assets_detection_activity_item, null);
			viewHod.img = (ImageView)contentView.findViewById(R.id.assets_detection_activity_item_img);
			viewHod.name = (TextView)contentView.findViewById(R.id.assets_detection_activity_item_name);
			viewHod.tip = (TextView)contentView.findViewById(R.id.assets_detection_activity_item_tip);
			viewHod.result = (TextView)contentView.findViewById(R.id.assets_detection_activity_item_result);
			contentView.setTag(viewHod);
		} else {
			viewHod = (ViewHolder) contentView.getTag();
		}
		String sort = mBean.getSort();
		// Sort must be a numeric string, or Integer.valueOf throws. Values 1 to 4 choose an icon.
		// Any other value leaves whatever background the view already had, which on a reused row
		// is the previous entry's icon.
		switch (Integer.valueOf(sort)) {
		case 1:
			viewHod.img.setBackgroundResource(R.drawable.v_fengxian);
			break;
		case 2:
			viewHod.img.setBackgroundResource(R.drawable.v_touzi);
			break;
		case 3:
			viewHod.img.setBackgroundResource(R.drawable.v_daoqi);
			break;
		case 4:
			viewHod.img.setBackgroundResource(R.drawable.v_jiankong);
			break;
		default:
			break;
		}
		viewHod.name.setText(mBean.getName());
		viewHod.tip.setText(mBean.getTip());
		viewHod.result.setText(mBean.getResult());
		return contentView;
	}
	class ViewHolder {
		 ImageView img;
		 TextView name;
		 TextView tip;
		 TextView result;
	}
}

/*
 * Adapter for a list of ConditionEntity rows that shows each entity's value. It also drives
 * paging: when the last row is drawn and the list holds at least PAGE_SIZE items, it calls the
 * registered LastOneRefreshListener once for that last position. mLastRefreshPos records which
 * position has already fired.
 */
package com.welvilin.broadcast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.entity.ConditionEntity;

import java.util.ArrayList;

public class ConditionAdapter extends BaseAdapter {
	
	private ArrayList<ConditionEntity> conditionList;
	private Context mContext;

	public ConditionAdapter(ArrayList<ConditionEntity> conditionList,Context mContext){
		this.conditionList = conditionList;
		this.mContext = mContext;
	}
	@Override
	public int getCount() {
		// Only a null list gives zero here; getItem and getView assume the list is non-null.
		return conditionList == null ? 0 : conditionList.size();
	}

	@Override
	public Object getItem(int position) {
		return conditionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

    /**
     * 触发翻页的最小单页数量
     */
    private final int PAGE_SIZE = 10;
    /**
     * Position of the last row that already fired the listener, so redrawing that row does not
     * fire it again.
     */
    private int mLastRefreshPos = 0;
    private LastOneRefreshListener mLastOneRefreshListener = null;
	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		if (null != conditionList && null != mLastOneRefreshListener) {
            // 如果因为Listview刷新而触发getView就不动作，目前的做法是取进度条的位置和数据ID的位置进行比较
            int lastOne = conditionList.size() - 1;
            // Fires only for the final row, only once per position, and only when there are at
            // least PAGE_SIZE items. With 10 items, lastOne is 9 and drawing row 9 fires once;
            // after 10 more load, row 19 fires. With 7 items, lastOne is 6, which is below 9, so
            // it never fires.
            if (position == lastOne && mLastRefreshPos != lastOne
                    && lastOne >= PAGE_SIZE - 1) {
                mLastRefreshPos = position;
                mLastOneRefreshListener.onLastOneTrigger();
            }
        }
		viewHolder viewHod ;
		if(contentView == null){
			viewHod = new viewHolder();
			contentView = LayoutInflater.from(mContext).inflate(R.layout.condition_item, null);
			viewHod.coditionText = (TextView) contentView.findViewById(R.id.condition);
			contentView.setTag(viewHod);
		} else {
			viewHod = (viewHolder) contentView.getTag();
		}
		
		viewHod.coditionText.setText(conditionList.get(position).getVal());
		return contentView;
	}
	
    /**
     * Lets the caller reset the marker, for example to 0 after replacing the data, so the same
     * last position can fire again.
     */
    public void setmLastRefreshPos(int mLastRefreshPos) {
        this.mLastRefreshPos = mLastRefreshPos;
    }

    // 提供触发器
    public void setAutoRefreshListener(LastOneRefreshListener l) {
        this.mLastOneRefreshListener = l;
    }
	
	// 自动刷新方法
    public interface LastOneRefreshListener {
        void onLastOneTrigger();
    }
	
	private class viewHolder{
		TextView coditionText;
	}

}

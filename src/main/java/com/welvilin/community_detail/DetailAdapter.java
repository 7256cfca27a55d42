/*
 * Supplies the rows of the post detail list. Each Detail is drawn by a LouView, which is created
 * once per new row view and refilled through initData when views are recycled. The adapter also
 * drives paging: when getView reaches the last row of a list holding at least ONE_PAGE_SIZE items,
 * it calls LastOneRefreshListener once for that last index. The activity then loads the next page
 * and appends it to the same list.
 */
package com.welvilin.community_detail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvilin.util.Print;

import java.util.ArrayList;

public class DetailAdapter extends BaseAdapter{
    private static final String TAG = DetailAdapter.class.getSimpleName();
    /**
     * Rows per server page; a list shorter than this is treated as complete, so no next-page load
     * is triggered.
     */
    public static final int ONE_PAGE_SIZE = 10;
    
    private Context mContext = null;
    private ArrayList<Detail> mDataList = null;
    private ReplyInfo.ReplyListener mReplyListener = null;    
    /**
     * Last index that already fired the trigger, so redrawing the same last row does not request
     * the page again. Appending a page moves the last index and re-arms the trigger.
     */
    private int mLastRefreshPos = 0;
    private LastOneRefreshListener mLastOneRefreshListener = null;
    
    public DetailAdapter(Context context, ArrayList<Detail> dataList, ReplyInfo.ReplyListener l){
        this.mContext = context;
        this.mDataList = dataList;
        this.mReplyListener = l;
    }
    
    public void setDataList(ArrayList<Detail> dataList){
        this.mDataList = dataList;
    }
    
    public void setmLastRefreshPos(int pos){
        this.mLastRefreshPos = pos;
    }
    
    public void setAutoRefreshListener(LastOneRefreshListener l){
        this.mLastOneRefreshListener = l;
    }

    @Override
    public int getCount() {
        // A null or empty list reports 0 rows.
        return (mDataList != null && mDataList.size() > 0) ? mDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        Print.d(TAG, "getItem() // position = " + position);
        return (mDataList != null && mDataList.size() > 0) ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position; DetailActivity uses it to index its own data list on row
        // taps.
        return position;
    }
    
    @Override  
    public void notifyDataSetChanged(){  
        super.notifyDataSetChanged();  
    }  

    @Override
    public View getView(int position, View contentView, ViewGroup arg2) {
        if(mDataList != null && mLastOneRefreshListener != null){
            final int MAX_INDEX = mDataList.size() - 1;
            // With 10 items, MAX_INDEX is 9 and 9 ≥ 9, so drawing position 9 fires once. With 7
            // items, 6 < 9, so it never fires. After 10 more are appended, it fires at position
            // 19.
            if(position == MAX_INDEX && mLastRefreshPos != MAX_INDEX && MAX_INDEX >= (ONE_PAGE_SIZE - 1)){
                mLastRefreshPos = position;
                mLastOneRefreshListener.onLastOneTrigger();
            }
        }
        
        View view = getItemView(position, mDataList.get(position), contentView);
        System.out.println("------------init  view");
        return view;
    }
    
    private View getItemView(int position, Detail forumDetail, View convertView){
        ViewHolder initHolder = null;
        View view = null;
        // A new view gets a LouView in mode 1 with its holder stored as the tag; recycled views
        // reuse that holder.
        if(convertView == null){
            initHolder = new ViewHolder();
            int mode = 1;
            initHolder.communityDetailItemView = new LouView(mContext, mode);
            view = initHolder.communityDetailItemView.getView();
            view.setTag(initHolder);
        }else{
            view = convertView;
            initHolder = (ViewHolder) view.getTag();
        }
        // A null Detail leaves the view showing its previous content.
        if(forumDetail != null){
            initHolder.communityDetailItemView.initData(forumDetail);
        }
        return view;
    }
    
    private class ViewHolder{
        LouView communityDetailItemView = null;
    }
    
    public interface LastOneRefreshListener{
        public void onLastOneTrigger();
    }
}

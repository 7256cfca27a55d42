/*
 * Lists Forum items through UserCenterMyFavAdapter and shows the community_list_no_collect layout
 * instead when the list is empty. Construction inflates the view, attaches the adapter and calls
 * the subclass's getDataFromServer. Results return through onRefreshDataList and refreshMainView,
 * and the adapter's last-item callback fetches more. Unlike the sibling list views here, no
 * pull-to-refresh handler is registered. A row tap opens DetailActivity with that Forum.
 */
package com.welvilin.community_sub;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.welvilin.R;
import com.welvilin.community_detail.DetailActivity;
import com.welvilin.util.AbsBaseView;
import com.welvilin.view.RefreshableListView;

import java.util.ArrayList;

public abstract class AbsFavView extends AbsBaseView implements ISubView, AdapterView.OnItemClickListener,
		UserCenterMyFavAdapter.LastOneRefreshListener {
	
	protected Context mContext = null;
	protected View mMainView = null;
	protected RefreshableListView mListView = null;
	/**
	 * Starts null, unlike the sibling views: the adapter is first built with null, and
	 * onRefreshDataList creates the list on its first call.
	 */
	protected ArrayList<Forum> mDataList = null;
	
	protected UserCenterMyFavAdapter mListAdapter = null;
	
	protected LinearLayout linearLayout;

	 protected abstract void getDataFromServer();

	 @Override
		public View getView() {
			return mMainView;
		}
		
		@Override
		public void onSubCreate() { }
		
		@Override
		public void onSubResume() { }
		
		@Override
		public void onSubPause() {  }
		
		@Override
		public void onSubDestory() { }
		
		/**
		 * intent进来时的解析
		 */
		@Override
		public void onSubParseIntent(Intent intent) {	}
		
		/**
		 * initUI must come before the fetch so mListView and linearLayout exist when results are
		 * applied.
		 */
		public AbsFavView(Context context) {
			super(context);
			mContext = context;
			initUI();
			getDataFromServer();
		}
		
		protected void initUI() {
			mMainView = LayoutInflater.from(mContext).inflate(R.layout.community_list, null);
			mListView = (RefreshableListView) mMainView.findViewById(R.id.community_list);
			linearLayout = (LinearLayout) mMainView.findViewById(R.id.community_list_no_collect);
			mListView.setOnItemClickListener(this);
			mListView.setAdapter(getAdapter());
		}

		protected ListAdapter getAdapter() {
			if (mListAdapter == null) {
				mListAdapter = new UserCenterMyFavAdapter(mContext, mDataList);
				mListAdapter.setAutoRefreshListener(this);
			}
			return mListAdapter;
		}
		
		/**
		 * Creates mDataList on first use and then appends; the argument itself must be non-null
		 * because size() is called on it.
		 */
		protected void onRefreshDataList(ArrayList<Forum> list) {
			if (mDataList == null) {
				mDataList = new ArrayList<Forum>();
			}
			if (list.size() > 0) {
				for (Forum data:list) {
					mDataList.add(data);
				}
			}
			
			/**
			 * 判断有无数据displayOrNot 
			 */
			if(mDataList.size()>0){
			mListView.setVisibility(View.VISIBLE);
			linearLayout.setVisibility(View.GONE);
			}else{
			mListView.setVisibility(View.GONE);
			linearLayout.setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * setDataList is what gives the adapter the list created in onRefreshDataList in place of
		 * the null it was built with.
		 */
		protected void refreshMainView(boolean isDataChanged) {
			mListView.completeRefreshing();
			if (isDataChanged) {
				((UserCenterMyFavAdapter)getAdapter()).setDataList(mDataList);
				mListView.requestLayout();
				mListAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The row id arg3 is the index into mDataList, so the adapter's ids must be list
			// indices.
			Forum info = mDataList.get((int)arg3);
			Intent intent = new Intent(mContext, DetailActivity.class);
			intent.putExtra(Forum.TAG, info);
			mContext.startActivity(intent);
		}
		
		@Override
		public void onLastOneTrigger() {
			getDataFromServer();
		}
		
		
}

/*
 * Shows Forum items in a pull-to-refresh list backed by UserCenterMyReplyAdapter, and shows a
 * separate layout instead when nothing has loaded. The constructor inflates the layout and
 * attaches the adapter, then calls the subclass's getDataFromServer. Results are expected back
 * through onRefreshDataList and refreshMainView. Pulling down clears the list and, for
 * UserCenMyReply only, resets to page 1 and fetches again. The adapter's last-item callback
 * fetches more, and tapping a row opens DetailActivity with that Forum.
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

public abstract class AbsCenView extends AbsBaseView implements ISubView, AdapterView.OnItemClickListener,
		UserCenterMyReplyAdapter.LastOneRefreshListener {
	
	/**
	 * Lets the anonymous refresh listener test which concrete subclass this object is.
	 */
	private AbsCenView instance;
	protected Context mContext = null;
	protected View mMainView = null;
	protected RefreshableListView mListView = null;
	protected ArrayList<Forum> mDataList = new ArrayList<Forum>();
	protected String mFid = "";
	
	protected UserCenterMyReplyAdapter mListAdapter = null;
	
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
		 * initUI runs first so the list and adapter exist before any fetch. Both calls run before
		 * subclass field initializers, so subclass overrides cannot rely on those fields.
		 */
		public AbsCenView(Context context) {
			super(context);
			mContext = context;
			instance=this;
			initUI();
			getDataFromServer();
		}
		
		protected void initUI() {
			mMainView = LayoutInflater.from(mContext).inflate(R.layout.community_list, null);
			mListView = (RefreshableListView) mMainView.findViewById(R.id.community_list);
			linearLayout = (LinearLayout) mMainView.findViewById(R.id.community_list_no_reply);
			mListView.setOnItemClickListener(this);
			mListView.setAdapter(getAdapter());
			// 设置页面刷新监听事件
			
			mListView.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {

				// 本函数在手机滑动列表顶端的时被触发
				@Override
				public void onRefresh(RefreshableListView listView) {
					// 清空数据
					mDataList.clear();
					mListAdapter.notifyDataSetChanged();
					mListAdapter.setmLastRefreshPos(0);
					// Only UserCenMyReply is reset and refetched; for any other subclass the pull
					// only empties the list.
					if(instance instanceof UserCenMyReply){
						((UserCenMyReply) instance).setmPage(1);
						((UserCenMyReply) instance).getDataFromServer();
					}
				}
			});
			

		}

		/**
		 * Created once and reused. initUI calls this before registering the refresh listener, so
		 * mListAdapter is non-null whenever that listener runs.
		 */
		protected ListAdapter getAdapter() {
			if (mListAdapter == null) {
				// On the first call mDataList is still empty. refreshMainView hands the adapter the
				// list again through setDataList.
				mListAdapter = new UserCenterMyReplyAdapter(mContext, mDataList);
				mListAdapter.setAutoRefreshListener(this);
			}
			return mListAdapter;
		}
		
		protected void onRefreshDataList(ArrayList<Forum> list) {
			if (mDataList == null) {
				mDataList = new ArrayList<Forum>();
			}
			// Appends rather than replaces, so pages accumulate. The empty-state layout shows only
			// while the accumulated list is empty, and a null list throws at size().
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
		 * Always stops the pull-to-refresh indicator. Only when isDataChanged is true is the
		 * adapter re-pointed at mDataList and notified.
		 */
		protected void refreshMainView(boolean isDataChanged) {
			mListView.completeRefreshing();
			if (isDataChanged) {
				((UserCenterMyReplyAdapter)getAdapter()).setDataList(mDataList);
				mListView.requestLayout();
				mListAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Indexes by the row id arg3, not the position arg2, so it relies on the adapter
			// returning list indices as ids.
			Forum info = mDataList.get((int)arg3);
			Intent intent = new Intent(mContext, DetailActivity.class);
			intent.putExtra(Forum.TAG, info);
			mContext.startActivity(intent);
		}
		
		@Override
		public void onLastOneTrigger() {
			// Fetches without clearing, so results passed to onRefreshDataList are added after the
			// rows already shown.
			getDataFromServer();
		}
		
		
}

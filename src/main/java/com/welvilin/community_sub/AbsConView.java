/*
 * Lists Forum items through UserCenterMyForumAdapter with pull-to-refresh, and shows the
 * community_list_null layout when the list is empty. The constructor builds the UI and then calls
 * the subclass's getDataFromServer, whose results come back through onRefreshDataList (append) and
 * refreshMainView (hand to the adapter). A pull-down empties the list, and only a UserCenMyForum
 * instance is then reset to page 1 and refetched. Reaching the last item fetches again, and a row
 * tap opens DetailActivity for that Forum.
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

public abstract class AbsConView extends AbsBaseView implements ISubView, AdapterView.OnItemClickListener,
		UserCenterMyForumAdapter.LastOneRefreshListener{
	
	/**
	 * Set in the constructor for the refresh listener's subclass check.
	 */
	private AbsConView instance;
	protected Context mContext = null; 
	protected View mMainView = null; 
	protected RefreshableListView mListView = null; 
	protected ArrayList<Forum> mDataList = new ArrayList<Forum>();
	protected String mFid = "";
	protected UserCenterMyForumAdapter mListAdapter = null;
	
	private LinearLayout linearLayout;
	 
	 
	 
	@Override
	public View getView() {
		return mMainView;
	}
	

	@Override
	public void onSubCreate() { }
	@Override
	public void onSubResume() { }
	@Override
	public void onSubPause() { 
	}
	@Override
	public void onSubDestory() { }
	
	/**
	 * intent进来时的解析
	 */
	@Override
	public void onSubParseIntent(Intent intent) {	}
	
	
	/**
	 * The order matters: initUI creates mListView and the adapter that the fetch results are
	 * written into. Both run before any subclass field initializers.
	 */
	public AbsConView(Context context) {
		super(context);
		mContext = context;
		instance=this;
		initUI();
		getDataFromServer();
	}
	
	protected void initUI() {
		mMainView = LayoutInflater.from(mContext).inflate(R.layout.community_list, null);
		mListView = (RefreshableListView) mMainView.findViewById(R.id.community_list);
		linearLayout = (LinearLayout) mMainView.findViewById(R.id.community_list_null);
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
				// Other subclasses get the list cleared but no refetch.
				if(instance instanceof UserCenMyForum){
					((UserCenMyForum) instance).setmPage(1);
					((UserCenMyForum) instance).getDataFromServer();
				}
			}
		});
		

	}

	/**
	 * Lazily built once; because initUI calls it first, the refresh listener always finds
	 * mListAdapter set.
	 */
	protected ListAdapter getAdapter() {
		if (mListAdapter == null) {
			// mDataList is empty at construction time. refreshMainView later hands the adapter the
			// filled list.
			mListAdapter = new UserCenterMyForumAdapter(mContext, mDataList);
			mListAdapter.setAutoRefreshListener(this);
		}
		return mListAdapter;
	}
	
	protected void onRefreshDataList(ArrayList<Forum> list) {
		if (mDataList == null) {
			mDataList = new ArrayList<Forum>();
		}
		// New items go after existing ones. A null argument throws NullPointerException, while an
		// empty one only re-evaluates the empty-state toggle below.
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
	 * The refresh indicator is stopped even when isDataChanged is false; the adapter is updated
	 * only when it is true.
	 */
	protected void refreshMainView(boolean isDataChanged) {
		mListView.completeRefreshing();
		if (isDataChanged) {
			((UserCenterMyForumAdapter)getAdapter()).setDataList(mDataList);
			mListView.requestLayout();
			mListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Uses the id arg3 as a list index, which holds only if the adapter's ids equal list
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
	
	 protected abstract void getDataFromServer();
}

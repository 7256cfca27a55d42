/*
 * Pages through the newest posts across forums and shows them with a navigation list supplied from
 * outside. getDataFromServer sends only mPage through DownloadForumList's startWithNewestPost. A
 * success advances the page and refreshes the list and the main view, passing navList along.
 * Failures go through the Handler: a network error opens a new shared NetRequestErrorDialog whose
 * retry action calls getDataFromServer again, and a failed result only hides the refresh view. A
 * static weak reference exposes the most recently built instance.
 */
package com.welvilin.community_sub;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.AdapterView;

import com.welvilin.dialog.NetRequestErrorDialog;
import com.welvilin.entity.TieBaNavEntity;
import com.welvilin.server.request.DownloadForumList;
import com.welvilin.server.request.IOnNetListener;
import com.welvilin.util.AbsBaseView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SubViewNewest extends AbsSubView implements
		AdapterView.OnItemClickListener,CommunityAdapter.LastOneRefreshListener {
	/**
	 * Null until setNavList is called. It is read when the UI refresh runs, not when the request
	 * starts.
	 */
	private List<TieBaNavEntity> navList;
	/**
	 * Next page to request, starting at 1 and advanced only by a successful response.
	 */
	private int mPage = 1;
	/**
	 * Weakly refers to the most recently constructed view. getInstance returns null until one
	 * is built, or once that view has been collected.
	 */
	private static WeakReference<SubViewNewest> instance;
	public static SubViewNewest getInstance() {
		return instance == null ? null : instance.get();
	}
	/**
	 * Overwrites the page that the next getDataFromServer call will request.
	 */
	public void setmPage(int mPage) {
		this.mPage = mPage;
	}
	public SubViewNewest(Context context, String forumId) {
		super(context, forumId);
		// Each construction replaces the reference, so an earlier view is no longer reachable
		// through getInstance.
		instance = new WeakReference<SubViewNewest>(this);
	}
	public void setNavList(List<TieBaNavEntity> navList) {
		this.navList = navList;
	}
	
	@Override
	protected void getDataFromServer() {
		DownloadForumList listGetter = new DownloadForumList(
				new IOnNetListener<ArrayList<Forum>>() {
					@Override
					public void onResultSuccess(int requestCode,
							final ArrayList<Forum> t) {
						mPage ++;
						doSmthingInUIThread(2,
								new AbsBaseView.IUIWorkerListener() {

									@Override
									public void doItInUI(int msgCode) {
										if (msgCode == 2) {
											onRefreshDataList(t);
											// This three-argument refreshMainView variant receives
											// the current navList.
											refreshMainView(true,true,navList);
										}
									}
								});
					}

					@Override
					public void onResultFailed(int requestCode) {
						handler.sendEmptyMessage(1);
					}

					@Override
					public void onNetError(int requestCode) {
						handler.sendEmptyMessage(0);
					}
		});
		// Only the page is sent; the forum id passed to the constructor is not part of this
		// request.
		listGetter.startWithNewestPost(mPage);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				// A fresh dialog is created for each network error.
				NetRequestErrorDialog dialog = new NetRequestErrorDialog(mContext);
				dialog.show();
				// The retry callback calls getDataFromServer with the unchanged mPage.
				dialog.setListener(new NetRequestErrorDialog.NetworkListener() {
					@Override
					public void reDoAction() {
						getDataFromServer();
					}
				});
				hideRefreshView();
				break;
			case 1:
				// A failed result hides the refresh view and offers no retry.
				hideRefreshView();
				break;
			}
		}
	};
	
}

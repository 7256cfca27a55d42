/*
 * Loads the signed-in user's favourites one page at a time. The session fields are read from the
 * "data" SharedPreferences on every call. getDataFromServer sends mPage and the uid, username and
 * session id through DownloadForumList's startGetMyFav. A success advances mPage, then refreshes
 * the list and the main view on the UI thread. Both failure callbacks go through showLoadFailed,
 * which redraws the main view in its failed state; there is no Handler and no retry dialog.
 */
package com.welvilin.community_sub;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.AdapterView;

import com.welvilin.application.DDAplication;
import com.welvilin.server.request.DownloadForumList;
import com.welvilin.server.request.IOnNetListener;
import com.welvilin.util.AbsBaseView;

import java.util.ArrayList;

public class UserCenMyFav extends AbsFavView implements AdapterView.OnItemClickListener,CommunityAdapter.LastOneRefreshListener{
	/**
	 * Next page to request, starting at 1. This class has no setter, so only a success changes it.
	 */
	private int mPage = 1;
	
	public UserCenMyFav(Context context) {
		super(context);
	}
	
	@Override
	protected void getDataFromServer() {
		DownloadForumList listGetter = new DownloadForumList(
				new IOnNetListener<ArrayList<Forum>>() {
			@Override
			public void onResultSuccess(int requestCode,
					final ArrayList<Forum> t) {
				// Advanced before the UI work is queued, so the next call requests the following
				// page.
				mPage ++;
				doSmthingInUIThread(2,
						new AbsBaseView.IUIWorkerListener() {

							@Override
							public void doItInUI(int msgCode) {
								if (msgCode == 2) {
									onRefreshDataList(t);
									refreshMainView(true);
								}
							}
						});
			}

			// Failures refresh the main view in its failed state; mPage stays put, so the next call
			// asks for the same page.
			@Override
			public void onResultFailed(int requestCode) {
				showLoadFailed();
			}

			@Override
			public void onNetError(int requestCode) {
				showLoadFailed();
			}
		});

		// Read on every call, so a session saved after this view was built is used by the next
		// request. A missing key yields null, and that null is passed on to startGetMyFav.
		SharedPreferences preferences = DDAplication.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE);
		String sess_uid = preferences.getString("uid", null);
		String sess_username = preferences.getString("username", null);
		String sess_sessionid = preferences.getString("sessionid", null);

		listGetter.startGetMyFav(mPage,sess_uid,sess_username,sess_sessionid);
	}

	/**
	 * Posts refreshMainView(false) with the same code 2 and the same check as the success path.
	 */
	private void showLoadFailed() {
		doSmthingInUIThread(2, new AbsBaseView.IUIWorkerListener() {
			@Override
			public void doItInUI(int msgCode) {
				if (msgCode == 2) {
					refreshMainView(false);
				}
			}
		});
	}
}

/*
 * Loads the signed-in user's replies one page at a time. Each call shows a loading dialog and
 * reads the uid, username and session id from the "data" SharedPreferences. DownloadForumList's
 * startGetMyReply then fetches mPage. A success advances mPage and refreshes the list and the main
 * view on the UI thread. On failure, the Handler dismisses the loading dialog; after a network
 * error it also opens a NetRequestErrorDialog whose retry calls getDataFromServer again.
 */
package com.welvilin.community_sub;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.AdapterView;

import com.welvilin.application.DDAplication;
import com.welvilin.dialog.NetRequestErrorDialog;
import com.welvilin.server.request.DownloadForumList;
import com.welvilin.server.request.IOnNetListener;
import com.welvilin.util.AbsBaseView;

import java.util.ArrayList;

public class UserCenMyReply extends AbsCenView implements AdapterView.OnItemClickListener,CommunityAdapter.LastOneRefreshListener{
	/**
	 * Next page to request, starting at 1 and advanced only on success.
	 */
	private int mPage = 1;
	/**
	 * Overwrites the page that the next getDataFromServer call will request.
	 */
	public void setmPage(int mPage) {
		this.mPage = mPage;
	}
	
	public UserCenMyReply(Context context) {
		super(context);
	}
	@Override
	protected void getDataFromServer() {
		// Shown on every call, including retries from the error dialog. Both Handler branches
		// dismiss it.
		showLoadingDialog();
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
								// Only code 2, the code passed to doSmthingInUIThread above, runs
								// the refresh.
								if (msgCode == 2) {
									onRefreshDataList(t);
									refreshMainView(true);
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
		// Read on every call. Any missing key gives null, and that null is passed unchanged to
		// startGetMyReply.
		SharedPreferences preferences = DDAplication.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE);
		String sess_uid = preferences.getString("uid", null);
		String sess_username = preferences.getString("username", null);
		String sess_sessionid = preferences.getString("sessionid", null);
		listGetter.startGetMyReply(mPage,sess_uid,sess_username,sess_sessionid);
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Sent by onNetError. A new dialog is built each time, and its retry requests the same
			// page.
			case 0:
				dismissLoadingDialog();
				NetRequestErrorDialog dialog = new NetRequestErrorDialog(mContext);
				dialog.show();
				dialog.setListener(new NetRequestErrorDialog.NetworkListener() {
					@Override
					public void reDoAction() {
						getDataFromServer();
					}
				});
				break;
			// Sent by onResultFailed; no retry is offered.
			case 1:
				dismissLoadingDialog();
				break;
			}
		}
	};
}

/*
 * Pages through the posts of the forum given by the constructor's fid and hands each page to the
 * base view's list and main-view refresh on the UI thread. Every request first shows a loading
 * dialog. A success advances mPage and queues the refresh. On failure, the Handler dismisses the
 * loading dialog and hides the refresh view; after a network error it also opens a
 * NetRequestErrorDialog whose retry calls getDataFromServer again. The top-bar hook does nothing.
 */
package com.welvilin.community_sub;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.AdapterView;

import com.welvilin.dialog.NetRequestErrorDialog;
import com.welvilin.server.request.DownloadForumList;
import com.welvilin.server.request.IOnNetListener;
import com.welvilin.util.AbsBaseView;

import java.util.ArrayList;

public class SubViewYuEBao extends AbsBaSubView implements AdapterView.OnItemClickListener,CommunityAdapter.LastOneRefreshListener{
	/**
	 * Next page to request, starting at 1 and advanced only by a successful response.
	 */
	private int mPage = 1;
	/**
	 * Overwrites the page that the next getDataFromServer call will request.
	 */
	public void setmPage(int mPage) {
		this.mPage = mPage;
	}
	
	public SubViewYuEBao(Context context, String fid) {
		super(context, fid);
	}
	
	@Override
	protected void getDataFromServer(){
		// Runs on every call, including retries from the error dialog. Both Handler branches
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
										// Only code 2, the code passed to doSmthingInUIThread
										// above, runs the refresh.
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
		listGetter.startWithYuEBao(mPage,
				mFid);
	}

	/**
	 * Empty, so this view requests no top-bar data.
	 */
	@Override
	protected void getTopBarDataFromServer() {
		
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Sent by onNetError. A new dialog is built each time, and its retry uses the
			// unchanged mPage.
			case 0:
				dismissLoadingDialog();
				hideRefreshView();
				NetRequestErrorDialog dialog = new NetRequestErrorDialog(mContext);
				dialog.show();
				dialog.setListener(new NetRequestErrorDialog.NetworkListener() {
					@Override
					public void reDoAction() {
						getDataFromServer();
					}
				});
				break;
			// Sent by onResultFailed; no retry dialog is shown.
			case 1:
				dismissLoadingDialog();
				hideRefreshView();
				break;
			}
		}
	};
}

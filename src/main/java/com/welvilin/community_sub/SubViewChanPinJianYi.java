/*
 * Loads one page of forum threads for the fid given at construction, through
 * DownloadForumList.startWithLiCaiJiQiao, starting at page 1. A success moves mPage on so the next
 * call asks for the following page, then shows the list on the UI thread. A failed result hides
 * the refresh view, and a network error also shows a NetErorrDialog.
 */
package com.welvilin.community_sub;

import android.content.Context;
import android.widget.AdapterView;

import com.welvilin.erorr.NetErorrDialog;
import com.welvilin.server.request.DownloadForumList;
import com.welvilin.server.request.IOnNetListener;
import com.welvilin.util.AbsBaseView;

import java.util.ArrayList;

public class SubViewChanPinJianYi extends AbsSubView implements
		AdapterView.OnItemClickListener, CommunityAdapter.LastOneRefreshListener {
	private int mPage = 1;
	NetErorrDialog dialog = new NetErorrDialog(mContext);

	public SubViewChanPinJianYi(Context context, String fid) {
		super(context, fid);
	}

	public void setmPage(int mPage) {
		this.mPage = mPage;
	}

	@Override
	protected void getDataFromServer() {
		DownloadForumList forumList = new DownloadForumList(
				new IOnNetListener<ArrayList<Forum>>() {
					@Override
					public void onResultSuccess(final int errorCode,
							final ArrayList<Forum> t) {
						// mPage is counted before the UI update, so loading page 1 leaves it at 2;
						// setmPage sets it directly.
						SubViewChanPinJianYi.this.mPage++;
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

					@Override
					public void onResultFailed(final int errorCode) {
						doSmthingInUIThread(errorCode, new AbsBaseView.IUIWorkerListener() {
							@Override
							public void doItInUI(int msgCode) {
								hideRefreshView();
							}
						});
					}

					@Override
					public void onNetError(final int errNetCode) {
						doSmthingInUIThread(errNetCode, new AbsBaseView.IUIWorkerListener() {
							@Override
							public void doItInUI(int msgCode) {
								dialog.show();
								hideRefreshView();
							}
						});
					}
				});
		// The request uses the current mPage, so repeated calls walk forward one page per success.
		forumList.startWithLiCaiJiQiao(mPage, mFid);
	}
}

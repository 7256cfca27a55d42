/*
 * Loads pages of the thread list fetched by DownloadForumList.startWithJingHua, starting at page 1
 * and with no fid. Each success increments mPage and then shows the list on the UI thread.
 * Failures are posted to handler: what 1 hides the refresh view. What 0, sent on a network error,
 * also shows a NetRequestErrorDialog whose retry calls getDataFromServer again for the same page,
 * since mPage only moves on success.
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

public class SubViewJingHua extends AbsSubView implements AdapterView.OnItemClickListener,
		CommunityAdapter.LastOneRefreshListener {
	private int mPage = 1;
	/**
	 * Handler() with no Looper argument binds to the thread that creates this object, so
	 * handleMessage runs there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				hideRefreshView();
				final NetRequestErrorDialog dialog = new NetRequestErrorDialog(
						mContext);
				dialog.show();
				dialog.setListener(new NetRequestErrorDialog.NetworkListener() {
					@Override
					public void reDoAction() {
						getDataFromServer();
					}
				});
				break;
			case 1:
				hideRefreshView();
				break;
			default:
				break;
			}
		}
	};

	public SubViewJingHua(Context context, String fid) {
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
						// For example, loading page 1 leaves mPage at 2 for the next request.
						SubViewJingHua.this.mPage++;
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
						handler.sendEmptyMessage(1);
					}

					@Override
					public void onNetError(final int errNetCode) {
						handler.sendEmptyMessage(0);
					}
				});
		forumList.startWithJingHua(mPage);
	}
}

/*
 * Fetches thread pages through DownloadForumList.startWithLastReply, starting at page 1, and shows
 * a loading dialog for each request. A success increments mPage and shows the list on the UI
 * thread. Failed results post what 1 to handler, and network errors post what 0. Both dismiss the
 * loading dialog and hide the refresh view. What 0 also offers a NetRequestErrorDialog whose retry
 * calls getDataFromServer again for the unchanged page, which shows the loading dialog again.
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

public class SubViewLastReply extends AbsSubView implements AdapterView.OnItemClickListener,
		CommunityAdapter.LastOneRefreshListener {
	private int mPage = 1;
	/**
	 * Created with no Looper argument, so messages are handled on the thread that built this
	 * object.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dismissLoadingDialog();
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
				dismissLoadingDialog();
				hideRefreshView();
				break;
			default:
				break;
			}
		}
	};

	public SubViewLastReply(Context context, String fid) {
		super(context, fid);
	}

	public void setmPage(int mPage) {
		this.mPage = mPage;
	}

	@Override
	protected void getDataFromServer() {
		showLoadingDialog();
		DownloadForumList forumList = new DownloadForumList(
				new IOnNetListener<ArrayList<Forum>>() {
					@Override
					public void onResultSuccess(final int errorCode,
							final ArrayList<Forum> t) {
						// For example, loading page 3 leaves mPage at 4 for the next request.
						SubViewLastReply.this.mPage++;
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
		forumList.startWithLastReply(mPage);
	}
}

/*
 * Pages through one forum's post list, keyed by the forum id given to the constructor, and hands
 * each page to the base view's list and main-view refresh on the UI thread. getDataFromServer
 * sends the current mPage and mFid through DownloadForumList. A success advances mPage before the
 * refresh is queued. A network error posts message 0 to the Handler, which hides the refresh view
 * and shows the nested retry dialog. A failed result posts message 1, which only hides the refresh
 * view.
 */
package com.welvilin.community_sub;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.welvilin.R;
import com.welvilin.server.request.DownloadForumList;
import com.welvilin.server.request.IOnNetListener;
import com.welvilin.util.AbsBaseView;

import java.util.ArrayList;

public class SubViewLiCaiJiQiao extends AbsSubView implements AdapterView.OnItemClickListener,CommunityAdapter.LastOneRefreshListener{
	/**
	 * Next page to request, starting at 1. It changes only on success, so a failed request leaves
	 * it on the same page for a retry.
	 */
	private int mPage = 1;
	/**
	 * Overwrites the page that the next getDataFromServer call will request.
	 */
	public void setmPage(int mPage) {
		this.mPage = mPage;
	}
	
	public SubViewLiCaiJiQiao(Context context, String currentFid) {
		super(context, currentFid);
	}
	
	@Override
	protected void getDataFromServer(){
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
										// Only code 2, the code passed to doSmthingInUIThread just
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
		listGetter.startWithLiCaiJiQiao(mPage,
				mFid);
	}
	
	/**
	 * Field initializers run after the super constructor returns, so this reads the mContext set
	 * by AbsSubView. The one dialog is reused for every network error.
	 */
	NetRequestErrorDialog dialog = new NetRequestErrorDialog(mContext);
	/**
	 * With no Looper argument, this Handler binds to the thread that builds the view, so the
	 * network callbacks' messages are handled there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Sent by onNetError.
			case 0:
				hideRefreshView();
				dialog.show();
				break;
			// Sent by onResultFailed; the retry dialog is not offered.
			case 1:
				hideRefreshView();
				break;
			}
		}
	};
	

	
	/**
	 * Non-static inner class, so its OK button can call the enclosing view's getDataFromServer.
	 */
	public class NetRequestErrorDialog extends AlertDialog implements View.OnClickListener{
		private Button OKBtn;
		private Button CancelBtn;
		
		private Context mContext;
		
	    protected NetRequestErrorDialog(Context context) {
			super(context);
			mContext = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// initUI looks up request_ok and request_cancel in this layout. If either is missing,
			// findViewById returns null and setOnClickListener throws.
			setContentView(R.layout.netrequesterror);
			initUI();
		}


		private void initUI() {
			OKBtn = (Button) findViewById(R.id.request_ok);
			CancelBtn = (Button) findViewById(R.id.request_cancel);
			OKBtn.setOnClickListener(this);
			CancelBtn.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.request_ok:
				// Retries with the unchanged mPage, then closes the dialog.
				getDataFromServer();
				dismiss();
				break;
			case R.id.request_cancel:
				dismiss();
				break;

			}
			
		}
		
	}
}

/*
 * Shows the given Detail in a LouView and lets the user post a reply, either to the Detail itself
 * or to a target chosen through onReply. Choosing a target sets mReplyInfo and reveals the hidden
 * input bar. The send button posts mReplyInfo with the typed text through PostNewReply. Its
 * callbacks only send message codes to mHandler, which toasts and closes the loading dialog. A
 * successful post sets updateFlag, and dismiss then asks DetailActivity to reload its data.
 */
package com.welvilin.community_detail;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.emoji.EmojiWidget;
import com.welvilin.server.request.IOnNetListener;
import com.welvilin.server.request.PostNewReply;
import com.welvilin.util.Print;
import com.welvilin.view.ShowLoadingDialog;

/**
 * 二级评论dialog
 */
public class ShowCommunityDetailDialog extends Dialog implements
		View.OnClickListener, ReplyInfo.ReplyListener {

	private static final String TAG = ShowCommunityDetailDialog.class.getSimpleName();

	/**
	 * These message codes are sent from the PostNewReply callbacks; every case in mHandler ends by
	 * dismissing the loading dialog.
	 */
	private static final int MSG_SEND_SUCCESS = 0x01;
	private static final int MSG_SEND_FAIL = 0x02;
	private static final int MSG_SEND_NET_ERROR = 0x03;

	private LouView mCommunityDetailItemView = null;
	private Context mContext = null;
	private LinearLayout mMainLayout = null;
	private LinearLayout mAddLayout = null;
	private LinearLayout mInputLayout = null;
	private EditText mInputET = null;
	private TextView mReplyBtn = null;
	private LinearLayout backBtn = null;
	private TextView downLine = null;  
	private LinearLayout mTitleView = null;

	private Detail mForumDetail = null;
	private EmojiWidget mEmojiWidget = null;

	/**
	 * This is the target of the next post. onReply replaces it, so a send before any selection
	 * uses this no-argument instance.
	 */
	private ReplyInfo mReplyInfo = new ReplyInfo();

	private ShowLoadingDialog mShowLoadingDialog = null;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the dialog, so
	 * callback results are handled there whatever thread reports them.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SEND_SUCCESS:
				Print.ToastShort(mContext, "回复成功！");
				// The input is cleared only on success, so the text of a failed attempt stays and
				// can be resent.
				updateFlag = true;
				mInputET.setText("");
				dismissLoadingDialog();
				break;

			case MSG_SEND_FAIL:
				Print.ToastShort(mContext, "回复失败！");
				dismissLoadingDialog();
				break;

			case MSG_SEND_NET_ERROR:
				Print.ToastShort(mContext, "回复失败，网络有问题！");
				dismissLoadingDialog();
				break;
			}
		};
	};

	public ShowCommunityDetailDialog(Context context, Detail forumDetail) {
		super(context, R.style.theme_Dialog_fullscreen_style);
		this.mContext = context;
		mForumDetail = forumDetail;
		initUI();
		initData(mForumDetail);
	}

	private void initUI() {
		setContentView(R.layout.just_use_for_showcommunitydetaildialog);

		mMainLayout = (LinearLayout) findViewById(R.id.just_use_for_showcommunitydetaildialog_Main_layout);
		mAddLayout = (LinearLayout) findViewById(R.id.just_use_for_showcommunitydetaildialog_Layout);
		mInputLayout = (LinearLayout) findViewById(R.id.just_use_for_showcommunitydetaildialog_Input_layout);
		mInputET = (EditText) findViewById(R.id.just_use_for_showcommunitydetaildialog_Input_ET);
		mReplyBtn = (TextView) findViewById(R.id.just_use_for_showcommunitydetaildialog_Reply_btn);
		mTitleView = (LinearLayout) findViewById(R.id.just_use_for_showcommunitydetaildialog_Layout);
		
		// mTitleView uses the same id as mAddLayout, so the back button is searched for within
		// that layout.
		backBtn = (LinearLayout) mTitleView.findViewById(R.id.detail_reply_Back_btn);
		
		//表情界面
		mEmojiWidget = (EmojiWidget) findViewById(R.id.FaceRelativeLayout);
		
		mEmojiWidget.setOnClickListener(this);
		// Emoji picks are written into the reply input field.
		mEmojiWidget.setTargetET(mInputET);
		//edittext默认输入法事件监听
		mInputET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					mEmojiWidget.hideEmoji();
				}
			}
		});
		
		findViewById(R.id.add_face_btn).setOnClickListener(this);
		// The emoji panel toggles only while the input field holds focus; the face-button click
		// repeats the same check.
		if(mInputET.isFocused()){
			mEmojiWidget.autoShowOrHideEmoji();
		}
		
		mReplyBtn.setOnClickListener(this);
		
		backBtn.setOnClickListener(this);
		
		mCommunityDetailItemView = new LouView(mContext, 2);
		mAddLayout.addView(mCommunityDetailItemView.getView());
		
		// The input bar stays hidden until a target is chosen in onClick or onReply.
		mInputLayout.setVisibility(View.GONE);

		mMainLayout.setOnClickListener(this);
	}

	

	/**
	 * 展示数据
	 */
	public void initData(Detail forumDetail) {
		mForumDetail = forumDetail;
		mCommunityDetailItemView.initData(mForumDetail);
		mCommunityDetailItemView.setReplyListener(this);

		// When called from the constructor, no layout has happened yet, so getHeight returns 0 and
		// no padding is added.
		mAddLayout.setPadding(0, 0, 0, mInputLayout.getHeight());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.just_use_for_showcommunitydetaildialog_Main_layout:
			// Tapping the background targets the Detail itself: getInfoFromDetail fills the info
			// from mForumDetail, and the replyer is the Detail's author, or empty when
			// mForumDetail is null.
			ReplyInfo replyInfo = new ReplyInfo(2).getInfoFromDetail(mForumDetail);
			replyInfo.setReplyer(mForumDetail == null ? "" : mForumDetail
					.getCreatedUserName());
			mInputLayout.setVisibility(View.VISIBLE);
			onReply(replyInfo);

			break;

		case R.id.just_use_for_showcommunitydetaildialog_Reply_btn:
			postReply();
			break;
		case R.id.detail_reply_Back_btn:
			Log.i(TAG, "=====================");
			dismiss();
			break;
		case R.id.add_face_btn:
			//隐藏键盘
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden only when some view has focus, before the emoji panel is
			// toggled.
			View focusView = getCurrentFocus();
			if (focusView != null) {
				imm.hideSoftInputFromWindow(focusView.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			
			if(mInputET.isFocused()){
				mEmojiWidget.autoShowOrHideEmoji();
			}

			break;
		}
	}

	@Override
	public void onReply(ReplyInfo replyInfo) {
		// Clearing the draft here keeps text typed for one target from being posted to another.
		mReplyInfo = replyInfo;
		Print.ToastShort(mContext, "回复 " + mReplyInfo.getReplyer());
		mInputET.setText("");
		mInputET.setHint("回复" + mReplyInfo.getReplyer());
		mInputLayout.setVisibility(View.VISIBLE);
	}

	private void showLoadingDialog() {
		// The loading dialog is created once and reused, and show is skipped if it is already
		// visible, so repeated sends do not stack it.
		if (mShowLoadingDialog == null) {
			mShowLoadingDialog = new ShowLoadingDialog(mContext);
		}
		if (!mShowLoadingDialog.isShowing()) {
			mShowLoadingDialog.show();
		}
	}

	private void dismissLoadingDialog() {
		if (mShowLoadingDialog != null) {
			mShowLoadingDialog.dismiss();
		}
	}

	private void postReply() {
		String replyContent = mInputET.getText().toString();
		// Two checks run: first for empty text, then for whitespace-only text. Three spaces pass
		// the first test but trim to empty and are rejected. The untrimmed text is what gets
		// posted.
		if (replyContent == null || replyContent.equals("")) {
			Print.ToastShort(mContext, "内容为空，不能回复！");
			return;
		}

		if (replyContent.trim().equals("")) {
			Print.ToastShort(mContext, "内容为空，不能回复！");
			return; 
		}

		Print.d(TAG, "postReply()");

		showLoadingDialog();
		mReplyInfo.setReplyContent(replyContent);

		PostNewReply reply = new PostNewReply(mContext,
				new IOnNetListener<ReplyInfo>() {

					@Override
					public void onResultSuccess(int errorCode, ReplyInfo t) {
						Print.d(TAG, "回复成功！");
						mHandler.sendEmptyMessage(MSG_SEND_SUCCESS);
					}

					@Override
					public void onResultFailed(int errorCode) {
						Print.d(TAG, "回复失败！");
						mHandler.sendEmptyMessage(MSG_SEND_FAIL);
					}

					@Override
					public void onNetError(int errNetCode) {
						Print.d(TAG, "回复失败，网络有问题！");
						mHandler.sendEmptyMessage(MSG_SEND_NET_ERROR);
					}
				});

		reply.start(mReplyInfo);
	}

	/**
	 * This is set only by a successful post and never cleared, so every later dismiss of this
	 * instance triggers the refresh.
	 */
	private boolean updateFlag = false;

	@Override
	public void dismiss() {
		super.dismiss();
		// DetailActivity.getInstance() must return a live instance whenever a reply has succeeded.
		if (updateFlag) {
			DetailActivity.getInstance().updateData();
		}
	}

}

/*
 * Activity base that manages one loading dialog and lets any thread run a callback on the UI
 * thread. showLoadingDialog replaces any existing dialog with a new one whose cancel routes to
 * onLoadingCancel. That method closes the dialog and then calls the listener given to
 * showLoadingDialog(prompt, l). doSmthingInUIThread posts a listener and code to mHandler, which
 * dismisses the loading dialog before calling doItInUI.
 */
package com.welvilin.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welvilin.base.BaseAcitivity;
import com.welvilin.view.ShowLoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 增加一些统一的方法，如加载框处理
 * 
 */
public class BasicActivity extends BaseAcitivity {
	protected static final String TAG = BasicActivity.class.getSimpleName();

	/** 视图加载Loading对话框 */
	protected ShowLoadingDialog mShowLoadingDialog = null;
	/** 取消加载监听类 */
	private ShowLoadingDialog.CancelLoadingListener mCancelLoadingListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void showLoadingDialog(String prompt,
			ShowLoadingDialog.CancelLoadingListener l) {
		// The prompt is applied after showLoadingDialog, because that call builds a new dialog and
		// would discard a prompt set on the old one.
		mCancelLoadingListener = l;
		showLoadingDialog();
		setLoadingPrompt(prompt);
	}

	/** 显示一个加载框，一般是拉取数据或者等待数据时候用 */
	public void showLoadingDialog() {
		// Each call drops the previous dialog, so there is never more than one and its cancel hook
		// always points to the current one.
		if (mShowLoadingDialog != null) {
			dismissLoadingDialog();
			mShowLoadingDialog = null;
		}
		if (mShowLoadingDialog == null) {
			mShowLoadingDialog = new ShowLoadingDialog(this);
		}
		mShowLoadingDialog.dismiss();
		mShowLoadingDialog
				.setLoadingCancelListener(new ShowLoadingDialog.CancelLoadingListener() {
					@Override
					public void onLoadingCancel() {
						BasicActivity.this.onLoadingCancel();
					}
				});
		mShowLoadingDialog.show();
	}

	/** 关闭 加载框 */
	public void dismissLoadingDialog() {
		if (mShowLoadingDialog != null && mShowLoadingDialog.isShowing()) {
			mShowLoadingDialog.dismiss();
			// Restores the default prompt so that a custom prompt does not carry over to the next
			// reuse.
			mShowLoadingDialog.setLoadingPrompt("正在加载...");
		}
	}

	/**
	 * 设置加载框文字
	 * 
	 * @param prompt
	 *            加载时显示的文字
	 */
	public void setLoadingPrompt(String prompt) {
		if (mShowLoadingDialog != null) {
			mShowLoadingDialog.setLoadingPrompt(prompt);
		}
	}

	/** 加载框取消事件 */
	public void onLoadingCancel() {
		dismissLoadingDialog();
		if (mCancelLoadingListener != null) {
			mCancelLoadingListener.onLoadingCancel();
		}
	}

	/**
	 * The activity is constructed on the main thread, so this handler runs messages on the UI
	 * thread, including those from background threads.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			IUIWorkerListener l = (IUIWorkerListener) msg.obj;
			Print.d(TAG, "handleMessage 2, l=" + l);
			if (l != null) {
				l.doItInUI(msg.arg1);
				Print.d(TAG, "handleMessage 3");
			}
		}
	};

	public interface IUIWorkerListener {
		public void doItInUI(int msgCode);
	}

	public void doSmthingInUIThread(int msgCode, IUIWorkerListener l) {
		Message msg = Message.obtain();
		msg.arg1 = msgCode;
		msg.obj = l;
		mHandler.sendMessage(msg);
	}

	public void doSmthingInUIThread(final int msgCode,
			final IUIWorkerListener l, long delay, long period) {
		// A daemon timer that is cancelled after its first run, so the message is sent once, after
		// delay ms, and period has no lasting effect.
		final Timer timer = new Timer(true);
		TimerTask task = new TimerTask() {
			public void run() {
				Message msg = Message.obtain();
				msg.arg1 = msgCode;
				msg.obj = l;
				mHandler.sendMessage(msg);
				timer.cancel();
			}
		};
		timer.schedule(task, delay, period);
	}
}

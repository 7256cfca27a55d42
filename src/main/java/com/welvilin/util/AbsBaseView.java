/*
 * Base for non-activity views: it holds a context, an optional loading dialog and a main-loop
 * style Handler. Callers pass an IUIWorkerListener and a code to doSmthingInUIThread, and the
 * handler first dismisses the loading dialog, then calls doItInUI with that code. Here
 * showLoadingDialog does nothing, so mShowLoadingDialog stays null unless a subclass assigns it,
 * and the prompt and dismiss calls then do nothing.
 */
package com.welvilin.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welvilin.view.ShowLoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * View基类，提供加载框以及在UI线程中执行任务的方法。
 * 
 */
public abstract class AbsBaseView {
	protected static final String TAG = AbsBaseView.class.getSimpleName();

	/** 视图加载Loading对话框 */
	protected ShowLoadingDialog mShowLoadingDialog = null;
	/** 取消加载监听类 */
	private ShowLoadingDialog.CancelLoadingListener mCancelLoadingListener = null;

	/** 子View集的上下文，一般是子类所在的Activity对象 */
	protected Context mContext = null;

	/** View基类构造函数 */
	public AbsBaseView(Context context) {
		mContext = context;
	}

	public void showLoadingDialog(String prompt,
			ShowLoadingDialog.CancelLoadingListener l) {
		// The listener is stored first so that onLoadingCancel can reach it once a dialog exists.
		mCancelLoadingListener = l;
		showLoadingDialog();
		setLoadingPrompt(prompt);
	}

	public void showLoadingDialog() {
	}

	/** 关闭 加载框 */
	public void dismissLoadingDialog() {
		if (mShowLoadingDialog != null && mShowLoadingDialog.isShowing()) {
			mShowLoadingDialog.dismiss();
			// Resets the text after closing so the next show starts from the default prompt.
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

	public abstract View getView();

	/**
	 * Binds to the looper of the thread that constructs this object, and the listener runs on that
	 * thread.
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
		// The timer's thread is a daemon, and the task cancels the timer after its first run, so
		// the listener is posted once, after delay ms, whatever period is.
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

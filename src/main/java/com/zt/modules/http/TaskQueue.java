/*
 * Runs network TaskInfo jobs one at a time, in the order they are added, on one background thread.
 * That thread is owned by a single lazily created instance shared across the process.
 */
package com.zt.modules.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求任务队列：单一后台线程依次执行 TaskInfo。
 */
public class TaskQueue {

	private static TaskQueue sTaskQueue = null;

	/**
	 * A slow task delays every task queued after it.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	public static synchronized TaskQueue getInstance() {
		if (sTaskQueue == null) {
			sTaskQueue = new TaskQueue();
		}
		return sTaskQueue;
	}

	public void addTask(final TaskInfo taskInfo) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				taskInfo.executeBackground();
			}
		});
	}
}

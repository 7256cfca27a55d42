/*
 * A thin subclass that passes a URL and a POST listener straight to TaskInfoPost.
 */
package com.welvilin.server.http;

import com.zt.modules.http.subtask.TaskInfoPost;

public class SubTaskInfoPost extends TaskInfoPost {

	public SubTaskInfoPost(String urlStr, INotifyPostListener iNotifyPostListener) {
		super(urlStr, iNotifyPostListener);
	}
}

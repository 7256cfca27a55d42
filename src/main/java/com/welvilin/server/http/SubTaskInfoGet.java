/*
 * A thin subclass that passes a URL and a GET listener straight to TaskInfoGet.
 */
package com.welvilin.server.http;

import com.zt.modules.http.subtask.TaskInfoGet;

public class SubTaskInfoGet extends TaskInfoGet {

	public SubTaskInfoGet(String urlStr, INotifyGETListener iNotifyGETListener) {
		super(urlStr, iNotifyGETListener);
	}
}

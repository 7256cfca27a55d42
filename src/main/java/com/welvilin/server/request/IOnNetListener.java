/*
 * Callbacks for a request outcome: network failure, server-reported error, or success with typed
 * data.
 */
package com.welvilin.server.request;

public interface IOnNetListener<T> {
	public void onNetError(int errno);
	public void onResultFailed(int errno);
	public void onResultSuccess(int code, T data);
	
}

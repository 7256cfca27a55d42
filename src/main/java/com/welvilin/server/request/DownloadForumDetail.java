/*
 * Requests one page of a thread's detail and delivers it as an ArrayList of Detail to the
 * IOnNetListener. start builds a POST task: the query names the thread, and the body carries the
 * page and the session fields. It then puts the task on the shared TaskQueue. The reply comes back
 * through the anonymous post listener, which passes it through ParseJson and on to the success,
 * failure or network-error callback.
 */
package com.welvilin.server.request;

import com.welvilin.community_detail.Detail;
import com.welvilin.server.http.SubTaskInfoPost;
import com.welvilin.server.json.ParseJson;
import com.welvilin.util.Print;
import com.zt.modules.http.TaskInfo;
import com.zt.modules.http.TaskQueue;
import com.zt.modules.http.subtask.TaskInfoPost;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadForumDetail {
	private final static String TAG = DownloadForumDetail.class.getSimpleName();
	private IOnNetListener<ArrayList<Detail>> mIOnNetListener = null;
	private TaskInfo mTaskInfo = null;
	
	public DownloadForumDetail(IOnNetListener<ArrayList<Detail>> l) {
		mIOnNetListener = l;
	}
	
	public void setIOnNetListener(IOnNetListener<ArrayList<Detail>> l) {
		mIOnNetListener = l;
	}
	
	/**
	 * Logs and returns without queueing anything when no listener is set. Every argument goes
	 * through ""+value, so a null argument is sent as the text "null".
	 */
	public void start(String tid, String sess_uid, String sess_username, String sess_sessionid, int page) {
		if ( mIOnNetListener == null ) {
			Print.e(TAG, "listener is null");
			return ;
		}
		
		TaskQueue taskQueue = TaskQueue.getInstance();
		mTaskInfo = new SubTaskInfoPost("http://203.0.113.1:8088/index.php", 
				new TaskInfoPost.INotifyPostListener() {
			
			@Override
			public void onNotifyPostDataOK(JSONObject jsonObj) {
				Print.d(TAG, "###################################################:"+jsonObj);
				// Checked again because setIOnNetListener may have replaced or cleared the
				// listener between queueing and the reply; with no listener the reply is dropped.
				if ( mIOnNetListener != null ) {
					// The ParseJson object is built only for its overrides: onRetError carries the
					// server's error code to onResultFailed, and onRetData carries the payload on
					// to onResultSuccess.
					new ParseJson(jsonObj) {
						
						@Override
						protected void onRetError(int errno) {
							mIOnNetListener.onResultFailed(errno);
						}
						
						@Override
						protected void onRetData(JSONObject retData)
								throws JSONException {
							// Detail.parseJson converts the whole data array at once. A missing or
							// non-array data field makes getJSONArray throw JSONException before
							// onResultSuccess is reached. The success code is always 1.
							ArrayList<Detail> forumList = Detail.parseJson(retData.getJSONArray("data"));
							mIOnNetListener.onResultSuccess(1, forumList);
						}
					};
				}
			}

			@Override
			public void onNotifyPostDataFailed(int errno) {
				if ( mIOnNetListener != null ) {
					mIOnNetListener.onNetError(errno);
				}
			}
		});
		
		mTaskInfo.addNameValuePairGet(new BasicNameValuePair("m", "wapapi"));
		mTaskInfo.addNameValuePairGet(new BasicNameValuePair("c", "read"));
		mTaskInfo.addNameValuePairGet(new BasicNameValuePair("tid", ""+tid));
		mTaskInfo.addNameValuePairGet(new BasicNameValuePair("_json", "1"));
		
		// Unlike the forum list requests, page travels in the POST body here rather than in the
		// query string.
		mTaskInfo.addNameValuePairPost(new BasicNameValuePair("page", ""+page));
		mTaskInfo.addNameValuePairPost(new BasicNameValuePair("sess_uid", ""+sess_uid));
		mTaskInfo.addNameValuePairPost(new BasicNameValuePair("sess_username", ""+sess_username));
		mTaskInfo.addNameValuePairPost(new BasicNameValuePair("sess_sessionid", ""+sess_sessionid));
				
		taskQueue.addTask(mTaskInfo);
	}
}

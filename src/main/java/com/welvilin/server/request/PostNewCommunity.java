/*
 * Submits a new thread with a title and content, and reports the outcome through an IOnNetListener
 * of String. start builds a POST task: the query selects the add action and the target forum, and
 * the body holds the text and the session fields. It then queues the task on the shared TaskQueue.
 * On success the listener always receives code 1 with null data, since nothing from the reply's
 * payload is read.
 */
package com.welvilin.server.request;

import com.welvilin.server.http.SubTaskInfoPost;
import com.welvilin.server.json.ParseJson;
import com.welvilin.util.Print;
import com.zt.modules.http.TaskInfo;
import com.zt.modules.http.TaskQueue;
import com.zt.modules.http.subtask.TaskInfoPost;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PostNewCommunity {
	private final static String TAG = PostNewCommunity.class.getSimpleName();
	private IOnNetListener<String> mIOnNetListener = null;
	private TaskInfo mTaskInfo = null;
	
	public PostNewCommunity(IOnNetListener<String> l) {
		mIOnNetListener = l;
	}
	
	public void setIOnNetListener(IOnNetListener<String> l) {
		mIOnNetListener = l;
	}

	/**
	 * Logs and returns without sending when no listener is set, so a call made before a listener
	 * exists is lost rather than deferred.
	 */
	public void start(String title, String content, String fid, String sess_uid, String sess_username, String sess_sessionid) {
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
				// Rechecked because the listener can be replaced or cleared between queueing and
				// the reply.
				if ( mIOnNetListener != null ) {
					// The ParseJson overrides route a server error code to onResultFailed and any
					// successful reply to onResultSuccess.
					new ParseJson(jsonObj) {
						@Override
						protected void onRetError(int errno) {
							mIOnNetListener.onResultFailed(errno);
						}

						@Override
						protected void onRetData(JSONObject retData)
								throws JSONException {
							mIOnNetListener.onResultSuccess(1, null);
						}
						
					};
				}
				
			}

			@Override
			public void onNotifyPostDataFailed(int errno) {
				// Transport failures go to onNetError, kept apart from the server-reported errors
				// that reach onResultFailed.
				if ( mIOnNetListener != null ) {
					mIOnNetListener.onNetError(errno);
				}
			}
		});
		
		mTaskInfo.addNameValuePairGet(new BasicNameValuePair("m", "wapapi"));
		mTaskInfo.addNameValuePairGet(new BasicNameValuePair("c", "post"));
		// The query picks the add action; the target forum follows in the next pair.
		mTaskInfo.addNameValuePairGet(new BasicNameValuePair("a", "doadd"));
		// an empty fid falls back to forum "2"
		mTaskInfo.addNameValuePairGet(new BasicNameValuePair("fid", "" + ((fid=="" || fid.equals(""))?"2":fid)));
		mTaskInfo.addNameValuePairGet(new BasicNameValuePair("_json", "1"));
		
		// Concatenation with "" turns a null title or content into the text "null" instead of
		// throwing.
		mTaskInfo.addNameValuePairPost(new BasicNameValuePair("atc_title", ""+title));
		mTaskInfo.addNameValuePairPost(new BasicNameValuePair("atc_content", ""+content));
		mTaskInfo.addNameValuePairPost(new BasicNameValuePair("sess_uid", ""+sess_uid));
		mTaskInfo.addNameValuePairPost(new BasicNameValuePair("sess_username", ""+sess_username));
		mTaskInfo.addNameValuePairPost(new BasicNameValuePair("sess_sessionid", ""+sess_sessionid));
				
		taskQueue.addTask(mTaskInfo);
	}
	
}

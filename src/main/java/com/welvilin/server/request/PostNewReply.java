/*
 * Builds a reply post and queues it on the shared TaskQueue, choosing the request shape from the
 * mode of the ReplyInfo. start sends mode 1 to startReplyCommunity and mode 2 to startReplyLou.
 * Mode 3 goes to startReplyReply, which rewrites the content and then reuses startReplyLou. Each
 * builder makes a fresh task through getTaskInfo, adds GET and POST name-value pairs, and hands it
 * to the queue. The task's callbacks report to whatever listener the field holds when the response
 * arrives, because they read the field rather than capturing it.
 */
package com.welvilin.server.request;

import android.content.Context;

import com.welvilin.community_detail.ReplyInfo;
import com.welvilin.server.http.SubTaskInfoPost;
import com.welvilin.server.json.ParseJson;
import com.welvilin.util.Print;
import com.zt.modules.http.TaskInfo;
import com.zt.modules.http.TaskQueue;
import com.zt.modules.http.subtask.TaskInfoPost;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PostNewReply {
	private static final String TAG = PostNewReply.class.getSimpleName();
	/**
	 * Checked by the builders before queuing and again in each callback; when null, no request is
	 * sent and any late result is dropped.
	 */
	private IOnNetListener<ReplyInfo> mIOnNetListener = null;
	private Context mContext = null;
	/**
	 * Overwritten by every builder call, so it only ever holds the most recently queued task.
	 */
	private TaskInfo mTaskInfo = null;
	
	public PostNewReply(Context context, IOnNetListener<ReplyInfo> listener) {
		mContext = context;
		mIOnNetListener = listener;
	}
	
	public void setIOnNetListener(IOnNetListener<ReplyInfo> listener) {
		mIOnNetListener = listener;
	}
	private TaskInfo getTaskInfo() {
		// On a parsed response, ParseJson either calls onRetError, which forwards the server error
		// code, or calls onRetData, which reports success as 1 with null whatever retData holds. A
		// transport failure is passed on as onNetError with its code.
		return new SubTaskInfoPost("http://203.0.113.10:8088/index.php", new TaskInfoPost.INotifyPostListener() {
			@Override
			public void onNotifyPostDataOK(JSONObject jsonObj) {
				Print.d(TAG, "###################################################:" + jsonObj);
				if(mIOnNetListener != null) {
					new ParseJson(jsonObj) {
						@Override
						protected void onRetError(int errorCode) {
							mIOnNetListener.onResultFailed(errorCode);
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
			public void onNotifyPostDataFailed(int code) {
				if(mIOnNetListener != null) {
					mIOnNetListener.onNetError(code);
				}
			}
		});
	}

	/**
	 * Any mode other than 1, 2 or 3 only shows a short toast; nothing is queued and the listener
	 * is never called.
	 */
	public void start(ReplyInfo replyInfo) {
		replyInfo.print();
		switch (replyInfo.getMode()) {
		case 1:
			startReplyCommunity( replyInfo);
			break;
		case 2:
			startReplyLou( replyInfo);
			break;
		case 3:
			startReplyReply( replyInfo);
			break;
		
		default:
			Print.ToastShort(mContext, "出错了，模式不对！");
			break;
		}
		
	}
	
	private void startReplyCommunity(ReplyInfo replyInfo) {
		// Without a listener the method returns before building anything, so the caller gets no
		// callback at all.
		if(mIOnNetListener == null) {
			Print.e(TAG, "listener is null");
			return;
		}
		TaskQueue taskQueue = TaskQueue.getInstance();
		mTaskInfo = getTaskInfo();
		mTaskInfo.addNameValuePairGet(new BasicNameValuePair("m","wapapi"));
		mTaskInfo.addNameValuePairGet(new BasicNameValuePair("c","post"));
		mTaskInfo.addNameValuePairGet(new BasicNameValuePair("a","doreply"));
		mTaskInfo.addNameValuePairGet(new BasicNameValuePair("fid",""+replyInfo.getFid()));
		mTaskInfo.addNameValuePairGet(new BasicNameValuePair("tid",""+replyInfo.getTid()));
		mTaskInfo.addNameValuePairGet(new BasicNameValuePair("_json","1"));
		mTaskInfo.addNameValuePairGet(new BasicNameValuePair("_getJson","1"));
				
		// Concatenating with an empty string turns a null value into the text "null" instead of
		// leaving the field out.
		mTaskInfo.addNameValuePairPost(new BasicNameValuePair("atc_content",""+replyInfo.getReplyContent()));
		mTaskInfo.addNameValuePairPost(new BasicNameValuePair("sess_uid",""+replyInfo.getSessUid()));
		mTaskInfo.addNameValuePairPost(new BasicNameValuePair("sess_username",""+replyInfo.getSessUserName()));
		mTaskInfo.addNameValuePairPost(new BasicNameValuePair("sess_sessionid",""+replyInfo.getSessSessionId()));
		
		taskQueue.addTask(mTaskInfo);
	}
	
	private void startReplyReply(ReplyInfo replyInfo) {
		// The prefix 回复 and the replyer's name are written into the passed object. For replyer X
		// and content "hi" the text becomes 回复X:hi, and calling start again with the same object
		// adds a second prefix.
		replyInfo.setReplyContent("回复" + replyInfo.getReplyer() + ":" + replyInfo.getReplyContent());
		startReplyLou( replyInfo);
	}
	
	private void startReplyLou(ReplyInfo replyInfo) {
		if(mIOnNetListener == null) {
			Print.e(TAG, "listener is null");
			return;
		}
		TaskQueue taskQueue = TaskQueue.getInstance();
		mTaskInfo = getTaskInfo();
		mTaskInfo.addNameValuePairGet(new BasicNameValuePair("m","wapapi"));
		mTaskInfo.addNameValuePairGet(new BasicNameValuePair("c","post"));
		mTaskInfo.addNameValuePairGet(new BasicNameValuePair("a","doreply"));
		mTaskInfo.addNameValuePairGet(new BasicNameValuePair("fid",""+replyInfo.getFid()));
		mTaskInfo.addNameValuePairGet(new BasicNameValuePair("tid",""+replyInfo.getTid()));
		mTaskInfo.addNameValuePairGet(new BasicNameValuePair("_json","1"));
		// This request differs from the community one only here and in the extra pid POST field.
		mTaskInfo.addNameValuePairGet(new BasicNameValuePair("_getJson","2"));
				
		mTaskInfo.addNameValuePairPost(new BasicNameValuePair("atc_content",""+replyInfo.getReplyContent()));
		mTaskInfo.addNameValuePairPost(new BasicNameValuePair("sess_uid",""+replyInfo.getSessUid()));
		mTaskInfo.addNameValuePairPost(new BasicNameValuePair("pid",""+replyInfo.getPid()));
		mTaskInfo.addNameValuePairPost(new BasicNameValuePair("sess_username",""+replyInfo.getSessUserName()));
		mTaskInfo.addNameValuePairPost(new BasicNameValuePair("sess_sessionid",""+replyInfo.getSessSessionId()));
		
		taskQueue.addTask(mTaskInfo);
	}
	

}

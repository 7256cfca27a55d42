/*
 * Fetches forum thread lists from the server and hands them to a single IOnNetListener as an
 * ArrayList of Forum. Six start methods differ only in the GET query they add to a task from
 * getTaskInfo; that task's callback parses the data array and also pushes any nav array into
 * SubViewNewest. Three startGetMy methods instead build a POST task that carries the session
 * fields, and each uses its own Forum parser. Every start method queues at most one task on the
 * shared TaskQueue and returns at once; results arrive later through the listener.
 */
package com.welvilin.server.request;

import com.welvilin.community_sub.Forum;
import com.welvilin.community_sub.SubViewNewest;
import com.welvilin.entity.TieBaNavEntity;
import com.welvilin.server.http.SubTaskInfoGet;
import com.welvilin.server.http.SubTaskInfoPost;
import com.welvilin.server.json.ParseJson;
import com.welvilin.util.Print;
import com.zt.modules.http.TaskInfo;
import com.zt.modules.http.TaskQueue;
import com.zt.modules.http.subtask.TaskInfoGet;
import com.zt.modules.http.subtask.TaskInfoPost;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadForumList {
private final static String TAG = DownloadForumList.class.getSimpleName();
	
	/**
	 * Shared by every request this object queues. Callbacks read it when the reply arrives, so a
	 * listener set later receives replies to earlier requests.
	 */
	private IOnNetListener<ArrayList<Forum>> mIOnNetListener = null;
	/**
	 * Set to the latest POST task built by a startGetMy method; the GET methods keep their task in
	 * a local variable instead.
	 */
	private TaskInfo mTaskInfo = null;
	
	public DownloadForumList(IOnNetListener<ArrayList<Forum>> l) {
		mIOnNetListener = l;
	}
	
	public void setIOnNetListener(IOnNetListener<ArrayList<Forum>> l) {
		mIOnNetListener = l;
	}
	
	/**
	 * Builds a fresh GET task with no query parameters; callers add the parameters and queue it.
	 * Each call creates a new task, so concurrent requests never share parameters or callbacks.
	 */
	private TaskInfo getTaskInfo() {
		return new SubTaskInfoGet("http://203.0.113.1:8088/index.php", 
				new TaskInfoGet.INotifyGETListener() {

		@Override
		public void onNotifyGetDataOK(JSONObject jsonObj) {
			Print.d(TAG, "###################################################:"+jsonObj);
			// Rechecked because setIOnNetListener may have cleared the listener after queueing; a
			// null listener drops the reply without any callback.
			if ( mIOnNetListener != null ) {
				// Constructed only for its overrides: onRetError routes the server's error code to
				// onResultFailed, and onRetData turns the payload into the forum list.
				new ParseJson(jsonObj) {
					@Override
					protected void onRetError(int errno) {
						mIOnNetListener.onResultFailed(errno);
					}

					@Override
					protected void onRetData(JSONObject retData)
							throws JSONException {
						// Entries that Forum.parseJson returns as null are skipped, so the list
						// can be shorter than the array: 20 entries with 2 rejected give 18
						// forums.
						ArrayList<Forum> forumList = new ArrayList<Forum>();;
						// getJSONArray throws JSONException when data is missing or is not an
						// array, ending onRetData before any success callback.
						JSONArray arrayObj = retData.getJSONArray("data");
						JSONObject jsonObj;
						Forum forum;
						for ( int index=0; index < arrayObj.length(); index++ ) {
							jsonObj = arrayObj.getJSONObject(index);
							forum = Forum.parseJson(jsonObj);
							if ( forum != null ) {
								forumList.add(forum);
							}
						}
						
						/** 由列表页带回来的 论坛列表数据 **/
						JSONArray navArray = retData.optJSONArray("nav");
						// optJSONArray yields null when nav is absent, so a reply with no nav
						// array, or an empty one, leaves SubViewNewest's nav list as it was.
						if ( navArray != null && navArray.length() > 0 ) {
							JSONObject jsonObj1 = null; ;
							ArrayList<TieBaNavEntity> navList = new ArrayList<TieBaNavEntity>();
							TieBaNavEntity navEntity = null;
							
							for ( int index=0; index < navArray.length(); index++ ) {
								jsonObj1 = navArray.getJSONObject(index);
								navEntity = new TieBaNavEntity();
								// getString throws JSONException when fid, name or threads is
								// missing. That aborts all of onRetData, including the forum list
								// already built.
								navEntity.setFid(jsonObj1.getString("fid"));
								navEntity.setName(jsonObj1.getString("name"));
								navEntity.setThreads(jsonObj1.getString("threads"));
								
								navList.add(navEntity);
							}
							
							// The nav list is discarded when SubViewNewest has no instance.
							SubViewNewest instanceViewNewest = SubViewNewest.getInstance();
							if ( instanceViewNewest != null ) {
								instanceViewNewest.setNavList(navList);
							}
						}
						
						// Reached only after the nav list has been stored in SubViewNewest. The
						// code argument is always 1 in this class.
						mIOnNetListener.onResultSuccess(1, forumList);
						
					}
				};
			}
		}
		
		@Override
		public void onNotifyGetDataFailed(int errno) {
			// Transport failures go to onNetError, kept apart from the server-reported errors that
			// ParseJson sends to onResultFailed.
			if ( mIOnNetListener != null ) {
				mIOnNetListener.onNetError(errno);
			}
		}
	});
	}
	
	/**
	 * Requests the index listing with no ordering or tab parameter. page is sent as its decimal
	 * text, so 3 becomes "3".
	 */
	public void startWithLastReply(final int page) {
		if ( mIOnNetListener == null ) {
			Print.e(TAG, "listener is null");
			return ;
		}
		
		TaskQueue taskQueue = TaskQueue.getInstance();
		TaskInfo taskInfo = getTaskInfo();
		
		
		// Here the m value comes from Print.printAndGet, whereas the POST methods below pass
		// "wapapi" directly.
		taskInfo.addNameValuePairGet(new BasicNameValuePair("m", Print.printAndGet("wapapi")));
		taskInfo.addNameValuePairGet(new BasicNameValuePair("c", "index"));
		taskInfo.addNameValuePairGet(new BasicNameValuePair("page", ""+page));
		taskInfo.addNameValuePairGet(new BasicNameValuePair("_json", "1"));
		taskQueue.addTask(taskInfo);
	}
	
	/**
	 * Same index request as startWithLastReply, plus orderby=postdate.
	 */
	public void startWithNewestPost(final int page) {
		if ( mIOnNetListener == null ) {
			Print.e(TAG, "listener is null");
			return ;
		}
		
		TaskQueue taskQueue = TaskQueue.getInstance();
		TaskInfo taskInfo = getTaskInfo();
		
		
		taskInfo.addNameValuePairGet(new BasicNameValuePair("m", Print.printAndGet("wapapi")));
		taskInfo.addNameValuePairGet(new BasicNameValuePair("c", "index"));
		taskInfo.addNameValuePairGet(new BasicNameValuePair("orderby", "postdate"));
		taskInfo.addNameValuePairGet(new BasicNameValuePair("page", ""+page));
		taskInfo.addNameValuePairGet(new BasicNameValuePair("_json", "1"));
		taskQueue.addTask(taskInfo);
	}
	
	/**
	 * Index request filtered with tab=digest; here page is added after _json rather than before
	 * it.
	 */
	public void startWithJingHua(int page) {
		if ( mIOnNetListener == null ) {
			Print.e(TAG, "listener is null");
			return ;
		}
		
		TaskQueue taskQueue = TaskQueue.getInstance();
		TaskInfo taskInfo = getTaskInfo();
		
		
		taskInfo.addNameValuePairGet(new BasicNameValuePair("m", Print.printAndGet("wapapi")));
		taskInfo.addNameValuePairGet(new BasicNameValuePair("c", "index"));
		taskInfo.addNameValuePairGet(new BasicNameValuePair("tab", "digest"));
		taskInfo.addNameValuePairGet(new BasicNameValuePair("_json", "1"));
		taskInfo.addNameValuePairGet(new BasicNameValuePair("page", ""+page));
		taskQueue.addTask(taskInfo);
	}
	
	/**
	 * Lists the threads of forum fid through c=thread. fid is passed to the pair unchanged,
	 * without the ""+ concatenation used for the session fields.
	 */
	public void startWithYuEBao(int page, String fid) {
		if ( mIOnNetListener == null ) {
			Print.e(TAG, "listener is null");
			return ;
		}
		
		TaskQueue taskQueue = TaskQueue.getInstance();
		TaskInfo taskInfo = getTaskInfo();
		
		
		taskInfo.addNameValuePairGet(new BasicNameValuePair("m", Print.printAndGet("wapapi")));
		taskInfo.addNameValuePairGet(new BasicNameValuePair("c", "thread"));
		taskInfo.addNameValuePairGet(new BasicNameValuePair("fid", fid));
		taskInfo.addNameValuePairGet(new BasicNameValuePair("page", ""+page));
		taskInfo.addNameValuePairGet(new BasicNameValuePair("_json", "1"));
		taskQueue.addTask(taskInfo);
	}
	
	/**
	 * Same thread request as startWithYuEBao, plus orderby=postdate.
	 */
	public void startWithLiCaiTong(final int page, String fid) {
		if ( mIOnNetListener == null ) {
			Print.e(TAG, "listener is null");
			return ;
		}
		
		TaskQueue taskQueue = TaskQueue.getInstance();
		TaskInfo taskInfo = getTaskInfo();
		
		
		taskInfo.addNameValuePairGet(new BasicNameValuePair("m", Print.printAndGet("wapapi")));
		taskInfo.addNameValuePairGet(new BasicNameValuePair("c", "thread"));
		taskInfo.addNameValuePairGet(new BasicNameValuePair("orderby", "postdate"));
		taskInfo.addNameValuePairGet(new BasicNameValuePair("fid", fid));
		taskInfo.addNameValuePairGet(new BasicNameValuePair("page", ""+page));
		taskInfo.addNameValuePairGet(new BasicNameValuePair("_json", "1"));
		taskQueue.addTask(taskInfo);
	}
	
	/**
	 * Builds exactly the same parameters, in the same order, as startWithYuEBao, so only the fid
	 * the caller passes tells the two requests apart.
	 */
	public void startWithLiCaiJiQiao(final int page, String fid) {
		if ( mIOnNetListener == null ) {
			Print.e(TAG, "listener is null");
			return ;
		}
		
		TaskQueue taskQueue = TaskQueue.getInstance();
		TaskInfo taskInfo = getTaskInfo();
		
		
		taskInfo.addNameValuePairGet(new BasicNameValuePair("m", Print.printAndGet("wapapi")));
		taskInfo.addNameValuePairGet(new BasicNameValuePair("c", "thread"));
		taskInfo.addNameValuePairGet(new BasicNameValuePair("fid", fid));
		taskInfo.addNameValuePairGet(new BasicNameValuePair("page", ""+page));
		taskInfo.addNameValuePairGet(new BasicNameValuePair("_json", "1"));
		taskQueue.addTask(taskInfo);
	}
	
	/**
	 * POST request for the user's own threads: page goes in the query string, while the three
	 * session fields go in the body as ""+value, so a null is sent as "null".
	 */
	public void startGetMyForum(final int page, String sess_uid, String sess_username, String sess_sessionid) {
		if ( mIOnNetListener == null ) {
			Print.e(TAG, "listener is null");
			return ;
		}
		
		TaskQueue taskQueue = TaskQueue.getInstance();
		// Replaces mTaskInfo on every call; a task already queued keeps its own callback, so its
		// reply is still delivered.
		mTaskInfo = new SubTaskInfoPost("http://203.0.113.1:8088/index.php", 
				new TaskInfoPost.INotifyPostListener() {
			
			@Override
			public void onNotifyPostDataOK(JSONObject jsonObj) {
				Print.d(TAG, "###################################################:"+jsonObj);
				if ( mIOnNetListener != null ) {
					new ParseJson(jsonObj) {
						
						@Override
						protected void onRetError(int errno) {
							mIOnNetListener.onResultFailed(errno);
						}
						
						@Override
						protected void onRetData(JSONObject retData)
								throws JSONException {
							// Same null-skipping loop as the GET callback, but with
							// parseMyForumJson and no nav handling.
							ArrayList<Forum> forumList = new ArrayList<Forum>();;
							JSONArray arrayObj = retData.getJSONArray("data");
							JSONObject jsonObj;
							Forum forum;
							for ( int index=0; index < arrayObj.length(); index++ ) {
								jsonObj = arrayObj.getJSONObject(index);
								forum = Forum.parseMyForumJson(jsonObj);
								if ( forum != null ) {
									forumList.add(forum);
								}
							}
							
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
		mTaskInfo.addNameValuePairGet(new BasicNameValuePair("c", "article"));
		mTaskInfo.addNameValuePairGet(new BasicNameValuePair("page", String.valueOf(page)));
		mTaskInfo.addNameValuePairGet(new BasicNameValuePair("_json", "1"));
		
		mTaskInfo.addNameValuePairPost(new BasicNameValuePair("sess_uid", ""+sess_uid));
		mTaskInfo.addNameValuePairPost(new BasicNameValuePair("sess_username", ""+sess_username));
		mTaskInfo.addNameValuePairPost(new BasicNameValuePair("sess_sessionid", ""+sess_sessionid));
				
		taskQueue.addTask(mTaskInfo);
	}
	
	/**
	 * Same shape as startGetMyForum, with a=reply added to the query; items are parsed by
	 * parseMyReplyJson.
	 */
	public void startGetMyReply(final int page, String sess_uid, String sess_username, String sess_sessionid) {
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
				if ( mIOnNetListener != null ) {
					new ParseJson(jsonObj) {
						
						@Override
						protected void onRetError(int errno) {
							mIOnNetListener.onResultFailed(errno);
						}
						
						@Override
						protected void onRetData(JSONObject retData)
								throws JSONException {
							ArrayList<Forum> forumList = new ArrayList<Forum>();;
							JSONArray arrayObj = retData.getJSONArray("data");
							JSONObject jsonObj;
							Forum forum;
							for ( int index=0; index < arrayObj.length(); index++ ) {
								jsonObj = arrayObj.getJSONObject(index);
								// A null from parseMyReplyJson skips that entry instead of failing
								// the whole page.
								forum = Forum.parseMyReplyJson(jsonObj);
								if ( forum != null ) {
									forumList.add(forum);
								}
							}
							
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
		mTaskInfo.addNameValuePairGet(new BasicNameValuePair("c", "article"));
		mTaskInfo.addNameValuePairGet(new BasicNameValuePair("a", "reply"));
		mTaskInfo.addNameValuePairGet(new BasicNameValuePair("page", String.valueOf(page)));
		mTaskInfo.addNameValuePairGet(new BasicNameValuePair("_json", "1"));
		
		mTaskInfo.addNameValuePairPost(new BasicNameValuePair("sess_uid", ""+sess_uid));
		mTaskInfo.addNameValuePairPost(new BasicNameValuePair("sess_username", ""+sess_username));
		mTaskInfo.addNameValuePairPost(new BasicNameValuePair("sess_sessionid", ""+sess_sessionid));
				
		taskQueue.addTask(mTaskInfo);
	}
	
	/**
	 * Same POST shape again, with c=mylike in the query; items are parsed by parseMyFavJson.
	 */
	public void startGetMyFav(int page, String sess_uid, String sess_username, String sess_sessionid) {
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
				if ( mIOnNetListener != null ) {
					new ParseJson(jsonObj) {
						
						@Override
						protected void onRetError(int errno) {
							mIOnNetListener.onResultFailed(errno);
						}
						
						@Override
						protected void onRetData(JSONObject retData)
								throws JSONException {
							ArrayList<Forum> forumList = new ArrayList<Forum>();;
							JSONArray arrayObj = retData.getJSONArray("data");
							JSONObject jsonObj;
							Forum forum;
							for ( int index=0; index < arrayObj.length(); index++ ) {
								jsonObj = arrayObj.getJSONObject(index);
								// Entries that parseMyFavJson rejects as null are left out of the
								// list passed to onResultSuccess.
								forum = Forum.parseMyFavJson(jsonObj);
								if ( forum != null ) {
									forumList.add(forum);
								}
							}
							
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
		mTaskInfo.addNameValuePairGet(new BasicNameValuePair("c", "mylike"));
		mTaskInfo.addNameValuePairGet(new BasicNameValuePair("page", String.valueOf(page)));
		mTaskInfo.addNameValuePairGet(new BasicNameValuePair("_json", "1"));
		
		mTaskInfo.addNameValuePairPost(new BasicNameValuePair("sess_uid", ""+sess_uid));
		mTaskInfo.addNameValuePairPost(new BasicNameValuePair("sess_username", ""+sess_username));
		mTaskInfo.addNameValuePairPost(new BasicNameValuePair("sess_sessionid", ""+sess_sessionid));
				
		taskQueue.addTask(mTaskInfo);
	}
}

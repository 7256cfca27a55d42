/*
 * Carries what a reply submission needs: the reply mode, the target forum, thread and post ids,
 * the floor label, the addressee and the current user's session values. Both constructors and
 * every getInfoFrom method read uid, username and sessionid from the application's private "data"
 * SharedPreferences, so the session fields hold what is stored at the time of the call. The
 * getInfoFrom methods fill the target ids from a Detail, a DetailReply or a Forum and return this.
 * Callers can therefore chain them after setReplyer and pass the result straight to a
 * ReplyListener.
 */
package com.welvilin.community_detail;

import android.content.Context;
import com.welvilin.application.DDAplication;
import com.welvilin.community_sub.Forum;
import com.welvilin.util.Print;

public class ReplyInfo {
	public static final String TAG = ReplyInfo.class.getSimpleName();
	
	/**
	 * The mode tells the receiver whether the reply targets the whole thread, a floor or another
	 * reply. The no-argument constructor keeps the community mode.
	 */
	public static final int REPLY_MODE_COMMUNITY = 1;
	public static final int REPLY_MODE_LOU = 2;
	public static final int REPLY_MODE_REPLY = 3;
		
	private int mMode = REPLY_MODE_COMMUNITY;
	private String mReplyContent = null;
	private String mFid = null;
	private String mTid = null;
	private String mPid = null;
	private String mSessUid = null;
	private String mSessUserName = null;
	private String mSessSessionId = null;
	private String mLou = null;
	private String mReplyer = null;
	
	/**
	 * A key absent from the preferences leaves its field null.
	 */
	public ReplyInfo() {
		mSessUid = DDAplication.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE)
				.getString("uid", null);
		mSessUserName = DDAplication.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE)
				.getString("username", null);
		mSessSessionId = DDAplication.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE)
				.getString("sessionid", null);
	}
	
	public ReplyInfo(int mode) {
		mMode = mode;
		mSessUid = DDAplication.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE)
				.getString("uid", null);
		mSessUserName = DDAplication.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE)
				.getString("username", null);
		mSessSessionId = DDAplication.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE)
				.getString("sessionid", null);
	}
	
	public int getMode() {
		return mMode;
	}
	public void setMode(int mode) {
		mMode = mode;
	}
	public String getReplyContent() {
		return mReplyContent;
	}
	public void setReplyContent(String content) {
		mReplyContent = content;
	}
	public String getFid() {
		return mFid;
	}
	public void setFid(String fid) {
		mFid = fid;
	}
	public String getTid() {
		return mTid;
	}
	public void setTid(String tid) {
		mTid = tid;
	}
	public String getPid() {
		return mPid;
	}
	public void setPid(String pid) {
		mPid = pid;
	}
	public String getSessUid() {
		return mSessUid;
	}
	public void setSessUid(String sessUid) {
		mSessUid = sessUid;
	}
	public String getSessUserName() {
		return mSessUserName;
	}
	public void setSessUserName(String sessUserName) {
		mSessUserName = sessUserName;
	}
	public String getSessSessionId() {
		return mSessSessionId;
	}
	public void setSessSessionId(String sessSessionId) {
		mSessSessionId = sessSessionId;
	}
	public String getLou() {
		return mLou;
	}
	public void setLou(String lou) {
		mLou = lou;
	}
	public String getReplyer() {
		return mReplyer;
	}
	public void setReplyer(String replyer) {
		mReplyer = replyer;
	}
	
	public void print() {
		// the session id is masked so it never reaches the log
		String string = "mMode = " + mMode + "\n" +
						"mContent = " + mReplyContent + "\n" +
						"mFid = " + mFid + "\n" +
						"mTid = " + mTid + "\n" +
						"mPid = " + mPid + "\n" +
						"mSessUid = " + mSessUid + "\n" +
						"mSessUserName = " + mSessUserName + "\n" +
						"mSessSessionId = " + (mSessSessionId == null ? null : "***") + "\n" +
						"mLou = " + mLou + "\n" +
						"mReplyer = " + mReplyer + "\n"; 
		Print.d(TAG, string);
	}
	
	/**
	 * The session fields end up holding the stored preference values, because these are read after
	 * the detail's author name and id. From the detail the object keeps lou, fid, tid and pid.
	 */
	public ReplyInfo getInfoFromDetail(Detail forumDetail) {
		mSessUserName = forumDetail.getCreatedUserName();
		mSessSessionId = forumDetail.getCreatedUserId();
		mLou = forumDetail.getLou();
		mFid = forumDetail.getFid();
		mTid = forumDetail.getTid();
		mPid = forumDetail.getPid();
		
		mSessUid = DDAplication.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE)
				.getString("uid", null);
		mSessUserName = DDAplication.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE)
				.getString("username", null);
		mSessSessionId = DDAplication.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE)
				.getString("sessionid", null);

		return this;
	}

	/**
	 * The reply's own pid is not read; the caller supplies the floor's pid, so the reply attaches
	 * to that floor. mLou is left as it was.
	 */
	public ReplyInfo getInfoFromDetailReply(DetailReply forumDetailReply, String pid) {
		mFid = forumDetailReply.getFid();
		mTid = forumDetailReply.getTid();
		mPid = pid;
		mSessUid = DDAplication.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE)
				.getString("uid", null);
		mSessUserName = DDAplication.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE)
				.getString("username", null);
		mSessSessionId = DDAplication.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE)
				.getString("sessionid", null);
		
		return this;
	}
	
	/**
	 * Sets only fid and tid, so pid and lou keep whatever they held, which is null for a fresh
	 * object.
	 */
	public ReplyInfo getInfoFromForum(Forum forum) {
		
		mFid = forum.getFid();
		mTid = forum.getTid();
	
		mSessUid = DDAplication.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE)
				.getString("uid", null);
		mSessUserName = DDAplication.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE)
				.getString("username", null);
		mSessSessionId = DDAplication.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE)
				.getString("sessionid", null);

		return this;
	}

	/**
	 * LouView calls this with a filled ReplyInfo when the user taps the floor's content or a reply
	 * row.
	 */
	public interface ReplyListener {
		public void onReply(ReplyInfo info);
	}
}

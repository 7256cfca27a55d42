/*
 * Holds one forum entry as strings: a thread, a user's own thread, a user's reply or a favourite.
 * Each kind is filled from a JSONObject by its own static parser, and each parser reads a
 * different set of keys. Fields a parser does not read stay null, so readers must use the getters
 * that match the parser that built the object. Every parser returns null for a null or empty
 * object. Because getString throws JSONException for an absent key, one missing key fails the
 * whole entry. print logs the thread fields.
 */
package com.welvilin.community_sub;

import com.welvilin.util.Print;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Forum implements Serializable{
	/**
	 * A fixed serialVersionUID keeps the serialized form readable across builds, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -440317587543058251L;
	public static final String TAG = Forum.class.getSimpleName();
	/**
	 * These are the thread fields. parseJson fills all of them, and the other parsers fill only
	 * some, as noted at each parser.
	 */
	private String mTid;
	private String mFid;
	private String mSubject;
	private String mDesc;
	private String mThumb;
	private String mDigest;
	private String mTopped;
	private String mReplies;
	private String mHits;
	private String mLikeCount;
	private String mCreatedTime;
	private String mCreatedUsername;
	private String mCreatedUserid;
	private String mCreatedAvatar;
	private String mLastpostTime;
	private String mLastpostUsername;
	private String mLastpostUserid;
	private String mForumname;
	//我的回复
	private String mReplyUsername;
	/**
	 * These reply fields, together with mPid, are set only by parseMyReplyJson.
	 */
	private String mReplyAvatar;
	private String mReplyTime;
	private String mReplyContent;
	private String mReplyUserid;
	private String mPid;
	//我的收藏
	private String mUsername;
	/**
	 * These favourite fields, with mUsername above, are set only by parseMyFavJson. It stores the
	 * entry's user here rather than in the created-by fields.
	 */
	private String mAvatar;
	private String mUid;
	private String mLogid;
	private String mUrl;
	
	
	/**
	 * Accessors are plain reads and writes with no checks. The reply and favourite ones keep the m
	 * prefix in their names (getmPid), while the thread ones drop it (getTid).
	 */
	public String getmPid() {
		return mPid;
	}

	public void setmPid(String mPid) {
		this.mPid = mPid;
	}

	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public String getmUsername() {
		return mUsername;
	}

	public void setmUsername(String mUsername) {
		this.mUsername = mUsername;
	}

	public String getmAvatar() {
		return mAvatar;
	}

	public void setmAvatar(String mAvatar) {
		this.mAvatar = mAvatar;
	}

	public String getmUid() {
		return mUid;
	}

	public void setmUid(String mUid) {
		this.mUid = mUid;
	}

	public String getmLogid() {
		return mLogid;
	}

	public void setmLogid(String mLogid) {
		this.mLogid = mLogid;
	}

	public String getmReplyUserid() {
		return mReplyUserid;
	}

	public void setmReplyUserid(String mReplyUserid) {
		this.mReplyUserid = mReplyUserid;
	}

	public String getmReplyUsername() {
		return mReplyUsername;
	}

	public void setmReplyUsername(String mReplyUsername) {
		this.mReplyUsername = mReplyUsername;
	}

	public String getmReplyAvatar() {
		return mReplyAvatar;
	}

	public void setmReplyAvatar(String mReplyAvatar) {
		this.mReplyAvatar = mReplyAvatar;
	}

	public String getmReplyTime() {
		return mReplyTime;
	}

	public void setmReplyTime(String mReplyTime) {
		this.mReplyTime = mReplyTime;
	}

	public String getmReplyContent() {
		return mReplyContent;
	}

	public void setmReplyContent(String mReplyContent) {
		this.mReplyContent = mReplyContent;
	}

	/**
	 * mForumname is set by parseMyForumJson, parseMyReplyJson and parseMyFavJson, never by
	 * parseJson.
	 */
	public String getmForumname() {
		return mForumname;
	}

	public void setmForumname(String mForumname) {
		this.mForumname = mForumname;
	}

	public String getTid() {
		return mTid;
	}

	public void setTid(String tid) {
		mTid = tid;
	}

	/**
	 * mFid is set by every parser except parseMyFavJson, so it is null for a favourite.
	 */
	public String getFid() {
		return mFid;
	}

	public void setFid(String fid) {
		mFid = fid;
	}

	public String getSubject() {
		return mSubject;
	}

	public void setSubject(String subject) {
		mSubject = subject;
	}

	public String getDesc() {
		return mDesc;
	}

	public void setDesc(String desc) {
		mDesc = desc;
	}

	public String getThumb() {
		return mThumb;
	}

	public void setThumb(String thumb) {
		mThumb = thumb;
	}

	public String getDigest() {
		return mDigest;
	}

	public void setDigest(String digest) {
		mDigest = digest;
	}

	public String getTopped() {
		return mTopped;
	}

	public void setTopped(String topped) {
		mTopped = topped;
	}

	public String getReplies() {
		return mReplies;
	}

	public void setReplies(String replies) {
		mReplies = replies;
	}

	public String getHits() {
		return mHits;
	}

	public void setHits(String hits) {
		mHits = hits;
	}

	public String getLikeCount() {
		return mLikeCount;
	}

	public void setLikeCount(String likeCount) {
		mLikeCount = likeCount;
	}

	/**
	 * mCreatedTime is set by parseJson, parseMyForumJson and parseMyFavJson; parseMyReplyJson
	 * fills mReplyTime instead.
	 */
	public String getCreatedTime() {
		return mCreatedTime;
	}

	public void setCreatedTime(String createdTime) {
		mCreatedTime = createdTime;
	}

	public String getCreatedUsername() {
		return mCreatedUsername;
	}

	public void setCreatedUsername(String createdUsername) {
		mCreatedUsername = createdUsername;
	}

	public String getCreatedUserid() {
		return mCreatedUserid;
	}

	public void setCreatedUserid(String createdUserid) {
		mCreatedUserid = createdUserid;
	}

	public String getCreatedAvatar() {
		return mCreatedAvatar;
	}

	public void setCreatedAvatar(String createdAvatar) {
		mCreatedAvatar = createdAvatar;
	}

	public String getLastpostTime() {
		return mLastpostTime;
	}

	public void setLastpostTime(String lastpostTime) {
		mLastpostTime = lastpostTime;
	}

	public String getLastpostUsername() {
		return mLastpostUsername;
	}

	public void setLastpostUsername(String lastpostUsername) {
		mLastpostUsername = lastpostUsername;
	}

	public String getLastpostUserid() {
		return mLastpostUserid;
	}

	public void setLastpostUserid(String lastpostUserid) {
		mLastpostUserid = lastpostUserid;
	}

	/**
	 * Logs the 17 thread fields one per line, in the order parseJson reads them. Unset fields
	 * print as "null" through string concatenation, and reply and favourite fields are not
	 * included.
	 */
	public void print() {
		String msg = getTid() + "\n"
				+ getFid() + "\n"
				+ getSubject() + "\n"
				+ getDesc() + "\n"
				+ getThumb() + "\n"
				+ getDigest() + "\n"
				+ getTopped() + "\n"
				+ getReplies() + "\n"
				+ getHits() + "\n"
				+ getLikeCount() + "\n"
				+ getCreatedTime() + "\n"
				+ getCreatedUsername() + "\n"
				+ getCreatedUserid() + "\n"
				+ getCreatedAvatar() + "\n"
				+ getLastpostTime() + "\n"
				+ getLastpostUsername() + "\n"
				+ getLastpostUserid() + "\n";
		Print.d(TAG, msg);
	}

	public static Forum parseJson(JSONObject dataObj) throws JSONException {
		Forum sforum = null;
		// A null object, or one with no keys such as {}, yields null without throwing. Any other
		// object must carry all 17 keys below; for example, {"tid":"1"} passes this check and then
		// throws at "fid".
		if (dataObj != null && !dataObj.equals("") && dataObj.length() != 0) {
			Print.d(TAG, "####### dataObj = " + dataObj.length() + " " + dataObj);
			sforum = new Forum();
			// Fields are written straight into the new object. If a getString throws, the
			// exception leaves the method and the half-filled object is never returned.
			sforum.mTid = dataObj.getString("tid"); 
			sforum.mFid = dataObj.getString("fid"); 
			sforum.mSubject = dataObj.getString("subject"); 
			sforum.mDesc = dataObj.getString("desc"); 
			sforum.mThumb = dataObj.getString("thumb");
			sforum.mDigest = dataObj.getString("digest"); 
			sforum.mTopped = dataObj.getString("topped"); 
			sforum.mReplies = dataObj.getString("replies"); 
			sforum.mHits = dataObj.getString("hits");
			sforum.mLikeCount = dataObj.getString("like_count");
			sforum.mCreatedTime = dataObj.getString("created_time");
			sforum.mCreatedUsername = dataObj.getString("created_username");
			sforum.mCreatedUserid = dataObj.getString("created_userid");
			sforum.mCreatedAvatar = dataObj.getString("created_avatar");
			sforum.mLastpostTime = dataObj.getString("lastpost_time");
			sforum.mLastpostUsername = dataObj.getString("lastpost_username");
			sforum.mLastpostUserid = dataObj.getString("lastpost_userid");
		}
		return sforum;
	}
		//个人论坛的解析
	public static Forum parseMyForumJson(JSONObject dataObj) throws JSONException {
		Forum mforum = null;
		if (dataObj != null && !dataObj.equals("") && dataObj.length() != 0) {
			Print.d(TAG, "####### dataObj = " + dataObj.length() + " " + dataObj);
			mforum = new Forum();
			mforum.mTid = dataObj.getString("tid"); 
			mforum.mFid = dataObj.getString("fid"); 
			mforum.mSubject = dataObj.getString("subject"); 
			mforum.mDesc = dataObj.getString("desc"); 
			mforum.mForumname = dataObj.getString("forumname");
			mforum.mCreatedUserid = dataObj.getString("created_userid"); 
			mforum.mCreatedAvatar = dataObj.getString("created_avatar"); 
			mforum.mCreatedUsername = dataObj.getString("created_username"); 
			mforum.mReplies = dataObj.getString("replies");
			mforum.mCreatedTime = dataObj.getString("created_time");
		}
		return mforum;
	}
	//我的回复的解析
	public static Forum parseMyReplyJson(JSONObject dataObj) throws JSONException {
		Forum mforum = null;
		if (dataObj != null && !dataObj.equals("") && dataObj.length() != 0) {
			mforum = new Forum();
			mforum.mTid = dataObj.getString("tid"); 
			mforum.mFid = dataObj.getString("fid"); 
			mforum.mPid = dataObj.getString("pid");
			mforum.mSubject = dataObj.getString("subject"); 
			mforum.mForumname = dataObj.getString("forumname"); 
			mforum.mReplies = dataObj.getString("replies"); 
			mforum.mReplyAvatar = dataObj.getString("reply_avatar"); 
			mforum.mReplyContent = dataObj.getString("reply_content");
			mforum.mReplyTime = dataObj.getString("reply_time"); 
			mforum.mReplyUserid = dataObj.getString("reply_userid");
			mforum.mReplyUsername = dataObj.getString("reply_username");
		}
		return mforum;
	}
	//我的收藏的解析
	public  static Forum parseMyFavJson(JSONObject dataObj) throws JSONException {
		Forum mforum = null;
		if (dataObj != null && !dataObj.equals("") && dataObj.length() != 0) {
			mforum = new Forum();
			mforum.mUsername = dataObj.getString("username");
			mforum.mAvatar = dataObj.getString("avatar");
			mforum.mUid = dataObj.getString("uid");
			mforum.mTid = dataObj.getString("tid");
			mforum.mForumname = dataObj.getString("forumname");
			mforum.mSubject = dataObj.getString("subject");
			mforum.mReplies = dataObj.getString("replies");
			mforum.mLogid = dataObj.getString("logid");
			mforum.mUrl = dataObj.getString("url");
			mforum.mCreatedTime = dataObj.getString("created_time");
		}
		return mforum;
	}
}

/*
 * Holds one forum post parsed from a JSON object, together with its replies and its body blocks;
 * almost every value is kept as the raw string from the JSON. The static parseJson(JSONObject)
 * builds an instance field by field and hands the "replylist" array to DetailReply.parseJson. The
 * parseJson(JSONArray) overload applies it to each element. print writes most fields to the debug
 * log, and the getters and setters store and return values without checks.
 */
package com.welvilin.community_detail;

import com.welvilin.community_sub.ForumContent;
import com.welvilin.util.Print;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Detail implements Serializable {

	/**
	 * An explicit serialVersionUID keeps the stream id fixed, so Java does not compute a new one
	 * from the class shape when fields change.
	 */
	private static final long serialVersionUID = -440317587543058251L;

	public static final String TAG = Detail.class.getSimpleName();
	
	private ArrayList<DetailReply> mReplyList = null;
	/**
	 * Only setUrlList writes this list; parseJson leaves it null.
	 */
	private ArrayList<ForumContent> list;
	private String mFid = null;
	private String mForumName = null;
	private String mSubject = null;
	/**
	 * Post body as ordered text and src pairs, taken from the "des" array in its original order.
	 */
	private ArrayList<ForumContent> mDes = null;
	private String mCreatedLevel = null;
	private String mCreatedUserName = null;
	private String mPid = null;
	private String mis_like = null;
	private String mCreatedAvatar = null;
	private String mTopped = null;
	private String mHits = null;
	private String mLikeCount = null;
	private String mReplies = null;
	private String mCreatedUserId = null;
	private String mLou = null;
	private String mTid = null;
	private String mCreatedTime = null;
	private String mDisable = null;
	private String mCreatedLevelTitle = null;
	private String mSrc = null;
	private String mThumb = null;
	private String mDetailUrl = null;
	
	public String getMis_like() {
		return mis_like;
	}

	public void setMis_like(String is_like) {
		this.mis_like = is_like;
	}
	
	public String getmThumb() {
		return mThumb;
	}

	public void setmThumb(String mThumb) {
		this.mThumb = mThumb;
	}

	public String getmSrc() {
		return mSrc;
	}

	public void setmSrc(String mSrc) {
		this.mSrc = mSrc;
	}

	public String getmDetailUrl() {
		return mDetailUrl;
	}

	public void setmDetailUrl(String mDetailUrl) {
		this.mDetailUrl = mDetailUrl;
	}
	
	public ArrayList<ForumContent> getUrlList() {
		return list;
	}

	public void setUrlList(ArrayList<ForumContent> UrlList) {
		this.list = UrlList;
	}

	public ArrayList<DetailReply> getReplyList() {
		return mReplyList;
	}

	public void setReplyList(ArrayList<DetailReply> replyList) {
		mReplyList = replyList;
	}

	public String getFid() {
		return mFid;
	}

	public void setFid(String fid) {
		this.mFid = fid;
	}

	public String getForumName() {
		return mForumName;
	}

	public void setForumName(String forumName) {
		this.mForumName = forumName;
	}

	public String getSubject() {
		return mSubject;
	}

	public void setSubject(String subject) {
		this.mSubject = subject;
	}

	public ArrayList<ForumContent> getmDes() {
		return mDes;
	}

	public void setmDes(ArrayList<ForumContent> mDes) {
		this.mDes = mDes;
	}

	public String getCreatedLevel() {
		return mCreatedLevel;
	}

	public void setCreatedLevel(String createdLevel) {
		this.mCreatedLevel = createdLevel;
	}

	public String getCreatedUserName() {
		return mCreatedUserName;
	}

	public void setCreatedUserName(String createdUserName) {
		this.mCreatedUserName = createdUserName;
	}

	public String getPid() {
		return mPid;
	}

	public void setPid(String pid) {
		this.mPid = pid;
	}

	public String getCreatedAvatar() {
		return mCreatedAvatar;
	}

	public void setCreatedAvatar(String createdAvatar) {
		this.mCreatedAvatar = createdAvatar;
	}

	public String getTopped() {
		return mTopped;
	}

	public void setTopped(String topped) {
		this.mTopped = topped;
	}

	public String getHits() {
		return mHits;
	}

	public void setHits(String hits) {
		this.mHits = hits;
	}

	public String getLikeCount() {
		return mLikeCount;
	}

	public void setLikeCount(String likeCount) {
		this.mLikeCount = likeCount;
	}

	public String getReplies() {
		return mReplies;
	}

	public void setReplies(String replies) {
		this.mReplies = replies;
	}

	public String getCreatedUserId() {
		return mCreatedUserId;
	}

	public void setCreatedUserId(String createdUserId) {
		this.mCreatedUserId = createdUserId;
	}

	public String getLou() {
		return mLou;
	}

	public void setLou(String lou) {
		this.mLou = lou;
	}

	public String getTid() {
		return mTid;
	}

	public void setTid(String tid) {
		this.mTid = tid;
	}

	public String getCreatedTime() {
		return mCreatedTime;
	}

	public void setCreatedTime(String createdTime) {
		this.mCreatedTime = createdTime;
	}

	public String getDisable() {
		return mDisable;
	}

	public void setDisable(String disable) {
		this.mDisable = disable;
	}

	public String getCreatedLevelTitle() {
		return mCreatedLevelTitle;
	}

	public void setCreatedLevelTitle(String createdLevelTitle) {
		this.mCreatedLevelTitle = createdLevelTitle;
	}
	
	/**
	 * Joins fields with newlines and logs them through Print.d under TAG. The reply list is
	 * printed through ArrayList.toString. mDes, list, mThumb and mDetailUrl are left out of the
	 * message.
	 */
	public void print()
	{		
		String msg = getReplyList()  +"\n"+ getFid() +"\n"+ getForumName() +"\n"+ getSubject() 
				+"\n" +getCreatedLevel() +"\n" + getCreatedUserName() +"\n"+ getPid() +"\n"+ getMis_like()	
				+"\n" +getCreatedAvatar()+"\n" + getTopped() +"\n"+ getHits() +"\n"+ getLikeCount() +"\n"+ getReplies() 
				+"\n" +getCreatedUserId()+"\n" + getLou() +"\n"+ getTid()+"\n"+ getCreatedTime()+"\n"+ getDisable()
				+"\n" +getCreatedLevelTitle()+"\n" + getmSrc() ;
		Print.d(TAG,msg);
	}
	
	public static Detail parseJson(JSONObject dataObj) throws JSONException {
		// An object that is null or has no keys gives null rather than an empty Detail; the array
		// overload drops such results.
		if (dataObj == null || dataObj.equals("") || dataObj.length() == 0) {
			return null;
		}
		Print.d(TAG, "####### dataObj = " + dataObj.length() + " " + dataObj);
		ArrayList<ForumContent> mDes = new ArrayList<ForumContent>();
		Detail ForumDetail = new Detail();
		// With org.json, getJSONArray and getString throw JSONException when a key is missing. So
		// every key read here is required, and any one missing ends the whole parse with the
		// exception, except "forumname".
		JSONArray ArrayObj = dataObj.getJSONArray("replylist");
		ForumDetail.mReplyList = DetailReply.parseJson(ArrayObj);
		ForumDetail.mFid = dataObj.getString("fid");
		try {
			// A missing "forumname" becomes an empty string instead of failing the parse.
			ForumDetail.mForumName = dataObj.getString("forumname");
		} catch (JSONException e) {
			
			ForumDetail.mForumName = "";
		}
		
		
		ForumDetail.mSubject = dataObj.getString("subject");
		JSONArray array = dataObj.getJSONArray("des");
		// Each element of "des" must hold both "text" and "src", otherwise a JSONException ends
		// the parse. For example, two elements give an mDes of two ForumContent items in the same
		// order.
		for (int i = 0; i < array.length(); i++) {
			JSONObject Jobject = array.getJSONObject(i);
			ForumContent content = new ForumContent();
			content.setText(Jobject.getString("text"));
			content.setSrc(Jobject.getString("src"));
			mDes.add(content);
		}
		ForumDetail.setmDes(mDes);
		ForumDetail.mCreatedLevel = dataObj.getString("created_level");
		ForumDetail.mCreatedUserName = dataObj.getString("created_username");
		ForumDetail.mPid = dataObj.getString("pid");
		ForumDetail.mCreatedAvatar = dataObj.getString("created_avatar");
		ForumDetail.mTopped = dataObj.getString("topped");
		ForumDetail.mHits = dataObj.getString("hits");
		ForumDetail.mLikeCount = dataObj.getString("like_count");
		ForumDetail.mReplies = dataObj.getString("replies");
		ForumDetail.mCreatedUserId = dataObj.getString("created_userid");
		ForumDetail.mLou = dataObj.getString("lou");
		// The "is_like" value goes into mis_like as a string, with no conversion to a boolean.
		ForumDetail.mis_like = dataObj.getString("is_like");
		ForumDetail.mTid = dataObj.getString("tid");
		ForumDetail.mCreatedTime = dataObj.getString("created_time") ;
		ForumDetail.mDisable = dataObj.getString("disabled");
		ForumDetail.mCreatedLevelTitle = dataObj.getString("created_level_title") ;
		// "url" fills mDetailUrl. mSrc and mThumb are never set here and stay null unless set by
		// their setters later.
		ForumDetail.mDetailUrl = dataObj.getString("url");
		return ForumDetail;
	}

	/**
	 * Always returns a list, never null: it is empty for null or empty input. Elements that parse
	 * to null, meaning empty objects, are skipped, so [{}, {full post}] gives a list of one. A
	 * JSONException from any element propagates, and the posts already parsed are lost.
	 */
	public static ArrayList<Detail> parseJson(
			JSONArray arrayObj) throws JSONException {
		ArrayList<Detail> list = new ArrayList<Detail>();
		if (arrayObj == null || arrayObj.equals("") || arrayObj.length() == 0) {
			return list;
		}
		
		for (int index = 0; index < arrayObj.length(); index++) {
			JSONObject jsonObj = arrayObj.getJSONObject(index);
			Detail vehicle = Detail.parseJson(jsonObj);
			if (vehicle != null) {
				list.add(vehicle);
			}
		}
		return list;
	}

}

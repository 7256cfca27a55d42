/*
 * Holds one reply under a forum floor as eight string fields and builds instances from JSON. The
 * object parser reads every field with getString. The array parser calls it for each element,
 * drops null results and keeps the rest in order. LouView, ReplyItemView and ReplyInfo read the
 * fields through the getters.
 */
package com.welvilin.community_detail;

import com.welvilin.util.Print;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailReply implements Serializable {
	private static final long serialVersionUID = -440317587543058251L;
	
	public static final String TAG = DetailReply.class.getSimpleName();
	/**
	 * Every field starts as an empty string, so a getter returns null only if its setter was given
	 * null.
	 */
	private String mFid = "";
	private String mPid = "";
	private String mTid = "";
	private String mContent = "";
	private String mCreatedTime = "";
	private String mCreatedAvatar = "";
	private String mCreatedUserId = "";
	private String mCreatedUserName = "";
	
	public String getFid() {
		return mFid;
	}
	public void setFid(String fid) {
		mFid = fid;
	}
	public String getPid() {
		return mPid;
	}
	public void setPid(String pid) {
		mPid = pid;
	}
	public String getTid() {
		return mTid;
	}
	public void setTid(String tid) {
		mTid = tid;
	}
	public String getContent() {
		return mContent;
	}
	public void setContent(String content) {
		mContent = content;
	}
	public String getCreatedTime() {
		return mCreatedTime;
	}
	public void setCreatedTime(String createdTime) {
		mCreatedTime = createdTime;
	}
	public String getCreatedAvatar() {
		return mCreatedAvatar;
	}
	public void setCreatedAvatar(String createdAvatar) {
		mCreatedAvatar = createdAvatar;
	}
	public String getCreatedUserId() {
		return mCreatedUserId;
	}
	public void setCreatedUserId(String createdUserId) {
		mCreatedUserId = createdUserId;
	}
	public String getCreatedUserName() {
		return mCreatedUserName;
	}
	public void setCreatedUserName(String createdUserName) {
		mCreatedUserName = createdUserName;
	}	
	
	/**
	 * Logs all eight fields, one per line in declaration order, under TAG.
	 */
	public void print() {
		String string = getFid() + "\n" +
						getPid() + "\n" +
						getTid() + "\n" +
						getContent() + "\n" +
						getCreatedTime() + "\n" +
						getCreatedAvatar() + "\n" +
						getCreatedUserId() + "\n" +
						getCreatedUserName() + "\n";
		Print.d(TAG, string);
		
	}
	
	/**
	 * Returns null for a null or zero-length object. Otherwise all eight keys must be present,
	 * because getString throws JSONException for a missing key and the whole parse then fails.
	 */
	public static DetailReply parseJson(JSONObject dataObj) throws JSONException {
		DetailReply forumDetailReply = null;
		if (dataObj != null && !dataObj.equals("") && dataObj.length() != 0) {
			Print.d(TAG, "####### dataObj = " + dataObj.length() + " " +  dataObj);
			forumDetailReply = new DetailReply();
			
			forumDetailReply.mFid = dataObj.getString("fid");
			forumDetailReply.mPid = dataObj.getString("pid");
			forumDetailReply.mTid = dataObj.getString("tid");
			forumDetailReply.mContent = dataObj.getString("content");
			forumDetailReply.mCreatedTime = dataObj.getString("created_time");
			forumDetailReply.mCreatedAvatar = dataObj.getString("created_avatar");
			forumDetailReply.mCreatedUserId = dataObj.getString("created_userid");
			forumDetailReply.mCreatedUserName = dataObj.getString("created_username");
		}
		return forumDetailReply;
	}
	
	/**
	 * Never returns null: a null or empty array gives an empty list. An element that is not an
	 * object makes getJSONObject throw, and one key missing from any element aborts the whole
	 * list.
	 */
	public static ArrayList<DetailReply> parseJson(JSONArray arrayObj) throws JSONException {
		ArrayList<DetailReply> list = new ArrayList<DetailReply>();
		
		if (arrayObj != null && !arrayObj.equals("") && arrayObj.length() != 0) {
			for (int i = 0; i < arrayObj.length(); i++) {
				JSONObject jsonObj = arrayObj.getJSONObject(i);
				DetailReply forumDetailReply = parseJson(jsonObj);
				if (forumDetailReply != null) {
					list.add(forumDetailReply);
				}
			}
		}
		return list;
	}
}

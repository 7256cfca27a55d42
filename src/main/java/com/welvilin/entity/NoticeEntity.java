/*
 * Plain holder of a notice's id, title, code and date. The date is a string and is never parsed or
 * checked here.
 */
package com.welvilin.entity;

public class NoticeEntity {
	private String noticeId;
	private String noticeTitle;
	private String code;
	private String date;
	public String getNoticeId() {
		return noticeId;
	}
	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}
	public String getNoticeTitle() {
		return noticeTitle;
	}
	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
}

/*
 * Plain holder for one message: id, is_read, is_ignore, content and created_time, all strings
 * stored exactly as set, with no parsing or defaults.
 */
package com.welvilin.broadcast;

/**
 * 消息（产品提醒、系统消息）
 */
public class MyMessage {
	private String id;
	private String is_read;
	private String is_ignore;
	private String content;
	private String created_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIs_read() {
		return is_read;
	}

	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}

	public void setIs_ignore(String is_ignore) {
		this.is_ignore = is_ignore;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreated_time() {
		return created_time;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}
}

/*
 * Holds one product comment's text, author name and time, all as strings stored exactly as set by
 * the caller.
 */
package com.welvilin.broadcast;

/**
 * 产品评论
 */
public class Comment {

	private String content;
	private String name;
	private String time;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}

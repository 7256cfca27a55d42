/*
 * One segment of a post body, holding text, an image source or both. It is Serializable with a
 * fixed version id of 1.
 */
package com.welvilin.community_sub;

import java.io.Serializable;

/**
 * 帖子正文的一段：文字和/或图片地址（read 接口的 des[]）
 */
public class ForumContent implements Serializable {
	private static final long serialVersionUID = 1L;

	private String text;
	private String src;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}
}

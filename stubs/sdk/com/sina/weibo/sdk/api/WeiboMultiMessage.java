package com.sina.weibo.sdk.api;

/** Stand-in for the Sina Weibo SDK: a message of text and image. */
public class WeiboMultiMessage {

	public TextObject textObject;
	public ImageObject imageObject;

	public boolean checkArgs() {
		return (textObject != null && textObject.checkArgs()) || (imageObject != null && imageObject.checkArgs());
	}
}

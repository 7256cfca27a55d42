package com.sina.weibo.sdk.api;

/** Stand-in for the Sina Weibo SDK: a message of one media object. */
public class WeiboMessage {

	public BaseMediaObject mediaObject;

	public boolean checkArgs() {
		return mediaObject != null && mediaObject.checkArgs();
	}
}

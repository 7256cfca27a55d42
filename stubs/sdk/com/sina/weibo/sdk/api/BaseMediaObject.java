package com.sina.weibo.sdk.api;

/** Stand-in for the Sina Weibo SDK: what a Weibo message can carry. */
public abstract class BaseMediaObject {

	public abstract boolean checkArgs();
}

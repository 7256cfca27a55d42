package com.sina.weibo.sdk.api.share;

/** Stand-in for the Sina Weibo SDK: a request to the Weibo client, named by its transaction. */
public abstract class BaseRequest {

	public String transaction;

	abstract boolean checkArgs();
}

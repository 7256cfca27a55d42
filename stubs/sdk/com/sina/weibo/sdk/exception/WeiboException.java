package com.sina.weibo.sdk.exception;

/** Stand-in for the Sina Weibo SDK's error; its message is the error JSON ErrorInfo parses. */
public class WeiboException extends RuntimeException {

	public WeiboException(String message) {
		super(message);
	}
}

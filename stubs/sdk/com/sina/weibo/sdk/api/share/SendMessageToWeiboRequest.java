package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

/** Stand-in for the Sina Weibo SDK: a share of one media object. */
public class SendMessageToWeiboRequest extends BaseRequest {

	public WeiboMessage message;

	@Override
	boolean checkArgs() {
		return message != null && message.checkArgs();
	}
}

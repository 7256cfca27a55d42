package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/** Stand-in for the Sina Weibo SDK: a share of text and image. */
public class SendMultiMessageToWeiboRequest extends BaseRequest {

	public WeiboMultiMessage multiMessage;

	@Override
	boolean checkArgs() {
		return multiMessage != null && multiMessage.checkArgs();
	}
}

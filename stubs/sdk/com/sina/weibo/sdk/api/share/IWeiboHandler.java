package com.sina.weibo.sdk.api.share;

/** Stand-in for the Sina Weibo SDK: receiver of share results. */
public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}

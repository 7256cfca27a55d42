package com.sina.weibo.sdk.api;

import android.text.TextUtils;

/** Stand-in for the Sina Weibo SDK: the text of a Weibo message. */
public class TextObject extends BaseMediaObject {

	public String text;

	@Override
	public boolean checkArgs() {
		return !TextUtils.isEmpty(text);
	}
}

package com.sina.weibo.sdk;

import android.content.Context;

import java.util.UUID;

/**
 * Part of the Sina Weibo SDK stand-in (no registry serves the SDK): the local account a Weibo
 * sign-in completes for. Its numeric uid is made up from the app's package name only.
 */
public class LocalAccount {

	public static String uid(Context context) {
		UUID u = UUID.nameUUIDFromBytes((context.getPackageName() + ":weibo").getBytes());
		return String.valueOf(u.getMostSignificantBits() & 0xffffffffffL);
	}
}

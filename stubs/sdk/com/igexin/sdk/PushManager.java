package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK's PushManager (no registry serves it). There is no push
 * service: initialize() gives the app a client id, made up from its package name, by the
 * broadcast the app's receiver listens for (action "com.igexin.sdk.action." + the PUSH_APPID
 * meta-data, or else the last part of the package name) with extras action=10002 and clientid.
 * sendFeedbackMessage() accepts the receipt of a message that names its task and message.
 */
public class PushManager {

	public static final int GET_CLIENTID = 10002;

	private static final PushManager INSTANCE = new PushManager();

	private String clientId;

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		String pkg = context.getPackageName();
		clientId = UUID.nameUUIDFromBytes((pkg + ":push").getBytes()).toString().replace("-", "");
		Intent intent = new Intent("com.igexin.sdk.action." + appId(context));
		intent.setPackage(pkg);
		intent.putExtra("action", GET_CLIENTID);
		intent.putExtra("clientid", clientId);
		context.sendBroadcast(intent);
	}

	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return clientId != null && !TextUtils.isEmpty(taskid) && !TextUtils.isEmpty(messageid);
	}

	private static String appId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta != null && meta.getString("PUSH_APPID") != null) {
				return meta.getString("PUSH_APPID");
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		String pkg = context.getPackageName();
		return pkg.substring(pkg.lastIndexOf('.') + 1);
	}
}

package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Sina Weibo SDK's share entry point (no registry serves it). There is no Weibo
 * client to hand the message to: a request with something to share completes at once (errCode 0),
 * one with nothing fails (errCode 2), and the result goes back to the sending activity as a new
 * intent (FLAG_ACTIVITY_SINGLE_TOP), read by handleWeiboResponse(). Whether a Weibo client is
 * installed is asked of the package manager.
 */
public class WeiboShareSDK {

	static final String WEIBO_PACKAGE = "com.sina.weibo";
	static final String KEY_ERRCODE = "_weibo_resp_errcode";
	static final String KEY_ERRMSG = "_weibo_resp_errstr";
	static final String KEY_TRANSACTION = "_weibo_transaction";

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new ShareApi(context, appKey);
	}

	private static class ShareApi implements IWeiboShareAPI {
		private final Context context;
		private final String appKey;
		private boolean registered;
		private IWeiboDownloadListener downloadListener;

		ShareApi(Context context, String appKey) {
			this.context = context;
			this.appKey = appKey;
		}

		private PackageInfo client() {
			try {
				return context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
			} catch (PackageManager.NameNotFoundException e) {
				return null;
			}
		}

		@Override
		public boolean registerApp() {
			registered = appKey != null && appKey.length() > 0;
			return registered;
		}

		@Override
		public boolean isWeiboAppInstalled() {
			return client() != null;
		}

		@Override
		public boolean isWeiboAppSupportAPI() {
			return client() != null;
		}

		@Override
		public int getWeiboAppSupportAPI() {
			PackageInfo p = client();
			return p == null ? -1 : p.versionCode;
		}

		@Override
		public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
			downloadListener = listener;
		}

		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			if (intent == null || handler == null || !intent.hasExtra(KEY_ERRCODE)) {
				return false;
			}
			BaseResponse resp = new BaseResponse();
			resp.errCode = intent.getIntExtra(KEY_ERRCODE, 2);
			resp.errMsg = intent.getStringExtra(KEY_ERRMSG);
			resp.transaction = intent.getStringExtra(KEY_TRANSACTION);
			handler.onResponse(resp);
			return true;
		}

		@Override
		public boolean sendRequest(BaseRequest request) {
			if (client() == null) {
				if (downloadListener != null) {
					downloadListener.onCancel();
				}
				return false;
			}
			if (!registered || request == null) {
				return false;
			}
			final Intent result = new Intent(context, context.getClass());
			result.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			if (!(context instanceof Activity)) {
				result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			result.putExtra(KEY_TRANSACTION, request.transaction);
			if (request.checkArgs()) {
				result.putExtra(KEY_ERRCODE, 0);
			} else {
				result.putExtra(KEY_ERRCODE, 2);
				result.putExtra(KEY_ERRMSG, "empty message");
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					context.startActivity(result);
				}
			});
			return true;
		}
	}
}

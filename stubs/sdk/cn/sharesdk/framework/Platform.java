/*
 * Imitates a ShareSDK platform without reaching any app or service. Results are only posted to the
 * main looper, and the listener is read when the post runs. onCancel is never called here, unlike
 * the library, which calls it when the user backs out of a share or sign-in.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for a ShareSDK platform (no registry serves it). There is no outside service: a share
 * reports completion to its listener with what it carried, a sign-in completes for a local
 * account whose id and nickname are made up from the app's package and the platform's name.
 * Callbacks arrive on the main thread.
 */
public abstract class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;

	private final Context context;
	private PlatformActionListener listener;

	protected Platform(Context context) {
		this.context = context;
	}

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public void share(final ShareParams params) {
		final HashMap<String, Object> res = new HashMap<String, Object>();
		if (params == null || (TextUtils.isEmpty(params.text) && TextUtils.isEmpty(params.title)
				&& TextUtils.isEmpty(params.url) && TextUtils.isEmpty(params.imageUrl))) {
			deliverError(ACTION_SHARE, new IllegalArgumentException("nothing to share"));
			return;
		}
		res.put("title", params.title);
		res.put("text", params.text);
		res.put("url", params.url != null ? params.url : params.titleUrl);
		res.put("imageUrl", params.imageUrl);
		deliverComplete(ACTION_SHARE, res);
	}

	public void authorize() {
		String id = UUID.nameUUIDFromBytes((context.getPackageName() + ":" + getName()).getBytes())
				.toString().replace("-", "");
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("userId", id);
		res.put("token", "local-" + id);
		res.put("nickname", "本机用户" + id.substring(0, 4));
		deliverComplete(ACTION_AUTHORIZING, res);
	}

	private void deliverComplete(final int action, final HashMap<String, Object> res) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, action, res);
				}
			}
		});
	}

	private void deliverError(final int action, final Throwable t) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onError(Platform.this, action, t);
				}
			}
		});
	}

	/** What a share carries. */
	public static class ShareParams {
		public String text;
		public String title;
		public String imageUrl;
		public String url;
		public String titleUrl;
		public String site;
		public int shareType;

		public void setText(String text) {
			this.text = text;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}

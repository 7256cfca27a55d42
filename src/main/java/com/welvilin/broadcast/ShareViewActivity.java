/*
 * Shows a share panel in which each image button sends a title, text, link and preview image to
 * one target: a ShareSDK platform, a separate Weibo share activity, or an email chooser. onCreate
 * initializes ShareSDK before any platform lookup. initView then wires every button to onClick and
 * replaces the default strings with the launching intent's extras. Each client-based branch first
 * checks with haveInstallApp that the target package is installed, and shows a toast through
 * dialog() otherwise. ShareSDK results arrive in onComplete/onError, which forward a Message to
 * handleMessage via UIHandler.
 */
package com.welvilin.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.util.PointsUtil;

import java.util.HashMap;
import java.util.List;

public class ShareViewActivity extends BaseAcitivity implements View.OnClickListener, PlatformActionListener,
		Handler.Callback {

	private String shareImagPath;

	/**
	 * Preview image for every platform share; unlike the title, text and link, no intent extra
	 * replaces it.
	 */
	private String shareImageUrl = "http://203.0.113.10:8088/applogo.png";

	private String shareTitle = "我在用蛋蛋一键查看多个宝宝收益，既安全，又方便。亲，你们也来试试吧 ";

	private String QQshareText = "";

	private String shareText = "蛋蛋理财——自动统计理财产品收益，每日最新宝宝理财产品排行榜，真心方便好用。";

	private String shareUrl = "http://203.0.113.10:8088/";

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must run before the ShareSDK.getPlatform calls in onClick, which all depend on the SDK
		// being initialized.
		ShareSDK.initSDK(this);

		setContentView(R.layout.pop_window);

		initView();

	}

	private void initView() {

		ImageView shareImageView = (ImageView) findViewById(R.id.share_img);
		shareImageView.setOnClickListener(this);

		ImageView shareImageView1 = (ImageView) findViewById(R.id.share_img1);
		shareImageView1.setOnClickListener(this);

		ImageView shareImageView2 = (ImageView) findViewById(R.id.share_img2);
		shareImageView2.setOnClickListener(this);

		ImageView shareImageView3 = (ImageView) findViewById(R.id.share_img3);
		shareImageView3.setOnClickListener(this);

		ImageView shareImageView4 = (ImageView) findViewById(R.id.share_img4);
		shareImageView4.setOnClickListener(this);

		ImageView shareImageView5 = (ImageView) findViewById(R.id.share_img5);
		shareImageView5.setOnClickListener(this);

		findViewById(R.id.cancel_btn).setOnClickListener(this);
		findViewById(R.id.tras_view).setOnClickListener(this);

		Intent intent = getIntent();
		// Whenever an intent is present, these three extras overwrite the field defaults declared
		// above.
		if (intent != null) {
			shareUrl = intent.getStringExtra("shareUrl");
			shareTitle = intent.getStringExtra("shareTitle");
			shareText = intent.getStringExtra("shareText");
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The cancel button and the tras_view backdrop both just dismiss the panel.
		case R.id.cancel_btn:
			hide();
			break;
		case R.id.tras_view:
			hide();
			break;
		case R.id.share_img:
			// The Weibo share is handed to WeiBoShareActivity, which receives title and text
			// joined with no separator as a single text extra; no points are awarded on this path.
			if (haveInstallApp(this, "com.sina.weibo")) {
				Intent intent = new Intent(ShareViewActivity.this, WeiBoShareActivity.class);
				intent.putExtra("weiboShareTextKey", shareTitle + shareText);
				intent.putExtra("weiboShareUrlKey", shareUrl);
				intent.putExtra("weiboShareImageKey", shareImageUrl);
				startActivity(intent);
				hide();
			} else {
				dialog();
			}
			break;
		case R.id.share_img1:
			if (haveInstallApp(this, "com.tencent.mm")) {

				Wechat.ShareParams wechat = new Wechat.ShareParams();
				wechat.text = shareText;
				wechat.title = shareTitle;
				wechat.imageUrl = shareImageUrl;
				wechat.url = shareUrl;
				wechat.shareType = 4;
				Platform weChat = ShareSDK.getPlatform(this, Wechat.NAME);
				weChat.setPlatformActionListener(this);
				weChat.share(wechat);

				// Action code 13 is awarded as soon as share() is requested, without waiting for
				// onComplete or onError.
				PointsUtil.doPointAction(13);
				hide();

			} else {
				dialog();
			}

			QZone.ShareParams wechat = new QZone.ShareParams();
			wechat.setTitle("分享标题");
			wechat.setText("分享文本");
			wechat.setImageUrl("http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg");
			wechat.setUrl("http://mob.com");
			wechat.setShareType(4);
			break;
		case R.id.share_img2:
			// ACTION_SENDTO with a bare mailto: URI limits the chooser to email handlers, so no
			// install check is made. The body is the text followed directly by the link, and no
			// points are given.
			Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
			mailIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
			mailIntent.putExtra(Intent.EXTRA_TEXT, shareText + shareUrl);
			startActivity(Intent.createChooser(mailIntent, "Share with"));
			hide();

			break;
		case R.id.share_img3:
			if (haveInstallApp(this, "com.tencent.mm")) {
				WechatMoments.ShareParams WechatMomentsSp = new WechatMoments.ShareParams();
				WechatMomentsSp.title = shareTitle;
				WechatMomentsSp.text = shareText;
				WechatMomentsSp.url = shareUrl;
				WechatMomentsSp.imageUrl = shareImageUrl;
				WechatMomentsSp.shareType = 4;

				Platform wechatMoments = ShareSDK.getPlatform(this, "WechatMoments"); // 朋友圈

				wechatMoments.setPlatformActionListener(this); // 设置分享事件回调处理
				wechatMoments.share(WechatMomentsSp);
				PointsUtil.doPointAction(13);
				hide();
			} else {
				dialog();
			}

			break;
		case R.id.share_img4:
			// Both the QQ and QZone branches are gated on the same QQ client package.
			if (haveInstallApp(this, "com.tencent.mobileqq")) {
				QQ.ShareParams qq = new QQ.ShareParams();
				// The title URL is the link that recipients open from the shared card.
				qq.setTitleUrl(shareUrl); // 网友点进链接后，可以看到分享的详情
				qq.setText(shareText);
				qq.setTitle(shareTitle);
				qq.setImageUrl(shareImageUrl);
				Platform q = ShareSDK.getPlatform(this, QQ.NAME);
				q.setPlatformActionListener(this); // 设置分享事件回调
				q.share(qq);
				PointsUtil.doPointAction(13);
				hide();
			} else {
				dialog();
			}

			break;
		case R.id.share_img5:
			if (haveInstallApp(this, "com.tencent.mobileqq")) {
				QZone.ShareParams sp1 = new QZone.ShareParams();
				sp1.setTitle(shareTitle);
				sp1.setTitleUrl(shareUrl); // 网友点进链接后，可以看到分享的详情
				sp1.setText(shareText);
				sp1.setImageUrl(shareImageUrl);
				// The site field is also given the share link.
				sp1.setSite(shareUrl);
				Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);

				qzone.setPlatformActionListener(this); // 设置分享事件回调
				qzone.share(sp1);
				PointsUtil.doPointAction(13);
				hide();
			} else {
				dialog();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * overridePendingTransition must follow finish() directly to replace the default exit
	 * animation; every successful share branch ends here.
	 */
	public void hide() {
		finish();
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
	}

	/**
	 * 判断应用是否安装
	 * 
	 * @param context
	 * @param packagename
	 * @return
	 */
	public static boolean haveInstallApp(Context context, String packagename) {
		// An empty or null name returns false without querying. Otherwise the full
		// installed-package list (flags 0) is scanned, and true is returned on the first exact
		// name match.
		boolean result = false;
		if (TextUtils.isEmpty(packagename)) {
			result = false;
		} else {
			PackageManager packageManager = context.getPackageManager();
			List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
			if (pinfo != null) {
				for (int i = 0; i < pinfo.size(); i++) {
					String pn = pinfo.get(i).packageName;
					if (packagename.equals(pn))
						return true;
				}
			}
		}
		return result;
	}

	/**
	 * Uses the application context, so the toast does not depend on this activity staying alive.
	 */
	protected void dialog() {
		Toast.makeText(getApplicationContext(), "请安装客户端!", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		// Cancellation is only logged; nothing is posted to handleMessage.
		System.out.println("-----------");

	}

	@Override
	public boolean handleMessage(Message msg) {

		// Prints a marker and returns false, without reading the what/arg1/arg2 fields set by the
		// result callbacks.
		System.out.println("-----------");
		return false;
	}

	@Override
	public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
		System.out.println("-----------");
		// Success is encoded as what=2, arg1=1, with the SDK action code in arg2 and the platform
		// in obj; UIHandler delivers it to this class's handleMessage.
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = 1;
		msg.arg2 = arg1;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		System.out.println("-----------");
		Message msg = new Message();
		msg.what = 2;
		// Errors use the same what=2 but arg1=2, and carry the Throwable in obj instead of the
		// platform.
		msg.arg1 = 2;
		msg.arg2 = arg1;
		msg.obj = arg2;
		UIHandler.sendMessage(msg, this);
	}

}

/*
 * Share sheet for forum posts that sends the same six icons to Weibo, email, WeChat, WeChat
 * Moments, QQ and QZone, but does not dim the host window and records no points. The constructor
 * inflates pop_window, wires a touch listener that closes the sheet on taps above the icon panel,
 * and calls init() to register the click handlers. The seven-argument constructor supplies the
 * URL, title and text, and it builds the displayed title with a post prefix. show() opens the
 * sheet at a given position, and onClick closes it after each share.
 */
package com.welvilin.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.welvilin.R;
import com.welvilin.broadcast.WeiBoShareActivity;

import java.util.HashMap;
import java.util.List;

public class TestSharePopWindowForum extends PopupWindow implements
		View.OnClickListener, PlatformActionListener,Handler.Callback {

	private Context mContext;
	private View mListView;
	private int width, heigth;

	private String shareImageUrl = "http://203.0.113.1:8088/applogo.png";
	/**
	 * Prefix that the seven-argument constructor places before the caller's title.
	 */
	private String shareTitle1 ="【帖子】";
	private String shareTitleforum="我在用蛋蛋查理财收益，你也来试试吧 ";
	private String shareText="我今天的理财收益 ";

	
	private String shareUrl = "http://203.0.113.1:8088/";
	private String shareImagPath;
	/**
	 * Assigned only by the seven-argument constructor; after the four-argument one it stays null,
	 * and string concatenation then renders it as "null" in the Weibo text.
	 */
	private String shareTitle;
	
	public TestSharePopWindowForum(Context mContext, View mListView, int heigth,
			int width) {
		// The passed view only reaches the super constructor; the content view is replaced by the
		// freshly inflated layout.
		super(mListView, heigth, width);

		this.mContext = mContext;
		this.mListView = mListView;
		this.heigth = heigth;
		this.width = width;
		String rootDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/WelviLinLiCai";
		// For an external-storage root R, this produces R/WelviLinLiCai/screenPic.png.
		shareImagPath = String.format("%s/%s", rootDir, "screenPic.png");// 保存SD卡文件路径
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mListView = mInflater.inflate(R.layout.pop_window, null);
		// 设置弹出窗体的View
		this.setContentView(this.mListView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		// 实例化一个ColorDrawable颜色为半透明
		    ColorDrawable dw = new ColorDrawable(0xb0000000);
			this.setBackgroundDrawable(dw);

		this.mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On release, a touch above the top of share_layout, measured in content-view
				// coordinates, dismisses the sheet; for example, with that top at 300, releasing
				// at y 120 closes it.
				int height = TestSharePopWindowForum.this.mListView.findViewById(R.id.share_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true claims the gesture at the root view, so the ACTION_UP after
				// ACTION_DOWN is delivered here.
				return true;
			}
			
		});
		init();
	}

	public TestSharePopWindowForum(Context mContext, View mListView, int heigth,
			int width, String shareUrl, String shareTitle, String shareText) {
		// The full setup runs first; the caller's title then goes into shareTitleforum, and the
		// displayed title becomes the prefix plus it, so "X" yields "【帖子】X".
		this(mContext, mListView, heigth, width);
		this.shareUrl = shareUrl;
		this.shareTitleforum = shareTitle;
		this.shareText = shareText;
		this.shareTitle=shareTitle1+shareTitleforum;
	}

	/**
	 * Registers this popup as the click listener for all six share icons and the cancel button.
	 */
	public void init() {
		this.setFocusable(true);
		// A non-null background lets PopupWindow react to outside touches and the back key.
		this.setBackgroundDrawable(new BitmapDrawable());
		// 设置按钮监听
		ImageView imageView = (ImageView) mListView.findViewById(R.id.share_img);
		imageView.setOnClickListener(this);
		ImageView imageView1 = (ImageView) mListView.findViewById(R.id.share_img1);
		imageView1.setOnClickListener(this);
		ImageView imageView2 = (ImageView) mListView
				.findViewById(R.id.share_img2);
		imageView2.setOnClickListener(this);
		ImageView imageView3 = (ImageView) mListView
				.findViewById(R.id.share_img3);
		imageView3.setOnClickListener(this);
		ImageView imageView4 = (ImageView) mListView
				.findViewById(R.id.share_img4);
		imageView4.setOnClickListener(this);
		ImageView imageView5 = (ImageView) mListView
				.findViewById(R.id.share_img5);
		imageView5.setOnClickListener(this);
		mListView.findViewById(R.id.cancel_btn).setOnClickListener(this);
	}

	/**
	 * 显示popupWindow
	 * 
	 */
	public void show(View parent, int gravity, int x, int y) {
		this.showAtLocation(parent, gravity, x, y);
	}

	/**
	 * Dismisses only when the sheet is showing, and touches no window attributes because this
	 * class never dims the activity.
	 */
	public void hide() {
		if (this.isShowing()) {
			this.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Every branch except default ends in hide(), so the sheet closes after each share
		// attempt.
		switch (v.getId()) {
		case R.id.cancel_btn:
			hide();
			break;
		case R.id.share_img:// 新浪微博
			if (haveInstallApp(mContext, "com.sina.weibo")) {
				Intent intent = new Intent(mContext, WeiBoShareActivity.class);
				// The prefixed title and the text are joined with no separator.
				intent.putExtra(SHARETEXT_KEY, shareTitle + shareText);
				intent.putExtra(SHAREURL_KEY, shareUrl);
				intent.putExtra(SHAREIMAGE_KEY, shareImageUrl);
				mContext.startActivity(intent);
			} else {
				dialog();
			}
			hide();
			break;
		case R.id.share_img1:// 微信好友
			Wechat.ShareParams WechatSp = new Wechat.ShareParams();
			WechatSp.text = shareText;
			WechatSp.title = shareTitle;
			WechatSp.imageUrl = shareImageUrl;
			WechatSp.url = shareUrl;
			WechatSp.shareType = 4;
			Platform weChat = ShareSDK.getPlatform(mContext, Wechat.NAME);
			weChat.setPlatformActionListener(this);
			// The share runs through ShareSDK, and its outcome goes to the callbacks below, so
			// hide() runs without waiting for it.
			weChat.share(WechatSp);
			hide();
			break;
		case R.id.share_img2:// E-mail
			// A bare mailto: URI limits the chooser to mail handlers; the body is the text
			// immediately followed by the URL.
			Intent mailIntent = new Intent(Intent.ACTION_SENDTO,
					Uri.parse("mailto:"));
			mailIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
			mailIntent.putExtra(Intent.EXTRA_TEXT, shareText + shareUrl);
			mContext.startActivity(Intent.createChooser(mailIntent,
					"Share with"));
			hide();
			break;
		case R.id.share_img3:// 微信朋友圈
			WechatMoments.ShareParams WechatMomentsSp = new WechatMoments.ShareParams();
			WechatMomentsSp.title = shareTitle;
			WechatMomentsSp.text = shareText;
			WechatMomentsSp.url = shareUrl;
			WechatMomentsSp.imageUrl = shareImageUrl;
			WechatMomentsSp.shareType = 4;
			Platform wechatMoments = ShareSDK.getPlatform(mContext,
					"WechatMoments");
			wechatMoments.setPlatformActionListener(this);
			wechatMoments.share(WechatMomentsSp);
			hide();
			break;
		case R.id.share_img4:// QQ
			QQ.ShareParams qq = new QQ.ShareParams();
			qq.setTitleUrl(shareUrl); // 标题的超链接
			qq.setText(shareText);
			qq.setTitle(shareTitle);
			qq.setImageUrl(shareImageUrl);
			Platform q = ShareSDK.getPlatform(mContext, QQ.NAME);
			q.setPlatformActionListener(this); // 设置分享事件回调
			q.share(qq);
			hide();
			break;
		case R.id.share_img5: // 分享到QQ空间
			QZone.ShareParams sp1 = new QZone.ShareParams();
			sp1.setTitle(shareTitle);
			sp1.setTitleUrl(shareUrl); // 标题的超链接
			sp1.setText(shareText);
			sp1.setImageUrl(shareImageUrl);
			// QZone receives the share URL as its site value too.
			sp1.setSite(shareUrl);
			Platform qzone = ShareSDK.getPlatform(mContext, QZone.NAME);
			qzone.setPlatformActionListener(this); // 设置分享事件回调
			qzone.share(sp1);
			hide();
			break;
		default:
			break;
		}
	}

	private static final String SHAREURL_KEY = "weiboShareUrlKey";
	private static final String SHARETEXT_KEY = "weiboShareTextKey";
	private static final String SHAREIMAGE_KEY = "weiboShareImageKey";

	/**
	 * 获取应用是否安装 包名
	 * 
	 * @param context
	 * @param packageName
	 *            应用包名
	 * @return
	 */
	public static boolean haveInstallApp(Context context, String packageName) {
		// Linear scan of the installed packages that stops at the first exact match; a null or
		// empty name, or a null list, returns false.
		boolean haveinstall = false;
		if (!TextUtils.isEmpty(packageName)) {
			PackageManager pm = context.getPackageManager();
			List<PackageInfo> pinfo = pm.getInstalledPackages(0);
			if (pinfo != null) {
				for (int i = 0; i < pinfo.size(); i++) {
					String pn = pinfo.get(i).packageName;
					if (packageName.equals(pn)) {
						haveinstall = true;
						break;
					}
				}
			}
		}
		return haveinstall;
	}

	/**
	 * The alert is built on mContext and appears just before the caller's hide() closes the sheet.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("请安装微博客户端!");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	@Override
	public void onCancel(Platform platform, int action) {
	}
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {}
	@Override
	public void onError(Platform platform, int action, Throwable t) {}
}

/*
 * Builds a bottom share sheet from the pop_window layout and routes its six share icons and its
 * cancel button through onClick. Each share icon starts a Weibo share activity, an email chooser,
 * or a ShareSDK share to WeChat, WeChat Moments, QQ or QZone, and then closes the popup. The
 * constructor inflates the layout, dims the host activity, wires a touch listener and calls
 * init(), which registers the click handlers. The eight-argument constructor then replaces the
 * URL, title and text that every share uses, and callers open the sheet with show(). ShareSDK
 * results arrive on PlatformActionListener callbacks that do nothing.
 */
package com.welvilin.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.welvilin.base.BaseAcitivity;
import com.welvilin.broadcast.WeiBoShareActivity;
import com.welvilin.util.PointsUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Share popup for the shared pop_window layout. While open it dims the host activity's window to
 * alpha 0.5, and hide() and dismiss() are the methods in this class that set alpha back to 1.
 */
public class TestSharePopWindow extends PopupWindow implements View.OnClickListener, PlatformActionListener,Handler.Callback{

	private Context mContext;
	private View mListView;
	private int width,heigth;
	private BaseAcitivity acitity;
	/**
	 * Image URL sent with every share; no constructor replaces it, unlike the URL, title and text.
	 */
	private String shareImageUrl="http://203.0.113.1:8088/applogo.png";
	private String shareTitle="我在用蛋蛋一键查看多个宝宝收益，既安全，又方便。亲，你们也来试试吧 ";
	private String QQshareText="";
	private String shareText="蛋蛋理财——自动统计理财产品收益，每日最新宝宝理财产品排行榜，真心方便好用。";
	private String shareUrl="http://203.0.113.1:8088/";
	private String shareImagPath;
	/**
	 * The layout is inflated here, so the mListView argument only reaches the super constructor
	 * and is replaced a few lines later.
	 */
	public TestSharePopWindow(Context mContext, View mListView,
			int heigth, int width) {
		super(mListView, heigth, width);

		this.mContext = mContext;
		this.mListView = mListView;
		this.heigth = heigth;
		this.width = width;
		String rootDir=Environment.getExternalStorageDirectory().getAbsolutePath() + "/WelviLinLiCai";
		// For an external-storage root R, String.format produces R/WelviLinLiCai/screenPic.png.
		shareImagPath = String.format("%s/%s", rootDir,  "screenPic.png");//保存SD卡文件路径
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
		// Touches outside the popup dismiss it through the overridden dismiss(), so the dim is
		// undone on that route as well.
		this.setOutsideTouchable(true);
		// 设置弹出窗体动画效果
	   this.setAnimationStyle(R.style.PopupAnimation);
	   // mContext must be a BaseAcitivity; any other Context fails this cast with a
	   // ClassCastException during construction.
	   acitity = (BaseAcitivity) mContext;	 
	   WindowManager.LayoutParams lp = acitity.getWindow().getAttributes();
	
		// The dim is applied at construction, not in show(), so the activity stays at alpha 0.5
		// from here until hide() or dismiss() runs.
		lp.alpha = 0.5f;
		acitity.getWindow().setAttributes(lp);
		
	   this.mListView.setOnTouchListener(new View.OnTouchListener() {
           @SuppressLint("ClickableViewAccessibility")
		@Override
           public boolean onTouch(View v, MotionEvent event) {
        	   // On release, a touch whose y (relative to the content view) lies above the top of
        	   // share_layout closes the sheet; for example, with that top at 300, releasing at y
        	   // 120 calls hide() and releasing at 350 does not.
        	   int height=TestSharePopWindow.this.mListView.findViewById(R.id.share_layout).getTop();
        	   int y=(int) event.getY();
           if(event.getAction()==MotionEvent.ACTION_UP){
        	   if(y<height){
        		   System.out.println("--------mListView--------");
        		   hide();
        	   }
           }
           // Returning true claims each gesture that reaches the root view, which is what lets the
           // later ACTION_UP arrive here at all.
           return true;     
         }
        });	
		init();
	}
	public TestSharePopWindow(Context mContext, View mListView,
			int heigth, int width,String  shareUrl,String shareTitle,String shareText,String shareText4) {
		// The full setup runs first, so the caller's URL, title and text replace the defaults
		// before any click can read them.
		this(mContext,mListView,heigth,width);
		this.shareUrl=shareUrl;
		this.shareTitle=shareTitle;
		this.shareText=shareText;
		ShareSDK.initSDK(mContext);
	}
	/**
	 * Registers this popup as the click listener for the six share icons and the cancel button;
	 * onClick dispatches all seven by view id.
	 */
	public void init() {
		ShareSDK.initSDK(mContext);
		this.setFocusable(true);
		// A non-null background, even an empty BitmapDrawable, lets PopupWindow handle outside
		// touches and the back key.
		this.setBackgroundDrawable(new BitmapDrawable());
		// 设置按钮监听
		ImageView imageView = (ImageView) mListView.findViewById(R.id.share_img);
		imageView.setOnClickListener(this);
		ImageView imageView1 = (ImageView) mListView.findViewById(R.id.share_img1);
		imageView1.setOnClickListener(this);
		ImageView imageView2 = (ImageView) mListView.findViewById(R.id.share_img2);
		imageView2.setOnClickListener(this);
		ImageView imageView3 = (ImageView)mListView.findViewById(R.id.share_img3);
		imageView3.setOnClickListener(this);
		ImageView imageView4 = (ImageView)mListView.findViewById(R.id.share_img4);
		imageView4.setOnClickListener(this);
		ImageView imageView5 = (ImageView)mListView.findViewById(R.id.share_img5);
		imageView5.setOnClickListener(this);	
		mListView.findViewById(R.id.cancel_btn).setOnClickListener(this);
	}


	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void show(View parent,int gravity,int x,int y) {
		this.showAtLocation(parent, gravity, x, y);
	}
	public void hide(){
	
	// Alpha is restored before isShowing is checked, so the host is undimmed even if the popup was
	// never shown; when it is showing, dismiss() restores it a second time.
	WindowManager.LayoutParams lp = acitity.getWindow().getAttributes();
	lp.alpha = 1f;
	acitity.getWindow().setAttributes(lp);
		if(this.isShowing()){
			this.dismiss();
		}
	}
	@Override
	public void dismiss() {
		WindowManager.LayoutParams lp = acitity.getWindow().getAttributes();
		lp.alpha = 1f;
		acitity.getWindow().setAttributes(lp);
		// The alpha reset comes before super.dismiss(), and every dismissal route, including
		// outside touches, passes through this override.
		super.dismiss();
	}
	@Override
	public void onClick(View v) {
		// Every branch except default ends in hide(), so one tap closes the sheet whether or not a
		// share actually started.
		switch (v.getId()) {
		case R.id.cancel_btn://取消按钮
			hide();
			break;
		case R.id.share_img://新浪微博
			// Without the Weibo client, an alert is shown instead of the share activity, and the
			// popup still closes afterwards.
			if(haveInstallApp(mContext, "com.sina.weibo")){
				Intent intent=new Intent(mContext,WeiBoShareActivity.class);
				// Title and text are joined with no separator; for example, title "A " and text
				// "B" give "A B".
				intent.putExtra(SHARETEXT_KEY, shareTitle+shareText);
				intent.putExtra(SHAREURL_KEY,shareUrl);
				intent.putExtra(SHAREIMAGE_KEY,shareImageUrl);
				mContext.startActivity(intent);
			}else{
				dialog();
			}
			hide();
			break;
		case R.id.share_img1://微信好友
			Wechat.ShareParams WechatSp= new Wechat.ShareParams();
			WechatSp.text=shareText;
			WechatSp.title=shareTitle;
			WechatSp.imageUrl=shareImageUrl;
			WechatSp.url=shareUrl;	
			WechatSp.shareType =4;
			Platform weChat=ShareSDK.getPlatform(mContext, Wechat.NAME);
			weChat.setPlatformActionListener(this);
			// share() hands the request to ShareSDK, and its outcome comes back later to the
			// callbacks at the end of this class, so hide() runs without waiting for it.
			weChat.share(WechatSp);
			// Only the four ShareSDK branches call the point action; the Weibo and email branches
			// do not.
			PointsUtil.doPointAction(13);//分享过
			hide();
			break;
		case R.id.share_img2://E-mail
			// ACTION_SENDTO with a bare mailto: URI offers only apps that handle mailto links; the
			// body is the text followed directly by the URL.
			Intent mailIntent = new Intent(Intent.ACTION_SENDTO,
					Uri.parse("mailto:"));
			mailIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
			mailIntent.putExtra(Intent.EXTRA_TEXT, shareText+shareUrl);
			mContext.startActivity(Intent.createChooser(mailIntent,
					"Share with"));
			hide();
			break;
		case R.id.share_img3://微信朋友圈
			WechatMoments.ShareParams WechatMomentsSp= new WechatMoments.ShareParams();
			WechatMomentsSp.title=shareTitle;
			WechatMomentsSp.text=shareText;
			WechatMomentsSp.url=shareUrl;
			WechatMomentsSp.imageUrl=shareImageUrl;
			WechatMomentsSp.shareType =4;
			Platform wechatMoments=ShareSDK.getPlatform(mContext, "WechatMoments");
			wechatMoments.setPlatformActionListener(this);
			wechatMoments.share(WechatMomentsSp);
			PointsUtil.doPointAction(13);//分享过
			hide();
			break;
		case R.id.share_img4://QQ
			QQ.ShareParams qq = new QQ.ShareParams();
			qq.setTitleUrl(shareUrl); // 标题的超链接
			qq.setText(shareText);
			qq.setTitle(shareTitle);
			qq.setImageUrl(shareImageUrl);
			Platform q = ShareSDK.getPlatform(mContext,QQ.NAME);
			q.setPlatformActionListener(this); // 设置分享事件回调
			q.share(qq); 
			PointsUtil.doPointAction(13);//分享过
			hide();
			break;
		case R.id.share_img5: // 分享到QQ空间
			QZone.ShareParams sp1 = new QZone.ShareParams();
			sp1.setTitle(shareTitle);
			sp1.setTitleUrl(shareUrl); // 标题的超链接
			sp1.setText(shareText);
			sp1.setImageUrl(shareImageUrl);
			// QZone also receives the share URL as its site value.
			sp1.setSite(shareUrl);
			Platform qzone = ShareSDK.getPlatform(mContext, QZone.NAME);
			qzone.setPlatformActionListener(this); // 设置分享事件回调
			qzone.share(sp1);
			PointsUtil.doPointAction(13);//分享过
			hide();
			break;
		default:
			break;
		}
	}
	private static final String SHAREURL_KEY="weiboShareUrlKey";
	private static final String SHARETEXT_KEY="weiboShareTextKey";
	private static final String SHAREIMAGE_KEY="weiboShareImageKey";
		
	/**
	 * 获取应用是否安装 包名
	 * @param context
	 * @param packageName 应用包名
	 * @return
	 */
	public static boolean haveInstallApp(Context context, String packageName) {
		// Scans the installed package list linearly and stops at the first exact name match; a
		// null or empty name, or a null list, yields false.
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
	 * The alert is built on mContext and is shown before the caller's hide() closes the popup; it
	 * is a separate window, so it stays up after the popup closes.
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
		// Returning false leaves every message unhandled; nothing in this class creates a Handler
		// with this callback.
		return false;
	}
	@Override
	public void onCancel(Platform platform, int action) {
	}
	/**
	 * Completion, error and cancel from ShareSDK are all ignored, so the user gets no result
	 * feedback from this popup.
	 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {}
	@Override
	public void onError(Platform platform, int action, Throwable t) {}
}

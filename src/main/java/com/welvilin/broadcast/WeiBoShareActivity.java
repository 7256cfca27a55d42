/*
 * Shares a text line and the app icon to Sina Weibo through its SDK. onCreate registers the app
 * with the share API. If the Weibo app is missing, it only waits for the SDK's download prompt,
 * and cancelling that closes the screen. If the Weibo app is present, it joins the text and URL
 * extras and sends them at once. sendMessage picks a multi-part or a single-object request by the
 * installed app's API level. Results come back through handleWeiboResponse to onResponse, which
 * shows a toast by result code, awards points on success and closes the screen.
 */
package com.welvilin.broadcast;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.util.PointsUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class WeiBoShareActivity extends BaseAcitivity implements OnClickListener,IWeiboHandler.Response{
	
	/**
	 * Created in onCreate; onNewIntent also uses it, so onCreate must have run first.
	 */
	private IWeiboShareAPI mWeiboShareAPI = null;	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.weibo_share_activity);
		initViews();		
		// The API is registered right after creation and before any request is sent through it.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		// Without the Weibo app nothing is sent; only the download listener is set, and its cancel
		// closes this screen.
		if(!mWeiboShareAPI.isWeiboAppInstalled()){
			mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
				
				@Override
				public void onCancel() {
					finish();
				}
			});
			
		}
		// Only a restored activity handles a response from its launch intent here. A running one
		// gets responses through onNewIntent.
		if(savedInstanceState!=null){
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this); 			
		}
		if(mWeiboShareAPI.isWeiboAppInstalled()){
			Intent intent=getIntent();
			String shareText=intent.getStringExtra("weiboShareTextKey");
	        intent.getStringExtra("weiboShareImageKey");
	        String shareUrl=intent.getStringExtra("weiboShareUrlKey");
	        // Text and URL are joined with one space, e.g. "Hi" and "u" give "Hi u". A missing
	        // extra formats as "null".
	        shareText=String.format("%s %s", shareText,shareUrl);
	        // The image shared is always the bundled app drawable, not an extra from the intent.
	        Bitmap bm1 = BitmapFactory.decodeResource(getResources(), R.drawable.app);
			sendMessage(shareText, bm1, shareUrl, "", "", "");
		}
	}

	@Override
	public void onClick(View arg0) {


	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Weibo returns its result as a new intent to this activity. Passing it to the SDK leads
		// to onResponse.
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes 0, 1 and 2 mean success, cancel and failure. Any other code shows no toast but
		// still closes the screen.
		switch (baseResp.errCode) {
        case 0: // 分享成功
            Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
        	// Points are awarded only on a successful share.
        	PointsUtil.doPointAction(13);
            break;
        case 1: // 分享取消
            Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
            break;
        case 2: // 分享失败
            Toast.makeText(this, 
                    getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg, 
                    Toast.LENGTH_LONG).show();
            break;
		}
		// The screen closes after every response.
		finish();

	}
	private void initViews() {


	}

	private void sendMessage(String hasText,Bitmap hasImage,String hasWebpage,String hasMusic,String hasVideo,String hasVoice) {
		
        // If the installed Weibo cannot take share requests, only a hint toast is shown and the
        // screen stays open.
        if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
            int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
            // At API level 10351 or above, text and image go together in one multi-part message.
            // Below it, a single-object message is used.
            if (supportApi >= 10351) {
                sendMultiMessage(hasText,hasImage,hasWebpage,hasMusic,hasVideo,hasVoice);
            } else {
                sendSingleMessage(hasText,hasImage,hasWebpage,hasMusic,hasVideo);
            }
            
        } else {
            Toast.makeText(this, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_SHORT).show();
        }
    }
	 private void sendMultiMessage(String hasText,Bitmap hasImage,String hasWebpage,String hasMusic,String hasVideo,String hasVoice) {
			
			
	        // 1. 初始化微博的分享消息
	        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
	        
	        
	        
	        // A text part is added only when the text is non-empty.
	        if(!hasText.equals("")) {
	        	TextObject textObject = new TextObject();
	            textObject.text = hasText;
	            weiboMessage.textObject = textObject;
	        }

	        if(!hasImage.equals("")) {
	            ImageObject imageObject = new ImageObject();
	            imageObject.setImageObject(hasImage);
	            weiboMessage.imageObject = imageObject;
	        }
	
	    	SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
	    	// The current time in milliseconds serves as the transaction id that identifies the
	    	// request.
	    	request.transaction = String.valueOf(System.currentTimeMillis());
	    	request.multiMessage = weiboMessage;
	    	mWeiboShareAPI.sendRequest(request);
	 }
	
	private void sendSingleMessage(String hasText,Bitmap hasImage,String hasWebpage,String hasMusic,String hasVideo) {
		
        // 1. 初始化微博的分享消息
        // 用户可以分享文本、图片、网页、音乐、视频中的一种
        WeiboMessage weiboMessage = new WeiboMessage();
        // A single message holds one media object, so the text set here can be replaced just
        // below.
        if(!hasText.equals("")) {
        	TextObject mediaObject = new TextObject();
            mediaObject.text = hasText;
            weiboMessage.mediaObject = mediaObject;
        }

        // A Bitmap never equals a String, so this runs for any non-null bitmap and replaces the
        // text object. Only the image is shared on this path.
        if(!hasImage.equals("")) {
        	ImageObject mediaObject = new ImageObject();
            mediaObject.setImageObject(hasImage);
            weiboMessage.mediaObject = mediaObject;
        } 

    	// 2. 初始化从第三方到微博的消息请求
    	SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
    	// 用transaction唯一标识一个请求
    	request.transaction = String.valueOf(System.currentTimeMillis());
    	// The request carries whichever object was set last.
    	request.message = weiboMessage;
    	
    	// 3. 发送请求消息到微博，唤起微博分享界面
    	mWeiboShareAPI.sendRequest(request);
   }

	
}

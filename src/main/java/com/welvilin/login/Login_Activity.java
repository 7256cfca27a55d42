/*
 * Runs the login screen, which signs a user in by account login, a one-tap visitor sign-up, QQ,
 * Weibo or WeChat, and stores the resulting session in the "data" preferences before moving on.
 * Each social path collects profile fields from its SDK callback into nameValueparams and hands
 * them to doPostVaule. doPostVaule posts them on a worker thread and, when the reply's state is
 * "success", saves the session and starts MainActivity. The visitor and account requests
 * (getRegistrykeyData, getLogin) instead parse the server reply and post a code to handler, which
 * saves the session on code 0 and shows an error for codes 1 to 3. socialFlag records the last
 * chosen path, so a successful social login can clear the other paths' cached profile preferences.
 * onCreate must run first, since it creates the preference editors, SDK clients and context that
 * the callbacks use.
 */
package com.welvilin.login;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.broadcast.MainActivity;
import com.welvilin.dialog.FindPassDialog;
import com.welvilin.gesturelock.GestureActivity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.server.json.ParseJson;
import com.welvilin.service.PostService;
import com.welvilin.util.AccessTokenKeeper;
import com.welvilin.util.UtilNetwork;
import com.welvilin.util.Utils;
import com.welvilin.view.CustomEditText;
import com.welvilin.view.SlidingButton;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;
import com.sina.weibo.sdk.utils.LogUtil;
import com.sina.weibo.sdk.widget.LoginButton;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Login_Activity extends BaseAcitivity implements View.OnClickListener{
	
	private LoginButton mLoginBtnDefault;
	private LinearLayout socailLoginView;
	private CustomEditText userName;
	private Tencent mTencent;
	private UsersAPI mUsersAPI;
	/**
	 * Set from the QQ login response and written to the "qqdata" preferences as open_id; it is
	 * static, so the value outlives this activity instance.
	 */
	private static String qqOpenId;
	private static final String TAG = "Login_Activity";
	private static String url = "http://203.0.113.3:8088/index.php?m=wapapi&c=login&a=dorun&_json=1";
	private String RegistrykeyUrl = "http://203.0.113.3:8088/index.php?m=wapapi&c=register&a=autodorun&_json=1";
	private UserInfo userInfo;
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	/**
	 * Public and static, so it is shared across instances. doQQPostData and the profile request
	 * take the QQ token and open id from it rather than from mTencent.
	 */
	public static QQAuth mQQAuth;
	private RelativeLayout topBar;
	private ImageView RegistrykeyBtn;
	private ImageView register_text;
	private Context context = null;		
	private SlidingButton registerSlidingButton;
	private SlidingButton mSlidingButton;
	private ImageView loginBgView;
	/**
	 * Assigned only when a Weibo or QQ profile arrives, so each stays null until then; every
	 * clearing step checks for null first.
	 */
	private SharedPreferences.Editor weibosharedata;
	private SharedPreferences.Editor qqsharedata;
	private SharedPreferences.Editor mailShareData;
	private SharedPreferences.Editor commonSharedata;
	private String loginName;
	/**
	 * Lets onResume run the entrance animation once per activity instance instead of on every
	 * return to the screen.
	 */
	private boolean isFisrtTime = true;

	String user_Name;
	String pass_Word;
	RequestParams params1;
	RequestParams params2;
	RequestHandle RegistrykeyLoginHandle;
	RequestHandle loginHandle;
	String username = "";
	String uid = "";
	String sessionid;
	String is_guest;
	private String profileUrl;

	/**
	 * Values for socialFlag: onCreate starts it at WEIBO_FLAG, the QQ button sets QQ_FLAG and
	 * getLogin sets MAIL_FLAG, while the WeChat path leaves it unchanged.
	 */
	private final int WEIBO_FLAG = 1;
	private final int QQ_FLAG = 2;
	private final int MAIL_FLAG = 3;
	private int socialFlag;

	private AuthListener mLoginListener = new AuthListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		
		// Initialised here so that loginWithWeixin can later look up the WeChat platform through
		// ShareSDK.
		ShareSDK.initSDK(this);	
	
		// Assigned before initIntener, which passes context to the network check and the dialog.
		context = this;
		commonSharedata = getSharedPreferences("data", Context.MODE_PRIVATE).edit();
		mailShareData = getSharedPreferences("maildata", Context.MODE_PRIVATE).edit();
		
		// Both QQ clients use the same app id: mTencent drives the login and its session check,
		// while mQQAuth supplies the token for UserInfo and the open id sent to the server.
		mTencent = Tencent.createInstance(QQ_APP_ID, getApplicationContext());
		mQQAuth = QQAuth.createInstance(QQ_APP_ID, getApplicationContext());
		initIntener();
		
		RegistrykeyBtn = (ImageView) findViewById(R.id.registry_key_btn);
		register_text = (ImageView) findViewById(R.id.register_text);
		
		userName = (CustomEditText)findViewById(R.id.user_name);
		
		//qq 登录按钮
		findViewById(R.id.qq_login_btn).setOnClickListener(this);
		
		//新浪微博登录按钮
		mLoginBtnDefault = (LoginButton) findViewById(R.id.login_button_default);
		mLoginBtnDefault.setBackgroundResource(R.drawable.login_weibo_btn_selector);
		
		socailLoginView = (LinearLayout)findViewById(R.id.social_login);
		
		//邮箱登录按钮
		findViewById(R.id.use_account_btn).setOnClickListener(this);		
		
		//微信登录按钮
		findViewById(R.id.wx_login_btn).setOnClickListener(this);
		
		loginBgView = (ImageView) findViewById(R.id.slide_bg);
		
		registerSlidingButton = (SlidingButton) findViewById(R.id.mainview_answer_2_button);
		mSlidingButton = (SlidingButton) findViewById(R.id.mainview_answer_1_button);
		final TextView textview2 = (TextView)findViewById(R.id.mainview_answer_2);
		final TextView textview1 = (TextView)findViewById(R.id.mainview_answer_1);
		
		//试一试按钮
		findViewById(R.id.try_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(Login_Activity.this, "visitor");
				getRegistrykeyData();
			}
		});
		
			
		mSlidingButton.setOnClickListener(this);
		// Completing the slide opens the account login screen, forwarding the name this screen
		// received in its intent, and closes this screen; showText and hideText toggle the caption
		// beside the slider.
		mSlidingButton.setShowIntentAction(new SlidingButton.ShowIntentAction() {
			
			@Override
			public void showText() {
				textview1.setVisibility(View.VISIBLE);			
			}
			
			@Override
			public void hideText() {
				textview1.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void doAction() {
				Intent intent = new Intent(Login_Activity.this,MailLoginActivity.class);
				if(Utils.isExistValue(loginName)){
					intent.putExtra("name",loginName);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			    Login_Activity.this.finish();
			}
		});
		
		registerSlidingButton.setOnClickListener(this);
		// Same pattern as the mail slider, but the action opens registration without any extras.
		registerSlidingButton.setShowIntentAction(new SlidingButton.ShowIntentAction() {
			
			@Override
			public void showText() {
				textview2.setVisibility(View.VISIBLE);				
			}
			
			@Override
			public void hideText() {
				textview2.setVisibility(View.INVISIBLE);
				
			}
			
			@Override
			public void doAction() {
				Intent intent = new Intent(Login_Activity.this,Register_Activity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			    Login_Activity.this.finish();
			}
		});
		
		// loginName is read after the listeners are installed, which is enough because it is only
		// used when a slide or the account button fires later.
		Intent fromIntent = getIntent();
		if(fromIntent != null){
			loginName = fromIntent.getStringExtra("name");
		}
		
		
		 // The Weibo button gets its auth info and AuthListener here. socialFlag is set to
		 // WEIBO_FLAG up front, since the Weibo button has no branch in onClick that could set it.
		 WeiboAuth.AuthInfo authInfo = new WeiboAuth.AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.app.example",
				 "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");	        
    	 socialFlag = WEIBO_FLAG;
		
		mLoginBtnDefault.setWeiboAuthInfo(authInfo, mLoginListener);
		
		register_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				MobclickAgent.onEvent(Login_Activity.this, "register");
				Intent intent = new Intent(Login_Activity.this,Register_Activity.class);
				startActivity(intent);
			}
		});
		
		// Starts the same visitor sign-up as the try button.
		RegistrykeyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(Login_Activity.this, "visitor");
				getRegistrykeyData();
			}
		});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Passes the touch to the mail slider first, and to the register slider only if the first
		// did not handle it, so one gesture drives at most one slider; the event still goes on to
		// the default handling.
		if(!mSlidingButton.handleActivityEvent(event)){
			registerSlidingButton.handleActivityEvent(event);
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Requests a visitor account from a background thread. The push client id comes from the
	 * "push" preferences key "cid" (an empty string when absent), and device_type is fixed at "1".
	 * Success hands the body to parseRegistrykeyResponseJson; failure posts code 3, which
	 * dismisses the progress dialog and runs Utils.vaildInternetWork.
	 */
	private void getRegistrykeyData() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				params2 = new RequestParams();
				params2.put("clientid", context.getSharedPreferences("push", Context.MODE_PRIVATE).getString("cid", ""));
				params2.put("device_type", "1");
				RegistrykeyLoginHandle = AsyncHttpRequestUtil.post(RegistrykeyUrl,
						params2, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						parseRegistrykeyResponseJson(content);
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						System.out.println("------content------" + content);
						handler.sendEmptyMessage(3);
					}
				});
			}
		}).start();
	}
	
	@Override
    @SuppressLint("NewApi")
	protected void onResume() {
		super.onResume();
		if(isFisrtTime){
			isFisrtTime = false;
			ImageView backView = (ImageView)this.findViewById(R.id.back_view);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.login_alpha_in);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// The social login row becomes visible only once the fade-in ends.
					socailLoginView.setVisibility(View.VISIBLE);
				}
			});
			socailLoginView.setAnimation(animation);
		}
	}
	
	
	
	/**
	 * Reads the session fields from the reply's "data" object and stores them on the activity, so
	 * that handler code 0 can save them. getString throws for any missing required key (username,
	 * uid, sessionid, is_guest, avatar), which lands in the catch and posts code 3. nickname and
	 * groupname fall back to empty strings through optString.
	 */
	private void parseRegistrykeyResponseJson(String json) {
				
			try {
				Log.i(TAG, json);
				JSONObject res = new JSONObject(json);
				JSONObject jsonObj = new JSONObject(json).getJSONObject("data");
				username = jsonObj.getString("username");
				uid = jsonObj.getString("uid");
				sessionid = jsonObj.getString("sessionid");
				is_guest = jsonObj.getString("is_guest");
				profileUrl = jsonObj.getString("avatar");
				nickname = jsonObj.optString("nickname");
				groupname = jsonObj.optString("groupname");
				Log.i(TAG, is_guest + "################is_guest###################");
				// ParseJson is given the whole reply: its onRetData path posts code 0 to save the
				// session and leave, and its onRetError path posts code 1.
				new ParseJson(res) {

					@Override
					protected void onRetData(JSONObject jsonObj)
							throws JSONException {
						System.out.println("jsonObj" + jsonObj);
						handler.sendEmptyMessage(0);
					}

					@Override
					protected void onRetError(int namelist) {
						handler.sendEmptyMessage(1);
					}
				};
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			}
	}
	
	
	/**
	 * Posts user_Name and pass_Word to the login endpoint and marks the path as MAIL_FLAG; both
	 * fields must be set before the call. Success goes to parseLoginResponseJson, and a transport
	 * failure posts code 3.
	 */
	public void getLogin(){
		
		 params1 = new RequestParams();
			params1.put("username",user_Name);
			params1.put("password", pass_Word);
			socialFlag = MAIL_FLAG;
			loginHandle = AsyncHttpRequestUtil.post(url, params1,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							parseLoginResponseJson(content);

						}

						@Override
						public void onFailure(int statusCode, Throwable error,
								String content) {
							handler.sendEmptyMessage(3);
						}

					});
		
	}
	
	/**
	 * Unlike the visitor reply, these fields are read from the top level of the reply. A missing
	 * required key or a malformed body posts code 1, the wrong-credentials toast, rather than code
	 * 3.
	 */
	private void parseLoginResponseJson(String json) {
		try {
			JSONObject res = new JSONObject(json);
			JSONObject jsonObj = res;
			username = jsonObj.getString("username");
			uid = jsonObj.getString("uid");
			sessionid = jsonObj.getString("sessionid");
			profileUrl = jsonObj.getString("avatar");
			nickname = jsonObj.optString("nickname");

			groupname = jsonObj.optString("groupname");
			
			Log.i(TAG, "name + id ===" + username + " " + uid + " ");
			new ParseJson(res) {

				@Override
				protected void onRetData(JSONObject jsonObj)
						throws JSONException {
					System.out.println("jsonObj" + jsonObj);
					handler.sendEmptyMessage(0);
				}

				@Override
				protected void onRetError(int namelist) {
					handler.sendEmptyMessage(1);
				}
			};
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
	}
	
	
	/**
	 * Shows a prompt only when UtilNetwork.checkNet reports no connection; with a connection it
	 * does nothing.
	 */
	private void initIntener() {
		Boolean bl = UtilNetwork.checkNet(context);
		if (!bl) {
			final FindPassDialog dialog = new FindPassDialog(context,
					"没有可用的网络", "是否对网络进行设置?", "提示");
			dialog.setOkListener(new FindPassDialog.OKListener() {
				@Override
				public void positiveAction() {
					try {
						Intent intent = null;
						// 先判断当前系统版本
						String sdkVersion = Build.VERSION.SDK;
						if (Integer.valueOf(sdkVersion) > 10) {// 3.0以上
							intent = new Intent(
									android.provider.Settings.ACTION_WIRELESS_SETTINGS);
						} else {

							intent = new Intent();
							ComponentName comp = new ComponentName(
									"com.android.settings",
									"com.android.settings.WirelessSettings");
							intent.setComponent(comp);
							intent.setAction("android.intent.action.VIEW");
						}
						context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void negativeAction() {

				}

			});
			dialog.show();
			dialog.setTitle("没有可用的网络");
			dialog.setmessage("是否对网络进行设置?");
			dialog.setPositiveText("是");
			dialog.setNegativeText("否");
		}
	}
	
	
	/**
	 * Returns false when either string is empty. A null argument throws, because length() is
	 * called on it directly.
	 */
	public boolean checkUser(String username,String password){
		if(username.length() == 0|| password.length() == 0 ){
			return false;
		}else{
			return true;
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dismissProgressDialog();
				
				// Saves the fields the parse methods stored on the activity and drops any saved
				// "password" key; nothing reaches disk until commit().
				commonSharedata.putString("username", username);
				commonSharedata.putString("uid", uid);
				commonSharedata.putString("sessionid", sessionid);
				commonSharedata.remove("password");
				commonSharedata.putString("profileUrl", profileUrl);
				commonSharedata.putString("is_guest", is_guest);
				commonSharedata.putString("nickname", nickname);
				commonSharedata.putString("groupname", groupname);
				commonSharedata.commit();
				Intent intent = null;
				Log.i(TAG,"......................................");
				// A GestureActivity status of 2 sends the user to the gesture screen with a prompt
				// note; any other value goes straight to MainActivity.
				if (GestureActivity.getStatus() == 2) {
					intent = new Intent(getApplicationContext(),
							GestureActivity.class);
					intent.putExtra("note", "输入手势密码");
				}else{
					intent = new Intent(Login_Activity.this,
							MainActivity.class);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
				// Clears the Weibo or QQ profile data only if this instance created those editors
				// during a social login.
				if (weibosharedata != null) {
					weibosharedata.clear();
					weibosharedata.commit();
				}
				
				if (qqsharedata != null) {
					qqsharedata.clear();
					qqsharedata.commit();
				}
				
				Login_Activity.this.finish();
				break;
			case 1:
				dismissProgressDialog();
				Toast.makeText(getApplicationContext(), "用户名或者密码错误，请重新输入！", Toast.LENGTH_SHORT)
				.show();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "用户名 密码不能为空！", Toast.LENGTH_SHORT).show();
				break;
				
			case 3:
				dismissProgressDialog();
				Utils.vaildInternetWork(Login_Activity.this);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onClick(View view) {
		
		switch(view.getId()){
		
		case R.id.wx_login_btn:
			loginWithWeixin();
			break;
		
		
		case R.id.qq_login_btn://QQ登陆按钮
            // socialFlag is set before the session check, so that doPostVaule later clears the
            // Weibo and mail data. A valid stored session skips the QQ dialog and reposts the
            // profile already saved in "qqdata"; otherwise BaseUiListener receives the login
            // result.
            socialFlag = QQ_FLAG;
            showProgressDialog();
            MobclickAgent.onEvent(this, "login_with_qq");
            if (!mTencent.isSessionValid()) {
                mTencent.login(Login_Activity.this, "all", new BaseUiListener());
                System.out.println("---------qq start login");
            }else{
            	doQQPostData();
            }
			
			break;
		
		case R.id.use_account_btn:
			MobclickAgent.onEvent(this, "login_with_account");
			// Unlike the slider, this opens the account screen without a transition animation.
			Intent intent = new Intent(this,MailLoginActivity.class);
			if(Utils.isExistValue(loginName)){
				intent.putExtra("name",loginName);
			}
		    startActivity(intent);
		    this.finish();
			break;
	}} 
	
	/**
	 * Asks ShareSDK to authorise WeChat. Only onComplete continues: it shows the progress dialog
	 * and builds the request with type "3" plus the nickname and userId from the result map before
	 * calling doPostVaule. String.valueOf turns a missing key into the text "null". Errors and
	 * cancellation are only printed.
	 */
	private void loginWithWeixin(){
		Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {			
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				System.out.println("------------fail");
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				System.out.println("------------success");
				showProgressDialog();
				nameValueparams = new ArrayList<NameValuePair>();
				nameValueparams.add(new BasicNameValuePair("nickname", String.valueOf(arg2.get("nickname"))));
				nameValueparams.add(new BasicNameValuePair("type", "3"));
				nameValueparams.add(new BasicNameValuePair("openid", String.valueOf(arg2.get("userId"))));
				nameValueparams.add(new BasicNameValuePair("clientid", context.getSharedPreferences("push", Context.MODE_PRIVATE).getString("cid", "")));
				nameValueparams.add(new BasicNameValuePair("device_type", "1"));
				doPostVaule();
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				System.out.println("------------onCancel");
			}
		});
        wechat.authorize();
	}
	
	/**
	 * Renders a drawable into a new bitmap of its intrinsic size. A drawable that is not fully
	 * opaque gets ARGB_8888 at 4 bytes per pixel, so 100 by 100 takes 40000 bytes; an opaque one
	 * gets RGB_565 at 2 bytes, or 20000. A drawable without an intrinsic size reports -1, which
	 * createBitmap rejects.
	 */
	public Bitmap drawableToBitmap(Drawable drawable){
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE? Bitmap.Config.ARGB_8888:Bitmap.Config.RGB_565); //创建的是空的位图对象
        Canvas canvas = new Canvas(bitmap);//创建画布绘制图象
        drawable.setBounds(0, 0, width, height); //制定边界
        drawable.draw(canvas); //drawable中的内容画到  画布上
        return bitmap;
    }
	
	
	private class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			
			showProgressDialog();
			

			   // 从 Bundle 中解析 Token
	        Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
	        // The token is saved only when it is valid, but the APIs below are built from it
	        // either way.
	        if (accessToken != null && accessToken.isSessionValid()) {
	                // 保存 Token 到 SharedPreferences
	        	AccessTokenKeeper.writeAccessToken(getApplicationContext(), accessToken);	      			
	        }
	        mUsersAPI = new UsersAPI(accessToken);
	        final StatusesAPI statusApi = new StatusesAPI(accessToken);	       
	        
	        // Decoding the Weibo icon and starting the status upload run off the main thread; the
	        // upload reports through mListener, like the profile request.
	        new Thread(new Runnable() {			
				@Override
				public void run() { 
					final Bitmap bitmap = drawableToBitmap(context.getResources().getDrawable(R.drawable.weibo));        	
					getResources();
					String content = "我正在使用  @示例钱包  管理我的投资，简单实用，还有理财达人一起交流，一起来试试吧！http://test.app.example";        	
					statusApi.upload(content, bitmap, "", "", mListener);
				}
			}).start();
	       
	      
	        // getUid must hold a decimal number or parseLong throws. The profile request then
	        // reports through mListener, which starts the server login.
	        long uid = Long.parseLong(accessToken.getUid());
	        
	        mUsersAPI.show(uid, mListener);
		}
		
		@Override
		public void onWeiboException(WeiboException e) {
			dismissProgressDialog();
			Toast.makeText(Login_Activity.this,
					R.string.weibosdk_demo_toast_auth_failed, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onCancel() {
			dismissProgressDialog();
			Toast.makeText(Login_Activity.this,
					R.string.weibosdk_demo_toast_auth_canceled,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Handles replies to both the status upload and the profile request, parsing each as a User;
	 * only a non-null result leads on. The profile is cached in the "weibodata" preferences, the
	 * open id is read back from the token saved by AuthListener, and the request is built with
	 * type "2".
	 */
	private RequestListener mListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
				System.out.println("----" + response);
				LogUtil.i(TAG, response);
				User user = User.parse(response);
				// The dialog is dismissed for every non-empty reply, before the user check.
				dismissProgressDialog();
				if (user != null) {
					System.out.println("---user---");
					weibosharedata = getSharedPreferences("weibodata",
							Context.MODE_PRIVATE).edit();// 存取数据
					//存贮数据
						weibosharedata.putString("q_gender", user.gender);
						weibosharedata
								.putString("screen_name", user.screen_name);
						weibosharedata.putString("profile_image_url",
								user.profile_image_url);
						weibosharedata.putString(
								"open_id",
								AccessTokenKeeper.readAccessToken(getApplicationContext()).getUid());

						weibosharedata.commit();

						nameValueparams = new ArrayList<NameValuePair>();
						nameValueparams.add(new BasicNameValuePair("gender",
								user.gender));
						nameValueparams.add(new BasicNameValuePair(
								"screen_name", user.screen_name));
						nameValueparams.add(new BasicNameValuePair(
								"profile_image_url", user.profile_image_url));
						nameValueparams.add(new BasicNameValuePair("type","2"));
						nameValueparams.add(new BasicNameValuePair("openid", AccessTokenKeeper.readAccessToken(getApplicationContext()).getUid()));
						nameValueparams.add(new BasicNameValuePair("clientid", context.getSharedPreferences("push", Context.MODE_PRIVATE).getString("cid", "")));
						nameValueparams.add(new BasicNameValuePair("device_type", "1"));
						doPostVaule();

					
				}
			} 
		}

		@Override
		public void onWeiboException(WeiboException e) {
			LogUtil.e(TAG, e.getMessage());
			dismissProgressDialog();
			// The exception message is parsed as an error description and shown in a long toast.
			ErrorInfo info = ErrorInfo.parse(e.getMessage());
			Toast.makeText(Login_Activity.this, info.toString(),
					Toast.LENGTH_LONG).show();
		}
	};
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mTencent.onActivityResult(requestCode, resultCode, data);
		mLoginBtnDefault.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Requires userInfo to be set; doComplete creates it just before calling this.
	 */
	public void getUserInfo() {
        userInfo.getUserInfo(new BaseUiListener());
    }
	
		/**
		 * Handles both QQ steps. The login result contains "openid", so doComplete saves it and
		 * requests the profile with a new listener of the same class. The profile result lacks
		 * "openid", so the second call caches the gender, nickname and three avatar URLs in
		 * "qqdata" and calls doQQPostData. A missing key in either step is caught and only
		 * dismisses the dialog.
		 */
		private class BaseUiListener implements IUiListener {
		protected void doComplete(JSONObject values) {
			try {	
				
			 if (values.has("openid")){ //判断是否有openid
				 System.out.println("--------- get qq user info");
				 System.out.println("111");
				 qqOpenId = values.getString("openid");			 
				 // getString here only requires the key to be present; the value is not stored.
				 values.getString("access_token"); 
				 userInfo = new UserInfo(Login_Activity.this, mQQAuth.getQQToken());

	                getUserInfo();
			}else{
				 System.out.println("--------- get qq user info complete");
				 String gender = values.getString("gender");
				 String nickName = values.getString("nickname");
				 String avatar = values.getString("figureurl");
				 
				 
				 System.out.println("----qq image"+ avatar);
				 String avatar_mid = values.getString("figureurl_1");
				 String avatar_big = values.getString("figureurl_2");
					qqsharedata = getSharedPreferences("qqdata", Context.MODE_PRIVATE).edit(); //存取数据			
					qqsharedata.putString("q_gender", gender);
				   	qqsharedata.putString("q_nickname",nickName);		
					qqsharedata.putString("q_figureurl",avatar);
					qqsharedata.putString("q_figureurl_1",avatar_mid);
					qqsharedata.putString("q_figureurl_2",avatar_big);
					qqsharedata.putString("open_id",qqOpenId);
					qqsharedata.commit();
					doQQPostData();
			}

			
			} catch (JSONException e) {
				dismissProgressDialog();
				e.printStackTrace();
			}    
		}

		@Override
		public void onError(UiError e) {
			dismissProgressDialog();
		}

		@Override
		public void onCancel() {
			dismissProgressDialog();
		}

		@Override
		public void onComplete(Object result) {
			// The SDK result is cast to JSONObject; any other type would throw ClassCastException.
			JSONObject response = (JSONObject) result;
			doComplete(response);
		}
	}
	
	/**
	 * Built fresh by each social path and then extended by doPostVaule, so a path must assign a
	 * new list before calling it.
	 */
	private List<NameValuePair> nameValueparams;
	private String nickname;
	private String groupname;
	
	/**
	 * Reads the profile from "qqdata" with empty-string defaults, so after a reused session it
	 * posts whatever the last QQ login cached. The open id comes from mQQAuth's token, not from
	 * qqOpenId, and type "1" marks QQ.
	 */
	private void doQQPostData(){
		
		SharedPreferences info = getSharedPreferences("qqdata",Context.MODE_PRIVATE);

        nameValueparams = new ArrayList<NameValuePair>();  
        nameValueparams.add(new BasicNameValuePair("gender", info.getString("q_gender", "")));
        nameValueparams.add(new BasicNameValuePair("nickname", info.getString("q_nickname", "")));
        nameValueparams.add(new BasicNameValuePair("figureurl", info.getString("q_figureurl", "")));
        nameValueparams.add(new BasicNameValuePair("figureurl_1", info.getString("q_figureurl_1", "")));
        nameValueparams.add(new BasicNameValuePair("figureurl_2", info.getString("q_figureurl_2", "")));
        nameValueparams.add(new BasicNameValuePair("type", "1"));
        nameValueparams.add(new BasicNameValuePair("openid", mQQAuth.getQQToken().getOpenId()));
        nameValueparams.add(new BasicNameValuePair("clientid", context.getSharedPreferences("push", Context.MODE_PRIVATE).getString("cid", "")));
        nameValueparams.add(new BasicNameValuePair("device_type", "1"));

        doPostVaule();
	}
	
	/**
	 * Appends the app version and the action to the caller's list, then posts it synchronously on
	 * a new thread.
	 */
	private void doPostVaule(){	
		
		System.out.println("--------- get qq login complete start");
		
		nameValueparams.add(new BasicNameValuePair("app_version", Utils.getVersionName(this)));
		nameValueparams.add(new BasicNameValuePair("action", "login"));

		Thread thread = new Thread(){
			// These thread fields shadow the activity's groupname, so the server value is saved to
			// preferences while the activity field is left as it was.
			private String groupname;
			private String groupname_desc;
	        
	        @Override  
	        public void run() {  
	        	try {			     
	                String strResult = PostService.doPost(nameValueparams,"http://203.0.113.3:8088/index.php?m=wapapi&c=account&_json=1");
	                System.out.println("------"+strResult);
	                JSONObject res = new JSONObject(strResult.toString()); 
	                // optString returns an empty string when "state" is missing, so such a reply
	                // takes the error branch.
	                String title = res.optString("state");

	                System.out.println("--------- get qq login complete");
	                
					
					if(title.equals("success")){
		            	Intent intent = new Intent(Login_Activity.this, MainActivity.class);
	                      
                        // A missing username, uid, sessionid or avatar throws here and is handled
                        // by the catch as code 3; the optional fields default to empty strings.
                        JSONObject jsonObject = res.getJSONObject("data");
                        username = jsonObject.getString("username");
                        uid = jsonObject.getString("uid");
                        sessionid = jsonObject.getString("sessionid");
                        profileUrl = jsonObject.getString("avatar");
                        groupname = jsonObject.optString("groupname");
                        nickname = jsonObject.optString("nickname");
                        groupname_desc = jsonObject.optString("groupname_desc");
                        
                        commonSharedata.putString("username", username);
        				commonSharedata.putString("uid", uid);
        				commonSharedata.putString("sessionid", sessionid);
        				commonSharedata.putString("profileUrl", profileUrl);
        				commonSharedata.putString("groupname", groupname);
        				commonSharedata.putString("groupname_desc", groupname_desc);
        				commonSharedata.putString("nickname", nickname);
        				commonSharedata.putString("is_guest", jsonObject.optString("is_guest"));
        				commonSharedata.commit();
        				
        				// With QQ_FLAG the Weibo and mail data are cleared, and with WEIBO_FLAG
        				// the mail and QQ data; MAIL_FLAG clears nothing. WeChat does not set the
        				// flag, so it follows whichever value was last set.
        				if(socialFlag == QQ_FLAG){
        					if (weibosharedata != null) {
        						weibosharedata.clear();
        						weibosharedata.commit();
        					}
        					if (mailShareData != null) {
        						mailShareData.clear();
        						mailShareData.commit();
        					}
        				}else if(socialFlag == WEIBO_FLAG){
        					if (mailShareData != null) {
        						mailShareData.clear();
        						mailShareData.commit();
        					}
        					if (qqsharedata != null) {
        						qqsharedata.clear();
        						qqsharedata.commit();
        					}
        				}
	                   
	                    startActivity(intent);
	                    Login_Activity.this.finish();
	                    
	            }else{
	            	System.out.println("--------- get login complete error");
	            	dismissProgressDialog();
	            	// Toasts need a Looper, so show it on the UI thread
	            	runOnUiThread(new Runnable() {
	            		@Override
	            		public void run() {
	            			Toast.makeText(getApplicationContext(), "登陆错误！", Toast.LENGTH_SHORT)
	            			.show();
	            		}
	            	});
	            }
	              
	        	}catch (Exception e) {  
	        		// Any failure, including a null or non-JSON reply, posts code 3 for the
	        		// network check.
	        		System.out.println("--------- get login complete error");
	            	handler.sendEmptyMessage(3);
	                e.printStackTrace();  
	            }    	  
	        }  
		};
		thread.start();
	}
}

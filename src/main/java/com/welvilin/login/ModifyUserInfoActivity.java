/*
 * Lets a user replace the account's current username and password, or sign in through QQ or Weibo
 * instead. The manual path runs from onClick, which checks the fields and posts them with session
 * values from the launching Intent, to parseModifyUserInfoResponseJson, which saves the returned
 * profile or offers a mail login under the chosen name. On the social path, the Weibo button leads
 * to AuthListener and then mListener, and the QQ button leads to BaseUiListener and then
 * doQQPostData. Both fill nameValueparams and call doPostVaule, which posts from a worker thread.
 * All paths write through the single commonSharedata editor, and socialFlag decides which
 * provider's cached profile is cleared afterwards.
 */
package com.welvilin.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.application.DDAplication;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.broadcast.AssertActivity;
import com.welvilin.broadcast.MainActivity;
import com.welvilin.dialog.FindPassDialog;
import com.welvilin.gesturelock.GestureActivity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.service.PostService;
import com.welvilin.util.AccessTokenKeeper;
import com.welvilin.util.PointsUtil;
import com.welvilin.util.Utils;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserInfoActivity extends BaseAcitivity implements View.OnClickListener {
	public static final String TAG = ModifyUserInfoActivity.class.getSimpleName();
	
	private EditText ModifyUsernameET, ModifyPasswordET;
	private Button modifyBtn;
	private TextView backBtn;
	/**
	 * These fields are written by doPostVaule's worker thread and read back by handler case 0;
	 * onClick declares locals with the same names, so it never touches them.
	 */
	String sessionid;
	private String profileUrl;
	private String url = "http://203.0.113.3:8088/index.php?m=wapapi&c=userinfo&a=edit&_json=1";
	private Intent intent;
	/**
	 * Rebuilt on every submit, so values from an earlier attempt never leak into a new request.
	 */
	private RequestParams params;
	String username = "";
	private String modifyUsername;
	private String modifyPassword;
	String uid = "";
	private String state;
	private String message;
	/**
	 * One editor opened in onCreate on the "data" file and shared by every save path. Puts stay
	 * pending until some path calls commit, so a put left uncommitted by one callback is written
	 * by the next commit from another.
	 */
	private SharedPreferences.Editor commonSharedata;
	RequestHandle modifyUserInfoHandle;

	private LoginButton sinaLoginBtn;
	/**
	 * Set to WEIBO_FLAG in initData and to QQ_FLAG on a QQ click; doPostVaule reads it to pick
	 * which provider caches to clear.
	 */
	private int socialFlag;
	
	private final int WEIBO_FLAG = 1;
	private final int QQ_FLAG = 2;
	private final int MAIL_FLAG = 3;
	/**
	 * The provider editors stay null until their callback opens them, which is why doPostVaule and
	 * handler check for null before clearing.
	 */
	private SharedPreferences.Editor weibosharedata;
	private SharedPreferences.Editor qqsharedata;
	private SharedPreferences.Editor mailShareData;
	/**
	 * Filled by whichever provider callback finishes last and read later by doPostVaule's thread,
	 * so a second login started before the post runs replaces it.
	 */
	private List<NameValuePair> nameValueparams;
	
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private Tencent mTencent;
	public static QQAuth mQQAuth;
	private UserInfo userInfo;
	/**
	 * Kept as a static because the QQ login reply carries the openid but the later user-info reply
	 * does not, and the second reply saves it under "open_id".
	 */
	private static String qqOpenId;
	
	private UsersAPI mUsersAPI;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_user_information);
		// Opened before initUI and initData because every listener they install ends by writing
		// through this editor.
		commonSharedata = getSharedPreferences("data", Context.MODE_PRIVATE).edit();
		
		initUI();
		// Must follow initUI, because it hands auth info to sinaLoginBtn, which initUI looks up.
		initData();
	}

	private void initUI() {
		ModifyUsernameET = (EditText) findViewById(R.id.username_modify);
		ModifyPasswordET = (EditText) findViewById(R.id.password_modify);
		modifyBtn = (Button) findViewById(R.id.modify_btn);
		modifyBtn.setOnClickListener(this);
		backBtn = (TextView) findViewById(R.id.modify_back_btn);
		backBtn.setOnClickListener(this);
		
		// The Weibo button starts its own login inside the SDK once auth info is set, so only the
		// QQ button is routed through onClick.
		sinaLoginBtn = (LoginButton) findViewById(R.id.modify_sina_login_btn);
		sinaLoginBtn.setBackgroundResource(R.drawable.weibo_login_btn_selector);
		findViewById(R.id.modify_qq_login_btn).setOnClickListener(this);
	}

	private void initData() {
		//qq login
		mTencent = Tencent.createInstance(QQ_APP_ID, getApplicationContext());
		mQQAuth = QQAuth.createInstance(QQ_APP_ID,
				getApplicationContext());
		//weibo login
		WeiboAuth.AuthInfo authInfo = new WeiboAuth.AuthInfo(this, "YOUR_WEIBO_APP_KEY",
				"http://www.finance-app.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// Weibo taps never pass through onClick, so the flag is preset to Weibo here; a QQ tap
		// overwrites it.
		socialFlag = WEIBO_FLAG;
		sinaLoginBtn.setWeiboAuthInfo(authInfo, new AuthListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_back_btn:
			finish();
			break;
		case R.id.modify_btn:
			Log.i(TAG, "####################modify_btn######################");
			params = new RequestParams();
			
			// The session triple is read from the extras of the launching Intent, not from
			// preferences.
			intent = getIntent();
			String username = intent.getStringExtra("username");
			String uid = intent.getStringExtra("uid");
			String sessionid = intent.getStringExtra("sessionid");

			Log.i(TAG, uid + " " + sessionid + " " + username
					+ "@@@@@@@@@@@@@@@@@@@@@@@@@@@@");

			modifyUsername = ModifyUsernameET.getText().toString().trim();
			modifyPassword = ModifyPasswordET.getText().toString().trim();
			// 验证输入的用户名和密码
			if (!Utils.isExistValue(modifyUsername)) {
				Toast.makeText(getApplicationContext(), "用户名不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else if (modifyUsername.equals(getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", null))) {
				Toast.makeText(getApplicationContext(), "用户名为默认，请更改。", Toast.LENGTH_SHORT).show();
				return;
			} else if (!Utils.isExistValue(modifyPassword)) {
				Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else if (modifyUsername.length() < 6) {
				Toast.makeText(getApplicationContext(), "用户名不能少于6位", Toast.LENGTH_SHORT).show();
				return;
			} else if (modifyPassword.length() < 6) {
				Toast.makeText(getApplicationContext(), "密码不能少于6位", Toast.LENGTH_SHORT).show();
				return;
			}
			System.out.println("***********1****************");
			params.put("username", modifyUsername);
			params.put("password", modifyPassword);
			params.put("sess_uid", uid);
			params.put("sess_username", username);
			params.put("sess_sessionid", sessionid);

			// The handle is stored but not used again here. On success the body goes to
			// parseModifyUserInfoResponseJson; on failure, message 2 shows the network toast.
			modifyUserInfoHandle = AsyncHttpRequestUtil.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
				}
				@Override
				public void onSuccess(int statusCode, String content) {
					System.out.println("***********2****************");
					System.out.println(content);
					parseModifyUserInfoResponseJson(content);
				}

				@Override
				public void onFailure(int statusCode, Throwable error, String content) {
					mHandler.sendEmptyMessage(2);
				}
			});
			break;
		// If the QQ session is still valid, the login is skipped and the profile cached in
		// "qqdata" from an earlier login is posted again.
		case R.id.modify_qq_login_btn:
			socialFlag = QQ_FLAG;
			showProgressDialog();
			if (!mTencent.isSessionValid()) {
				mTencent.login(this, "all", new BaseUiListener());
				System.out.println("---------qq start login");
			}else {
				doQQPostData();
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Message 2 is sent both when the request fails and when the reply cannot be parsed, so both
	 * cases show the same network toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(getApplicationContext(), "该用户名已存在，请重新输入。",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "网络不给力。",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Reads "state" first; only the exact string "success" takes the save branch. In the data
	 * object, sessionid and avatar use getString, so a missing key throws and ends in the network
	 * toast, while the other keys use optString and become "" when missing.
	 */
	private void parseModifyUserInfoResponseJson(String jsonStr) {
		System.out.println("***********5****************");
		JSONObject resultObject = null;
		try {
			resultObject = new JSONObject(jsonStr);
			state = resultObject.getString("state");
			System.out.println(state);
			if (state.equals("success")) {
				JSONObject jsonObject = new JSONObject(jsonStr)
						.getJSONObject("data");
				System.out.println("***********3****************");
				String sessionid = jsonObject.getString("sessionid");
				String profileUrl = jsonObject.getString("avatar");
				String groupname = jsonObject.optString("groupname");
				String groupname_desc = jsonObject.optString("groupname_desc");
				String nickname = jsonObject.optString("nickname");
				String uid = jsonObject.optString("uid");
				
				// 将用户信息保存起来
				commonSharedata.putString("username", modifyUsername);
				commonSharedata.putString("sessionid", sessionid);
				// The password entry is dropped because the credentials have just changed.
				commonSharedata.remove("password");
				commonSharedata.putString("profileUrl", profileUrl);
				commonSharedata.putString("groupname", groupname);
				commonSharedata.putString("groupname_desc", groupname_desc);
				commonSharedata.putString("is_guest", "0");
				commonSharedata.putString("nickname", nickname);
				commonSharedata.putString("uid", uid);
				
				commonSharedata.commit();
				
				
				//完善资料 加积分
				PointsUtil.doPointAction(0);
				
				// Finishes every tracked activity except the last entry. With four entries,
				// indexes 0, 1 and 2 are finished.
				for(int i=0;i<DDAplication.getApplication().getActivityList().size()-1;i++){
					
					((BaseAcitivity) DDAplication.getApplication().getActivityList().get(i)).finish();
					
				}
				if(AssertActivity.getInstance()!=null){
					AssertActivity.getInstance().finish();
				}
				
				// Opens MainActivity, then finishes this screen so that Back does not return to
				// the edit form.
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				Toast.makeText(ModifyUserInfoActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
				
				finish();

			} else {
				System.out.println("***********4****************");
				System.out.println("---------resultObject-----"+resultObject);
				// The server's message is read but replaced by a fixed prompt before display,
				// asking whether to log in with the existing name.
				message = resultObject.getString("message");
				FindPassDialog dialog = new FindPassDialog(this,"提示");
				dialog.setOkListener(new FindPassDialog.OKListener() {
					
					@Override
					public void positiveAction() {
						
						SharedPreferences username_sp = getSharedPreferences("userNameFile", MODE_PRIVATE);
						username_sp.getString("username", "");
						// Clears the saved login data and the kind list before the other
						// activities are finished, so MailLoginActivity starts without a session.
						Utils.clearLoginData(ModifyUserInfoActivity.this);
						Welcome_Activity.setKindList(null);
						
						for(int i=0;i<DDAplication.getApplication().getActivityList().size()-1;i++){
							
							((BaseAcitivity) DDAplication.getApplication().getActivityList().get(i)).finish();
							
						}
						if(AssertActivity.getInstance()!=null){
							AssertActivity.getInstance().finish();
						}
						
						Intent intent = new Intent(ModifyUserInfoActivity.this, MailLoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Passes the typed name so the mail login screen receives it.
						intent.putExtra("name", modifyUsername);
						startActivity(intent);
						
						finish();
						
					}
					
					@Override
					public void negativeAction() {
						
					}
				});
				dialog.show();
				// Layout and text are set after show(), so the dialog appears first and its text
				// is filled in just after.
				dialog.setContentLeft();
				message="当前用户名已存在，是否使用此用户名登录";
				dialog.setmessage(message);
			}
		} catch (JSONException e1) {
			// Reached on malformed JSON, a missing "state" or "message", or a missing required
			// data key.
			mHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * 微博认证授权回调类。
	 */
	private class AuthListener implements WeiboAuthListener {

		/**
		 * Called by the SDK when Weibo authorization completes. The token is saved only when it is
		 * valid, but the API objects are built from it either way.
		 */
		public void onComplete(Bundle values) {
			
			showProgressDialog();
			
			// 从 Bundle 中解析 Token
			Oauth2AccessToken accessToken = Oauth2AccessToken
					.parseAccessToken(values);

			if (accessToken != null && accessToken.isSessionValid()) {

				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(getApplicationContext(),
						accessToken);
			}
			
			mUsersAPI = new UsersAPI(accessToken);
			
			
			
			
			// The status upload and users/show below both report to mListener, so that listener
			// receives two replies and parses each non-empty reply as a User.
			final StatusesAPI statusApi= new StatusesAPI(accessToken);
			
			
			
			
			
			
			// The drawable is turned into a bitmap and uploaded on a worker thread, off the UI
			// thread.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					Drawable drawable = getResources().getDrawable(R.drawable.weibo);
					Bitmap bitmap = drawableToBitmap(drawable);
					getResources();
					statusApi.upload("我正在使用  @示例钱包  管理我的投资，简单实用，还有理财达人一起交流，一起来试试吧！http://test.finance-app.example", bitmap, "", "",mListener);
				}
			}).start();

			// Long.parseLong throws NumberFormatException if the uid is not numeric.
			long uid = Long.parseLong(accessToken.getUid());

			mUsersAPI.show(uid, mListener);

		}

		public void onWeiboException(WeiboException e) {
			dismissProgressDialog();
			Toast.makeText(ModifyUserInfoActivity.this,
					R.string.weibosdk_demo_toast_auth_failed, Toast.LENGTH_SHORT)
					.show();
		}

		public void onCancel() {
			dismissProgressDialog();
			Toast.makeText(ModifyUserInfoActivity.this,
					R.string.weibosdk_demo_toast_auth_canceled,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 微博 OpenAPI 回调接口。
	 */
	private String RegistrykeyUrl = "http://203.0.113.3:8088/index.php?m=wapapi&c=register&a=autodorun&_json=1";
	/**
	 * For Weibo, caches gender, screen name, avatar and uid in "weibodata", then posts them with
	 * type "2". The progress dialog is dismissed as soon as any non-empty reply arrives, even if
	 * it parses to no user.
	 */
	private RequestListener mListener = new RequestListener() {
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
				System.out.println("----" + response);
				LogUtil.i(TAG, response);
				User user = User.parse(response);
				
				dismissProgressDialog();
				
				if (user != null) {
					System.out.println("---user---");
					weibosharedata = getSharedPreferences("weibodata", Context.MODE_PRIVATE).edit();
					weibosharedata.putString("q_gender", user.gender);
					weibosharedata.putString("screen_name", user.screen_name);
					weibosharedata.putString("profile_image_url", user.profile_image_url);
					weibosharedata.putString("open_id", AccessTokenKeeper.readAccessToken(getApplicationContext()).getUid());
					weibosharedata.commit();
					nameValueparams = new ArrayList<NameValuePair>();
					nameValueparams.add(new BasicNameValuePair("gender", user.gender));
					nameValueparams.add(new BasicNameValuePair("screen_name", user.screen_name));
					nameValueparams.add(new BasicNameValuePair("profile_image_url", user.profile_image_url));
					nameValueparams.add(new BasicNameValuePair("type", "2"));
					nameValueparams.add(new BasicNameValuePair("openid", AccessTokenKeeper.readAccessToken(getApplicationContext()).getUid()));
					doPostVaule();
				}
			}
		}

		public void onWeiboException(WeiboException e) {
			LogUtil.e(TAG, e.getMessage());
			dismissProgressDialog();
			ErrorInfo info = ErrorInfo.parse(e.getMessage());
			// ErrorInfo is parsed from the exception text, and its toString is shown to the user.
			Toast.makeText(ModifyUserInfoActivity.this, info.toString(), Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * Forwards every result to both SDKs, so the login flow that started the result screen
	 * receives its reply.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		mTencent.onActivityResult(requestCode, resultCode, data);
		sinaLoginBtn.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * The same listener class is used twice. The login reply contains "openid" and triggers the
	 * user-info request, and that reply, which has no "openid", is cached and posted.
	 */
	private class BaseUiListener implements IUiListener {

		protected void doComplete(JSONObject values) {
			try {
				if (values.has("openid")) {
					System.out.println("--------- get qq user info");
					System.out.println("111");
					qqOpenId = values.getString("openid");
					// The access token is read only to make sure the key exists; if it is missing,
					// the JSONException closes the progress dialog.
					values.getString("access_token");
					userInfo = new UserInfo(ModifyUserInfoActivity.this,
							mQQAuth.getQQToken());
					getUserInfo();
				}else {
					System.out.println("--------- get qq user info complete");
					String gender = values.getString("gender");
					String nickName = values.getString("nickname");
					String avatar = values.getString("figureurl");
					System.out.println("----qq image"+avatar);
					String avatar_mid = values.getString("figureurl_1");
					String avatar_big = values.getString("figureurl_2");
					
					qqsharedata = getSharedPreferences("qqdata", Context.MODE_PRIVATE).edit();
					qqsharedata.putString("q_gender", gender);
					qqsharedata.putString("q_nickname", nickName);
					qqsharedata.putString("q_figureurl", avatar);
					qqsharedata.putString("q_figureurl_1", avatar_mid);
					qqsharedata.putString("q_figureurl_2", avatar_big);
					qqsharedata.putString("open_id", qqOpenId);
					// putString with null acts as a remove; it is not committed here but by the
					// commit in doPostVaule.
					commonSharedata.putString("is_guest", null);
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
		public void onComplete(Object value) {
			JSONObject response = (JSONObject) value;
			doComplete(response);
			
		}
		
	};
	
	/**
	 * Reads the profile cached in "qqdata", using "" for any missing key, and tags it type "1".
	 * The openid comes from the live QQAuth token, not from the cache.
	 */
	private void doQQPostData() {
		SharedPreferences info = getSharedPreferences("qqdata", Context.MODE_PRIVATE);
		nameValueparams = new ArrayList<NameValuePair>();
		nameValueparams.add(new BasicNameValuePair("gender", info.getString("q_gender", "")));
		nameValueparams.add(new BasicNameValuePair("nickname", info.getString("q_nickname", "")));
		nameValueparams.add(new BasicNameValuePair("figureurl", info.getString("q_figureurl", "")));
		nameValueparams.add(new BasicNameValuePair("figureurl_1", info.getString("q_figureurl_1", "")));
		nameValueparams.add(new BasicNameValuePair("figureurl_2", info.getString("q_figureurl_2", "")));
		nameValueparams.add(new BasicNameValuePair("type", "1"));
		nameValueparams.add(new BasicNameValuePair("openid", mQQAuth.getQQToken().getOpenId()));
		doPostVaule();
	}

	public void getUserInfo() {
		userInfo.getUserInfo(new BaseUiListener());
	}
	
	/**
	 * Runs PostService.doPost on a new thread and handles its result there. A null result throws
	 * inside the try block and ends in handler message 3.
	 */
	private void doPostVaule() {
		System.out.println("--------- get qq login complete start");
		Thread socialThread = new Thread() {
			public void run() {
				try {
					
					String result = PostService.doPost(nameValueparams, "http://203.0.113.3:8088/index.php?m=wapapi&c=account&_json=1");
					System.out.println("------"+result);
					JSONObject resultJson = new JSONObject(result.toString());
					// optString gives "" when "state" is missing, so the failure branch runs
					// instead of a JSONException.
					String state = resultJson.optString("state");
					System.out.println("--------- get qq login complete");
					if (state.equals("success")) {
						Intent intent = new Intent(ModifyUserInfoActivity.this, MainActivity.class);
						JSONObject jsonObject = resultJson.getJSONObject("data");
						username = jsonObject.getString("username");
						uid = jsonObject.getString("uid");
						sessionid = jsonObject.getString("sessionid");
						profileUrl = jsonObject.getString("avatar");
						jsonObject.optString("is_guest");
						String groupname = jsonObject.optString("groupname");
						String groupname_desc = jsonObject.optString("groupname_desc");
						commonSharedata.putString("username", username);
						commonSharedata.putString("uid", uid);
						commonSharedata.putString("sessionid", sessionid);
						commonSharedata.putString("profileUrl", profileUrl);
						commonSharedata.putString("is_guest", jsonObject.optString("is_guest"));
						commonSharedata.putString("groupname", groupname);
						commonSharedata.putString("groupname_desc", groupname_desc);
						commonSharedata.commit();
						// Clears the other providers' cached profiles so that only the provider
						// just used keeps its data. With socialFlag == QQ_FLAG, the Weibo and mail
						// editors are cleared.
						if (socialFlag == QQ_FLAG) {
							
							if (weibosharedata != null) {
								weibosharedata.clear();
								weibosharedata.commit();
							}
							if (mailShareData != null) {
								mailShareData.clear();
								mailShareData.commit();
							}
						} else if (socialFlag == WEIBO_FLAG) {
							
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
						overridePendingTransition(R.anim.in_from_down, R.anim.out_to_up);
						finish();
					}else {
						System.out.println("--------- get login complete error");
						dismissProgressDialog();
						// Toasts must be shown on the UI thread, so the message is posted with
						// runOnUiThread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), "登陆错误！", Toast.LENGTH_SHORT).show();
							}
						});
					}

				} catch (Exception e) {
					System.out.println("--------- get login complete error");
					handler.sendEmptyMessage(3);
					e.printStackTrace();
				}
			}
		};
		socialThread.start();
	}
	
	/**
	 * Case 3 is sent by doPostVaule when the post or its parsing throws. Case 0 saves the fields,
	 * chooses the next screen and clears both provider caches before finishing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				dismissProgressDialog();
				// 将用户信息保存起来
				commonSharedata.putString("username", modifyUsername);
				// Uses the fields set by doPostVaule, together with modifyUsername from the form.
				commonSharedata.putString("uid", uid);
				commonSharedata.putString("sessionid", sessionid);
				commonSharedata.remove("password");
				commonSharedata.putString("profileUrl", profileUrl);
				commonSharedata.commit();
				Log.i(TAG, "......................................");
				Intent intent = null;
				// 状态 2 时先进入手势密码验证
				if (GestureActivity.getStatus() == 2) {
					intent = new Intent(getApplicationContext(),
							GestureActivity.class);
					intent.putExtra("note",
							"输入手势密码");
				} else {
					intent = new Intent(getApplicationContext(),
							MainActivity.class);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_down, R.anim.out_to_up);
				
				if (weibosharedata != null) {
					weibosharedata.clear();
					weibosharedata.commit();
				}
				
				if (qqsharedata != null) {
					qqsharedata.clear();
					qqsharedata.commit();
				}
				finish();
				
				break;
			case 1:
				dismissProgressDialog();
				Toast.makeText(getApplicationContext(), "用户名或者密码错误，请重新输入！",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "用户名 密码不能为空！",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				dismissProgressDialog();
				Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	 /**
	  * Drawable转换成Bitmap
	  */
	 public Bitmap drawableToBitmap(Drawable drawable) {
	         // Draws the drawable at its intrinsic size onto a new bitmap. Opaque drawables use
	         // RGB_565 at 2 bytes per pixel, and others use ARGB_8888 at 4 bytes, so a 100x100
	         // opaque image takes 20000 bytes instead of 40000. createBitmap throws if the
	         // drawable reports no intrinsic size, because that size is -1.
	         int width = drawable.getIntrinsicWidth();
	         int height = drawable.getIntrinsicHeight();
	         Bitmap.Config config = (drawable.getOpacity() != PixelFormat.OPAQUE) ? Bitmap.Config.ARGB_8888
	                         : Bitmap.Config.RGB_565;
	         Bitmap bitmap = Bitmap.createBitmap(width, height, config);
	         Canvas canvas = new Canvas(bitmap);
	         // Bounds must match the bitmap, or draw would scale the drawable to whatever bounds
	         // it last had.
	         drawable.setBounds(0, 0, width, height);
	         drawable.draw(canvas);
	         return bitmap;
	 }
}

/*
 * Screen for writing a new community post: a title field, a content field fed by an emoji panel,
 * and three board tabs that choose the forum id mFid the post is sent to. Sending reads the user
 * name, uid and session id from the "data" preferences and starts PostNewCommunity; its callbacks
 * re-enable the send button through doSmthingInUIThread and, on success, set two static flags that
 * callers read through the static getters. The fid may come in as the "mFid" intent extra and
 * otherwise defaults to "12".
 */
package com.welvilin.community_sub;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.emoji.EmojiWidget;
import com.welvilin.server.request.IOnNetListener;
import com.welvilin.server.request.PostNewCommunity;
import com.welvilin.util.BasicActivity;
import com.welvilin.util.PointsUtil;
import com.umeng.analytics.MobclickAgent;
import com.welvilin.util.Print;

public class CommunityAddActivity extends BasicActivity implements
		View.OnClickListener {

	private static final String TAG = CommunityAddActivity.class.getSimpleName();

    /**
     * Static, so the values outlive this activity; in this class they become true only on a
     * successful post and are cleared only through the setters.
     */
    private static boolean updateSuccessFlag = false;
    private static boolean updateDetailFlag = false;

	public static boolean isUpdateDetailFlag() {
		return updateDetailFlag;
	}

	public static void setUpdateDetailFlag(boolean updateDetailFlag) {
		CommunityAddActivity.updateDetailFlag = updateDetailFlag;
	}

	public static void setUpdateSuccessFlag(boolean updateSuccessFlag) {
		CommunityAddActivity.updateSuccessFlag = updateSuccessFlag;
	}

	public static boolean isUpdateSuccessFlag() {
		return updateSuccessFlag;
	}

	private Context mContext = null;
	private EditText mTitleET = null;
	private EditText mContentET = null;

	private EmojiWidget mEmojiWidget = null;

	private TextView baobaoText,baobaodlText,bankText,bankdlText,jijinText,jijindlText;
	
	private Button mSendBtn = null;

	/**
	 * Fid sent with the post; the default "12" is the same value the bank tab selects.
	 */
	private String mFid="12";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_add);
        mContext = this;
        // A non-null intent extra overrides the default fid.
        if (getIntent().getStringExtra("mFid") != null) {
        	mFid = getIntent().getStringExtra("mFid");
        }
        initUI();
        // This runs after initUI because onClick paints text views that initUI looks up; fids "5"
        // and "13" reuse the matching tab's click handling to highlight it, and any other fid
        // keeps the layout's initial tab styling.
        if ("5".equals(mFid) || "13".equals(mFid)) {
        	onClick(findViewById("5".equals(mFid) ? R.id.community_add_baobao_layout : R.id.community_add_jijin_layout));
        }
    }

	private void initUI() {
		mSendBtn = (Button) findViewById(R.id.community_add_Send_btn);
		mSendBtn.setOnClickListener(this);
		mSendBtn.setEnabled(true);
		
		findViewById(R.id.community_add_baobao_layout).setOnClickListener(this);
		findViewById(R.id.community_add_bank_layout).setOnClickListener(this);
		findViewById(R.id.community_add_jijin_layout).setOnClickListener(this);
		baobaoText=(TextView) findViewById(R.id.community_add_baobao);
		baobaodlText=(TextView) findViewById(R.id.community_add_baobao_dl);
		bankText=(TextView) findViewById(R.id.community_add_bank);
		bankdlText=(TextView) findViewById(R.id.community_add_bank_dl);
		jijinText=(TextView) findViewById(R.id.community_add_jijin);
		jijindlText=(TextView) findViewById(R.id.community_add_jijin_dl);

		findViewById(R.id.community_add_Back_btn).setOnClickListener(this);
		findViewById(R.id.community_add_bottom_bar).setOnClickListener(this);
		findViewById(R.id.community_add_Biaoqing_btn).setOnClickListener(this);
		findViewById(R.id.community_add_Camera_btn).setOnClickListener(this);
		findViewById(R.id.community_add_Picture_btn).setOnClickListener(this);
		
		// These buttons still get listeners above, but once hidden they cannot be tapped, so their
		// toast cases in onClick are not reached.
		findViewById(R.id.community_add_Camera_btn).setVisibility(View.GONE);
		findViewById(R.id.community_add_Picture_btn).setVisibility(View.GONE);

		mTitleET = (EditText) findViewById(R.id.community_add_Title_ET);
		mContentET = (EditText) findViewById(R.id.community_add_Content_ET);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mTitleET, 0);
		imm.showSoftInput(mContentET, 0);
		imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
		
		// Hide the hint while the field has focus, restore it afterwards
		mTitleET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The hint is parked in the view's tag while the field has focus and restored from
				// that tag on blur, so the blur branch relies on a focus gain having stored it
				// first.
				EditText _v = (EditText) v;
		        if(!hasFocus){
		            _v.setHint(_v.getTag().toString());
		        }else{
		            String hint = _v.getHint().toString();
		            _v.setTag(hint);
		            _v.setHint("");
		        }
			}
		});
		mContentET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText _v = (EditText) v;
		        if(!hasFocus){
		            _v.setHint(_v.getTag().toString());
		        }else{
		            String hint = _v.getHint().toString();
		            _v.setTag(hint);
		            _v.setHint("");
		        }
			}
		});
		
		// Losing focus on the content field closes the emoji panel.
		mContentET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
		    		mEmojiWidget.hideEmoji();
		    	}
				
			}
		});
  
		mEmojiWidget = (EmojiWidget)findViewById(R.id.FaceRelativeLayout);
		mEmojiWidget.setOnClickListener(this);
		// The emoji widget writes into the content field only; onClick refuses emoji for the
		// title.
		mEmojiWidget.setTargetET(mContentET);
	}

	private void postNewCommunity() {
		String title = mTitleET.getText().toString();
		String content = mContentET.getText().toString();
		// An empty title shows a toast and sends nothing, while empty content is allowed. The
		// button is disabled before the request so a second tap cannot send again until a callback
		// re-enables it.
		if(title!=null&&!title.equals(""))
		{
			mSendBtn.setEnabled(false);
			PostNewCommunity post = new PostNewCommunity(new IOnNetListener<String>() {
	
				@Override
				public void onResultSuccess(int errorCode, String result) {
					Print.d(TAG, "成功");
					// Both flags are set before finishing, so code reading the static getters
					// after this screen closes sees that a post was made.
					updateSuccessFlag = true;
					updateDetailFlag = true;
					// Reports action code 8 to PointsUtil, then logs the publish event to the
					// analytics agent.
					PointsUtil.doPointAction(8);
					//友盟自定义事件，发帖
					MobclickAgent.onEvent(CommunityAddActivity.this, "publish_tiezi");
					finish();
					// The button and the toast are touched only inside the work handed to
					// doSmthingInUIThread, which also receives the error code.
					doSmthingInUIThread(errorCode, new IUIWorkerListener() {
						@Override
						public void doItInUI(int msgCode) {
							mSendBtn.setEnabled(true);
							finish();
							Toast.makeText(mContext, "发帖成功", Toast.LENGTH_SHORT).show();
						}
					});
					
				}
				
				@Override
				public void onResultFailed(int errorCode) {
					doSmthingInUIThread(errorCode, new IUIWorkerListener() {
						@Override
						public void doItInUI(int msgCode) {
							mSendBtn.setEnabled(true);
							Toast.makeText(mContext, "发帖失败", Toast.LENGTH_SHORT).show();
						}
					});
					Print.d(TAG, "失败");
				}
				
				@Override
				public void onNetError(int errNetCode) {
					Print.d(TAG, "失败");
					doSmthingInUIThread(errNetCode, new IUIWorkerListener() {
						@Override
						public void doItInUI(int msgCode) {
							mSendBtn.setEnabled(true);
						}
					});
				}
			});
			
			// All three values come from the "data" preferences; a missing key reaches the request
			// as null.
			String USERNAME = getSharedPreferences("data",
	                MODE_PRIVATE).getString("username", null);
	
			String UID = getSharedPreferences("data",
	                MODE_PRIVATE).getString("uid", null);
	
			String SESSIONID = getSharedPreferences("data",
	                MODE_PRIVATE).getString("sessionid", null);
			// Argument order is title, content, fid, uid, user name, session id.
			post.start(title, content,mFid, UID, USERNAME, SESSIONID);
		}else{
			Print.ToastShort(mContext, "标题不能为空！");
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.community_add_Back_btn:
			finish();
			break;
		case R.id.community_add_Send_btn:
			postNewCommunity();
			break;
		// Each tab case paints its own label and underline in the highlight colour, resets the
		// other two tabs to the plain colours and sets mFid: baobao "5", bank "12", jijin "13".
		case R.id.community_add_baobao_layout:
			baobaoText.setTextColor(0xffdd4242);
			baobaodlText.setBackgroundColor(0xffdd4242);
			bankText.setTextColor(0xff2a2a2a);
			bankdlText.setBackgroundColor(0xffffffff);
			jijinText.setTextColor(0xff2a2a2a);
			jijindlText.setBackgroundColor(0xffffffff);
			mFid = "5";
			break;
		case R.id.community_add_bank_layout:
			baobaoText.setTextColor(0xff2a2a2a);
			baobaodlText.setBackgroundColor(0xffffffff);
			bankText.setTextColor(0xffdd4242);
			bankdlText.setBackgroundColor(0xffdd4242);
			jijinText.setTextColor(0xff2a2a2a);
			jijindlText.setBackgroundColor(0xffffffff);
			mFid = "12";
			break;
		case R.id.community_add_jijin_layout:
			baobaoText.setTextColor(0xff2a2a2a);
			baobaodlText.setBackgroundColor(0xffffffff);
			bankText.setTextColor(0xff2a2a2a);
			bankdlText.setBackgroundColor(0xffffffff);
			jijinText.setTextColor(0xffdd4242);
			jijindlText.setBackgroundColor(0xffdd4242);
			mFid = "13";
			break;
		// Tapping the bottom bar closes the emoji panel.
		case R.id.community_add_bottom_bar:
			mEmojiWidget.hideEmoji();
			break;
		case R.id.community_add_Biaoqing_btn:
			// The keyboard is hidden first and getCurrentFocus must return a view; the panel then
			// toggles only if the content field has focus, the title field gets a toast instead,
			// and with neither focused nothing more happens.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			if (mContentET.isFocused()) {
				mEmojiWidget.autoShowOrHideEmoji();
			} else if (mTitleET.isFocused()) {
				Print.ToastShort(mContext, "标题要严肃，禁止使用表情！");
			}
			break;
		case R.id.community_add_Camera_btn:
			Print.ToastShort(mContext, "拍照");
			break;
		case R.id.community_add_Picture_btn:
			Print.ToastShort(mContext, "照片");
			break;
		}
	}
}

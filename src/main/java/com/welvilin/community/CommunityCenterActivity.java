/*
 * Shows the user's community centre: a SlidingTabPersonCommunityFragment of the user's own
 * content, a header with nickname, group and avatar, and buttons to go back, write a post and sign
 * in for the day. Header values come first from the "data" preferences, then from a profile
 * request whose JSON reply overwrites the nickname and group labels. A successful sign-in stores
 * today's formatted date and the username; those stored values, together with the isoncl flag,
 * keep the button from sending a second request while one is pending or after the same user has
 * signed in today.
 */
package com.welvilin.community;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.cache.ImageLoader;
import com.welvilin.common.AppConstants;
import com.welvilin.community_sub.CommunityAddActivity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.util.PointsUtil;
import com.welvilin.util.SharePreferUtil;
import com.welvilin.view.CustomImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityCenterActivity extends FragmentActivity implements View.OnClickListener {


    private LinearLayout backBtn;// 返回按钮
    private Button sendBtn;// 发送帖子按钮

    private TextView userName;// 用户名
    private TextView userLevel;// 用户级别

    private CustomImageView userHeadImg; // 头像

    private ImageLoader mImageLoader = null;
    private String url1 = AppConstants.SERVER_PATH + "_json=1&m=wapapi&c=userinfo&a=registration";
    private String username;
    private String nickname;
    private String avatar;
    private String groupname;
    private String uid;
    private String gender;
    private String mobile;


    RequestHandle signHandle;
    RequestParams params1;
    private String str1;
    private Button signBtn;

    private String user;
    private String date;

    /**
     * Message what 0 switches the sign button to its signed-in text and colour; the sign-in
     * success path sends it instead of touching the button directly, and any other value is
     * ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    signBtn.setText("已签到");
                    signBtn.setTextColor(Color.WHITE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_community_center);

        FragmentManager FM = getSupportFragmentManager();

        FragmentTransaction FT = FM.beginTransaction();

        SlidingTabPersonCommunityFragment STCM = new SlidingTabPersonCommunityFragment();
        FT.replace(R.id.community_center_fragment, STCM);

        FT.commit();

        mImageLoader = new ImageLoader(getApplicationContext());

        // The last sign-in date and user are read once here, before initUI needs them; they are
        // not read again after a sign-in in this activity, where isoncl blocks repeats instead.
        user = SharePreferUtil.getString(getApplicationContext(), "user");
        date = SharePreferUtil.getString(getApplicationContext(), "date");

        initUI();
        initData();
    }

    private void initUI() {

        Date now = new Date();
        Calendar cal = Calendar.getInstance();

        // str1 is today's date in the default locale's date format; it is compared as a string
        // with the stored date, so both must come from this same formatting.
        DateFormat d1 = DateFormat.getDateInstance();

        str1 = d1.format(now);

        sendBtn = (Button) findViewById(R.id.community_center_send_btn);
        backBtn = (LinearLayout) findViewById(R.id.community_center_back_btn);
        signBtn = (Button) findViewById(R.id.community_center_sign_btn);

        sendBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        signBtn.setOnClickListener(this);


        userHeadImg = (CustomImageView) findViewById(R.id.community_center_louzhu_User_img);
        userName = (TextView) findViewById(R.id.community_center_louzhu_Username);
        userLevel = (TextView) findViewById(R.id.community_center_user_level);

        String group = getSharedPreferences("data", Context.MODE_PRIVATE).getString("groupname", "");
        String nickName = getSharedPreferences("data", Context.MODE_PRIVATE).getString("nickname", "");

        userName.setText(nickName);
        userLevel.setText(group);


        String groupImg = getSharedPreferences("data", Context.MODE_PRIVATE).getString("profileUrl", "");
        Log.d("touxiang", groupImg);

        // The avatar view is limited to the large image dimension, converted to int pixels, and
        // gets the foreground drawable before the image from profileUrl is loaded.
        int limitWidth = (int) getResources().getDimension(R.dimen.image_size_large);

        userHeadImg.setLimitWidth(limitWidth);

        userHeadImg.setForeImage(R.drawable.yuan);

        userHeadImg.loadImage(groupImg);

        // 今天已由当前用户签到时，显示为已签到
        if (date != null && date.equals(str1) && user != null && user.equals(getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", null))) {

            if (date.equals(str1)) {

                signBtn.setText("已签到");
                signBtn.setTextColor(Color.WHITE);
                signBtn.setFocusable(false);

            } else {
                signBtn.setFocusable(true);

            }

        }

    }

    RequestParams params;
    RequestHandle userInfoHandle;

    private String url = AppConstants.SERVER_PATH
            + "m=wapapi&c=profile&_json=1";

    /**
     * Posts the session values to the profile endpoint; the reply goes to
     * parsUserInfoResponseJson, and a failure leaves the preference values on screen.
     */
    private void initData() {
        params = new RequestParams();
        params.put(
                "sess_sessionid",
                getSharedPreferences("data", Context.MODE_PRIVATE).getString(
                        "sessionid", null));
        params.put("sess_uid",
                getSharedPreferences("data", Context.MODE_PRIVATE).getString(
                        "uid", null));
        params.put("sess_username",
                getSharedPreferences("data", Context.MODE_PRIVATE).getString(
                        "username", null));
        Log.d("tag1", url);

        userInfoHandle = AsyncHttpRequestUtil.post(
                url, params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        Log.v("TAG", content);
                        parsUserInfoResponseJson(content);
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          String content) {
                    }
                });
    }

    /**
     * Sends the sign-in request with the same three session fields as initData; the reply decides
     * whether isoncl is reopened or the signed state is saved.
     */
    private void getSign() {
        params1 = new RequestParams();
        params1.put("sess_sessionid",
                getSharedPreferences("data", Context.MODE_PRIVATE).getString(
                        "sessionid", null));
        params1.put("sess_uid",
                getSharedPreferences("data", Context.MODE_PRIVATE).getString(
                        "uid", null));
        params1.put("sess_username",
                getSharedPreferences("data", Context.MODE_PRIVATE).getString(
                        "username", null));

        signHandle = AsyncHttpRequestUtil.post(
                url1, params1, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        Log.v("TAG", content);
                        try {
                            JSONObject jsonObject = new JSONObject(content
                                    .toString());
                            // Only a state of "success" counts: it calls
                            // PointsUtil.doPointAction(14), keeps data.msg in MSG, stores today's
                            // date and username for later visits and updates the button through
                            // mHandler. Any other state, or a reply that fails to parse, resets
                            // isoncl so the user can tap again.
                            if (jsonObject.getString("state").equals("success")) {
                                // 加分（签到）
                                PointsUtil
                                        .doPointAction(14);
                                JSONObject jsonObject2 = jsonObject
                                        .getJSONObject("data");
                                MSG = jsonObject2.getString("msg");
                                Toast.makeText(getApplicationContext(), "签到成功！", Toast.LENGTH_SHORT).show();
                                SharePreferUtil.putString(getApplicationContext(), "date", str1);
                                SharePreferUtil.putString(getApplicationContext(), "user", getSharedPreferences("data", Context.MODE_PRIVATE).getString(
                                        "username", null));

                                mHandler.sendEmptyMessage(0);
                            } else {
                                isoncl = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            isoncl = true;
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          String content) {
                        // A network or server failure also reopens the button for another try.
                        isoncl = true;
                    }
                });
    }

    private String MSG;

    /**
     * Labels are refreshed from preferences each time the screen returns, so changes made in other
     * screens show without a new profile request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String group = getSharedPreferences("data", Context.MODE_PRIVATE).getString("groupname", "");
        String nickName = getSharedPreferences("data", Context.MODE_PRIVATE).getString("nickname", "");
        userName.setText(nickName);
        userLevel.setText(group);
        String groupImg = getSharedPreferences("data", Context.MODE_PRIVATE).getString("profileUrl", "");
    }

    /**
     * Reads data.username, nickname, uid, avatar, groupname, gender and mobile in turn; getString
     * throws when a key is missing, so one absent field leaves both labels unchanged and the later
     * fields unset. Only nickname and groupname reach the screen.
     */
    protected void parsUserInfoResponseJson(String jsonStr) {
        Log.d("tag", jsonStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject jsonObject2 = jsonObject.getJSONObject("data");

            username = jsonObject2.getString("username");

            nickname = jsonObject2.getString("nickname");
            uid = jsonObject2.getString("uid");

            avatar = jsonObject2.getString("avatar");

            groupname = jsonObject2.getString("groupname");

            gender = jsonObject2.getString("gender");
            mobile = jsonObject2.getString("mobile");

            userName.setText(nickname);
            userLevel.setText(groupname);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Gate for the sign button: while true a tap acts, each tap sets it false, and only a failed
     * or non-success sign-in sets it true again.
     */
    private boolean isoncl = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.community_center_back_btn:
                finish();
                break;
            case R.id.community_center_send_btn:
                Intent intent = new Intent(CommunityCenterActivity.this,
                        CommunityAddActivity.class);
                startActivity(intent);

                break;
            case R.id.community_center_sign_btn:


                // Trace: the first tap with nothing stored for today calls getSign and sets isoncl
                // false, and a second tap before the reply only shows the toast. If the reply
                // fails, isoncl is true again and the next tap retries; after a success it stays
                // false, so every later tap in this activity shows the toast.
                if (isoncl) {

                    // The stored pair is the one read in onCreate, so this branch covers a sign-in
                    // from an earlier visit; it still sets isoncl false below.
                    if (date != null && user != null && date.equals(str1) && user.equals(getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", null))) {

                        Toast.makeText(getApplicationContext(), "您今天已经签到过了，请明天再来！", Toast.LENGTH_SHORT).show();

                    } else {

                        getSign();
                    }

                    isoncl = false;

                } else {

                    Toast.makeText(getApplicationContext(), "您今天已经签到过了，请明天再来！", Toast.LENGTH_SHORT).show();

                }


                break;
        }

    }

}

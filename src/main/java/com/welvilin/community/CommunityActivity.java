/*
 * Hosts the community tab: it shows a SlidingTabCommunityFragment, opens the post composer and the
 * personal centre from two buttons, and rebuilds the fragment on resume when
 * CommunityAddActivity's static flag reports a successful post. On the first launch it starts the
 * introduction screen once, tracked by a boolean in the "earning" preferences. Pressing back asks
 * a registered user to confirm exit, while a guest picks a leaving reason that is posted to the
 * server before the application exits, whether or not that post succeeds.
 */
package com.welvilin.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.welvilin.R;
import com.welvilin.application.DDAplication;
import com.welvilin.broadcast.AssertActivity;
import com.welvilin.broadcast.IntroduceActivity;
import com.welvilin.common.AppConstants;
import com.welvilin.community_sub.CommunityAddActivity;
import com.welvilin.dialog.ExitDialog;
import com.welvilin.dialog.FindPassDialog;
import com.welvilin.dialog.OrtherExitDialog;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class CommunityActivity extends FragmentActivity implements
        View.OnClickListener {
    private static final String TAG = CommunityActivity.class.getSimpleName();
    private static CommunityActivity instance;
    private Context mContext;

    private Button mPersonCenter = null;

    public static CommunityActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.community_main);

        // The fragment is placed with replace rather than add, so onResume can swap a new instance
        // into the same container without stacking a second one.
        FragmentManager FM = getSupportFragmentManager();

        FragmentTransaction FT = FM.beginTransaction();

        SlidingTabCommunityFragment STCM = new SlidingTabCommunityFragment();
        FT.replace(R.id.community_content_fragment, STCM);

        FT.commit();

        mPersonCenter = (Button) findViewById(R.id.community_main_person_btn);

        View mSend = findViewById(R.id.community_main_send_btn);

        mSend.setOnClickListener(this);
        mPersonCenter.setOnClickListener(this);

        // 判断是否加载引导页
        boolean isLoad = getSharedPreferences("earning",
                MODE_PRIVATE).getBoolean("community_key", true);
        if (isLoad) {
            getSharedPreferences("earning",
                    MODE_PRIVATE).edit()
                    .putBoolean("community_key", false).commit();
            Intent intent = new Intent(CommunityActivity.this,
                    IntroduceActivity.class);
            intent.putExtra("guide_type", 1);
            this.startActivity(intent);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a new post the tab shows again: its lists load anew, once per post.
        if (CommunityAddActivity.isUpdateSuccessFlag()) {
            CommunityAddActivity.setUpdateSuccessFlag(false);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.community_content_fragment, new SlidingTabCommunityFragment()).commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 发送帖子
            case R.id.community_main_send_btn:
                Intent intent1 = new Intent(CommunityActivity.this,
                        CommunityAddActivity.class);
                startActivity(intent1);
                break;
            // 个人中心
            case R.id.community_main_person_btn:
                Intent intent = new Intent(CommunityActivity.this,
                        CommunityCenterActivity.class);
                startActivity(intent);
                break;

        }

    }

    private RequestParams params3;
    /**
     * Endpoint for the leaving reason; SERVER_PATH ends in '?', so the query parameters are
     * appended directly.
     */
    private String url3 = AppConstants.SERVER_PATH
            + "_json=1&m=wapapi&c=userWhyLeave";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here; a held key repeats with a count above zero
        // and falls through to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            // A value of "1" marks a guest; any other value, null included, gets the plain confirm
            // dialog, because equals is called on the literal rather than on the field.
            if (!"1".equals(AssertActivity.is_guest)) {
                getdialog("确定要退出吗？");
            } else {

                getExitDialog();

            }
            // Returning true consumes the key, so the activity is not closed here; leaving happens
            // only through the dialogs.
            return true;

        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出程序提示dialog
     */
    private void getdialog(String msg) {
        FindPassDialog dialog_addphone = new FindPassDialog(mContext, "", "",
                msg);

        // Confirming calls exitApplication on the shared DDAplication; cancelling runs no code.
        dialog_addphone.setOkListener(new FindPassDialog.OKListener() {

            @Override
            public void positiveAction() {
                DDAplication.getApplication().exitApplication();
            }

            @Override
            public void negativeAction() {

            }
        });
        dialog_addphone.show();
        dialog_addphone.setAppDownload();
    }

    private void getExitDialog() {
        final ExitDialog dialog = new ExitDialog(mContext);
        dialog.setExitListener(new ExitDialog.ExitListener() {

            @Override
            public void setWhyExit(int which) {
                String getWhyExit = dialog.getWhyExit();
                // Picking the "其他" reason closes this dialog and opens a second one for free text
                // instead of sending; any other reason is posted at once, and the exit then
                // happens in the request callbacks.
                if (getWhyExit.equals("其他")) {
                    dialog.dismiss();
                    getOrtherExitDialog();

                } else {
                    sendWhyExit(getWhyExit);
                    dialog.dismiss();
                }
            }

        });
        dialog.show();

    }


    private void getOrtherExitDialog() {

        final OrtherExitDialog ortherExitDialog = new OrtherExitDialog(mContext);
        ortherExitDialog.setOrtherExitListener(new OrtherExitDialog.OrtherExitListener() {
            @Override
            public void setOrtherWhyExit(int which) {

                String ortherExitString = ortherExitDialog.getOrtherWhyExit();
                // Null or empty text skips the request and exits at once; otherwise the exit waits
                // for the request to finish.
                if (ortherExitString!=null && ortherExitString.length()>0) {
                    sendWhyExit(ortherExitString);

                } else {
                    DDAplication.getApplication().exitApplication();
                }
            }
        });
        ortherExitDialog.show();
    }


    /**
     * 提交原因网络请求
     */

    private void sendWhyExit(final String why) {
        // A new RequestParams is built on each call, replacing the field. The session values come
        // from the "data" preferences and are null when nothing was stored under those keys.
        params3 = new RequestParams();

        params3.put("reason", why);

        params3.put("sess_sessionid", getSharedPreferences("data", MODE_PRIVATE)
                .getString("sessionid", null));
        params3.put("sess_uid", getSharedPreferences("data", MODE_PRIVATE)
                .getString("uid", null));
        params3.put("sess_username",
                getSharedPreferences("data", MODE_PRIVATE).getString("username",
                        null));
        AsyncHttpRequestUtil.post(url3, params3,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                    }

                    // Success and failure both exit, so a server error or a lost connection never
                    // keeps the user in the app; the response body is ignored.
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        DDAplication.getApplication().exitApplication();
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          String content) {

                        DDAplication.getApplication().exitApplication();

                    }
                });

    }

}

/*
 * Entry screen for the two risk questionnaires, showing how many people have taken each. Tapping
 * either card logs an analytics event and opens RiskQuestionActivity with the int extra type set
 * to 1 or 2. Every onResume fetches both counts again from the server and shows each one formatted
 * through the risk_test_text string as HTML, with a progress dialog covering the request. The back
 * button appears when the ObservableScrollView reports scrolling up and disappears on scrolling
 * down.
 */
package com.welvilin.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.view.ObservableScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class RiskInfoActivity extends BaseAcitivity implements View.OnClickListener {

    /**
     * Sent as the type extra for the zhuguan_view card; KEGUAN_TYPE is sent for keguan_view.
     */
    private final int ZHUGUAN_TYPE = 1;

    private final int KEGUAN_TYPE = 2;

    /**
     * Set in onCreate and cleared in onDestroy; getInstance returns null when the screen is gone.
     */
    private static RiskInfoActivity instance;

    private Button backBtn;

    private TextView objectAmount, subjectAmount;

    public static RiskInfoActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.risk_info_activity);
        instance = this;
        initView();
    }

    private void initView() {
        findViewById(R.id.zhuguan_view).setOnClickListener(this);
        findViewById(R.id.keguan_view).setOnClickListener(this);
        backBtn = (Button) findViewById(R.id.risk_back_btn);
        backBtn.setOnClickListener(this);
        subjectAmount = (TextView) findViewById(R.id.subject_amount);
        objectAmount = (TextView) findViewById(R.id.object_amount);

        ObservableScrollView riskScrollView = (ObservableScrollView) findViewById(R.id.risk_scrollview);
        riskScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollUp() {
                backBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrollDown() {
                backBtn.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs on first show and on each return to this screen, for example after finishing a
     * questionnaire, so the counts are fetched again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.zhuguan_view) {
            Intent intent = new Intent(this, RiskQuestionActivity.class);
            intent.putExtra("type", ZHUGUAN_TYPE);
            // The event key differs per card, commonRisk here and proRisk for keguan_view, so the
            // two taps are counted apart.
            MobclickAgent.onEvent(this, "commonRisk");
            startActivity(intent);
        } else if (v.getId() == R.id.keguan_view) {
            Intent intent = new Intent(this, RiskQuestionActivity.class);
            MobclickAgent.onEvent(this, "proRisk");
            intent.putExtra("type", KEGUAN_TYPE);
            startActivity(intent);
        } else if (v.getId() == R.id.risk_back_btn) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    private void getData() {
        // Shown here rather than in onStart, and dismissed in both onSuccess and onFailure.
        showProgressDialog();
        RequestParams params = new RequestParams();
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        String username = sharedata.getString("username", null);
        String uid = sharedata.getString("uid", null);
        String sessionid = sharedata.getString("sessionid", null);
        params.put("sess_username", username);
        params.put("sess_sessionid", sessionid);
        params.put("sess_uid", uid);
        AsyncHttpRequestUtil.post("http://203.0.113.1:8088/survey/index.php/admin/remotecontrol/survey", params,
                new AsyncHttpResponseHandler() {
                    // Fields of this handler instance. Each getData call builds a new handler, so
                    // nothing carries over between requests.
                    private String zhuguan_amount = "";

                    private String keguan_amount = "";

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        dismissProgressDialog();
                        parsQuestionResponseJson(content);
                    }

                    private void parsQuestionResponseJson(String content) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            JSONObject resultObject = jsonObject.getJSONObject("data");
                            // Go by the keys, not the local names. The subjective section's people
                            // count ends up in zhuguan_amount and subjectAmount, and the objective
                            // one in keguan_amount and objectAmount.
                            JSONObject objective = resultObject.getJSONObject("subjective");
                            zhuguan_amount = objective.getString("people");

                            JSONObject subjective = resultObject.getJSONObject("objective");
                            keguan_amount = subjective.getString("people");


                            // The raw count is the format argument of risk_test_text, and
                            // Html.fromHtml lets markup in that resource style the result; for
                            // example, people "120" is placed into the resource's placeholder.
                            zhuguan_amount = getResources().getString(R.string.risk_test_text,
                                    zhuguan_amount);
                            keguan_amount = getResources().getString(R.string.risk_test_text,
                                    keguan_amount);
                            subjectAmount.setText(Html.fromHtml(zhuguan_amount));
                            objectAmount.setText(Html.fromHtml(keguan_amount));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        dismissProgressDialog();
                    }
                });
    }
}

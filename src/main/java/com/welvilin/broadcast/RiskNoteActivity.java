/*
 * Shows the result of a finished risk questionnaire. The launching intent supplies survey_id and
 * financing_type, and financing_type picks a colour and background set. getRiskTypeData then posts
 * both values with the session fields to the server, and parsProductInfoResponseJson fills in the
 * level, description and explanation text. The four resource arrays are parallel, with one entry
 * per level, and all are indexed by financing_type minus one.
 */
package com.welvilin.broadcast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RiskNoteActivity extends BaseAcitivity {
    private String surveyId;

    private TextView riskEvaluatTagText;

    private TextView riskEvaluatText;

    private TextView levelText;

    private TextView levelSuffix;

    private TextView riskNoteTagText;

    private TextView riskNoteText;

    private String financingType;

    private final String url = "http://203.0.113.1:8088//survey/index.php/admin/remotecontrol/result_detail";

    /**
     * Five entries each, in the same level order as textColors and bgs. A financing_type of "3"
     * gives index 2, so firm_left, firm_right, risk_firm_color and firm_title_bg are used
     * together.
     */
    private int[] leftViewRes = {
            R.drawable.keep_left, R.drawable.firm_keep_left, R.drawable.firm_left,
            R.drawable.firm_radic_left, R.drawable.radic_left};

    private int[] RightViewRes = {
            R.drawable.keep_right, R.drawable.firm_keep_right, R.drawable.firm_right,
            R.drawable.firm_radic_right, R.drawable.radic_right};

    private int[] textColors = {
            R.color.risk_keep_color, R.color.risk_firm_keep_color,
            R.color.risk_firm_color, R.color.risk_firm_radic_color, R.color.risk_radic_color};

    private int[] bgs = {
            R.drawable.keep_title_bg, R.drawable.firm_keep_title_bg, R.drawable.firm_title_bg,
            R.drawable.firm_radic_title_bg, R.drawable.radic_title_bg
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.risk_note_activity);
        initView();
    }

    @SuppressLint("NewApi")
    private void initView() {
        riskEvaluatTagText = (TextView) findViewById(R.id.risk_evaluate_tag);
        riskEvaluatText = (TextView) findViewById(R.id.risk_evaluate_text);
        riskNoteTagText = (TextView) findViewById(R.id.risk_note_tag);
        riskNoteText = (TextView) findViewById(R.id.risk_note_text);
        levelSuffix = (TextView) findViewById(R.id.risk_level_suffix);
        levelText = (TextView) findViewById(R.id.risk_level_text);
        LinearLayout leftTopView = (LinearLayout) findViewById(R.id.level_top_view);

        final TextView backText = (TextView) findViewById(R.id.note_back_btn);
        backText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            surveyId = intent.getStringExtra("survey_id");
            financingType = intent.getStringExtra("financing_type");
            // financing_type must be a number from 1 to 5. A missing or non-numeric value makes
            // parseInt throw, and a number outside that range overruns the five-entry arrays.
            int type = Integer.parseInt(financingType);
            // The level colour goes to the evaluation tag, the note text, the level suffix and the
            // divider, so they all match the header background set below.
            riskEvaluatTagText.setTextColor(getResources().getColor(textColors[type - 1]));
            riskNoteText.setTextColor(getResources().getColor(textColors[type - 1]));
            levelSuffix.setTextColor(getResources().getColor(textColors[type - 1]));
            findViewById(R.id.line).setBackgroundColor(getResources().getColor(textColors[type - 1]));

            // The explanation text sits on the right-hand shape and the note tag on the left-hand
            // one. Both switch to opaque white so they read over the coloured shapes.
            riskEvaluatText.setBackgroundDrawable(getResources().getDrawable(RightViewRes[type - 1]));
            riskNoteTagText.setBackgroundDrawable(getResources().getDrawable(leftViewRes[type - 1]));

            riskEvaluatText.setTextColor(0xFFFFFFFF);
            riskNoteTagText.setTextColor(0xFFFFFFFF);
            leftTopView.setBackgroundResource(bgs[type - 1]);

        }
        // Sent even when no intent was present, in which case survey_id and financing_type go out
        // as null.
        getRiskTypeData();
    }

    private void getRiskTypeData() {
        RequestParams params = new RequestParams();
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        String username = sharedata.getString("username", null);
        String uid = sharedata.getString("uid", null);
        String sessionid = sharedata.getString("sessionid", null);
        params.add("sess_username", username);
        params.add("sess_uid", uid);
        params.add("sess_sessionid", sessionid);
        params.put("survey_id", surveyId);
        params.put("financing_type", financingType);
        AsyncHttpRequestUtil.post(url, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        // The dialog covers the request from its start and is dismissed on both
                        // success and failure.
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        dismissProgressDialog();
                        parsProductInfoResponseJson(content);
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        dismissProgressDialog();
                    }
                });
    }

    private void parsProductInfoResponseJson(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONObject resultObject = jsonObject.getJSONObject("data");
            // getString makes type, result, describe and explain all required. If any is missing,
            // nothing is updated and a short toast reports that loading failed.
            String type = resultObject.getString("type");
            String result = resultObject.getString("result");
            String describe = resultObject.getString("describe");
            String explain = resultObject.getString("explain");
            // result fills the level text, describe fills the note text, and explain fills the
            // evaluation text.
            levelText.setText(result);
            riskNoteText.setText(describe);
            riskEvaluatText.setText(explain);

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "数据加载失败", Toast.LENGTH_SHORT).show();
        }

    }

}

/*
 * Fetches risk detection results for the logged-in user and turns each listed product into a
 * ProductItemEntity kept in array. getDetection posts the session values from the "data"
 * preferences, and its success callback hands the body to parsDetectionInfo. The start and failure
 * callbacks do nothing, so on failure array keeps its last value.
 */
package com.welvilin.broadcast;

import android.content.Context;
import android.os.Bundle;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.entity.ProductItemEntity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RiskCheckActivity extends BaseAcitivity {
    private String url = "http://203.0.113.1:8088/index.php?m=wapapi&c=detection&a=risk&_json=1";

    /**
     * Null until the first parse reaches the data list; each later parse replaces it with a new
     * list.
     */
    private List<ProductItemEntity> array;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.risk_check_activity);
        initView();
    }

    private void initView() {

    }

    private void getDetection() {
        RequestParams params = new RequestParams();
        // Each value comes from the "data" preferences and is null when its key is absent.
        params.put("sess_sessionid", getSharedPreferences("data", Context.MODE_PRIVATE).getString(
                "sessionid", null));
        params.put("sess_uid",
                getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid", null));
        params.put("sess_username", getSharedPreferences("data", Context.MODE_PRIVATE).getString(
                "username", null));

        AsyncHttpRequestUtil.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                parsDetectionInfo(content);

            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
            }
        });
    }

    private void parsDetectionInfo(String jsonStr) {
        try {
            // A body without a data object or list array throws here, is only logged, and leaves
            // array as it was.
            JSONObject obj = new JSONObject(jsonStr).getJSONObject("data");
            String financingType = obj.optString("financing_type");

            JSONArray arrayObj = obj.getJSONArray("list");
            array = new ArrayList<ProductItemEntity>();
            for (int i = 0; i < arrayObj.length(); i++) {
                JSONObject jsonObj = arrayObj.getJSONObject(i);
                ProductItemEntity detection = new ProductItemEntity();
                // getString makes all six keys required. A row missing one stops the loop and
                // leaves array holding only the rows parsed before it.
                detection.setProductId(jsonObj.getString("pro_id"));
                detection.setName(jsonObj.getString("pro_name"));
                detection.setProductType(jsonObj.getString("pro_type"));
                detection.setPro_risk(jsonObj.getString("pro_risk"));
                detection.setMatch_risk(jsonObj.getString("match_risk"));
                detection.setLogo(jsonObj.getString("logo"));
                array.add(detection);
            }

            System.out.println("---end---");
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}

/*
 * Posts the stored session values to the server and turns the JSON reply into a list of
 * ProductItemEntity objects. onCreate sets the layout, then initView starts the request. The async
 * handler's onSuccess passes the body to parsDetectionInfo, which rebuilds the array field from
 * data.list.
 */
package com.welvilin.broadcast;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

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

public class ProductDeadlineActivity extends BaseAcitivity{

	/**
	 * Filled only by parsDetectionInfo; it stays null until a reply has been parsed.
	 */
	private List<ProductItemEntity> array;
	private String url = "http://203.0.113.1:8088/index.php?m=wapapi&c=detection&a=expire&_json=1";
	private String delete_url = "http://203.0.113.1:8088/index.php?m=wapapi&c=detection&a=expiredel&_json=1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_deadline_activity);
		initView();
	}

	private void initView() {
		getData();
	}
	
	private void getData(){
		RequestParams params=new RequestParams();
		// The three session values come from the private "data" preferences, and a missing key
		// yields null.
		params.put("sess_sessionid", (getSharedPreferences("data", Context.MODE_PRIVATE)).getString("sessionid",null));
		params.put("sess_uid", (getSharedPreferences("data", Context.MODE_PRIVATE)).getString("uid",null));
		params.put("sess_username", (getSharedPreferences("data", Context.MODE_PRIVATE)).getString("username",null));
		AsyncHttpRequestUtil.post(url, params, new AsyncHttpResponseHandler(){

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
	
	/**
	 * Expects an object whose "data" object holds a "list" array. Each element needs add_id,
	 * pro_name, pro_type, expiration_time and logo, since getString throws on a missing key. Any
	 * exception, including a malformed body, ends parsing and shows a short failure toast, and
	 * rows added before the failure stay in the new list.
	 */
	private void parsDetectionInfo(String jsonStr){
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			jsonObject = jsonObject.getJSONObject("data");
			String financing_type=jsonObject.optString("financing_type");
			JSONArray arrayObj = jsonObject.getJSONArray("list");
			// A fresh list is created for each reply, so entries from an earlier response are
			// dropped rather than appended to.
			array = new ArrayList<>();
			for (int i = 0; i < arrayObj.length(); i++) {
				JSONObject jsonObj = arrayObj.getJSONObject(i);
				ProductItemEntity detection = new ProductItemEntity();
				detection.setAddId(jsonObj.getString("add_id"));
				detection.setName(jsonObj.getString("pro_name"));
				detection.setProductType(jsonObj.getString("pro_type"));
				detection.setExpiration_time(jsonObj.getString("expiration_time"));
				detection.setLogo(jsonObj.getString("logo"));
				array.add(detection);
			}
			System.out.println("---end---");
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "数据加载失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	
}

/*
 * Hosts the tabbed product screen and controls how the user leaves the app. On create it saves the
 * screen width to the "data" preferences and puts a SlidingTabsBasicFragment in rank mode into the
 * content container. Back runs one of two paths chosen by AssertActivity.is_guest: non-guests get
 * a confirm dialog that exits on OK, while guests pick a leave reason, and "其他" opens a second
 * free-text dialog. A chosen reason is posted with session values from the "data" preferences, and
 * the app exits whether the request succeeds or fails.
 */
package com.welvilin.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.welvilin.R;
import com.welvilin.application.DDAplication;
import com.welvilin.dialog.ExitDialog;
import com.welvilin.dialog.FindPassDialog;
import com.welvilin.dialog.OrtherExitDialog;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.util.Utils;
import com.welvilin.view.SlidingTabsBasicFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class BroadcastActivity extends FragmentActivity implements View.OnClickListener{
	public static final String TAG = BroadcastActivity.class.getSimpleName();
	ListView list;
	/**
	 * Rebuilt on every sendWhyExit call, so no earlier reason is carried over.
	 */
	private RequestParams params;
	private Context mContext=null;
	/**
	 * Endpoint that sendWhyExit posts the leave reason to.
	 */
	private String url="http://203.0.113.10:8088/index.php?_json=1&m=wapapi&c=userWhyLeave";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.earnings_report);
		findViewById(R.id.collect_btn).setOnClickListener(this);
		findViewById(R.id.search_btn).setOnClickListener(this);

        final int width = Utils.getScreenWidth(this);
        // commit() writes synchronously, so the width is already stored before the fragment below
        // is added.
        getSharedPreferences("data", Context.MODE_PRIVATE).edit().putInt("screen_width", width).commit();

		FragmentTransaction trans = getSupportFragmentManager()
				.beginTransaction();
		SlidingTabsBasicFragment mFrag = new SlidingTabsBasicFragment();
		// The fragment is set up before the transaction places it in the container.
		mFrag.setRank(true);
		trans.replace(R.id.sample_content_fragment, mFrag);
		trans.commit();
		
		getSharedPreferences("earning", MODE_PRIVATE).getBoolean("broadcast_key", true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Only the first back event counts, so holding the key does not stack dialogs.
    	if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// The literal comes first, so a null is_guest counts as non-guest and gets the confirm
			// dialog.
			if(!"1".equals(AssertActivity.is_guest)){
				getdialog("确定要退出吗？");
			}else{
				getExitDialog();
			}
			// Returning true consumes back, so the activity is not finished by default handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 弹出退出dialog <功能描述>
	 */
	private void getdialog(String title) {
		FindPassDialog dialog = new FindPassDialog(mContext, "", "", title);

		dialog.setOkListener(new FindPassDialog.OKListener() {

			@Override
			public void positiveAction() {
				DDAplication.getApplication().exitApplication();
			}

			@Override
			public void negativeAction() {
			}
		});
		dialog.show();
		dialog.setAppDownload();
	}
	
	private void getExitDialog(){
		final ExitDialog dialog=new ExitDialog(mContext);
		dialog.setExitListener(new ExitDialog.ExitListener() {
			
			@Override
			public void setWhyExit(int which) {
				String reason=dialog.getWhyExit();
				// "其他" drops this dialog for the free-text one instead of sending anything.
				if(reason.equals("其他")){
					dialog.dismiss();
					getOrtherExitDialog();
				}else{
					// The request is sent before the dialog closes; exiting happens later in the
					// HTTP callback.
					sendWhyExit(reason);
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}
	
	private void getOrtherExitDialog(){
		final OrtherExitDialog ortherExitDialog=new OrtherExitDialog(mContext);
		ortherExitDialog.setOrtherExitListener(new OrtherExitDialog.OrtherExitListener() {
			
			@Override
			public void setOrtherWhyExit(int witch) {
				String reason=ortherExitDialog.getOrtherWhyExit();
				// Empty or null text skips the request and exits at once.
				if(reason!=null&&reason.length()>0){
					sendWhyExit(reason);
				}else{
					DDAplication.getApplication().exitApplication();
				}
			}
		});
		ortherExitDialog.show();
	}
	
	private void sendWhyExit(String reason){
		params=new RequestParams();
		params.put("reason", reason);
		
		// getString returns null for keys never stored, so these values may be sent as null.
		params.put("sess_sessionid",this.getSharedPreferences("data",Context.MODE_PRIVATE).getString("sessionid", null));
		params.put("sess_uid",this.getSharedPreferences("data",Context.MODE_PRIVATE).getString("uid", null));
		params.put("sess_username",this.getSharedPreferences("data",Context.MODE_PRIVATE).getString("username", null));
		AsyncHttpRequestUtil.post(url, params, new AsyncHttpResponseHandler(){

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// Exit comes after the request finishes, not before it is sent.
				DDAplication.getApplication().exitApplication();
			}

			@Override
			public void onFailure(int statusCode, Throwable error,
					String content) {
				// Failure exits too, so a network error never keeps the user in the app.
				DDAplication.getApplication().exitApplication();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The collect button is registered but does nothing.
		case R.id.collect_btn:
			break;
		case R.id.search_btn:
			Intent intent = new Intent(this, SearchActivity.class);
			// The extra is set to "1" for SearchActivity.
			intent.putExtra("product_view", "1");
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}

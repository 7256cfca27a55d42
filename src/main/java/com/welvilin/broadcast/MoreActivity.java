/*
 * Hosts the account menu: rows that open settings, points, messages, collected products,
 * community, profile editing and app download screens, plus the user's avatar, nickname and group
 * name read from the "data" preferences. The back key does not simply close it. It opens either an
 * exit confirmation or, for guests, an exit-reason survey whose answer is posted to the server
 * before the whole application exits. A static instance, set in onCreate and cleared in onDestroy,
 * lets other code reach the live screen, for example to set updateProfileFlag so onResume reloads
 * the avatar.
 */
package com.welvilin.broadcast;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.application.DDAplication;
import com.welvilin.community.CommunityCenterActivity;
import com.welvilin.dialog.ExitDialog;
import com.welvilin.dialog.FindPassDialog;
import com.welvilin.dialog.OrtherExitDialog;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.ui.PersonInfoActivity;
import com.welvilin.ui.SettingActivity;
import com.welvilin.util.BasicActivity;
import com.welvilin.util.UtilNetwork;
import com.welvilin.view.CustomImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class MoreActivity extends BasicActivity implements View.OnClickListener {
	private RequestParams params3;
	private String url3 = "http://203.0.113.10:8088/index.php?_json=1&m=wapapi&c=userWhyLeave";
	private boolean updateProfileFlag;
	private CustomImageView imageView;
	/**
	 * Holds the current screen between onCreate and onDestroy; getInstance returns null outside
	 * that span.
	 */
	private static MoreActivity instance;
	private TextView userNameText;
	/**
	 * Becomes false after a resume that found no network, so the next resume reloads the avatar.
	 */
	private boolean networkFlag = true;
	
	public void setUpdateProfileFlag(boolean updateProfileFlag) {
		this.updateProfileFlag = updateProfileFlag;
	}

	public static MoreActivity getInstance(){
		return instance ;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);
		instance = this;
		findViewById(R.id.more_activity_setting).setOnClickListener(this);
		findViewById(R.id.more_activity_tuijian).setOnClickListener(this);
		findViewById(R.id.more_activity_my_integral).setOnClickListener(this);
		findViewById(R.id.more_activity_my_remind).setOnClickListener(this);
		findViewById(R.id.more_activity_product_collect).setOnClickListener(this);
		findViewById(R.id.more_activity_my_community).setOnClickListener(this);
		findViewById(R.id.more_activity_compile).setOnClickListener(this);
		// A stored is_guest ending in "1" marks a guest, who gets no profile-edit row: it is
		// disabled and removed from the layout.
		if(getSharedPreferences("data", MODE_PRIVATE).getString("is_guest", "")
				.endsWith("1")){
			findViewById(R.id.more_activity_compile).setEnabled(false);
			findViewById(R.id.more_activity_compile).setVisibility(View.GONE);
		} 
		userNameText = (TextView)findViewById(R.id.more_activity_username);
		TextView userLevelText =(TextView)findViewById(R.id.more_activity_user_level);
		String level = getSharedPreferences("data", MODE_PRIVATE).getString("groupname", "");
		userLevelText.setText(level);
		imageView=(CustomImageView)findViewById(R.id.profile);
		int width = (int) getResources().getDimension(R.dimen.image_size_large);
		imageView.setLimitWidth(width);
		String profileUrl=getSharedPreferences("data", MODE_PRIVATE).
				getString("profileUrl", "");
		imageView.setForeImage(R.drawable.yuan);
		// Drops any query string before loading; for example, "a.png?v=2" becomes "a.png".
		if (profileUrl.contains("?")) {
			profileUrl=profileUrl.substring(0, profileUrl.indexOf("?"));
		}
		System.out.println("-----profileUrl-----"+profileUrl);
		imageView.loadImage(profileUrl,true);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue;
		// Only the first event of a back press is handled, so holding the key opens no extra
		// dialogs. Returning true consumes the press, so the default back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			//AssertActivity.is_guest为1是访客
			if (!"1".equals(AssertActivity.is_guest)) {
				getdialog("确定要退出吗？");
			} else {
				getExitDialog();
			}
			returnValue = true;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}
	
	private void getdialog(String message) {
		final FindPassDialog findPassDialog = new FindPassDialog(this,"","",message);
		// Confirming exits the whole application; declining leaves the screen as it is.
		findPassDialog.setOkListener(new FindPassDialog.OKListener() {

			@Override
			public void positiveAction() {
				DDAplication.getApplication().exitApplication();
			}
			@Override
			public void negativeAction() {
			}
		});
		findPassDialog.show();
		findPassDialog.setAppDownload();
	}
	
	private void getExitDialog() {
		final ExitDialog dialog = new ExitDialog(this);
		dialog.setExitListener(new ExitDialog.ExitListener() {
			
			@Override
			public void setWhyExit(int whichButton) {
				String text = dialog.getWhyExit();
				// The fixed "other" choice swaps this dialog for a free-text one. Any other choice
				// is posted as the reason, and that post then exits the application.
				if(text.equals("其他")){
					dialog.dismiss();
					getOrtherExitDialog();
				}else{
					sendWhyExit(text);
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}
	
	private void getOrtherExitDialog() {
		final OrtherExitDialog ortherExitDialog = new OrtherExitDialog(this);
		ortherExitDialog.setOrtherExitListener(new OrtherExitDialog.OrtherExitListener() {
			
			@Override
			public void setOrtherWhyExit(int whichButton) {
				String ortherExitString = ortherExitDialog.getOrtherWhyExit();
				// An empty or null free-text answer skips the request and exits at once.
				if((ortherExitString != null) && (ortherExitString.length() > 0)){
					sendWhyExit(ortherExitString);
				}else{
					DDAplication.getApplication().exitApplication();
				}
			}
		});
		ortherExitDialog.show();
	}
	
	/**
	 * Posts the reason with the stored session fields. The application exits on success and on
	 * failure alike, so a failed post does not keep the user in the app.
	 */
	private void sendWhyExit(String text){
		
		params3 = new RequestParams();
		params3.put("reason", text);
		params3.put("sess_sessionid", getSharedPreferences("data", MODE_PRIVATE).getString(
				"sessionid", null));
		params3.put("sess_uid", getSharedPreferences("data", MODE_PRIVATE).getString(
				"uid", null));
		params3.put("sess_username", getSharedPreferences("data", MODE_PRIVATE).getString(
				"username", null));
		AsyncHttpRequestUtil.post(url3, params3, new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				DDAplication.getApplication().exitApplication();
			}
			
			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				DDAplication.getApplication().exitApplication();
			}
			
		});
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.more_activity_setting){
			Intent intent = new Intent(this,SettingActivity.class);
			startActivity(intent);
		}else if(v.getId() == R.id.more_activity_my_integral){
			Intent intent = new Intent(this,MyPointsActivity.class);
			startActivity(intent);
		}else if(v.getId() == R.id.more_activity_my_remind){
			Intent intent = new Intent(this,MyMessageList.class);
			startActivity(intent);
		}else if(v.getId() == R.id.more_activity_product_collect){
			Intent intent = new Intent(this,ProductCollectListActivity.class);
			startActivity(intent);
		}else if(v.getId() == R.id.more_activity_my_community){
			Intent intent = new Intent(this,CommunityCenterActivity.class);
			startActivity(intent);
		}else if(v.getId() == R.id.more_activity_compile){
			Intent intent = new Intent(this, PersonInfoActivity.class);
			startActivity(intent);
		}else if(v.getId() == R.id.more_activity_tuijian){
			Intent intent = new Intent(this,AppDownloadActivity.class);
			startActivity(intent);
		}
	}
	
	public TextView getUserNameText() {
		return userNameText;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The nickname is reread on every resume, so edits made on other screens show up here.
		String name = getSharedPreferences("data", MODE_PRIVATE).getString("nickname", "");
		userNameText.setText(name);
		// One-shot reload requested through setUpdateProfileFlag. The flag is cleared first, so
		// the reload runs once per request.
		if(updateProfileFlag){
			updateProfileFlag = false;
			String profileUrl=getSharedPreferences("data", MODE_PRIVATE).
					getString("profileUrl", "");
			imageView.setForeImage(R.drawable.yuan);
			if (profileUrl.contains("?")) {
				profileUrl=profileUrl.substring(0, profileUrl.indexOf("?"));
			}
			System.out.println("-----profileUrl-----"+profileUrl);
			imageView.loadImage(profileUrl,true);
		}
		// This check runs before the connectivity test below, so the reload happens on the resume
		// after one that found no network. An offline resume sets the flag false; the next resume
		// reloads the full stored URL and sets it true, then sets it false again if the device is
		// still offline.
		if(!networkFlag){
			String profileUrl=getSharedPreferences("data", MODE_PRIVATE).
					getString("profileUrl", "");
			imageView.setForeImage(R.drawable.yuan);
			imageView.loadImage(profileUrl);
			networkFlag = true;
		}
		if(!UtilNetwork.isNetworkAvailable(this)){
			networkFlag = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference so getInstance no longer returns a destroyed screen.
		instance = null;
	}
	
}

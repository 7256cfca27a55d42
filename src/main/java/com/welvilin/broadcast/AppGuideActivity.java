/*
 * Shows a four-page tap-through guide and then opens the login screen. initView routes clicks from
 * the four images and a skip button to onClick and shows the first page. Each tap hides the
 * current page and reveals the next, in order 1 to 4. Tapping page four or the skip button starts
 * Login_Activity.
 */
package com.welvilin.broadcast;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.login.Login_Activity;

public class AppGuideActivity extends BaseAcitivity implements
		View.OnClickListener {

	
	/**
	 * The four guide pages, in the order they are shown; each tap moves visibility from one field
	 * to the next.
	 */
	private ImageView earnningGuideView1;
	private ImageView earnningGuideView2;
	private ImageView earnningGuideView3;
	private ImageView earnningGuideView4;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_guide_activity);
		initView();
	}
	
	private void initView(){
		earnningGuideView1 = (ImageView)findViewById(R.id.earning_guide_view1);
		earnningGuideView2 = (ImageView)findViewById(R.id.earning_guide_view2);
		earnningGuideView3 = (ImageView)findViewById(R.id.earning_guide_view3);
		earnningGuideView4 = (ImageView)findViewById(R.id.earning_guide_view4);
		
		ImageView knowBtn = (ImageView)findViewById(R.id.know_btn);
		
		earnningGuideView1.setOnClickListener(this);
		earnningGuideView2.setOnClickListener(this);
		earnningGuideView3.setOnClickListener(this);
		earnningGuideView4.setOnClickListener(this);
		knowBtn.setOnClickListener(this);
		
		// Only the first page is made visible here; later pages appear solely through onClick.
		earnningGuideView1.setVisibility(View.VISIBLE);
	}
	
	public void onClick(View v) {
		if(v.getId() == R.id.earning_guide_view1){
			earnningGuideView1.setVisibility(View.GONE);
			earnningGuideView2.setVisibility(View.VISIBLE);
		}else if(v.getId() == R.id.earning_guide_view2){
			earnningGuideView2.setVisibility(View.GONE);
			earnningGuideView3.setVisibility(View.VISIBLE);
		}else if(v.getId() == R.id.earning_guide_view3){
			earnningGuideView3.setVisibility(View.GONE);
			earnningGuideView4.setVisibility(View.VISIBLE);
		}else if(v.getId() == R.id.earning_guide_view4) {
			/**
			 *  首次运行还没有登录，跳到登录页面
			 */
			Intent intent = new Intent(AppGuideActivity.this, Login_Activity.class);
			startActivity(intent);
		}else if(v.getId() == R.id.know_btn) {
			// The skip button leads to the same login screen as finishing the last page, so the
			// user can leave from any page.
			Intent intent = new Intent(AppGuideActivity.this, Login_Activity.class);
			startActivity(intent);
		}
	}

}

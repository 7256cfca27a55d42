/*
 * Builds the lower panel of a slide menu. It inflates a layout, pads left_view with a transparent
 * spacer, shows the avatar and user name saved in the "data" preferences, and attaches a settings
 * button and a MenuListAdapter list. The list receives the same ICallBackShow. Avatar taps open
 * the profile screen only while the static IsShowing flag is true. Settings taps open
 * SettingActivity.
 */
package com.welvilin.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.ui.PersonInfoActivity;
import com.welvilin.ui.SettingActivity;
import com.welvilin.util.Utils;
import com.welvilin.view.CustomImageView;
import com.welvilin.widget.slide_menu.AbsLeftBottomView;
import com.welvilin.widget.slide_menu.ICallBackShow;

public class LeftBottomView extends AbsLeftBottomView implements OnClickListener{
	private static final String TAG = LeftBottomView.class.getSimpleName();
	
	private Context mContext = null;
	private View mLeftMainView = null;
	private Button mSetBtn = null;
	private CustomImageView mUserBtn = null;
	/**
	 * Static, so one value is shared by every instance; while it is false, avatar taps do nothing.
	 */
	private static boolean IsShowing = true;
	private TextView textView;
	
	private ListView mMenuList;
	private MenuListAdapter mMenuListAdapter = null;
	
	public LeftBottomView(Context context, ICallBackShow callBackShow) {
		super(context, callBackShow);
		mContext = context;
	}
	

	public static boolean isIsShowing() {
		return IsShowing;
	}

	public static void setIsShowing(boolean isShowing) {
		IsShowing = isShowing;
	}

	@Override
	protected View returnYouView(Context context, ICallBackShow callBackShow){
		// Reads the user data once, when the panel is built; later name changes go through
		// updateUserName.
		mLeftMainView = LayoutInflater.from(context).inflate(R.layout.community_left, null);
		
		LinearLayout leftView = (LinearLayout) mLeftMainView.findViewById(R.id.left_view);
		// Transparent spacer as tall as left_view and as wide as dimens_Menu_enlarge_width;
		// getDimension returns pixels, which are truncated to int.
		View view = new View(context);
		view.setBackgroundColor(Color.TRANSPARENT);
		int weight = (int) context.getResources().getDimension(R.dimen.dimens_Menu_enlarge_width);
		System.out.println("------111"+weight);
		// The cast requires the context to be a BaseAcitivity.
		System.out.println("------111"+Utils.getScreenWidth((BaseAcitivity)context));
		LayoutParams params = new LayoutParams(weight, LayoutParams.MATCH_PARENT);
		leftView.addView(view, params);
		
		//头像
		mUserBtn = (CustomImageView) mLeftMainView
				.findViewById(R.id.community_left_person_head_image);
		// A missing profileUrl or username falls back to an empty string, not null.
		String url = context.getSharedPreferences("data",
				Context.MODE_PRIVATE).getString("profileUrl", "");
		int size = (int) context.getResources().getDimension(
				R.dimen.tieba_item_size);
		// The avatar width is capped at tieba_item_size before the image loads.
		mUserBtn.setLimitWidth(size);
		mUserBtn.loadImage(url);
		mUserBtn.setOnClickListener(this);
		
		//用户名
		textView = (TextView) mLeftMainView.findViewById(R.id.username);
		String userName = context.getSharedPreferences("data",
				Context.MODE_PRIVATE).getString("username", "");
		textView.setText(userName);

		mSetBtn = (Button) mLeftMainView
				.findViewById(R.id.community_left_set_btn);
		mSetBtn.setOnClickListener(this);
		
		// The adapter starts with row 0 selected and forwards row taps to the same callBackShow.
		mMenuListAdapter = new MenuListAdapter(context, 0, callBackShow);
		mMenuList = (ListView) mLeftMainView.findViewById(R.id.community_left_menuList);
		mMenuList.setAdapter(mMenuListAdapter);
		
		return mLeftMainView;
	}
	
	/**
	 * Works only after returnYouView has set textView.
	 */
	public void updateUserName(String userName){
		System.out.println("-----username---"+userName);
		textView.setText(userName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.community_left_person_head_image:
			System.out.println("------"+IsShowing);
			if(IsShowing){
			    mContext.startActivity(new Intent(mContext,PersonInfoActivity.class));
			}
			break;
		case R.id.community_left_set_btn:
			Intent intent = new Intent(mContext,SettingActivity.class);
			// SettingActivity receives fid "2" as an extra.
			intent.putExtra("fid", "2");
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
	}

}

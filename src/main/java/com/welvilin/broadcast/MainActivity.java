/*
 * Main screen: a TabActivity hosting four tabs, each an Intent for another activity, with a custom
 * bottom bar of four clickable channel layouts. onClick switches the TabHost to the tag that
 * matches the clicked channel, resets all four icons and labels, and highlights the chosen one.
 * mCurTabId tracks the selected channel so that a repeat click does nothing. The static
 * mainInstance and mTabHost let other code switch tabs through setCurrentTabByTag once onCreate
 * has run.
 */
package com.welvilin.broadcast;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.application.DDAplication;
import com.welvilin.community.CommunityActivity;
import com.welvilin.emoji.EmojiConversionUtil;
import com.welvilin.util.Utils;

@SuppressLint("NewApi")
public class MainActivity extends TabActivity implements View.OnClickListener{

	public static String TAB_TAG_SHOUYI = "shouyi";
	public static String TAB_TAG_BOBAO = "bobao";
	public static String TAB_TAG_SHEQU = "shequ";
	public static String TAB_TAG_MORE = "more";
	/**
	 * COLOR1 is the label colour for unselected channels; COLOR2 marks the selected channel.
	 */
	static final int COLOR1 = Color.parseColor("#dcd2cf");
	static final int COLOR2 = Color.parseColor("#dd4242");
	
	ImageView mBut1, mBut2, mBut3, mBut4;
	TextView mCateText1, mCateText2, mCateText3, mCateText4;
	
	/**
	 * Static so that setCurrentTabByTag can reach it without an instance; it stays null until
	 * onCreate calls setupIntent.
	 */
	public static TabHost mTabHost;
	Intent mShouYiIntent, mBoBaoIntent, mMoreIntent,mSheQuIntent;
	/**
	 * Starts as channel1, so the first tab counts as selected, and a click on channel1 before any
	 * other choice returns at once.
	 */
	int mCurTabId = R.id.channel1;

	private static MainActivity mainInstance;
	private DDAplication aplication;
	private LinearLayout bottomView;
	private LinearLayout channel1;
	private LinearLayout channel2;
	private LinearLayout channel3;
	private LinearLayout channel4;
	
	public static MainActivity getMainInstance() {
		return mainInstance;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android throws if content is
		// added first.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.main);
		mainInstance = this;
		aplication = new DDAplication();
		initEmojiModule();
		// Intents must exist before setupIntent builds the tab specs, and prepareView must find
		// the channel layouts before setTabWidths sizes them.
		prepareIntent();
		setupIntent();
		prepareView();
		setTabWidths();
	}

	private void initEmojiModule() {
		// Emoji data is loaded on a background thread with the application context, so the main
		// thread is not blocked during startup.
		new Thread(new Runnable() {
			public void run() {
				EmojiConversionUtil.getInstace().getFileText(getApplication());
			}
		}).start();

	}

	private void prepareView() {
		mBut1 = (ImageView) findViewById(R.id.imageView1);
		mBut2 = (ImageView) findViewById(R.id.imageView2);
		mBut3 = (ImageView) findViewById(R.id.imageView3);
		mBut4 = (ImageView) findViewById(R.id.imageView4);
		
		
		channel1 = (LinearLayout) findViewById(R.id.channel1);
		channel2 = (LinearLayout) findViewById(R.id.channel2);
		channel3 = (LinearLayout) findViewById(R.id.channel3);
		channel4 = (LinearLayout) findViewById(R.id.channel4);
		
		channel4.setOnClickListener(this);
		channel1.setOnClickListener(this);
		channel2.setOnClickListener(this);
		channel3.setOnClickListener(this);
		
		mCateText1 = (TextView) findViewById(R.id.textView1);
		mCateText2 = (TextView) findViewById(R.id.textView2);
		mCateText3 = (TextView) findViewById(R.id.textView3);
		mCateText4 = (TextView) findViewById(R.id.textView4);
		bottomView = (LinearLayout) findViewById(R.id.bottom_view);
	}

	private void prepareIntent() {
		mShouYiIntent = new Intent(this, AssertActivity.class);
		mBoBaoIntent = new Intent(this, BroadcastActivity.class);
		mMoreIntent = new Intent(this, MoreActivity.class);
		mSheQuIntent = new Intent(this, CommunityActivity.class);
	}

	/**
	 * The tabs are added in the same order as channel1 to channel4, which the index-to-id lookup
	 * in setCurrentTabByTag depends on.
	 */
	private void setupIntent() {
		mTabHost = getTabHost();
		mTabHost.addTab(buildTabSpec(TAB_TAG_SHOUYI, R.string.shouyi,
				R.drawable.v_assert, mShouYiIntent));
		mTabHost.addTab(buildTabSpec(TAB_TAG_BOBAO, R.string.bobao,
				R.drawable.v_rank, mBoBaoIntent));
		mTabHost.addTab(buildTabSpec(TAB_TAG_SHEQU, R.string.shequ,
				R.drawable.v_shequ, mSheQuIntent));
		mTabHost.addTab(buildTabSpec(TAB_TAG_MORE, R.string.more,
				R.drawable.v_more, mMoreIntent));
	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		return mTabHost.newTabSpec(tag)
				.setIndicator(getString(resLabel), 
						getResources().getDrawable(resIcon)).setContent(content);
	}
	public static void setCurrentTabByTag(String tab){	
		mTabHost.setCurrentTabByTag(tab);
		// The new tab index, 0 to 3, picks the matching channel view; for example, tag "shequ"
		// gives index 2, so channel3. onClick then refreshes the bar's icons and colours. Both
		// statics must be set, so this needs onCreate to have run.
		mainInstance.onClick(mainInstance.findViewById(new int[] { R.id.channel1, R.id.channel2, R.id.channel3, R.id.channel4 }[mTabHost.getCurrentTab()]));
	}
	
	@Override
	public void onClick(View v) {
		// A repeat click on the selected channel returns before any icon or colour is reset.
		if (mCurTabId == v.getId()) {
			return;
		}
		// All four icons and labels are reset first, so only the branch below leaves one
		// highlighted.
		mBut1.setImageResource(R.drawable.v_assert);
		mBut2.setImageResource(R.drawable.v_rank);
		mBut3.setImageResource(R.drawable.v_shequ);
		mBut4.setImageResource(R.drawable.v_more);
		mCateText1.setTextColor(COLOR1);
		mCateText2.setTextColor(COLOR1);
		mCateText3.setTextColor(COLOR1);
		mCateText4.setTextColor(COLOR1);
		switch (v.getId()) {
		case R.id.channel1:
			if (mCurTabId<v.getId()) {
				
			}else {
				
			}
			mTabHost.setCurrentTabByTag(TAB_TAG_SHOUYI);
			mBut1.setImageResource(R.drawable.v_assert_sel);
			mCateText1.setTextColor(COLOR2);
			break;
		case R.id.channel2:
			mTabHost.setCurrentTabByTag(TAB_TAG_BOBAO);
			mBut2.setImageResource(R.drawable.v_rank_sel);
			mCateText2.setTextColor(COLOR2);
			break;
		case R.id.channel4:
			mTabHost.setCurrentTabByTag(TAB_TAG_MORE);
			mBut4.setImageResource(R.drawable.v_more_sel);
			mCateText4.setTextColor(COLOR2);
			break;
		case R.id.channel3:
			mTabHost.setCurrentTabByTag(TAB_TAG_SHEQU);
			mBut3.setImageResource(R.drawable.v_shequ_s);
			mCateText3.setTextColor(COLOR2);
			break;
		default:
			break;
		}
		// Recorded after the switch, so the next click is compared against this channel.
		mCurTabId = v.getId();
	}
	
	private void setTabWidths(){
		
		int screenWidth = Utils.getScreenWidth(this);
		int firstWidth = (int) (screenWidth- getResources().getDimension(R.dimen.dimens_Menu_enlarge_width));
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT , LinearLayout.LayoutParams.MATCH_PARENT);
		System.out.println("----");
		param.width = firstWidth;
		// Integer division splits the width evenly: 1080 px gives 270 per channel, and 1081 also
		// gives 270, leaving 1 px unused.
		int commonWidth = screenWidth/4;
		LinearLayout.LayoutParams commonParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		commonParam.width = commonWidth;
		commonParam.gravity = Gravity.CENTER;
		// One LayoutParams object is shared by all four channels, so changing it later would
		// resize every channel.
		channel1.setLayoutParams(commonParam);
		channel2.setLayoutParams(commonParam);
		channel3.setLayoutParams(commonParam);
		channel4.setLayoutParams(commonParam);
	}
	
	public int getTabsHeight(){
		// The measured height is 0 until the layout has gone through a measure pass.
		return channel1.getMeasuredHeight();
	}
}

/*
 * Shows one of two guide overlays, chosen by the integer extra guide_type, and finishes when
 * either overlay or the guide button is tapped.
 */
package com.welvilin.broadcast;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.welvilin.R;

/**
 * 首次使用的引导层：guide_type 0 为资产页，1 为社区页；点击任意处关闭。
 */
public class IntroduceActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduce_activity);
		// Defaults to 0 when the extra is absent; any value other than 0 or 1, for example 2,
		// hides both overlays.
		int guideType = getIntent().getIntExtra("guide_type", 0);
		View assetsGuide = findViewById(R.id.guide_view1);
		View communityGuide = findViewById(R.id.guide_shequ_view);
		assetsGuide.setVisibility(guideType == 0 ? View.VISIBLE : View.GONE);
		communityGuide.setVisibility(guideType == 1 ? View.VISIBLE : View.GONE);
		assetsGuide.setOnClickListener(this);
		communityGuide.setOnClickListener(this);
		findViewById(R.id.guide_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}

/*
 * Screen for adding products. It hosts a tabbed SlidingTabsBasicFragment with setRank(false) and
 * opens SearchActivity in "add" mode from the search button. The most recent instance is kept in a
 * static field so other code can reach it, and that field is cleared on destroy.
 */
package com.welvilin.broadcast;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.welvilin.R;
import com.welvilin.view.SlidingTabsBasicFragment;

/**
 * 添加产品：宝宝、银行、基金产品库，可搜索添加。
 */
public class AddProductActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Holds the most recently created instance; it is null before onCreate and after that instance
	 * is destroyed.
	 */
	private static AddProductActivity instance = null;

	public static AddProductActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.add_product_activity);
		findViewById(R.id.add_product_back_btn).setOnClickListener(this);
		findViewById(R.id.add_product_search_btn).setOnClickListener(this);
		SlidingTabsBasicFragment mFrag = new SlidingTabsBasicFragment();
		mFrag.setRank(false);
		getSupportFragmentManager().beginTransaction().replace(R.id.sample_product_fragment, mFrag).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_product_back_btn:
			finish();
			break;
		case R.id.add_product_search_btn:
			Intent intent = new Intent(this, SearchActivity.class);
			// The "state" extra carries the value "add" to SearchActivity.
			intent.putExtra("state", "add");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The comparison keeps a newer instance registered if it was created before this one is
		// destroyed.
		if (instance == this) {
			instance = null;
		}
	}
}

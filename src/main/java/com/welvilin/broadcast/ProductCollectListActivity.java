/*
 * Shows three collection lists, one per tab, with exactly one visible at a time. tabs and lists
 * are parallel arrays: the tab at index i controls the list at the same index. showTab highlights
 * the chosen tab and hides every other list. The latest instance is exposed through a static
 * getter and cleared on destroy.
 */
package com.welvilin.broadcast;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;

/**
 * 我的收藏：宝宝、银行、基金三类收藏列表
 */
public class ProductCollectListActivity extends BaseAcitivity implements View.OnClickListener {

	private static ProductCollectListActivity instance;
	private TextView[] tabs;
	private View[] lists;

	public static ProductCollectListActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.product_collect_list);
		tabs = new TextView[] { (TextView) findViewById(R.id.collect_tab_baobao),
				(TextView) findViewById(R.id.collect_tab_bank), (TextView) findViewById(R.id.collect_tab_fund) };
		lists = new View[] { findViewById(R.id.internet_collect_list), findViewById(R.id.bank_collect_list),
				findViewById(R.id.fund_collect_list) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		findViewById(R.id.product_collect_back_layout).setOnClickListener(this);
		// Starts on the first tab, whose list is internet_collect_list.
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.product_collect_back_layout) {
			finish();
			return;
		}
		// Matches the clicked view by identity against the tab array; a click from any other view
		// changes nothing.
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		for (int i = 0; i < tabs.length; i++) {
			// The selected tab's text uses opaque 0xFFDD4242 and the others use gray; for example,
			// showTab(2) leaves only fund_collect_list visible.
			tabs[i].setTextColor(i == index ? 0xFFDD4242 : Color.GRAY);
			lists[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if the field still points at this instance, so a newer one stays reachable.
		if (instance == this) {
			instance = null;
		}
	}
}

/*
 * Builds a two-page message screen. Tab text views already in the layout get titles and switch a
 * ViewPager when clicked, and page changes in turn update which tab is selected. Both page views
 * are created once per onCreateView, and the adapter adds and removes those same instances.
 */
package com.welvilin.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.broadcast.MyMessageLayout;
import com.welvilin.broadcast.SystemMessageList;

/**
 * 我的消息：产品提醒与系统消息两个标签页
 */
public class SlidingTabMyMessageFragment extends Fragment {

	private static final String[] TITLES = { "产品提醒", "系统消息" };

	private View[] pages;
	private TextView[] tabs;
	private ViewPager viewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mymessage, container, false);
		// Page order must match TITLES: index 0 is the product reminder page and index 1 the
		// system message list.
		pages = new View[] { new MyMessageLayout(getActivity()), new SystemMessageList(getActivity()) };
		LinearLayout tabLayout = (LinearLayout) view.findViewById(R.id.sliding_tabs);
		tabs = new TextView[TITLES.length];
		for (int i = 0; i < TITLES.length; i++) {
			final int index = i;
			// Expects the sliding_tabs layout to hold at least two TextView children in title
			// order.
			tabs[i] = (TextView) tabLayout.getChildAt(i);
			tabs[i].setText(TITLES[i]);
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// viewPager is assigned below, before any click can happen, so the listener
					// can use it.
					viewPager.setCurrentItem(index);
				}
			});
		}
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Re-adding a cached page relies on destroyItem having removed it first, because a
				// view can have only one parent.
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// Marks the first tab as selected at the start, since the page-change listener is only set
		// after the adapter and is not called for the initial page.
		selectTab(0);
		return view;
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == position);
		}
	}

}

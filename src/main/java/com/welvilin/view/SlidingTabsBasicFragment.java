/*
 * Builds a tabbed product screen in one of two modes, chosen by setRank: ranking mode with seven
 * tabs sized to their text, or add mode with three equal-width tabs. Each mode has its own layout
 * and view ids. Tabs are created in code and switch the ViewPager when clicked, and page changes
 * recolor the tabs. Pages are built lazily by createPage on first display and cached in pages, so
 * returning to a tab reuses its view.
 */
package com.welvilin.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.broadcast.BankProductActivity;
import com.welvilin.broadcast.FundProductAddActivity;
import com.welvilin.broadcast.InternetProductActivity;

/**
 * 播报页（rank 为 true：宝宝、银行、基金排行及各类基金）与添加产品页（rank 为 false：宝宝、银行、基金产品库）的标签页。
 */
public class SlidingTabsBasicFragment extends Fragment {

	private static final String[] RANK_TITLES = {"宝宝", "银行", "基金", "货币基金", "债券基金", "混合基金", "股票基金"};
	private static final String[] ADD_TITLES = {"宝宝", "银行", "基金"};

	/**
	 * Read in both onCreateView and onViewCreated, so setRank must be called before the fragment's
	 * view is created for the layout and the pages to agree.
	 */
	private boolean rank = true;
	private String[] titles;
	private View[] pages;
	private LinearLayout tabs;
	private ViewPager viewPager;

	public void setRank(boolean rank) {
		this.rank = rank;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Ranking and add modes inflate different layouts; onViewCreated picks the matching
		// tab-row and pager ids.
		return inflater.inflate(rank ? R.layout.fragment_sample : R.layout.fragment_add, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		titles = rank ? RANK_TITLES : ADD_TITLES;
		pages = new View[titles.length];
		tabs = (LinearLayout) view.findViewById(rank ? R.id.sliding_tabs : R.id.sliding_tabs_add);
		viewPager = (ViewPager) view.findViewById(rank ? R.id.viewpager : R.id.viewpager_add);
		for (int i = 0; i < titles.length; i++) {
			final int index = i;
			TextView tab = new TextView(getActivity());
			tab.setText(titles[i]);
			tab.setGravity(Gravity.CENTER);
			// These padding values are in pixels, not dp.
			tab.setPadding(24, 0, 24, 0);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			// In ranking mode each tab takes its text width. In add mode, width 0 with weight 1
			// splits the row into equal thirds.
			tabs.addView(tab, new LinearLayout.LayoutParams(rank ? ViewGroup.LayoutParams.WRAP_CONTENT : 0,
					ViewGroup.LayoutParams.MATCH_PARENT, rank ? 0 : 1));
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return titles.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is created once and kept. destroyItem only detaches it from the pager,
				// so the view survives paging away.
				if (pages[position] == null) {
					pages[position] = createPage(getActivity(), position);
				}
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
		selectTab(0);
	}

	private View createPage(Context context, int position) {
		// Add mode maps position 0 to the internet product view and 1 to the bank product view;
		// any later position gives the fund add view.
		if (!rank) {
			switch (position) {
			case 0:
				return new InternetProductActivity(context);
			case 1:
				return new BankProductActivity(context);
			default:
				return new FundProductAddActivity(context);
			}
		}
		switch (position) {
		case 0:
			return new NetworkProductList(context);
		case 1:
			// Only the bank list is told to load its data at creation; the other lists are
			// returned as constructed.
			BankProductList bankList = new BankProductList(context);
			bankList.getData();
			return bankList;
		case 2:
			return new FundProductList(context);
		case 3:
			return new FundMoneyListView(context);
		case 4:
			return new FundBondListView(context);
		case 5:
			return new FundMixListView(context);
		// Position 6 and beyond gives the stock fund list, which matches the last ranking title.
		default:
			return new FundStockListView(context);
		}
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			// The selected tab gets the first color and every other child of the tab row gets the
			// second.
			tab.setTextColor(i == position ? 0xffdd4242 : 0xff2a2a2a);
		}
	}
}

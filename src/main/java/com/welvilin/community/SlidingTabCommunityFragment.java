/*
 * Builds a tabbed pager: a row of text tabs over a ViewPager, kept in step both ways. Tab clicks
 * move the pager, and page changes recolor the tabs. getTitles and createPage are the hooks a
 * subclass overrides; the title count sets the page count. Each page view is built on first
 * display and cached in mPages. The first page here is itself a switcher: three text tabs over a
 * frame that shows one lazily built list at a time.
 */
package com.welvilin.community;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.community_sub.SubViewChanPinJianYi;
import com.welvilin.community_sub.SubViewJingHua;
import com.welvilin.community_sub.SubViewLastReply;
import com.welvilin.community_sub.SubViewLiCaiJiQiao;
import com.welvilin.community_sub.SubViewNewest;
import com.welvilin.community_sub.SubViewYuEBao;

/**
 * 社区首页的分页：推荐（最新回复/最新发帖/精华）、宝宝军团、银行理财、基金
 */
public class SlidingTabCommunityFragment extends Fragment {

	/**
	 * ARGB colors for the selected tab and for all other tabs, applied by selectTab.
	 */
	private static final int COLOR_SELECTED = 0xffdd4242;
	private static final int COLOR_NORMAL = 0xff2a2a2a;

	protected Context mContext;
	private ViewPager mViewPager;
	private LinearLayout mTabs;
	/**
	 * One slot per title. A page stays here after destroyItem detaches it, so returning to it
	 * reuses the same view and its state.
	 */
	private View[] mPages;

	protected String[] getTitles() {
		return new String[] { "推荐", "宝宝军团", "银行理财", "基金" };
	}

	/**
	 * Must return a view for every index below getTitles().length. The default branch serves index
	 * 3 and any higher index.
	 */
	protected View createPage(int position) {
		switch (position) {
		case 0:
			return createRecommendPage();
		case 1:
			return new SubViewYuEBao(mContext, "5").getView();
		case 2:
			return new SubViewLiCaiJiQiao(mContext, "12").getView();
		default:
			return new SubViewChanPinJianYi(mContext, "13").getView();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_community, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Set before the pager adapter is installed, since createPage and the tab builders need a
		// context.
		mContext = getActivity();
		mTabs = (LinearLayout) view.findViewById(R.id.sliding_tabs_community);
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager_community);
		final String[] titles = getTitles();
		mPages = new View[titles.length];
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return titles.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}

			@Override
			public boolean isViewFromObject(View v, Object object) {
				return v == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				if (mPages[position] == null) {
					mPages[position] = createPage(position);
				}
				container.addView(mPages[position]);
				return mPages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		initTabs(mTabs, titles, new OnTabListener() {
			@Override
			public void onTab(int position) {
				mViewPager.setCurrentItem(position);
			}
		});
		// Swipes reach the tab row only through this listener. setCurrentItem from a tab click
		// also fires it, which recolors the same tab again.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(mTabs, position);
			}
		});
	}

	/** 推荐页：顶部三个切换键，下方显示对应列表 */
	private View createRecommendPage() {
		LinearLayout page = new LinearLayout(mContext);
		page.setOrientation(LinearLayout.VERTICAL);
		final LinearLayout switcher = new LinearLayout(mContext);
		final FrameLayout content = new FrameLayout(mContext);
		// The switcher height is 36 dp converted to pixels, e.g. density 3.0 gives 108 px. The
		// content frame has height 0 and weight 1, so it takes all remaining height.
		page.addView(switcher, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (36 * mContext.getResources().getDisplayMetrics().density)));
		page.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		// Each list is built on the first selection of its tab and then kept, so switching back
		// reuses the same view.
		final View[] lists = new View[3];
		OnTabListener listener = new OnTabListener() {
			@Override
			public void onTab(int position) {
				if (lists[position] == null) {
					switch (position) {
					case 0:
						lists[0] = new SubViewLastReply(mContext, "").getView();
						break;
					case 1:
						lists[1] = new SubViewNewest(mContext, "").getView();
						break;
					default:
						lists[2] = new SubViewJingHua(mContext, "").getView();
						break;
					}
				}
				// Only one list is attached at a time. Removing first also keeps a view from being
				// added while it still has this frame as its parent, which would throw.
				content.removeAllViews();
				content.addView(lists[position]);
			}
		};
		initTabs(switcher, new String[] { "最新回复", "最新发帖", "精华" }, listener);
		// Shows the first list at once. initTabs has already colored tab 0, so the switcher and
		// the content start in step.
		listener.onTab(0);
		return page;
	}

	interface OnTabListener {
		void onTab(int position);
	}

	/**
	 * Adds one equal-width tab per title (width 0, weight 1). Each click colors its own row and
	 * then calls the listener with the tab's index. Tab 0 starts marked.
	 */
	private void initTabs(final LinearLayout tabs, String[] titles, final OnTabListener listener) {
		for (int i = 0; i < titles.length; i++) {
			final int position = i;
			TextView tab = new TextView(mContext);
			tab.setText(titles[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(tabs, position);
					listener.onTab(position);
				}
			});
			tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		selectTab(tabs, 0);
	}

	/**
	 * Casts every child to TextView, so the row passed in must hold only tabs.
	 */
	private void selectTab(LinearLayout tabs, int position) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			((TextView) tabs.getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}
}

/*
 * Reuses the parent's tabbed pager with three personal pages. Because createPage is overridden,
 * the parent's recommended switcher page is never built here, and the default branch serves index
 * 2.
 */
package com.welvilin.community;

import android.view.View;

import com.welvilin.community_sub.UserCenMyFav;
import com.welvilin.community_sub.UserCenMyForum;
import com.welvilin.community_sub.UserCenMyReply;

/**
 * 个人中心的分页：我的帖子、我的回复、我的收藏
 */
public class SlidingTabPersonCommunityFragment extends SlidingTabCommunityFragment {

	@Override
	protected String[] getTitles() {
		return new String[] { "我的帖子", "我的回复", "我的收藏" };
	}

	@Override
	protected View createPage(int position) {
		switch (position) {
		case 0:
			return new UserCenMyForum(mContext).getView();
		case 1:
			return new UserCenMyReply(mContext).getView();
		default:
			return new UserCenMyFav(mContext).getView();
		}
	}
}

/*
 * A ListView with a pull-down header. The header grows as the user drags from the top and switches
 * to a release prompt past 60dp; on release it calls the refresh listener and stays open until
 * completeRefreshing. A state field (normal, pull, release, refreshing) sets the header's arrow,
 * spinner, text and height, and touch handling moves between the states. Because the header
 * occupies adapter position 0, click, long-click and setSelection positions are shifted by one, so
 * callers work in data positions.
 */
package com.welvilin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvilin.R;

/**
 * 下拉刷新列表。下拉头不算在位置里：点击、长按和setSelection的位置仍是数据的位置。
 */
public class RefreshableListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh(RefreshableListView listView);
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private OnRefreshListener mOnRefreshListener;
	private View mHeaderContainer;
	private View mHeaderView;
	private View mArrow;
	private ProgressBar mProgress;
	private TextView mText;
	private int mHeaderHeight;
	private int mState = STATE_NORMAL;
	/**
	 * Y coordinate where a drag that may open the header began. -1 means there is no such drag,
	 * either because the touch started below the top or because it has ended.
	 */
	private float mDownY = -1;

	public RefreshableListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// The header row is added once as a non-selectable header view. Only the height of its
		// inner view changes, and it starts at 0 so it takes no space.
		mHeaderContainer = LayoutInflater.from(context).inflate(R.layout.refreshable_list_header, this, false);
		mHeaderView = mHeaderContainer.findViewById(R.id.refreshable_list_header);
		mArrow = mHeaderContainer.findViewById(R.id.refreshable_list_arrow);
		mProgress = (ProgressBar) mHeaderContainer.findViewById(R.id.refreshable_list_progress);
		mText = (TextView) mHeaderContainer.findViewById(R.id.refreshable_list_text);
		// Height used as both the release threshold and the refreshing height: 60dp in pixels, so
		// 120 at density 2.0.
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		addHeaderView(mHeaderContainer, null, false);
		setHeaderHeight(0);
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		mOnRefreshListener = l;
	}

	/** 显示正在刷新，不触发监听（调用者自己随后加载数据） */
	public void setinitStatus() {
		// Shows the refreshing header without calling the listener. completeRefreshing must
		// follow, because while refreshing the header stays open and drag moves are ignored.
		setState(STATE_REFRESHING);
	}

	/** 刷新结束，收起下拉头 */
	public void completeRefreshing() {
		setState(STATE_NORMAL);
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener l) {
		if (l == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header, so clicks on it are dropped. Other rows are passed on
				// as data positions, so row 3 becomes 2.
				if (position >= 1)
					l.onItemClick(parent, view, position - 1, id);
			}
		});
	}

	@Override
	public void setOnItemLongClickListener(final OnItemLongClickListener l) {
		if (l == null) {
			super.setOnItemLongClickListener(null);
			return;
		}
		super.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return position >= 1 && l.onItemLongClick(parent, view, position - 1, id);
			}
		});
	}

	@Override
	public void setSelection(int position) {
		// Callers pass a data position, and adding one skips the header.
		super.setSelection(position + 1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a press while the list is scrolled fully to the top can start a pull.
			mDownY = atTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mState == STATE_REFRESHING)
				break;
			// If the press started mid-list, the pull starts from the first move seen after the
			// list reaches the top.
			if (mDownY < 0) {
				if (atTop())
					mDownY = ev.getY();
				break;
			}
			// Halving the finger distance adds resistance. A 150-pixel drag opens the header 75
			// pixels, which against a 120-pixel threshold still counts as a pull.
			int pull = (int) ((ev.getY() - mDownY) / 2);
			if (pull > 0) {
				setHeaderHeight(pull);
				setState(pull >= mHeaderHeight ? STATE_RELEASE : STATE_PULL);
				// Consuming the move stops the list from scrolling while the header is being
				// pulled.
				return true;
			} else if (mState != STATE_NORMAL) {
				setState(STATE_NORMAL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDownY = -1;
			// Releasing past the threshold starts a refresh, and releasing short of it collapses
			// the header. Both consume the event, so the list does not act on it.
			if (mState == STATE_RELEASE) {
				setState(STATE_REFRESHING);
				if (mOnRefreshListener != null)
					mOnRefreshListener.onRefresh(this);
				return true;
			} else if (mState == STATE_PULL) {
				setState(STATE_NORMAL);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean atTop() {
		// The list is at the top when the header is the first visible item and its top is not
		// above the top padding. An empty child list also counts as at the top.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	/**
	 * Updates the header's arrow, spinner and text for the new state. Normal also collapses the
	 * header and refreshing sets it to full height, while pull and release leave the height to the
	 * touch handler.
	 */
	private void setState(int state) {
		mState = state;
		switch (state) {
		case STATE_NORMAL:
			setHeaderHeight(0);
			break;
		case STATE_PULL:
			mArrow.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.GONE);
			mText.setText(R.string.refreshable_pull);
			break;
		case STATE_RELEASE:
			mArrow.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.GONE);
			mText.setText(R.string.refreshable_release);
			break;
		case STATE_REFRESHING:
			mArrow.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
			mText.setText(R.string.refreshable_refreshing);
			setHeaderHeight(mHeaderHeight);
			break;
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
		// A zero height also hides the view, so the collapsed header takes no space.
		mHeaderView.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
	}
}

/*
 * Backs a fixed three-row menu, one row per label in mList. Each row shows an arrow, its label and
 * a leading icon; row 2 gets the favourites icon. A boolean array marks the one selected row,
 * which gets the selection background. A tap selects that row, passes its position to
 * ICallBackShow.onShowSubView, and then invalidates the list so every row redraws. The static
 * instance keeps the most recently constructed adapter.
 */
package com.welvilin.community;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.community_sub.AbsSubView;
import com.welvilin.widget.slide_menu.ICallBackShow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuListAdapter extends BaseAdapter {

	private static final String TAG = MenuListAdapter.class.getSimpleName();
	private static final String KEY_IMG = "menuIcon";
	private static final String KEY_TEXT = "menuText";
	/**
	 * The number of labels fixes getCount, the size of mIsPressed and the rows built in init.
	 */
	public static final String[] mList = {  "我的帖子", "我的回复", "我的收藏" };

	private final int mItemCount = mList.length;
	/**
	 * One entry per row; after init or changeState, at most one entry is true.
	 */
	private final boolean[] mIsPressed = new boolean[mItemCount];

	private static final int ITEM_SELECT_IMG = R.drawable.menu_item_bg_sel;
	private static final int GO_TO_IMG = R.drawable.goto_page;

	private Context mContext = null;
	private List<Map<String, Object>> mItemList = null;
	private LayoutInflater mInflater = null;

	private int mPressedIndex = 0;
	private ICallBackShow mICallBackShow = null;
	/**
	 * Each new adapter overwrites this, so getInstance returns the latest one.
	 */
	private static MenuListAdapter instance;

	public MenuListAdapter(Context context, int index, ICallBackShow callBackShow) {
		this.mContext = context;
		// An index outside 0–2 leaves no row selected.
		this.mPressedIndex = index;
		this.mICallBackShow = callBackShow;
		instance = this;
		init();
	}
	
	public static MenuListAdapter getInstance(){
		return instance;
	}

	private void init() {
		mInflater = LayoutInflater.from(mContext);
		mItemList = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < mItemCount; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Every row gets the same arrow drawable; only the text differs.
			map.put(KEY_IMG, GO_TO_IMG);
			map.put(KEY_TEXT, mList[i]);
			mItemList.add(map);

			mIsPressed[i] = (i == mPressedIndex);
		}

	}

	@Override
	public int getCount() {
		return mItemCount;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final int po = position;
		HolderView holderView;

		// Recycled rows reuse the holder stored as the tag, so findViewById runs only when a row
		// is inflated.
		if (convertView == null) {

			holderView = new HolderView();
			convertView = mInflater.inflate(R.layout.menu_list_item, null);
			holderView.icon = (ImageView) convertView
					.findViewById(R.id.menuIcon);
			holderView.tv = (TextView) convertView.findViewById(R.id.menuText);
			holderView.divider = (ImageView) convertView.findViewById(R.id.divier_view);
			holderView.preIcon = (ImageView) convertView.findViewById(R.id.pre_icon);

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		holderView.icon.setBackgroundResource((Integer) mItemList.get(position).get(KEY_IMG));
		holderView.tv.setText((String) mItemList.get(position).get(KEY_TEXT));
		// The icon is set on every bind, so a recycled view never keeps the previous row's icon.
		if(position == 2){
			holderView.preIcon.setBackgroundResource(R.drawable.shoucang_icon);
		}else{
			holderView.preIcon.setBackgroundResource(R.drawable.tie_icon);
		}
		if(position == 6){
			holderView.divider.setVisibility(View.VISIBLE);
		}else{
			holderView.divider.setVisibility(View.GONE);
		}
		// Unpressed rows are reset to transparent; a pressed row gets the selection
		// background.
		if (!mIsPressed[position]) {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		} else {
			convertView.setBackgroundResource(ITEM_SELECT_IMG);
		}
		// A new listener is set on each bind so it captures this row's index.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				System.out.println("-------onSubpause"+AbsSubView.tag);
				
				// Selection changes before the callback; invalidating afterwards redraws every
				// background.
				changeState(po);
				gotoActivity(po);
				MenuListAdapter.this.notifyDataSetInvalidated();
			}
		});

		return convertView;
	}
	

	/**
	 * Clears every row, then marks one; a position outside 0–2 throws on the array access.
	 */
	public void changeState(int position) {

		for (int i = 0; i < mItemCount; i++) {
			mIsPressed[i] = false;
		}

		mIsPressed[position] = true;
	}

	private void gotoActivity(int position) {
		// With no callback, a tap only moves the selection.
		if(mICallBackShow !=null){
			mICallBackShow.onShowSubView(position);
		}
	}

	private final class HolderView {
		private ImageView icon = null;
		private TextView tv = null;
		private ImageView divider = null;
		private ImageView preIcon;
	}

}

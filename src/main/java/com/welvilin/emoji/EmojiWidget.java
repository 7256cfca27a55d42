/*
 * An emoji picker panel shown under an input. It holds pages of seven-column grids, built once
 * from the shared emoji table, and each page ends with a delete key. A tap inserts the tapped code
 * as an image span at the cursor of the target EditText, or deletes the code or single character
 * before the cursor. Taps do nothing until setTargetET is called. Showing and hiding toggle only
 * the face-choose view.
 */
package com.welvilin.emoji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvilin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入框下方的表情面板：点选表情插入到目标输入框，最后一格为删除键
 */
public class EmojiWidget extends RelativeLayout {

	private Context mContext;
	private View mFaceChoose;
	private ViewPager mViewPager;
	private EditText mTargetET;

	public EmojiWidget(Context context) {
		this(context, null);
	}

	public EmojiWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.custom_facerelativelayout, this, true);
		mFaceChoose = findViewById(R.id.ll_facechoose);
		mViewPager = (ViewPager) findViewById(R.id.vp_contains);
		initPages();
	}

	public void setTargetET(EditText et) {
		mTargetET = et;
	}

	public void hideEmoji() {
		mFaceChoose.setVisibility(View.GONE);
	}

	public void autoShowOrHideEmoji() {
		// Flips between visible and gone. An INVISIBLE panel also becomes visible.
		mFaceChoose.setVisibility(mFaceChoose.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	private void initPages() {
		final EmojiConversionUtil util = EmojiConversionUtil.getInstace();
		final List<View> pages = new ArrayList<View>();
		// Each page holds up to PAGE_SIZE codes plus the delete key, e.g. 20 + 1 = 21 cells, three
		// full rows of seven.
		int count = util.getPageCount(mContext);
		for (int i = 0; i < count; i++) {
			// A view into the shared code list, captured by the click handler below.
			final List<String> codes = util.getPageCodes(mContext, i);
			GridView grid = new GridView(mContext);
			grid.setNumColumns(7);
			grid.setAdapter(new FaceAdapter(codes));
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Positions past this page's codes can only be the extra delete cell.
					if (position < codes.size()) {
						insertEmoji(codes.get(position));
					} else {
						deleteBefore();
					}
				}
			});
			pages.add(grid);
		}
		// All page views exist up front; the adapter only attaches and detaches them.
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	private void insertEmoji(String code) {
		if (mTargetET == null) {
			return;
		}
		// getSelectionStart can be -1 when there is no cursor, so it is raised to 0 and the code
		// goes at the start.
		int start = Math.max(mTargetET.getSelectionStart(), 0);
		// Inserts a span-carrying string, so the image shows at once. A selected range is not
		// replaced; the code goes at its start.
		mTargetET.getText().insert(start,
				EmojiConversionUtil.getInstace().getExpressionString(mContext, code));
	}

	private void deleteBefore() {
		if (mTargetET == null) {
			return;
		}
		Editable text = mTargetET.getText();
		int end = Math.max(mTargetET.getSelectionStart(), 0);
		// Nothing before the cursor to delete.
		if (end == 0) {
			return;
		}
		int len = EmojiConversionUtil.getInstace().codeLengthBefore(text.toString(), end);
		// Removes a whole code when one ends at the cursor, otherwise one character. For example,
		// with the cursor at 6 right after "[ab]", it deletes 2 to 6.
		text.delete(end - (len > 0 ? len : 1), end);
	}

	private class FaceAdapter extends BaseAdapter {
		private List<String> codes;

		FaceAdapter(List<String> codes) {
			this.codes = codes;
		}

		@Override
		public int getCount() {
			// One cell more than the codes for the delete key, also on a shorter last page.
			return codes.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position < codes.size() ? codes.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Reuses recycled cells. Both branches below set the image and description, so no
				// stale icon remains.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.emoji_item, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.iv_image);
			if (position < codes.size()) {
				image.setImageResource(EmojiConversionUtil.getInstace().getResId(mContext, codes.get(position)));
				image.setContentDescription(codes.get(position));
			} else {
				image.setImageResource(R.drawable.face_del_icon);
				image.setContentDescription("删除");
			}
			return convertView;
		}
	}
}

/*
 * Adapter for a list of collected fund entries. Each row shows a name, a code and a logo loaded
 * through Universal Image Loader with rounded corners and a placeholder. While binding, getView
 * also detects when the last row is shown and calls the registered LastOneRefreshListener so the
 * owner can load the next page. mLastRefreshPos stops the same last position from triggering
 * twice, and the owner can change it through setmLastRefreshPos.
 */
package com.welvilin.broadcast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class FundCollectAdapter extends BaseAdapter {

	private ArrayList<InternetCollcet> productList;
	private Context context;
	DisplayImageOptions options;
	private ImageLoader mImageLoader;
	private ImageLoadingListener animateFirstListener;

	private LastOneRefreshListener mLastOneRefreshListener;

	/**
	 * Paging triggers only once the list holds at least this many items.
	 */
	private final int PAGE_SIZE = 10;// 每次请求后台加载的数量
	/**
	 * Last position that already triggered a load; it starts at 0.
	 */
	private int mLastRefreshPos = 0;// 上一次触发加载更多时，最后项的位置

	public FundCollectAdapter(Context context, int resource,
			int textViewResourceId, ArrayList<InternetCollcet> productList) {
		this.productList = productList;
		this.context = context;
		mImageLoader = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();
		// The same drawable is shown while loading, for an empty URI and on failure. Images are
		// cached in memory and on disk and drawn with corner radius 20.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.rc_item_bg)
				.showImageForEmptyUri(R.drawable.rc_item_bg)
				.showImageOnFail(R.drawable.rc_item_bg).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
	}

	public FundCollectAdapter(Context context,
			ArrayList<InternetCollcet> productList) {
		// The resource ids are not used by this adapter.
		this(context, 0, 0, productList);
	}

	@Override
	public int getCount() {
		return productList != null && productList.size() > 0 ? productList
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return productList != null && productList.size() > 0 ? productList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		// 显示到最后一项时触发加载更多
		if (productList != null && mLastOneRefreshListener != null) {
			int lastItemPos = productList.size() - 1;
			// With 10 items lastItemPos is 9, so showing row 9 triggers once and stores 9; showing
			// it again does nothing until more items arrive and lastItemPos moves to 19. With 5
			// items, 4 is below 9, so nothing triggers.
			if (position == lastItemPos && mLastRefreshPos != lastItemPos
					&& lastItemPos >= PAGE_SIZE - 1) {
				mLastRefreshPos = position;
				mLastOneRefreshListener.onLastOneTrigger();
			}

		}

		// Child views are looked up only for new row views and cached in the tag for recycled
		// ones.
		if (v == null) {
			ItemView itemView = new ItemView();
			v = LayoutInflater.from(context).inflate(
					R.layout.product_fund_item_view, null);
			itemView.productOwnedText = (TextView) v
					.findViewById(R.id.product_owned);
			itemView.productName = (TextView) v
					.findViewById(R.id.product_fund_product_name);
			itemView.addFlagText = (TextView) v.findViewById(R.id.add_flag);
			itemView.productCode = (TextView) v.findViewById(R.id.product_code);
			itemView.amountText = (ImageView) v
					.findViewById(R.id.product_fund_amout_text);
			itemView.logo = (ImageView) v
					.findViewById(R.id.product_item_view_imges);
			v.setTag(itemView);
		}
		ItemView itemView = (ItemView) v.getTag();

		InternetCollcet entity = productList.get(position);
		itemView.productName.setText(entity.getPro_name());
		// The fund code is shown after the "代码：" label.
		itemView.productCode.setText("代码：" + entity.getFund_code());
		mImageLoader.displayImage(entity.getLogo(), itemView.logo, options,
				animateFirstListener);
		// The add-flag text and amount image are hidden on every bind, so recycled rows never show
		// them.
		itemView.addFlagText.setVisibility(View.GONE);
		itemView.amountText.setVisibility(View.GONE);

		return v;
	}

	class ItemView {
		private ImageView logo;
		private TextView productName;
		private TextView productCode;
		private ImageView amountText;
		private TextView addFlagText;
		private TextView productOwnedText;

	}

	/**
	 * Setting a value other than the current last position lets that position trigger a load
	 * again.
	 */
	public void setmLastRefreshPos(int mLastRefreshPos) {
		this.mLastRefreshPos = mLastRefreshPos;
	}

	public void setAutoRefreshListener(
			LastOneRefreshListener lastOneRefreshListener) {
		mLastOneRefreshListener = lastOneRefreshListener;
	}

	/**
	 * Called from getView when the last row of a full-enough list is bound for the first time.
	 */
	public interface LastOneRefreshListener {
		public void onLastOneTrigger();
	}
}

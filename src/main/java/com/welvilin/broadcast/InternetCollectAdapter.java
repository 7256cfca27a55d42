/*
 * Binds a list of InternetCollcet entries to rows showing the product name, the organisation name
 * and a rounded logo loaded through the image loader. The list reference passed in is used
 * directly, so changes the caller makes to it show up on the next refresh. When the last row of a
 * list at least one page long is drawn, a registered listener is told once, so the caller can load
 * the next page. Row views are reused through a holder stored as the view's tag.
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

public class InternetCollectAdapter extends BaseAdapter {
	private InternetCollcet entity;
	private Context context;
	DisplayImageOptions options;
	private ImageLoader mImageLoader;
	private ImageLoadingListener animateFirstListener;
	private String proName;
	private ArrayList<InternetCollcet> productList;

	private LastOneRefreshListener mLastOneRefreshListener;
	private final int PAGE_SIZE = 10;
	/**
	 * Remembers the index the last-row trigger last fired for, so redrawing that same row does not
	 * fire it again.
	 */
	private int mLastRefreshPos = 0;

	/**
	 * Only the context and list are kept from these arguments.
	 */
	public InternetCollectAdapter(Context context, int resource,
			int textViewResourceId, ArrayList<InternetCollcet> productList) {
		this.productList = productList;
		this.context = context;

		mImageLoader = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();
		// The same drawable serves for loading, empty URI and failure; images are cached in memory
		// and on disk and drawn with a corner radius of 20.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.rc_item_bg)
				.showImageForEmptyUri(R.drawable.rc_item_bg)
				.showImageOnFail(R.drawable.rc_item_bg).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
	}

	public InternetCollectAdapter(Context context,
			ArrayList<InternetCollcet> productList) {
		this(context, 0, 0, productList);
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		if (productList != null && productList.size() > 0)

			return productList.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (productList != null && productList.size() > 0) {
			return productList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		// With 10 items the last index is 9, which is at least PAGE_SIZE - 1, so drawing position
		// 9 fires once and stores 9. With 9 items the last index is 8, so nothing fires and a
		// short list counts as the final page.
		if (productList != null && mLastOneRefreshListener != null) {
			int value = productList.size() - 1;
			if (position == value && mLastRefreshPos != value
					&& value >= PAGE_SIZE - 1) {
				mLastRefreshPos = position;
				mLastOneRefreshListener.onLastOneTrigger();
			}
		}

		if (v == null) {
			ItemView itemView = new ItemView();
			LayoutInflater inflater = LayoutInflater.from(this.context);
			v = inflater.inflate(R.layout.product_item_view, null);
			itemView.productOwnedText = (TextView) v
					.findViewById(R.id.product_owned);
			itemView.productName = (TextView) v
					.findViewById(R.id.product_name);
			itemView.addFlagText = (TextView) v
					.findViewById(R.id.add_flag);
			itemView.amountText = (ImageView) v
					.findViewById(R.id.amout_text);
			itemView.logo = (ImageView) v.findViewById(R.id.product_item_view_imges);
			v.setTag(itemView);
		}
		ItemView itemView = (ItemView) v.getTag();
		// entity and proName are overwritten on every call, so they hold the most recently drawn
		// row.
		entity = (InternetCollcet) productList.get(position);
		itemView.productName.setText(entity.getPro_name());
		proName = entity.getPro_name();

		// The amount and added flag are always hidden in this list.
		itemView.amountText.setVisibility(View.GONE);
		itemView.addFlagText.setVisibility(View.GONE);// 没有添加
		itemView.productOwnedText.setText(entity.getOrg_name());
		mImageLoader.displayImage(entity.getLogo(),itemView.logo,options,animateFirstListener);
		return v;
	}

	/**
	 * Lets the caller reset the stored trigger position, for example to 0 after a reload, so the
	 * same last index can fire again.
	 */
	public void setmLastRefreshPos(int mLastRefreshPos) {
		this.mLastRefreshPos = mLastRefreshPos;
	}

	class ItemView {

		private TextView productOwnedText;
		private TextView productName;
		private ImageView amountText;
		private ImageView logo;
		private TextView addFlagText;
	}

	public void setAutoRefreshListener(
			LastOneRefreshListener lastOneRefreshListener) {
		mLastOneRefreshListener = lastOneRefreshListener;
	}

	/**
	 * Implemented by the caller to load more data when the last row of a full page is displayed.
	 */
	public interface LastOneRefreshListener {
		public void onLastOneTrigger();
	}
}

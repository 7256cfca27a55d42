/*
 * Binds a list of InternetProduct entries to product_item_view rows using the view-holder pattern.
 * Each row shows the product name and organisation. It loads the logo through the global Universal
 * Image Loader with a rounded placeholder style and memory and disk caching. It switches between
 * an "added" look and a normal look based on the entry's added value. The list is held by
 * reference, so changes the caller makes to it appear after notifyDataSetChanged.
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

/**
 * 宝宝产品库列表（热门在前，其余按首字母）。
 */
public class InternetProductAdapter extends BaseAdapter {

	/**
	 * View holder stored in each row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	class ItemView {
		private TextView productName;
		private TextView productOwnedText;
		private TextView addFlagText;
		private ImageView amountText;
		private ImageView logo;
	}

	private Context context;
	private ArrayList<InternetProduct> productList;
	private ImageLoader mImageLoader;
	private ImageLoadingListener animateFirstListener;
	/**
	 * Built once per adapter: the same rc_item_bg drawable serves as the loading, empty-URI and
	 * failure image, and bitmaps are drawn with corners rounded by 20 pixels.
	 */
	DisplayImageOptions options;

	public InternetProductAdapter(Context context, ArrayList<InternetProduct> productList) {
		this.context = context;
		this.productList = productList;
		mImageLoader = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.rc_item_bg)
		.showImageForEmptyUri(R.drawable.rc_item_bg)
		.showImageOnFail(R.drawable.rc_item_bg)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(20))
		.build();
	}

	public int getCount() {
		// A null list gives zero rows, so the list then never calls getItem or getView.
		return productList == null ? 0 : productList.size();
	}

	public Object getItem(int position) {
		return productList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView itemView;
		if (convertView == null) {
			itemView = new ItemView();
			convertView = LayoutInflater.from(context).inflate(R.layout.product_item_view, null);
			itemView.productName = (TextView) convertView.findViewById(R.id.product_name);
			itemView.productOwnedText = (TextView) convertView.findViewById(R.id.product_owned);
			itemView.addFlagText = (TextView) convertView.findViewById(R.id.add_flag);
			itemView.amountText = (ImageView) convertView.findViewById(R.id.amout_text);
			itemView.logo = (ImageView) convertView.findViewById(R.id.product_item_view_imges);
			convertView.setTag(itemView);
		}
		itemView = (ItemView) convertView.getTag();
		InternetProduct entity = productList.get(position);
		itemView.productName.setText(entity.getPro_name());
		itemView.productOwnedText.setText(entity.getOrg_name());
		String logoUrl = entity.getLogo();
		if (null != logoUrl && logoUrl.length() > 0) {
			mImageLoader.displayImage("http://203.0.113.10:8088" + logoUrl, itemView.logo, options, animateFirstListener);
		} else {
			// An empty URI is still passed so the loader cancels any pending load for this
			// recycled ImageView and shows the empty-URI placeholder instead of the previous row's
			// logo.
			mImageLoader.displayImage("", itemView.logo, options, animateFirstListener);
		}
		// Only the exact string "1" marks an entry as added; null or any other value, for example
		// "0", gives dark name text, a hidden flag and a visible amountText view.
		if ("1".equals(entity.getAdded())) {
			// Both branches set all three views, which recycled rows need so that one row's look
			// never carries over to another.
			itemView.productName.setTextColor(0xffA9A9A9);
			itemView.addFlagText.setVisibility(View.VISIBLE);
			itemView.amountText.setVisibility(View.GONE);
		} else {
			itemView.productName.setTextColor(0xff2A2A2A);
			itemView.addFlagText.setVisibility(View.GONE);
			itemView.amountText.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}

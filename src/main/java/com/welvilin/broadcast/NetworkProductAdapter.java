/*
 * Binds NetworkProductEntity rows, showing name, organisation, three yield figures and a logo
 * loaded through the shared ImageLoader with rounded corners and a placeholder for loading, empty
 * or failed images. Drawing the last row of a full page calls a registered LastOneRefreshListener
 * so the owner can fetch more. Only the first row shows a question icon, which opens an
 * explanatory dialog.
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
import com.welvilin.dialog.FindPassDialog;
import com.welvilin.entity.NetworkProductEntity;
import com.welvilin.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class NetworkProductAdapter extends BaseAdapter implements
		android.view.View.OnClickListener {
	public static final String TAG = NetworkProductAdapter.class
			.getSimpleName();

	private List<NetworkProductEntity> mArrays;

	private Context mContext;

	private ImageLoader mImageLoader;

	private ImageLoadingListener animateFirstListener;

	public NetworkProductAdapter(List<NetworkProductEntity> mArray,
			Context context) {
		mArrays = mArray;
		mContext = context;
		mImageLoader = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();
		// Built once per adapter and reused by every logo request; images are cached in memory and
		// on disk, and RoundedBitmapDisplayer(20) rounds their corners with a radius of 20.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.rc_item_bg)
				.showImageForEmptyUri(R.drawable.rc_item_bg)
				.showImageOnFail(R.drawable.rc_item_bg).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give 0 rows.
		return ((mArrays != null && mArrays.size() > 0) ? mArrays.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return ((mArrays != null && mArrays.size() > 0) ? mArrays
				.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		viewHolder viewHod;

		// 显示最后一项时加载下一页
		if (mArrays != null && mLastOneRefreshListener != null) {
			// Fires only when drawing the last item of a list that has at least PAGE_SIZE items,
			// and only once per last index. With 10 items the trigger happens at position 9 and
			// records 9, so redrawing that row does nothing until the list grows to 20 and
			// position 19 fires.
			int value = mArrays.size() - 1;
			if (position == value && mLastRefreshPos != value
					&& value >= PAGE_SIZE - 1) {
				mLastRefreshPos = position;
				mLastOneRefreshListener.onLastOneTrigger();
			}
		}

		NetworkProductEntity mBean = mArrays.get(position);

		if (contentView == null) {
			viewHod = new viewHolder();
			contentView = LayoutInflater.from(mContext).inflate(
					R.layout.broadcast_item_list, null);

			viewHod.mProduct = (TextView) contentView
					.findViewById(R.id.product);
			viewHod.mProduct_jijin = (TextView) contentView
					.findViewById(R.id.product_jijin);

			viewHod.mQrnh = (TextView) contentView.findViewById(R.id.yield);
			viewHod.mWfsy = (TextView) contentView.findViewById(R.id.profit);
			viewHod.monthProfit = (TextView) contentView
					.findViewById(R.id.month_profit);

			viewHod.questionImage = (ImageView) contentView
					.findViewById(R.id.question_image);

			viewHod.logo = (ImageView) contentView
					.findViewById(R.id.broadcast_item_list_imges);
			contentView.setTag(viewHod);
		} else {
			viewHod = (viewHolder) contentView.getTag();
		}

		// Rows are recycled, so the icon is shown for position 0 and explicitly hidden for every
		// other position; otherwise a recycled first-row view would carry the icon to another row.
		if (position == 0) {
			viewHod.questionImage.setVisibility(View.VISIBLE);
			viewHod.questionImage.setOnClickListener(this);
		} else {
			viewHod.questionImage.setVisibility(View.GONE);
		}

		viewHod.mProduct.setText(mBean.getProName());
		viewHod.mProduct_jijin.setText(mBean.getOrgName());
		viewHod.mQrnh.setText(mBean.getQrnh());
		viewHod.mWfsy.setText(mBean.getWfsy());
		viewHod.monthProfit.setText(mBean.getWfsyMonth());

		String logoUrl = mBean.getLogo();
		if (logoUrl != null && logoUrl.length() != 0) {
			mImageLoader.displayImage(logoUrl, viewHod.logo, options,
					animateFirstListener);
		} else {
			mImageLoader.displayImage(logoUrl, viewHod.logo, options,
					animateFirstListener);
		}

		return contentView;
	}

	/**
	 * Holds the row's child views, stored as the row's tag at inflation so that recycled rows skip
	 * the findViewById lookups.
	 */
	private class viewHolder {
		ImageView logo;
		TextView mProduct;
		TextView mProduct_jijin;

		TextView mQrnh;
		TextView mWfsy;
		TextView monthProfit;

		ImageView questionImage;
	}

	DisplayImageOptions options;

	// 分页加载
	private final int PAGE_SIZE = 10;
	/**
	 * Index of the last row that fired the load callback; setmLastRefreshPos lets the owner reset
	 * it, for example to 0 after clearing the list, so that the same index can fire again.
	 */
	private int mLastRefreshPos = 0;
	private LastOneRefreshListener mLastOneRefreshListener;

	public void setmLastRefreshPos(int mLastRefreshPos) {
		this.mLastRefreshPos = mLastRefreshPos;
	}

	public interface LastOneRefreshListener {
		public void onLastOneTrigger();
	}

	public void setAutoRefreshListener(
			LastOneRefreshListener mLastOneRefreshListener) {
		this.mLastOneRefreshListener = mLastOneRefreshListener;
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.question_image) {
			FindPassDialog findPassDia = new FindPassDialog(mContext, "",
					mContext.getResources().getString(R.string.network_question_note), "提示");
			findPassDia.show();
			findPassDia.setContentLeft();
			findPassDia.setCancelBtnGone();
		}
	}

}

/*
 * A list adapter that renders FundProduct items from a list it shares with its host and tells the
 * host when the last loaded row is drawn, so the next page can be fetched. getView first checks
 * this paging trigger, then reuses or inflates a row holder and loads the logo through the shared
 * ImageLoader with rounded-corner options. It then sets the name and code and shows or hides the
 * status and added-flag views.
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

public class FundProductAddAdapter extends BaseAdapter {
	private ArrayList<FundProduct> productList;
	private Context context;
	/**
	 * Rows per page assumed by the trigger: the callback fires only once at least this many items
	 * are loaded.
	 */
	private final int PAGE_SIZE = 10;
	/**
	 * Last position for which the callback fired, which keeps repeated draws of the same last row
	 * from firing it twice. Besides the trigger itself, only setmLastRefreshPos changes it.
	 */
	private int mLastRefreshPos = 0;
	private ImageLoader mImageLoader;
	private ImageLoadingListener animateFirstListener;
	DisplayImageOptions options;

	private LastOneRefreshListener mLastOneRefreshListener;

	public FundProductAddAdapter(Context context, ArrayList<FundProduct> mList) {
		// Passes 0 for resource and textViewResourceId, which the other constructor does not use.
		this(context, 0, 0, mList);
	}

	public FundProductAddAdapter(Context configContext, int resource,
			int textViewResourceId, ArrayList<FundProduct> productList) {
		super();
		this.productList = productList;
		this.context = configContext;
		mImageLoader = ImageLoader.getInstance();
		animateFirstListener  = new AnimateFirstDisplayListener();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.rc_item_bg) //设置图片在下载期间显示的图片  
				.showImageForEmptyUri(R.drawable.rc_item_bg)//设置图片Uri为空或是错误的时候显示的图片  
				.showImageOnFail(R.drawable.rc_item_bg)  //设置图片加载/解码过程中错误时候显示的图片  
				.cacheInMemory(true)//设置下载的图片是否缓存在内存中  
				.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中  
				.considerExifParams(true)  
				.displayer(new RoundedBitmapDisplayer(20))//是否设置为圆角，弧度为多少  
				.build();//构建完成
	}

	@Override
	public int getCount() {
		// A null list and an empty list both count as zero rows.
		return (productList != null && productList.size() > 0) ? productList
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (productList != null && productList.size() > 0) ? productList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (productList != null && mLastOneRefreshListener != null) {
			// Example: with 10 items mDataSize is 9, and drawing position 9 while mLastRefreshPos
			// is not 9 fires the callback once and stores 9. With 7 items mDataSize is 6, which is
			// below PAGE_SIZE - 1, so a short single page never triggers.
			final int mDataSize = productList.size() - 1;
			// 显示到最后一项时触发加载下一页
			if (position == mDataSize && mLastRefreshPos != mDataSize
					&& mDataSize >= (PAGE_SIZE - 1)) {
				mLastRefreshPos = position;
				mLastOneRefreshListener.onLastOneTrigger();
			}
		}

		// Child views are looked up once per inflated row and the holder is stored as the tag, so
		// recycled rows skip the lookups.
		if (convertView == null) {
			ItemView itemView = new ItemView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.product_fund_item_view, null);
			itemView.logo = (ImageView) convertView
					.findViewById(R.id.product_item_view_imges);
			itemView.productName = (TextView) convertView
					.findViewById(R.id.product_fund_product_name);
			itemView.addFlagText = (TextView) convertView
					.findViewById(R.id.add_flag);
			itemView.productCode = (TextView) convertView
					.findViewById(R.id.product_code);
			itemView.amountText = (ImageView) convertView
					.findViewById(R.id.product_fund_amout_text);
			itemView.fundStatus = (ImageView) convertView
					.findViewById(R.id.product_fund_fund_status);
			convertView.setTag(itemView);
		}

		ItemView itemView = (ItemView) convertView.getTag();
		FundProduct entity = productList.get(position);
		String logoUrl = entity.getLogo();
		// Relative logo paths are prefixed with the server host. For an empty logo, the pending
		// load for this recycled ImageView is cancelled so an earlier row's image cannot land
		// here, and the placeholder is shown.
		if (logoUrl != null && logoUrl.length() > 0) {
			String url = "http://203.0.113.1:8088" + logoUrl;
			mImageLoader.displayImage(url, itemView.logo, options, animateFirstListener);
		} else {
			mImageLoader.cancelDisplayTask(itemView.logo);
			itemView.logo.setImageResource(R.drawable.rc_item_bg);
		}

		itemView.productName.setText(entity.getPro_name());
		itemView.productCode.setText("代码："+entity.getFund_code());
		// Because views are recycled, each handled branch sets visibility explicitly. Statuses
		// other than 1, 2 and 4, and added values other than 0 and 1, leave the row looking as the
		// recycled view last did.
		if (entity.getFund_status() != null
				&& !entity.getFund_status().equals("")) {
			if (entity.getFund_status().equals("1")) {// 在售
				itemView.fundStatus.setVisibility(View.GONE);
				if (entity.getAdded().equals("1")) { // 自有 1  添加后变色  显示已添加
					itemView.productName.setTextColor(0xffa9a9a9);
					itemView.addFlagText.setVisibility(View.VISIBLE);
					itemView.amountText.setVisibility(View.GONE);
				} else if(entity.getAdded().equals("0")){ // 非自有  0  添加
					itemView.productName.setTextColor(0xff2a2a2a);
					itemView.addFlagText.setVisibility(View.GONE);
					itemView.amountText.setVisibility(View.VISIBLE);
				}
			} else if (entity.getFund_status().equals("2")) {
				itemView.fundStatus.setVisibility(View.VISIBLE);
				itemView.fundStatus.setImageResource(R.drawable.v_fund_status_1);
				itemView.productName.setTextColor(0xff2a2a2a);
				itemView.addFlagText.setVisibility(View.GONE);
				itemView.amountText.setVisibility(View.GONE);
			} else if (entity.getFund_status().equals("4")) {
				itemView.fundStatus.setVisibility(View.VISIBLE);
				itemView.fundStatus.setImageResource(R.drawable.v_fund_status_1);
				if (entity.getAdded().equals("1")) { // 自有 1  添加后变色  显示已添加
					itemView.productName.setTextColor(0xffa9a9a9);
					itemView.addFlagText.setVisibility(View.VISIBLE);
					itemView.amountText.setVisibility(View.GONE);
				} else if(entity.getAdded().equals("0")){ // 非自有  0
					itemView.productName.setTextColor(0xff2a2a2a);
					itemView.addFlagText.setVisibility(View.GONE);
					itemView.amountText.setVisibility(View.GONE);
				}
			}
		}

		return convertView;
	}

	/**
	 * Lets the host reset the stored trigger position.
	 */
	public void setmLastRefreshPos(int mLastRefreshPos) {
		this.mLastRefreshPos = mLastRefreshPos;
	}

	/**
	 * Holds the looked-up child views of one row.
	 */
	class ItemView {
		private ImageView logo;
		private TextView productName;
		private TextView productOwnedText;
		private TextView addFlagText;
		private TextView productCode;
		private ImageView amountText;
		private ImageView fundStatus;
	}

	public void setAutoRefreshListener(LastOneRefreshListener lastOneRefreshListener) {
		this.mLastOneRefreshListener = lastOneRefreshListener;
	}

	public interface LastOneRefreshListener {
		void onLastOneTrigger();
	}

}

/*
 * Binds BankProduct items to product_item_view rows for the product list in BankProductActivity.
 * Each row shows the name, organisation and logo, and the added field switches between a grey name
 * with the added flag and a dark name with the amount icon. When the last row of a list with at
 * least PAGE_SIZE items is drawn, it calls LastOneRefreshListener, once per list size.
 */
package com.welvilin.broadcast;

import android.content.Context;
import android.content.Intent;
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

public class BankProductAddAdapter extends BaseAdapter implements View.OnClickListener {
	
	/**
	* @Title: 我的 ListView 每一项的 item_view
	*/
	class ItemView {
		private TextView productName;  // 商品名
		private TextView productOwnedText;
		private TextView addFlagText;
		private ImageView amountText;
		private ImageView logo;  // 图片
	}

	/**
	* @Title: 上下文
	*/
	private Context context;
	/**
	* @Title: 商品列表
	*/
	private ArrayList<BankProduct> productList;
	private LastOneRefreshListener mLastOneRefreshListener = null;
	private final int PAGE_SIZE = 10;
    private int mLastRefreshPos = 0;//上次刷新的位置
    private ImageLoader mImageLoader;
	private ImageLoadingListener animateFirstListener;
	DisplayImageOptions options;
	
	/**
	 * Keeps the caller's list itself rather than a copy, so items the activity adds or clears
	 * appear here after notifyDataSetChanged.
	 */
	public BankProductAddAdapter(Context context, int resource, int textViewResourceId,
			ArrayList<BankProduct> productList) {
		super();
		this.productList = productList;
		this.context = context;
		mImageLoader = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();
		options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.rc_item_bg)    //设置图片在下载期间显示的图片
        .showImageForEmptyUri(R.drawable.rc_item_bg)  //设置图片Uri为空或是错误的时候显示的图片
        .showImageOnFail(R.drawable.rc_item_bg)  //设置图片加载/解码过程中错误时候显示的图片
        .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
        .cacheOnDisk(true)                          //设置下载的图片是否缓存在SD卡中
        .considerExifParams(true)                   //是否考虑JPEG图像EXIF参数（旋转，翻转）
        .displayer(new RoundedBitmapDisplayer(20))  //是否设置为圆角，弧度为多少
        .build();                                   //构建完成

	}
	
	public BankProductAddAdapter(Context context,
			ArrayList<BankProduct> productList) {
		this(context, 0, 0, productList);
	}

	/**
	 * A null or empty list counts as zero rows, so getView is never asked for an index in that
	 * case.
	 */
	public int getCount() {
		if(productList != null && productList.size() >0){
			return productList.size();
		}else{
			return 0;
		}
	}

	public Object getItem(int position) {
		if(productList != null && productList.size() >0){
			return productList.get(position);
		}else{
			return null;
		}
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if(productList != null && mLastOneRefreshListener != null){
			int size = productList.size() - 1;
			// Example: with 10 items, size is 9, so drawing row 9 fires once and records 9. After
			// the next page grows the list to 20, row 19 becomes the new trigger.
			if(position == size && mLastRefreshPos != size 
					 && size >=(PAGE_SIZE - 1)){
				// The index is recorded before the callback runs, so a redraw of this row caused
				// by the listener cannot fire it again.
				mLastRefreshPos = position;
				mLastOneRefreshListener.onLastOneTrigger();
			}
		}
		ItemView itemView = null;
		if (convertView == null) {
			itemView = new ItemView();
			convertView = LayoutInflater.from(context).inflate(R.layout.product_item_view, null);
			itemView.productOwnedText =(TextView) convertView.findViewById(R.id.product_owned);
			itemView.productName = (TextView) convertView
					.findViewById(R.id.product_name);
			itemView.addFlagText = (TextView) convertView
					.findViewById(R.id.add_flag);
			itemView.amountText = (ImageView) convertView.findViewById(R.id.amout_text);
			itemView.logo = (ImageView)convertView.findViewById(R.id.product_item_view_imges);
			convertView.setTag(itemView);
		}
		
		// The tag is read for both new and recycled views, because a new view's tag was just set
		// above.
		itemView = (ItemView) convertView.getTag();
		BankProduct entity = productList.get(position);
		itemView.productName.setText(entity.getPro_name());
		itemView.productOwnedText.setText(entity.getOrg_name());
		String logoUrl = entity.getLogo();
		if (null !=logoUrl && logoUrl.length() > 0) {
			logoUrl = "http://203.0.113.10:8088" + logoUrl;
			mImageLoader.displayImage(logoUrl, itemView.logo, options,
					animateFirstListener);
		} else {
			// Passing null makes the empty-URI placeholder replace any logo left over from a
			// recycled row.
			mImageLoader.displayImage(null, itemView.logo, options,
					animateFirstListener);
		}
		// "1" greys the name and shows the added flag, and "0" shows the amount icon instead. Any
		// other value leaves the styling from the recycled row.
		if(entity.getAdded().equals("1")){
			itemView.productName.setTextColor(0xffA9A9A9);
			itemView.addFlagText.setVisibility(View.VISIBLE);
			itemView.amountText.setVisibility(View.GONE);
		}else if(entity.getAdded().equals("0")){
			itemView.productName.setTextColor(0xff2A2A2A);
			itemView.addFlagText.setVisibility(View.GONE);
			itemView.amountText.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Overwrites the last-fired index, so a later draw of that last row can fire the callback
	 * again.
	 */
	public void setmLastRefreshPos(int mLastRefreshPos) {
		this.mLastRefreshPos = mLastRefreshPos;
	}
	
	/**
	 * With no listener set, getView skips the last-row check entirely.
	 */
	public void setAutoRefreshListener(LastOneRefreshListener lastOneRefreshListener){
		mLastOneRefreshListener = lastOneRefreshListener;
	}
	
	/**
	 *  
	* @Title: 滚到最后一个监听器
	*/
	public interface LastOneRefreshListener{
		void onLastOneTrigger();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.amout_text:
			// Opens the product entry screen with no extras; this runs only when a view with this
			// id has this adapter set as its click listener.
			Intent intent = new Intent(context, InputBankProductActivity.class);
			context.startActivity(intent);
			break;

		default:
			break;
		}
	}
	
}

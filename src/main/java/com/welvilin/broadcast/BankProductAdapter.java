/*
 * Binds BankProductEntity items to bank_item_list rows. Long product names are trimmed, and logos
 * load through the shared ImageLoader with a rounded placeholder style. An empty investment cycle
 * is replaced by smaller fallback text. While rows are drawn, the adapter watches for the last row
 * and calls a registered LastOneRefreshListener once per list size, so the owner can load another
 * page.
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
import com.welvilin.entity.BankProductEntity;
import com.welvilin.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class BankProductAdapter extends BaseAdapter implements View.OnClickListener{
	
	
	public static final String TAG = BankProductAdapter.class.getSimpleName();
	
	/**
	 * Implemented by the owner to load more data when the last row is drawn.
	 */
	public interface LastOneRefreshListener{
		void onLastOneTrigger();
	}

	private ArrayList<BankProductEntity> mArrays;//数据源
	private Context mContext;
	/**
	 * Lists with fewer items than this never trigger the last-row callback.
	 */
	private final int PAGE_SIZE = 10;
	/**
	 * Index of the last row that fired the callback; drawing that same row again does not fire it
	 * again until the list grows.
	 */
	private int mLastRefreshPos = 0;//上次刷新的位置
	private LastOneRefreshListener mLastOneRefreshListener = null;
	private class viewHolder{
		TextView productNameText;
		TextView bankNameText;
		TextView expectedEarningText;
		TextView endDate;
		TextView investCycle;
		ImageView logo;
	}
	DisplayImageOptions options;
	private ImageLoader mImageLoader;
	private ImageLoadingListener animateFirstListener;
	
	public BankProductAdapter(ArrayList<BankProductEntity> mArray,Context context) {
		this.mArrays = mArray;
		this.mContext = context;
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
	
	@Override
	public int getCount() {
		// Returns 0 for a null or empty list, so the list view does not ask getView or getItem for
		// any row in that case.
		return mArrays != null && mArrays.size() >0 ? mArrays.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mArrays != null && mArrays.size() >0 ? mArrays.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(mArrays != null && mLastOneRefreshListener != null){
			int size = mArrays.size() - 1;
			// Example: with 10 items, size is 9, which is at least 9, so drawing row 9 fires once
			// and records 9. Drawing row 9 again does nothing until a new page makes the last
			// index 19.
			if(position == size && mLastRefreshPos != size && size >=(PAGE_SIZE - 1)){
				mLastRefreshPos = position;
				mLastOneRefreshListener.onLastOneTrigger();
			}
		}
		
		BankProductEntity mBean = mArrays.get(position);
		viewHolder viewHod;
		if(convertView == null){
			viewHod = new viewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bank_item_list, null);
			viewHod.productNameText = (TextView)convertView.findViewById(R.id.bank_product_name);
			viewHod.bankNameText = (TextView)convertView.findViewById(R.id.bank_name);
			viewHod.endDate = (TextView)convertView.findViewById(R.id.end_date);
			viewHod.expectedEarningText = (TextView)convertView.findViewById(R.id.expected_earning_text);
			viewHod.investCycle = (TextView)convertView.findViewById(R.id.invest_cycle);
			viewHod.logo = (ImageView) convertView.findViewById(R.id.bank_item_list_logo);
			convertView.setTag(viewHod);
		}else{
			viewHod = (viewHolder)convertView.getTag();
		}
		String proName = mBean.getProName();
		// Names longer than 18 characters keep their first 14 characters plus six dots; for
		// example, a 20-character name becomes 14 characters followed by "......".
		if ((mBean.getProName().length()) > 18) {
			proName = proName.substring(0, 14);
			proName = proName+"......";
		} 
		viewHod.productNameText.setText(proName);
		viewHod.bankNameText.setText(mBean.getOrgName());
		System.out.println("----------------url---" + mBean.getLogo());
		String logoUrl = mBean.getLogo();
		if (null !=logoUrl && logoUrl.length() > 0) {
			// Logo paths from the server are relative, so the server root is prepended before
			// loading.
			logoUrl = "http://203.0.113.10:8088" + logoUrl;
			mImageLoader.displayImage(logoUrl, viewHod.logo, options,
					animateFirstListener);
		}
		
		// A null or empty cycle shows fallback text at size 13 instead of 16.
		if (null !=mBean.getCycle() && mBean.getCycle().length() > 0) {
			viewHod.investCycle.setText(mBean.getCycle());
			viewHod.investCycle.setTextSize(16);
		} else {
			viewHod.investCycle.setText("暂无周期");
			viewHod.investCycle.setTextSize(13);
		}
		
		

		
		viewHod.expectedEarningText.setText(mBean.getExpectedEarn());
		viewHod.endDate.setText(mBean.getEndDate());
		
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
	public void setAutoRefreshListener(LastOneRefreshListener listener){
		mLastOneRefreshListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	
}

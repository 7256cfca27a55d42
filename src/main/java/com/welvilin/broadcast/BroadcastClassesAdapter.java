/*
 * Feeds a list with only the product records whose type equals the type given at construction. It
 * keeps the caller's full list, and each getCount, getItem and getView call filters it again into
 * a new list. Positions therefore index the filtered list, and changes the caller makes to the
 * shared list show on the next call. getView reuses rows through a ViewHolder stored as the view
 * tag and loads each logo through ImageLoader with rounded corners.
 */
package com.welvilin.broadcast;

import android.content.Context;
import android.util.Log;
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
 * 按产品类型显示产品列表的适配器
 */
public class BroadcastClassesAdapter extends BaseAdapter{
	public static final String TAG = BroadcastClassesAdapter.class.getSimpleName();
	/**
	 * The constructor stores the caller's list reference, so this is the full unfiltered data.
	 */
	private ArrayList<Broadcast> mDataList;
	private Context mContext;
	/**
	 * Compared with each record's getType() through equals; a null here matches no record.
	 */
	private String mType;
	private ImageLoader mImageLoader;
    private ImageLoadingListener animateFirstListener;
	DisplayImageOptions options;
	public BroadcastClassesAdapter(Context mContext,ArrayList<Broadcast> mBroadcast,String type){
		this.mDataList=mBroadcast;
		this.mContext=mContext;
		this.mType=type;
		mImageLoader = ImageLoader.getInstance();  // 初始化imageloader
        animateFirstListener = new AnimateFirstDisplayListener();
        // One placeholder covers loading, empty URI and failure; images are cached in memory and
        // on disk, with a corner radius of 20.
        options = new DisplayImageOptions.Builder()
        		.showImageOnLoading(R.drawable.rc_item_bg)
				.showImageForEmptyUri(R.drawable.rc_item_bg)
				.showImageOnFail(R.drawable.rc_item_bg)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(20)).build();
	}
	@Override
	public int getCount() {
		// The filter runs up to three times here and always returns a new, non-null list. With
		// records typed A, B, A and mType A, the count is 2.
		if(getProductListFromType(mType)!=null&&getProductListFromType(mType).size()>0){
			return getProductListFromType(mType).size();
		}else{
			return 0;
		}
	} 

	@Override
	public Object getItem(int position) {
		if(getProductListFromType(mType)!=null&&getProductListFromType(mType).size()>0){
			// position indexes the filtered list: with types A, B, A and mType A, position 1
			// returns the third record.
			return getProductListFromType(mType).get(position);
		}else{
			return null;
		}
	}
	
	@Override
	public long getItemId(int position) {
		// The id is only the position in the filtered list, not a lasting record id.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Filters again for each row to find the record at this position.
		Broadcast mBroadcast=(Broadcast) getProductListFromType(mType).get(position);
		
		ViewHolder holder = null;
		
		// Inflate and look up the child views only when there is no recycled row, then keep them
		// in the tag.
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.broadcast_classes_item, null);
			//产品图片
			holder.logo=(ImageView) convertView.findViewById(R.id.boradcast_classes_image);
			//名称
			holder.name=(TextView) convertView.findViewById(R.id.broadcast_classes_name);
			//所属基金
			holder.jijin=(TextView) convertView.findViewById(R.id.broadcast_classes_jijin);
			//基金经理
			holder.jjgm=(TextView) convertView.findViewById(R.id.broadcast_classes_jjgm);
			//每天奖励
			holder.lcash=(TextView) convertView.findViewById(R.id.boradcast_classes_lcash);
			//产品质押获利
			holder.scash=(TextView) convertView.findViewById(R.id.broadcast_classes_scash);
			//七日年化率
			holder.qrnh=(TextView) convertView.findViewById(R.id.broadcast_classes_qrnh);
			//万份收益
			holder.wfsy=(TextView) convertView.findViewById(R.id.broadcast_classes_wfsy);
			//活期倍数
			holder.multiple=(TextView) convertView.findViewById(R.id.broadcast_classes_multiple);
		    convertView.setTag(holder);
		}else{
			// A recycled row already carries its holder, so findViewById is skipped.
			holder=(ViewHolder) convertView.getTag();
		}
		String type_str=mType;
		Log.i(TAG, String.valueOf(type_str)+"############################");
		String url=mBroadcast.getLogo();
		Log.i(TAG, String.valueOf(url));
		// With a null logo URL the loader is not called.
		if (url!=null) {
			mImageLoader.displayImage(url, holder.logo,options,
					animateFirstListener);
		}
		holder.name.setText(mBroadcast.getPname());
		holder.jijin.setText(mBroadcast.getPlatform());
		holder.jjgm.setText(mBroadcast.getJjgm());
		holder.lcash.setText(mBroadcast.getLcash());
		holder.scash.setText(mBroadcast.getScash());
		// Units are added as text, so a null field shows as "null%", "null元" or "null倍".
		holder.qrnh.setText(mBroadcast.getQrnh()+"%");
		holder.wfsy.setText(mBroadcast.getWfsy()+"元");
		holder.multiple.setText(mBroadcast.getHqbs()+"倍");
		return convertView;
	}
	
	// 根据产品类型筛选产品
	private ArrayList<Broadcast> getProductListFromType(String type) {
		ArrayList<Broadcast> tempList = new ArrayList<Broadcast>();
		for (int i = 0; i < mDataList.size(); i++) {
			// A record with a null type throws NullPointerException here, so every record must
			// have one.
			if (mDataList.get(i).getType().equals(type)) {
				tempList.add(mDataList.get(i));
			}
		}
		return tempList;

	}
	/**
	 * Caches one row's child views so that binding only sets values.
	 */
	private class ViewHolder {
    	ImageView logo;//产品图片
    	TextView  name;//名称
    	TextView  jijin;//所属基金
    	TextView  jjgm;//基金经理
    	TextView  lcash;//每天
    	TextView  scash;//产品质押 
    	TextView  qrnh;//七日年化收益率
    	TextView  wfsy;//万份收益
    	TextView  multiple;//活期倍数
	}
}

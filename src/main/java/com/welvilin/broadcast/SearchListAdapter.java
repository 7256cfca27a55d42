/*
 * Binds a list of product entities to rows of the search_item_view layout and reuses each row's
 * looked-up views through a holder kept in the row's tag. Each row shows its product name,
 * organisation name and, when present, the product code. A category header appears only on the
 * first row of each run of equal type ids. When a listener is registered and the list has at least
 * ten items, displaying the last row fires the listener once per distinct last index.
 */
package com.welvilin.broadcast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.entity.CommonProductEntity;
import com.welvilin.util.Utils;

import java.util.List;

public class SearchListAdapter extends ArrayAdapter<CommonProductEntity> implements View.OnClickListener{
	private Context context;
	private List<CommonProductEntity> productList;
	
	/**
	 * Used only as a size threshold: last >= PAGE_SIZE - 1 means the list holds at least 10 items.
	 */
	private final int PAGE_SIZE = 10;
	/**
	 * Index at which the listener last fired, so showing the same last row again does not fire it
	 * a second time.
	 */
	private int mLastRefreshPos = 0;
	
	private LastOneRefreshListener mLastOneRefreshListener = null;

	public SearchListAdapter(Context c,List<CommonProductEntity> list){
		super(c,0,list);
		this.context = c;
		this.productList = list;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		/*------------------------------------------------------------------*/
		if (productList != null && mLastOneRefreshListener != null) {
			int last = productList.size() - 1;
			// Example: with 10 items, last is 9, and drawing position 9 fires once and stores 9.
			// Drawing it again does nothing until the list grows to 20 and last becomes 19. A
			// 5-item list never fires.
			if (position == last && mLastRefreshPos != last
					&& last >= PAGE_SIZE - 1) {
				mLastRefreshPos = position;
				mLastOneRefreshListener.onLastOneTrigger();
			}
		}
		/*------------------------------------------------------------------*/
		ItemClass item;
		if(convertView == null){
			// Views are inflated and looked up only for new rows. Recycled rows take the holder
			// back from their tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.search_item_view, null);
			item = new ItemClass();
			item.productCode = (TextView)convertView.findViewById(R.id.product_code);
			item.productName = (TextView)convertView.findViewById(R.id.product_name);
			item.orgName = (TextView)convertView.findViewById(R.id.product_org);
			item.typeName = (TextView)convertView.findViewById(R.id.type_name);
			item.typeView = (LinearLayout)convertView.findViewById(R.id.type_view);
			item.itemView = (LinearLayout)convertView.findViewById(R.id.pro_item_view);
			convertView.setTag(item);
		}else{
			item = (ItemClass)convertView.getTag();
		}
		String curType = productList.get(position).getTypeId();
		String oldType;
		// The first row compares against "", so it gets a header unless its type id is empty.
		// getTypeId() must be non-null, since equals is called on it.
		if(position-1>=0){
			oldType = productList.get(position-1).getTypeId();
		}else{
			oldType = "";
		}
		if(!curType.equals(oldType)){
			item.typeView.setVisibility(View.VISIBLE);
			item.typeName.setText(productList.get(position).getTypeName());
		}else{
			// The header has to be hidden explicitly, because a recycled row may still show the
			// header from its earlier position.
			item.typeView.setVisibility(View.GONE);
		}
		
		item.productName.setText(productList.get(position).getProName());
		// The code is hidden when Utils.isExistValue rejects it or it is "0". Both branches set
		// visibility so recycled rows are reset.
		if(!Utils.isExistValue(productList.get(position).getProductCode()) || "0".equals(productList.get(position).getProductCode())){
			item.productCode.setVisibility(View.GONE);
		}else{
			item.productCode.setVisibility(View.VISIBLE);
			item.productCode.setText(String.format("代码：%s", productList.get(position).getProductCode()));
		}
		item.orgName.setText(productList.get(position).getOrgName());
		
		item.itemView.setTag(position);
		return convertView;
	}
	
	
	private class ItemClass{
		private TextView productCode;
		private TextView productName;
		private TextView orgName;
		private TextView typeName;
		private LinearLayout typeView;
		private LinearLayout itemView;
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Setting a value other than the current last index lets the listener fire again for that
	 * index.
	 */
	public void setmLastRefreshPos(int mLastRefreshPos) {
		this.mLastRefreshPos = mLastRefreshPos;
	}
	
	public interface LastOneRefreshListener {
		/**
		 * 滑到最后一个，发出触发
		 */
		void onLastOneTrigger();
	}
	
	public void setAutoRefreshListener(LastOneRefreshListener l) {
		mLastOneRefreshListener = l;
	}
}

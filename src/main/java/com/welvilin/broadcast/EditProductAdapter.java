/*
 * List adapter for an editable product list where each row has a checkbox. The checked state is
 * kept in a position-to-boolean map rather than in the recycled views. Whenever a box changes, the
 * map is updated, the list is redrawn, and the check-all and delete buttons of the current
 * ProductMoreActivity instance are updated from how many rows are checked. The map is built once
 * in the constructor with one false entry per product, so it matches the list only while the list
 * size stays the same.
 */
package com.welvilin.broadcast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.entity.ProductEntity;

import java.util.HashMap;
import java.util.List;

public class EditProductAdapter extends ArrayAdapter<ProductEntity> implements
		CompoundButton.OnCheckedChangeListener {
	private List<ProductEntity> productList;
	private Context context;
	/**
	 * Keys are positions 0 to size-1; getView and onCheckedChanged look entries up by position.
	 */
	private HashMap<Integer, Boolean> map;

	public HashMap<Integer, Boolean> getMap() {
		return map;
	}

	public EditProductAdapter(Context context, List<ProductEntity> productList) {
		// Zero resource ids are passed because getView inflates its own layout.
		this(context, 0, 0, productList);
	}

	public EditProductAdapter(Context context, int resource,
			int textViewResourceId, List<ProductEntity> productList) {
		super(context, resource, textViewResourceId, productList);
		this.productList = productList;
		this.context = context;
		map = new HashMap<Integer, Boolean>();
		for (int i = 0; i < productList.size(); i++) {
			map.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return productList != null && productList.size() > 0 ? productList
				.size() : 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		// Child views are looked up and cached only for new row views, and the checked-change
		// listener is attached once per view.
		if (v == null) {
			ItemView itemView = new ItemView();
			v = LayoutInflater.from(context).inflate(
					R.layout.product_edit_item_view, null);
			itemView.checkBtn = (CheckBox) v.findViewById(R.id.check_btn);
			itemView.checkBtn.setOnCheckedChangeListener(this);
			itemView.remindImg = (ImageView) v.findViewById(R.id.remind_view);
			itemView.productOrg = (TextView) v.findViewById(R.id.product_org);
			itemView.productName = (TextView) v.findViewById(R.id.product_name);
			itemView.FlagText = (TextView) v.findViewById(R.id.flag_text);
			itemView.amountText = (TextView) v
					.findViewById(R.id.product_amount_text);
			v.setTag(itemView);
		}

		ItemView itemView = (ItemView) v.getTag();

		ProductEntity entity = productList.get(position);
		itemView.productName.setText(entity.getName());
		itemView.productOrg.setText(entity.getOrg());

		itemView.amountText.setText(entity.getAmount());
		// "1" shows the flag text and hides the remind image; any other value does the reverse,
		// and a null value throws.
		if (entity.getHaveRemind().equals("1")) {
			itemView.FlagText.setVisibility(View.VISIBLE);
			itemView.remindImg.setVisibility(View.GONE);
		} else {
			itemView.FlagText.setVisibility(View.GONE);
			itemView.remindImg.setVisibility(View.VISIBLE);
		}
		// 复用的item需要更新对应的位置
		itemView.checkBtn.setTag(position);
		// The tag is set before this call because setChecked fires onCheckedChanged when the state
		// changes, and that handler reads the tag to know which position to store.
		itemView.checkBtn.setChecked(map.get(position));

		return v;
	}

	class ItemView {
		private CheckBox checkBtn;
		private TextView amountText;
		private TextView productOrg;
		private TextView productName;
		private ImageView remindImg;
		private TextView FlagText;
		public CheckBox getCheckBtn() {
			return checkBtn;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean checked) {
		// The position comes from the tag set in getView.
		int index = (Integer) v.getTag();

		map.put(index, checked);
		notifyDataSetChanged();
		int checkCount = 0;
		// Counts the true entries over keys 0 to map.size()-1.
		for (int i = 0; i < map.size(); i++) {
			if (map.get(i)) {
				checkCount++;
			}
		}

		// No checked rows disables delete; all rows checked ticks check-all and enables delete. A
		// partial selection, such as 2 of 5, unticks check-all but keeps delete enabled.
		if (checkCount == 0) {
			ProductMoreActivity.getInstance().getDelBtn().setEnabled(false);
		} else if (checkCount == productList.size()) {
			ProductMoreActivity.getInstance().getCheckAllBtn().setChecked(true);
			ProductMoreActivity.getInstance().getDelBtn().setEnabled(true);
		} else {
			ProductMoreActivity.getInstance().getCheckAllBtn().setChecked(false);
			ProductMoreActivity.getInstance().getDelBtn().setEnabled(true);
		}

	}
}

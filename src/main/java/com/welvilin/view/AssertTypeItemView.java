/*
 * One product row in an asset section. initView fills the name, amount, logo and signed income
 * from a ProductItemEntity, and greys the row with an expiry badge when the product is marked as
 * matured. The owner calls setType after construction. The type code chooses which detail activity
 * a tap opens and whether the update badge shows, and it is passed along on long press to the
 * dialog in AssertActivity. refeshItem replaces the income label and value with the condition at a
 * given index.
 */
package com.welvilin.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.broadcast.AssertActivity;
import com.welvilin.broadcast.BankInfoActivity;
import com.welvilin.broadcast.FundInfoActivity;
import com.welvilin.broadcast.ManuallyAddProductActivity;
import com.welvilin.broadcast.ProductInfoActivity;
import com.welvilin.entity.ConditionEntity;
import com.welvilin.entity.ProductItemEntity;
import com.welvilin.util.Utils;

import java.util.List;

public class AssertTypeItemView extends LinearLayout implements OnClickListener,OnLongClickListener {
	private TextView earnText;
	private TextView updateTimeText;
	/**
	 * Section code from setType: "1" to "4", or empty until it is set.
	 */
	private String type = "";
	private ProductItemEntity entity;
	private Context context;
	private CustomImageView logo;
	public AssertTypeItemView(Context context, ProductItemEntity entity) {
		this(context,null,entity);
	}


	public AssertTypeItemView(Context context, AttributeSet attrs,ProductItemEntity entity) {
		super(context, attrs);
		this.entity = entity;
		this.context = context;
		initView();
	}
	public void setType(String type) {
		this.type = type;
		//是否是更新收益  1 是更新收益    0 不是更新收益
		//并且是宝宝和基金的时候才显示
		if("1".equals(entity.getUpdateIncomeFlag()) && (type.equals("1") || type.equals("3"))){
			// Relies on initView having inflated the layout. The badge is only ever made visible
			// here, never hidden again.
			ImageView update_flag = (ImageView) findViewById(R.id.update_flag);
			update_flag.setVisibility(View.VISIBLE);
			update_flag.setBackgroundResource(R.drawable.update_flag);
		}
	}

	private void initView(){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.assert_type_item, this);
		TextView titleText = (TextView) view.findViewById(R.id.assert_item_title);
		TextView amountText = (TextView) view.findViewById(R.id.asset_item_amount);
		view.findViewById(R.id.type_item_view).setOnClickListener(this);
		view.findViewById(R.id.type_item_view).setOnLongClickListener(this);
		updateTimeText = (TextView) view.findViewById(R.id.asset_item_earn_text);
		earnText = (TextView) view.findViewById(R.id.asset_item_earn);
		logo = (CustomImageView) findViewById(R.id.product_info_logo);
		// The logo is limited to the wheel item height, which getDimension returns in pixels.
		int size = (int) getResources().getDimension(R.dimen.wheel_item_height);
		logo.setLimitWidth(size);
		
		ImageView	update_flag = (ImageView) findViewById(R.id.update_flag);
		titleText.setText(entity.getName());
		amountText.setText(entity.getAmuont());
		
		updateTimeText.setText("昨日收益");
		// With no logo value, the image view is removed from the layout instead of left blank.
		if (Utils.isExistValue(entity.getLogo())) {
			logo.loadImage(entity.getLogo());
		} else {
			logo.setVisibility(View.GONE);
		}
		
		// getTodayIncome must be non-null. A leading minus shows the value in green as it is.
		// Otherwise a plus sign is added and the value shows in red, so "1.20" becomes "+1.20"
		// before formatWithString.
		if(entity.getTodayIncome().startsWith("-")){
			earnText.setTextColor(getResources().getColor(R.color.green_color));
			earnText.setText(Utils.formatWithString(entity.getTodayIncome()));
		}else{
			String sectionEarn = String.format("+%s", entity.getTodayIncome());
			earnText.setTextColor(getResources().getColor(R.color.red_color));
			earnText.setText(Utils.formatWithString(sectionEarn));
		}
		// type is still "" while the constructor runs, so at this point only the maturity flag "1"
		// decides. A matured item gets the expire badge, grey text and a different row background.
		if(type.equals("2") || "1".equals(entity.getIs_maturity())){
			update_flag.setVisibility(View.VISIBLE);
			view.findViewById(R.id.type_item_view).setBackgroundResource(R.drawable.assert_enable_type_item_selector);
			earnText.setTextColor(getContext().getResources().getColor(R.color.dialog_content_color));
			updateTimeText.setTextColor(getContext().getResources().getColor(R.color.dialog_content_color));
			amountText.setTextColor(getContext().getResources().getColor(R.color.dialog_content_color));
			update_flag.setBackgroundResource(R.drawable.expire_flag);
		}
	}


	/**
	 * position indexes this entity's own conditions list. The popup index comes from the section's
	 * menu list, so each item's list needs at least that many entries, or get throws.
	 */
	public void refeshItem(int position){
		List<ConditionEntity> conditions = entity.getConditions();
		ConditionEntity condition = conditions.get(position);
		earnText.setText(condition.getVal());
		updateTimeText.setText(condition.getKey());
	}

	@Override
	public void onClick(View v) {
		// Types "1", "2" and "3" each open their own activity with the product and add ids. Type
		// "4" sends the add id and amount instead. Any other type does nothing.
		if(v.getId() == R.id.type_item_view){
			if(type.equals("1")){
				Intent intent = new Intent(getContext(), ProductInfoActivity.class);
				intent.putExtra("product_id", entity.getProductId());
				intent.putExtra("add_id", entity.getAddId());
				getContext().startActivity(intent);
			}else if(type.equals("2")){
				Intent intent = new Intent(getContext(), BankInfoActivity.class);
				intent.putExtra("product_id", entity.getProductId());
				intent.putExtra("add_id", entity.getAddId());
				getContext().startActivity(intent);
			}else if(type.equals("3")){
				Intent intent = new Intent(getContext(), FundInfoActivity.class);
				intent.putExtra("product_id", entity.getProductId());
				intent.putExtra("add_id", entity.getAddId());
				getContext().startActivity(intent);
			}else if(type.equals("4")){
				Intent intent = new Intent(getContext(), ManuallyAddProductActivity.class);
				intent.putExtra("add_id", entity.getAddId());
				intent.putExtra("amount", entity.getAmuont());
				getContext().startActivity(intent);
			}
		}
	}


	@Override
	public boolean onLongClick(View v) {
			// Passes the row's details to the shared AssertActivity instance to show its dialog.
			// Returning true consumes the press, so no click follows.
			AssertActivity.getInstance().getdialog(entity.getName(), entity.getProductId(), entity.getAmuont(), type, entity.getAddId(), entity.getEarning());
		return true;
	}

}

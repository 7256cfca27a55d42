/*
 * One asset section. From a KindEntity it shows the section name, the total amount and the signed
 * earning, and it adds an AssertTypeItemView for each product. A keyword in the section name sets
 * a type code that colours the title and is passed to every item, and the custom section hides the
 * more button. The more button opens an AssertMorePopupView over the section's menu list, and the
 * chosen index is passed to refeshItem on every item row.
 */
package com.welvilin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.entity.ConditionEntity;
import com.welvilin.entity.KindEntity;
import com.welvilin.entity.ProductItemEntity;
import com.welvilin.util.Utils;

import java.util.List;

public class AssetTypeView extends LinearLayout implements OnClickListener{
	/**
	 * "1" for 宝宝, "2" for 银行, "3" for 基金, "4" for 自定义. It stays "" when the name has none of
	 * these, and the items then ignore taps and show no update badge.
	 */
	private String type = "";
	private LinearLayout contentView;
	private List<ConditionEntity> menuList;
	private List<ProductItemEntity> list;
	private Context context;
	private KindEntity entity;
	private ProductItemEntity section;

	public AssetTypeView(Context context, KindEntity entity) {
		this(context,null,entity);
	}
	
	public AssetTypeView(Context context, AttributeSet attrs,KindEntity entity) {
		this(context,attrs,0,entity);
	}
	
	@SuppressLint("NewApi")
	public AssetTypeView(Context context, AttributeSet attrs, int defStyle,KindEntity entity) {
		super(context,attrs,defStyle);
		this.entity = entity;
		this.context = context;
		initView();
	}
	
	private void initView(){
		section = entity.getSectionEntity();
		list = entity.getList();
		menuList = entity.getMenuList();
		View view = LayoutInflater.from(getContext()).inflate(R.layout.assert_type_view, this);
		TextView titlePrefix = (TextView) view.findViewById(R.id.title_prefix);
		TextView amountText = (TextView) view.findViewById(R.id.amount_text);
		TextView earnText = (TextView) view.findViewById(R.id.earn_text);
		contentView = (LinearLayout) view.findViewById(R.id.assert_type_content_view);
		Button moreBtn = (Button) findViewById(R.id.info_more_btn);
		titlePrefix.setText(section.getName());
		// Checked in order, so a name that contains two keywords takes the first.
		if(section.getName().contains("宝宝")){
			type = "1";
			titlePrefix.setTextColor(getResources().getColor(R.color.baobao_title_prefix_color));
		}else if(section.getName().contains("银行")){
			type = "2";
			titlePrefix.setTextColor(getResources().getColor(R.color.bank_title_prefix_color));
		}else if(section.getName().contains("基金")){
			type = "3";
			titlePrefix.setTextColor(getResources().getColor(R.color.fund_title_prefix_color));
		}else if(section.getName().contains("自定义")){
			type = "4";
			moreBtn.setVisibility(View.GONE);
		}
		
		// The amount and earning views read together like "(1000/+12.34)", with the earning text
		// closing the bracket.
		amountText.setText(String.format("(%s/", section.getAmuont()));
		// Same sign rule as the item rows: a minus shows in green, otherwise a plus prefix in red.
		if(section.getEarning().startsWith("-")){
			earnText.setTextColor(getResources().getColor(R.color.green_color));
			earnText.setText(String.format("%s)",Utils.formatWithString(section.getEarning())));
		}else{
			String sectionEarn = String.format("+%s", section.getEarning());
			earnText.setTextColor(getResources().getColor(R.color.red_color));
			earnText.setText(String.format("%s)",Utils.formatWithString(sectionEarn)));
		}
		
		moreBtn.setOnClickListener(this);
		
		for(int j = 0 ;j < list.size(); j++){
			AssertTypeItemView itemView = new AssertTypeItemView(context, list.get(j));
			LinearLayout.LayoutParams assertViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			contentView.addView(itemView, assertViewParams);
			// Set after the item is built: the update flag, click and long press read it.
			itemView.setType(type);
		}
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.info_more_btn){
			View conditionView = LayoutInflater.from(context).inflate(R.layout.assert_more_popup,null);
			Drawable d = getResources().getDrawable(R.drawable.popup_second_bg);
			int width = d.getIntrinsicWidth();
			// The popup shows itself in its constructor, anchored to the tapped button, and the
			// callback is attached right after.
			AssertMorePopupView popupview = new AssertMorePopupView(conditionView,width,500,getContext(),entity.getMenuList(),section,v);
			popupview.setDissmissBg(new AssertMorePopupView.DismissBg() {
				
				
				@Override
				public void refreshData(int position) {
					
					System.out.println("-----------child count"+contentView.getChildCount());
					// Only AssertTypeItemView children are refreshed. position is the index within
					// the section's menu list.
					for (int i = 0; i < contentView.getChildCount(); i++) {
						if(contentView.getChildAt(i) instanceof AssertTypeItemView){
							AssertTypeItemView itemView = (AssertTypeItemView) contentView.getChildAt(i);
							itemView.refeshItem(position);
						}
					}
				}
				
				@Override
				public void hideBg() {
					
				}
			});
		}
		
	}
	

}

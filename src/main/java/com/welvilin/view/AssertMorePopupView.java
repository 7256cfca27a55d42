/*
 * A full-screen popup that builds a list of selectable condition rows in its constructor and then
 * shows itself at once at the bottom of the given view. It adds a title row and a one-pixel
 * divider, then one tappable row per ConditionEntity, each tagged with its list index and followed
 * by a divider. A tap on a row reports that index through the DismissBg callback. Taps on the
 * background image or the cancel text only dismiss.
 */
package com.welvilin.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.entity.ConditionEntity;
import com.welvilin.entity.ProductItemEntity;

import java.util.List;

public class AssertMorePopupView extends PopupWindow implements View.OnClickListener {
	
	/**
	 * Callback to the owner. onClick here only ever calls refreshData, with the tapped row's
	 * index.
	 */
	public interface DismissBg{
		void hideBg();
		void refreshData(int position);
	} 
	
	private Context context;
	private DismissBg dissmissBg;
	private final int[] bgRes = new int[]{R.drawable.pop_second_btn_selector,R.drawable.pop_third_btn_selector,R.drawable.popup_four_btn_selector,R.drawable.pop_five_btn_selector,R.drawable.popup_six_btn_selector,R.drawable.popup_seven_btn_selector,R.drawable.pop_eight_btn_selector};
	
	public void setDissmissBg(DismissBg dissmissBg) {
		this.dissmissBg = dissmissBg;
	}


	public AssertMorePopupView(View v,int w,int h,Context context,List<ConditionEntity> list,ProductItemEntity section,View view) {
		super(context);
		this.context = context;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View mainview = inflater.inflate(R.layout.assert_more_popup, null);
		
		LinearLayout conditionView = (LinearLayout) mainview.findViewById(R.id.popup_view);
		// The background image is excluded from selection by its id. The cancel text gets no tag
		// here, so a tap on it only dismisses.
		mainview.findViewById(R.id.trans_image).setOnClickListener(this);
		mainview.findViewById(R.id.cancel_text).setOnClickListener(this);
		TextView titletext = new TextView(context);
		// The title depends on which keyword the section name contains. With none of them, the
		// title text stays empty.
		setTitle(titletext,section.getName());
		titletext.setTextColor(context.getResources().getColor(R.color.red_color));
		titletext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		titletext.setPadding(20, 20, 20, 20);
		titletext.setGravity(Gravity.CENTER);
		titletext.setBackgroundColor(context.getResources().getColor(R.color.grey_color));
		conditionView.addView(titletext, params);
		LayoutParams lineparams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// Height is forced to 1 px to draw a thin divider, and the same params are reused for
		// every divider.
		lineparams.height = 1;
		TextView lineView = new TextView(context);
		lineView.setBackgroundColor(context.getResources().getColor(R.color.red_color));
		conditionView.addView(lineView, lineparams);
		
		for (int i = 0; i < list.size(); i++) {
			TextView textview = new TextView(context);
			textview.setText(list.get(i).getKey());
			// The index tag is what onClick reads to tell refreshData which condition was chosen.
			textview.setTag(i);
			textview.setTextColor(Color.BLACK);
			textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			textview.setBackgroundResource(bgRes[0]);
			textview.setGravity(Gravity.CENTER);
			textview.setPadding(20, 0, 0, 0);
			textview.setOnClickListener(this);
			conditionView.addView(textview, params);
			TextView titleLineView = new TextView(context);
			titleLineView.setBackgroundColor(context.getResources().getColor(R.color.dialog_content_color));
			conditionView.addView(titleLineView, lineparams);
		}
		
		System.out.println("---------conditionView.getMeasuredHeight()-----"+conditionView.getHeight());
		// A background drawable is set along with setOutsideTouchable(true) so that touches
		// outside the popup can dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		this.setContentView(mainview);
		setOutsideTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// Shown from the constructor, so setDissmissBg is called while the popup is already on
		// screen. It must be set before the first tap for a selection to be reported.
		showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}


	@Override
	public void onClick(View v) {
		//点击的不是背景图时，按所选条目刷新数据
		if(v.getId()!=R.id.trans_image){
			// Views without a tag skip the callback. Every click dismisses the popup.
			if(v.getTag()!=null){
				int position = (Integer) v.getTag();
				if(dissmissBg!=null){
					dissmissBg.refreshData(position);
				}
			}
		}
		dismiss();
		
	}
	
	/**
	 * Matched in the order 宝宝, 银行, 基金, and the first keyword found wins.
	 */
	private void setTitle(TextView textView ,String title){
		if(title.contains("宝宝")) textView.setText("宝宝产品参数展示");
		else if(title.contains("银行")) textView.setText("银行产品参数展示");
		else if(title.contains("基金")) textView.setText("基金产品参数展示");
	}
}

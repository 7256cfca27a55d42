/*
 * Builds a screen-wide popup menu with two icon-and-label items whose icons and texts are chosen
 * by a mode number, and forwards both item clicks to the caller's listener. It closes itself when
 * the background view is clicked or when a touch is released above the menu panel.
 */
package com.welvilin.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvilin.R;

public class InvestmentPopwindowView extends PopupWindow{
	private View mMenuView;
	private LinearLayout popView,bgView;
	private TextView text1,text2;
	private ImageView img1,img2;
	/**
	 * Exposes the menu panel to callers.
	 */
	public LinearLayout getPopView() {
		return popView;
	}

	public InvestmentPopwindowView(Activity context,View.OnClickListener itemsOnClick,int res1) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mMenuView = inflater.inflate(R.layout.investment_popwindow,null);
		popView = (LinearLayout)mMenuView.findViewById(R.id.investment_popwindow_layout);
		bgView = (LinearLayout)mMenuView.findViewById(R.id.bg_view);
		//添加底部的点击事件
		bgView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		img1=(ImageView)mMenuView.findViewById(R.id.investment_popwindow_img1);
		img2=(ImageView)mMenuView.findViewById(R.id.investment_popwindow_img2);
		text1=(TextView)mMenuView.findViewById(R.id.investment_popwindow_text1);
		text2=(TextView)mMenuView.findViewById(R.id.investment_popwindow_text2);
		// res1 picks the pair: 1 gives calendar and statistics, 2 gives record and statistics, 3
		// gives record and calendar; any other value keeps the layout's own icons and texts.
		if(res1==1){
			img1.setBackgroundResource(R.drawable.v_calendar);
			img2.setBackgroundResource(R.drawable.v_tongji);
			text1.setText("投资日历");
			text2.setText("资产统计");
		}else if(res1==2){
			img1.setBackgroundResource(R.drawable.v_record);
			img2.setBackgroundResource(R.drawable.v_tongji);
			text1.setText("投资记录");
			text2.setText("资产统计");
		}else if(res1==3){
			img1.setBackgroundResource(R.drawable.v_record);
			img2.setBackgroundResource(R.drawable.v_calendar);
			text1.setText("投资记录");
			text2.setText("投资日历");
		}
		// Only the width is used, making the popup as wide as the screen; the height wraps its
		// content.
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		//设置弹出窗体的View
		this.setContentView(mMenuView);
		//设置弹出窗体的宽
		this.setWidth(w);
		//设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可点击
		this.setFocusable(true);
		//实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// Both items share one listener, so the caller must tell them apart by view id.
		mMenuView.findViewById(R.id.investment_popwindow_layout1).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.investment_popwindow_layout2).setOnClickListener(itemsOnClick);
		
		//mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The panel's top is the boundary: with the panel top at y=400, a release at y=250
				// dismisses and a release at 500 does not. Returning true consumes every touch on
				// the root view.
				int height = mMenuView.findViewById(R.id.investment_popwindow_layout).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				return true;
			}
		});

	}

}

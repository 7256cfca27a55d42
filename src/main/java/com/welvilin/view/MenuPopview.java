/*
 * A popup built from menu_popview whose delete and edit-remind items both report to the one click
 * listener the caller passes in; the caller tells them apart by the clicked view. getPopView
 * exposes the inner layout.
 */
package com.welvilin.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.welvilin.R;

/**
 * 产品详情右上角菜单：删除、编辑提醒
 */
public class MenuPopview extends PopupWindow {
	private View mMenuView;
	private View popView;

	public View getPopView() {
		return popView;
	}

	public MenuPopview(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.menu_popview, null);
		popView = mMenuView.findViewById(R.id.menu_pop_layout);
		mMenuView.findViewById(R.id.delete_view).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.edit_remind).setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable and outside-touchable, with a transparent background drawable, lets a
		// touch outside the popup dismiss it.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}

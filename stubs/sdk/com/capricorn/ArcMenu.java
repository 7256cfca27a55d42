/*
 * Stand-in for com.capricorn.ArcMenu (the daCapricorn ArcMenu library), which no registry serves.
 * A small working replacement written from its caller: a layout with a toggle button; addItem()
 * adds item views that the toggle shows and hides; tapping an item hides the items and runs its
 * listener. No arc animation.
 */
package com.capricorn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ArcMenu extends LinearLayout {

	private LinearLayout itemLayout;
	private TextView controlLayout;
	private boolean expanded;

	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		itemLayout = new LinearLayout(context);
		itemLayout.setOrientation(VERTICAL);
		itemLayout.setVisibility(View.GONE);
		addView(itemLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		controlLayout = new TextView(context);
		controlLayout.setText("+");
		controlLayout.setTextSize(24);
		controlLayout.setGravity(Gravity.CENTER);
		controlLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchState(!expanded);
			}
		});
		addView(controlLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void addItem(View item, final View.OnClickListener listener) {
		itemLayout.addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchState(false);
				if (listener != null)
					listener.onClick(v);
			}
		});
	}

	private void switchState(boolean expand) {
		expanded = expand;
		itemLayout.setVisibility(expand ? View.VISIBLE : View.GONE);
		controlLayout.setText(expand ? "×" : "+");
	}
}

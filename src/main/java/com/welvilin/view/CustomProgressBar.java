/*
 * Builds one row that shows a text label, an amount and a horizontal bar whose fill and drawable
 * come from values passed in code. Only the five-argument constructor stores the values and then
 * calls initView, which inflates the row layout into this view and fills it. The label and amount
 * are shown, while the date and earnings texts from the same layout are hidden. The color code
 * picks one of five progress drawables, and the float progress is scaled by ten against a maximum
 * of 50.
 */
package com.welvilin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvilin.R;

public class CustomProgressBar extends LinearLayout {
	private String starValue;
	/**
	 * Shown in the amount text; the trailing note reads "investment amount".
	 */
	private String amountValue;//投资金额
	
	/**
	 * Compared against the five color constants below. Any other value keeps the drawable the
	 * inflated layout already has.
	 */
	private int colorStyle;
	/**
	 * Fraction of the bar in units where 5.0 means full, because initView multiplies it by 10
	 * against a maximum of 50.
	 */
	private float progress;
	
	/**
	 * These are instance fields, not static ones, so callers need an instance to read them.
	 */
	public final int RED_COLOR = 1;
	public final int PURPLE_COLOR = 2;
	public final int GREEN_COLOR = 3;
	public final int YELLOW_COLOR = 4;
	public final int GRAY_COLOR = 5;

	/**
	 * This constructor and the two-argument one do not inflate anything, so a copy created from
	 * XML stays empty until initView runs.
	 */
	@SuppressLint("NewApi")
	public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public CustomProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CustomProgressBar(Context context, int colorStyle, float progress, String starValue, String amountValue) {
		this(context, null);
		this.colorStyle = colorStyle;
		this.progress = progress;
		this.starValue = starValue;
		this.amountValue = amountValue;
		// Must come after the field assignments, because initView reads colorStyle, progress and
		// both strings.
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// With this view as the root, the inflated children are attached directly to this
		// LinearLayout.
		View selectTab = inflater.inflate(R.layout.earn_day_item_view, this);
		ProgressBar widthProgressBar = (ProgressBar)selectTab.findViewById(R.id.progress_bar_wide);
		TextView starIntro = (TextView)selectTab.findViewById(R.id.star_text);
		TextView amount = (TextView)selectTab.findViewById(R.id.amout_text);
		starIntro.setVisibility(View.VISIBLE);
		amount.setVisibility(View.VISIBLE);
		
		starIntro.setText(starValue);
		amount.setText(amountValue);
		
		if(colorStyle == RED_COLOR) {
			widthProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_red_light));
		} else if (colorStyle == PURPLE_COLOR) {
			widthProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_purple_light));
		} else if (colorStyle == GREEN_COLOR) {
			widthProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_green_light));
		} else if (colorStyle == YELLOW_COLOR) {
			widthProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_yello_light));
		} else if (colorStyle == GRAY_COLOR) {
			widthProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_gray_light));
		}
		
		TextView dateText = (TextView)selectTab.findViewById(R.id.date_text);
		TextView earnText = (TextView)selectTab.findViewById(R.id.earn_text);
		dateText.setVisibility(View.GONE);
		earnText.setVisibility(View.GONE);
		
		// Example: progress 3.2 gives setProgress(32), which against the maximum of 50 set on the
		// next line fills 64% of the bar.
		widthProgressBar.setProgress((int)(progress * 10));
		widthProgressBar.setMax(50);
	}

}

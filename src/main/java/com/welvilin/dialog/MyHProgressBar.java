/*
 * Stacks a horizontal progress bar over a text line that repeats its value as a download
 * percentage.
 */
package com.welvilin.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * @包名 com.welvilin.dialog
 * @说明 水平进度条，带百分比文字
 */
public class MyHProgressBar extends LinearLayout {

	private ProgressBar bar;
	private TextView percentText;

	public MyHProgressBar(Context context) {
		this(context, null);
	}

	public MyHProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Max is 100, so progress is a percent.
		bar.setMax(100);
		percentText = new TextView(context);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(percentText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setProgress(0);
	}

	public void setProgress(int progress) {
		bar.setProgress(progress);
		// The text shows the raw argument, e.g. 45 ends in "45%", while the bar clamps to 0–100.
		// Out-of-range values therefore make the text and getProgress differ.
		percentText.setText(String.format("正在下载 %d%%", progress));
	}

	public int getProgress() {
		return bar.getProgress();
	}
}

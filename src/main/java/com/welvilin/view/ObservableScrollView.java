/*
 * A subclass of MyScollview that adds only the two-argument constructor used when inflating from
 * XML.
 */
package com.welvilin.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 能监听上下滑动的ScrollView，即MyScollview（同一个ScrollViewListener）
 */
public class ObservableScrollView extends MyScollview {

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Reports the direction of vertical drags to a listener while scrolling normally, by feeding
 * intercepted touch events to a gesture detector whose scroll callback compares vertical and
 * horizontal distances.
 */
package com.welvilin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class MyScollview extends ScrollView {
	// 设置一个上下滑动的监听器
	private ScrollViewListener scrollViewListener;
	// 添加一个移动方向的判断的手势（拖动的时候也会识别）
	GestureDetector gestureDetector = new GestureDetector(new Yscroll());
	View.OnTouchListener onTouchListener;

	public MyScollview(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 菜单向下拉后，菜单底部会出现灰色阴影，设置长度为0，可以去除
		this.setFadingEdgeLength(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The non-short-circuit & makes the detector see every event even when the scroll view
		// declines; interception happens only when both return true.
		return (super.onInterceptTouchEvent(ev) & gestureDetector.onTouchEvent(ev));
	}
	
	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}
	
	//定义手势类
	class Yscroll extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceY is the previous minus the current position, so a finger moving up gives a
			// positive value and calls onScrollDown; moves within 5 pixels either way call
			// nothing. The listener must be set before any scroll.
			if (distanceY > 5){
				//上滑
				scrollViewListener.onScrollDown();
			}else if (distanceY < -5){
				//下拉
				scrollViewListener.onScrollUp();
			}
			// Claim the scroll only when it is at least as vertical as horizontal.
			return Math.abs(distanceY) >= Math.abs(distanceX);
		}
	}
	
	//设置滚动的监听器的实现
	public interface ScrollViewListener {
		void onScrollUp();
		void onScrollDown();
	}
	
	
}

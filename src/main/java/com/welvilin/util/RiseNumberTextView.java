/*
 * Animates a TextView counting up from 0 to a target set by withNumber, over a configurable
 * duration, then calls an optional end listener. The int or float overload chooses the display
 * format, so call withNumber and setDuration before start. Each start builds a new ValueAnimator.
 */
package com.welvilin.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/** 数字从0增长到目标值的TextView */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

	private static final int TYPE_INT = 1;
	private static final int TYPE_FLOAT = 2;

	/**
	 * Target value. Int targets are stored as float and truncated when shown.
	 */
	private float number;
	private int numberType = TYPE_INT;
	private long duration = 1000;
	private EndListener mEndListener;

	public interface EndListener {
		public void onEndFinish();
	}

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public RiseNumberTextView withNumber(float number) {
		this.number = number;
		numberType = TYPE_FLOAT;
		return this;
	}

	@Override
	public RiseNumberTextView withNumber(int number) {
		this.number = number;
		numberType = TYPE_INT;
		return this;
	}

	@Override
	public RiseNumberTextView setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	@Override
	public void setOnEnd(EndListener callback) {
		mEndListener = callback;
	}

	@Override
	public void start() {
		ValueAnimator animator = ValueAnimator.ofFloat(0, number);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				show((Float) animation.getAnimatedValue());
				// On the last frame the target itself is shown, so the text ends on the exact
				// value, and the end listener is called here.
				if (animation.getAnimatedFraction() >= 1) {
					show(number);
					if (mEndListener != null) {
						mEndListener.onEndFinish();
					}
				}
			}
		});
		animator.start();
	}

	private void show(float value) {
		if (numberType == TYPE_INT) {
			setText(String.valueOf((int) value));
		} else {
			// Float targets show two decimals, so 3.456 shows as "3.46". Int targets drop the
			// fraction, so 7.9 shows as 7.
			setText(new DecimalFormat("##0.00").format(value));
		}
	}
}

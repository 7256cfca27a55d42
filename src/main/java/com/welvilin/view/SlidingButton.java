/*
 * A button the user drags right to confirm. Its own onTouchEvent only records the press and
 * returns false, so the hosting Activity must forward later touch events to handleActivityEvent.
 * That method moves the button and, on release, either calls doAction or restores the text.
 */
package com.welvilin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/** 滑动按钮：按下后由Activity转发触摸事件，滑到右侧末端触发动作 */
public class SlidingButton extends Button {

	public interface ShowIntentAction {
		public void showText();

		public void hideText();

		public void doAction();
	}

	private ShowIntentAction mShowIntentAction;
	private boolean mTracking;
	/**
	 * Raw screen X at press time; drag offsets are measured from it.
	 */
	private float mDownX;

	public SlidingButton(Context context) {
		super(context);
	}

	public SlidingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setShowIntentAction(ShowIntentAction action) {
		mShowIntentAction = action;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mTracking = true;
			mDownX = event.getRawX();
			if (mShowIntentAction != null) {
				mShowIntentAction.hideText();
			}
		}
		// 不消费事件，后续事件交给Activity.onTouchEvent -> handleActivityEvent
		return false;
	}

	/**
	 * How far the button can travel right before it reaches its parent's right edge. It is 0 when
	 * the button has no parent.
	 */
	private int maxOffset() {
		View parent = (View) getParent();
		return parent == null ? 0 : parent.getWidth() - getRight();
	}

	public boolean handleActivityEvent(MotionEvent event) {
		if (!mTracking) {
			return false;
		}
		// Clamped to the range 0 to maxOffset, so the button never moves left of its start or past
		// the parent's edge.
		float offset = Math.max(0, Math.min(event.getRawX() - mDownX, maxOffset()));
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setTranslationX(offset);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			setTranslationX(0);
			// Release triggers the action only past two thirds of the track: with a 300-pixel
			// track the offset must reach 200. A cancel or a shorter drag shows the text again.
			if (event.getAction() == MotionEvent.ACTION_UP && maxOffset() > 0
					&& offset >= maxOffset() * 2 / 3) {
				if (mShowIntentAction != null) {
					mShowIntentAction.doAction();
				}
			} else if (mShowIntentAction != null) {
				mShowIntentAction.showText();
			}
			break;
		default:
			break;
		}
		return true;
	}
}

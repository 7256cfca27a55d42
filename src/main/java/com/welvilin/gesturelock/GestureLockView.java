/*
 * Draws a 3x3 grid of dots and records, in order, the dots a finger passes over; on lift it
 * reports them to the listener as a digit string. Touch handling fills selected and the finger
 * position, and onDraw reads both.
 */
package com.welvilin.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** 九宫格手势：手指依次经过的点连成密码，如 "0124" */
public class GestureLockView extends View {

	public interface OnGestureListener {
		public void onGestureFinish(String pattern);
	}

	private final List<Integer> selected = new ArrayList<Integer>();
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnGestureListener listener;
	private float touchX = -1, touchY = -1;

	public GestureLockView(Context context) {
		this(context, null);
	}

	public GestureLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(0xff3399ff);
		linePaint.setStrokeWidth(8);
	}

	public void setOnGestureListener(OnGestureListener l) {
		listener = l;
	}

	/**
	 * Cells are square and sized from the shorter side: a 300x450 view gives 100 per cell, leaving
	 * the extra height empty.
	 */
	private float cellSize() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	/**
	 * Index 5 sits at column 5 % 3 = 2 and row 5 / 3 = 1, so with 100-pixel cells its center is
	 * (250, 150).
	 */
	private float centerX(int index) {
		return (index % 3 + 0.5f) * cellSize();
	}

	private float centerY(int index) {
		return (index / 3 + 0.5f) * cellSize();
	}

	private int hit(float x, float y) {
		float size = cellSize();
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i), dy = y - centerY(i);
			// The hit radius is a third of a cell, since size²/9 = (size/3)²; at 100 px a touch
			// within about 33 px of a center counts.
			if (dx * dx + dy * dy <= size * size / 9) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// No break: a down press clears the last gesture and then falls into the move case, so the
		// dot under the first touch is taken.
		case MotionEvent.ACTION_DOWN:
			selected.clear();
		case MotionEvent.ACTION_MOVE:
			int index = hit(event.getX(), event.getY());
			// Each dot joins only once, so the digits in a pattern are distinct.
			if (index >= 0 && !selected.contains(index)) {
				selected.add(index);
			}
			touchX = event.getX();
			touchY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			touchX = touchY = -1;
			StringBuilder sb = new StringBuilder();
			for (int i : selected) {
				sb.append(i);
			}
			selected.clear();
			if (listener != null && sb.length() > 0) {
				listener.onGestureFinish(sb.toString());
			}
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = cellSize() / 6;
		for (int i = 0; i < 9; i++) {
			dotPaint.setColor(selected.contains(i) ? 0xff3399ff : 0xffcccccc);
			canvas.drawCircle(centerX(i), centerY(i), r, dotPaint);
		}
		for (int i = 1; i < selected.size(); i++) {
			canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
					centerX(selected.get(i)), centerY(selected.get(i)), linePaint);
		}
		if (!selected.isEmpty() && touchX >= 0) {
			int last = selected.get(selected.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
		}
	}
}

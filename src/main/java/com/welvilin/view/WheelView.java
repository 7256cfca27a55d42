/*
 * A vertical picker widget that shows one text per row from a WheelAdapter, draws the current item
 * in the middle in a larger black paint and its neighbours in grey, and moves the selection as the
 * user drags. Touch handling adds the finger's vertical travel to scrollingOffset, which shifts
 * the drawn rows. Each whole row of travel becomes a call to setCurrentItem, and the remainder is
 * kept. setCurrentItem is the one place the selection changes: it wraps or clamps the index,
 * notifies the registered listeners and redraws. setAdapter and setCyclic only store state and
 * redraw.
 */
package com.welvilin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动，每拖过一行换一项
 */
public class WheelView extends View {
	/**
	 * Rows the measured height is sized for. onDraw paints VISIBLE_ITEMS / 2 + 1 = 3 rows on each
	 * side of the centre, 7 in all, so that rows entering the edges while dragging are already
	 * drawn.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	/**
	 * Index into the adapter. It is kept within 0..count-1 by setCurrentItem and setAdapter, but
	 * stays 0 while there is no adapter.
	 */
	private int currentItem;
	private boolean isCyclic;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private Paint itemPaint;
	private Paint centerPaint;
	private int itemHeight;
	private float lastY;
	/**
	 * Pixels dragged since the last whole-row step, always less than one itemHeight in size during
	 * a move. Positive means the finger moved down, and the rows are drawn shifted by this amount.
	 */
	private float scrollingOffset;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Row height in pixels, 36dp. At density 2.0 this is 72px, so five rows need 360px plus
		// padding.
		itemHeight = (int) (36 * density);
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(16 * density);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		// Copies itemPaint so the centre row keeps its antialiasing and centre alignment, and
		// differs only in colour and size.
		centerPaint = new Paint(itemPaint);
		centerPaint.setColor(Color.BLACK);
		centerPaint.setTextSize(18 * density);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Clamps a selection that lies past the end of a shorter new adapter. An empty adapter
		// gives max(0, -1) = 0. Listeners are not told of this change.
		if (adapter != null && currentItem >= adapter.getItemsCount())
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0)
			return;
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (isCyclic) {
				// Wraps negative indices too. With count 10, index -1 gives ((-1 % 10) + 10) % 10
				// = 9, and index 12 gives 2.
				index = ((index % count) + count) % count;
			} else {
				index = Math.min(Math.max(index, 0), count - 1);
			}
		}
		// Listeners fire only on a real change, in registration order, with the old and new index.
		// A listener added twice is called twice.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners)
				listener.onChanged(this, old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		// The (int) cast applies to the text size before multiplying. At density 2.0 the centre
		// text is 36px, so the wanted width is 144px.
		int width = resolveSize((int) centerPaint.getTextSize() * 4, widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0)
			return;
		int count = adapter.getItemsCount();
		// The drag offset moves every row together, so the rows follow the finger between
		// whole-row steps.
		float centerY = getHeight() / 2f + scrollingOffset;
		float x = getWidth() / 2f;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				// In cyclic mode the neighbours wrap around the ends. Otherwise rows past either
				// end are left blank.
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null)
				continue;
			Paint paint = i == 0 ? centerPaint : itemPaint;
			// The ascent is negative, so subtracting (descent + ascent) / 2 moves the baseline
			// down by half the glyph height. This centres the text on the row's middle line.
			float y = centerY + i * itemHeight - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text, x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false for disabled or adapter-less views means no later events of the gesture
		// arrive here.
		if (!isEnabled() || adapter == null)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			scrollingOffset = 0;
			// Keeps a scrolling parent from taking over the vertical drag once it has started
			// here.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollingOffset += event.getY() - lastY;
			lastY = event.getY();
			// The cast truncates toward zero. With itemHeight 72 and offset 150, steps is 2 and
			// the offset left is 6. With offset -80, steps is -1.
			int steps = (int) (scrollingOffset / itemHeight);
			if (steps != 0) {
				scrollingOffset -= steps * itemHeight;
				// A downward drag selects earlier items. At a non-cyclic end setCurrentItem clamps
				// the index, but the offset has still been reduced.
				setCurrentItem(currentItem - steps);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snaps to the nearer row on release. With itemHeight 72, a leftover offset of 40
			// exceeds 36 and selects one item earlier, while 30 snaps back.
			if (Math.abs(scrollingOffset) > itemHeight / 2)
				setCurrentItem(currentItem - (scrollingOffset > 0 ? 1 : -1));
			scrollingOffset = 0;
			invalidate();
			break;
		}
		// Consumes every event while enabled, so it keeps receiving the rest of the gesture.
		return true;
	}
}

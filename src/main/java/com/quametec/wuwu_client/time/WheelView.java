/*
 * Draws a vertical picker over a WheelAdapter and turns it by touch. A drag adds to dragOffset.
 * scrollBy turns each full item height of offset into a one-item change of currentItem, tells the
 * change listeners, and keeps the remainder as the drawn shift. On release a Scroller animates the
 * remaining offset back to zero through computeScroll, which passes its steps to scrollBy and
 * finally tells the scroll listeners the turn is over. onMeasure sizes the view from the widest
 * item plus the label.
 */
package com.quametec.wuwu_client.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items: the current one in the middle with the label beside it, its neighbours above
 * and below. Dragging turns the wheel an item per item height and letting go settles it through
 * the interpolator; a cyclic wheel goes round, another stops at its ends.
 */
public class WheelView extends View {
	/**
	 * The measured height holds this many rows. onDraw paints one more row above and below, so
	 * rows sliding in during a drag are already drawn.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem;
	private String label;
	private boolean isCyclic;
	private Scroller scroller;
	private float lastY;
	/**
	 * The pixels the rows are shifted from rest; positive means dragged down. scrollBy keeps it
	 * below one item height.
	 */
	private float dragOffset;
	/**
	 * The scroller position already applied, so that computeScroll passes only the change since
	 * the last frame.
	 */
	private int lastScrollY;
	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 18sp in pixels; each row is twice this high.
		float textSize = 18 * getResources().getDisplayMetrics().scaledDensity;
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTextSize(textSize);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		scroller = new Scroller(context);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// A new adapter starts at its first item without calling the change listeners.
		currentItem = 0;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public boolean isCyclic() {
		return isCyclic;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setInterpolator(Interpolator interpolator) {
		// Stops any settling animation first, because the new scroller starts idle.
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public String getCurrentItemValue() {
		return adapter == null ? null : adapter.getItem(currentItem);
	}

	/**
	 * Makes index the current item. Out of range, a cyclic wheel counts round; another ignores it.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Wraps both ways: with 12 items, -1 becomes 11 and 13 becomes 1.
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	private int itemHeight() {
		// Two text sizes per row. At 18sp with scaledDensity 2, the text is 36 px and a row is 72
		// px.
		return (int) (itemPaint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Counts the widest item, the label and two characters of margin, each character as one
		// text size wide; 2 is used when there is no adapter.
		int chars = (adapter == null ? 2 : adapter.getMaximumLength()) + (label == null ? 0 : label.length()) + 2;
		int width = (int) (chars * itemPaint.getTextSize());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		int h = itemHeight();
		// Rows move with dragOffset, so the wheel follows the finger between item changes.
		float centerY = getHeight() / 2f + dragOffset;
		float x = getWidth() / 2f;
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			// A third of the text size lowers the baseline so the text sits near the middle of its
			// row.
			float y = centerY + i * h + itemPaint.getTextSize() / 3;
			if (i == 0) {
				canvas.drawText(label == null ? text : text + label, x, y, valuePaint);
			} else {
				canvas.drawText(text, x, y, itemPaint);
			}
		}
		// The lines framing the centre row are drawn at low alpha, then the alpha is restored so
		// the next frame's centre text is opaque.
		valuePaint.setAlpha(60);
		canvas.drawLine(0, getHeight() / 2f - h / 2f, getWidth(), getHeight() / 2f - h / 2f, valuePaint);
		canvas.drawLine(0, getHeight() / 2f + h / 2f, getWidth(), getHeight() / 2f + h / 2f, valuePaint);
		valuePaint.setAlpha(255);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch stops any settling run, so the finger takes over from where the wheel is.
			scroller.forceFinished(true);
			lastY = event.getY();
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy(event.getY() - lastY);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastScrollY = 0;
			// Settles by scrolling from 0 to -dragOffset over 300 ms; an offset of 30 scrolls by
			// -30 and brings the rows back to rest. lastScrollY is zeroed first so the first step
			// is measured from 0.
			scroller.startScroll(0, 0, 0, (int) -dragOffset, 300);
			invalidate();
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	/**
	 * Moves the wheel by dy pixels: every whole item height turns it one item the other way.
	 */
	private void scrollBy(float dy) {
		dragOffset += dy;
		int h = itemHeight();
		// A loop, because one fast move can cover more than one item. With h 72 and an offset of
		// 150, the wheel moves back two items and keeps 6.
		while (Math.abs(dragOffset) >= h) {
			int step = dragOffset > 0 ? -1 : 1;
			int next = currentItem + step;
			// At the end of a non-cyclic wheel the offset is dropped, so the wheel stops there
			// instead of drifting past its last item.
			if (!isCyclic && (next < 0 || next >= adapter.getItemsCount())) {
				dragOffset = 0;
				break;
			}
			setCurrentItem(next);
			dragOffset += step * h;
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Runs on each frame while the settle animation lasts and applies that frame's step.
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			scrollBy(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) {
				// Clears any fraction left over because the scroller moved in whole pixels, such
				// as 0.4 from an offset of 30.4.
				dragOffset = 0;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
			}
			invalidate();
		}
	}
}

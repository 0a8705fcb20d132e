// Stand-in for the kankan wheel library's WheelView: a plain View that draws the current item between its neighbours, moves by vertical drag, selects by tap, and calls the listeners.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class WheelView extends View {

	private NumericWheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float downY;
	private int downItem;
	private boolean scrolling;

	public WheelView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
				getResources().getDisplayMetrics()));
	}

	/**
	 * Takes only a NumericWheelAdapter, whereas the library accepts any WheelViewAdapter.
	 */
	public void setViewAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** Without animation here, an animated move still tells the scroll listeners it started and finished. */
	public void setCurrentItem(int index, boolean animated) {
		if (animated) {
			notifyScrollingStarted();
			selectItem(index);
			notifyScrollingFinished();
		} else {
			selectItem(index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/** The adapter index for index, wrapped when cyclic; -1 when there is no such item. */
	private int itemAt(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count <= 0) {
			return -1;
		}
		if (cyclic) {
			return ((index % count) + count) % count;
		}
		return index >= 0 && index < count ? index : -1;
	}

	private void selectItem(int index) {
		int item = itemAt(index);
		if (item < 0 || item == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = item;
		invalidate();
		for (OnWheelChangedListener l : changingListeners) {
			l.onChanged(this, old, item);
		}
	}

	private void notifyScrollingStarted() {
		for (OnWheelScrollListener l : scrollingListeners) {
			l.onScrollingStarted(this);
		}
	}

	private void notifyScrollingFinished() {
		for (OnWheelScrollListener l : scrollingListeners) {
			l.onScrollingFinished(this);
		}
	}

	private float rowHeight() {
		return paint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = (int) (paint.getTextSize() * 4) + getPaddingLeft() + getPaddingRight();
		int h = (int) (rowHeight() * 3) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	/**
	 * Always draws three rows (the current item and one neighbour on each side) with no shadows.
	 * The library shows a settable number of visible items, five by default.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float textOffset = -(paint.ascent() + paint.descent()) / 2;
		for (int row = -1; row <= 1; row++) {
			int item = itemAt(currentItem + row);
			if (item < 0) {
				continue;
			}
			paint.setColor(row == 0 ? Color.BLACK : Color.GRAY);
			float cy = getHeight() / 2f + row * rowHeight();
			canvas.drawText(adapter.getItemText(item), cx, cy + textOffset, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			downItem = currentItem;
			scrolling = false;
			return true;
		// A drag jumps whole rows with no fling or settling animation, unlike the library's smooth
		// scroller, which comes to rest on the nearest item.
		case MotionEvent.ACTION_MOVE:
			// Dragging up by one row brings the next item to the centre.
			int rows = (int) ((downY - event.getY()) / rowHeight());
			if (rows != 0 && !scrolling) {
				scrolling = true;
				notifyScrollingStarted();
			}
			if (scrolling) {
				selectItem(downItem + rows);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (scrolling) {
				scrolling = false;
				notifyScrollingFinished();
			} else {
				int row = Math.round((event.getY() - getHeight() / 2f) / rowHeight());
				int item = itemAt(currentItem + row);
				if (item >= 0) {
					for (OnWheelClickedListener l : clickingListeners) {
						l.onItemClicked(this, item);
					}
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				scrolling = false;
				notifyScrollingFinished();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}

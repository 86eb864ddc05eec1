/*
 * Lays out every view from a ListAdapter side by side and scrolls sideways as the finger drags. A
 * data change only sets dataChanged and requests layout; the next onMeasure or onLayout calls
 * fillViews, which throws away all children and asks the adapter for each one anew, without
 * recycling. onInterceptTouchEvent decides when a touch becomes a drag, and onTouchEvent then
 * moves the scroll offset, bounded by maxScroll. Taps that stay within the touch slop reach the
 * child, whose click listener turns them into item clicks.
 */
package com.evlenix.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A row of the adapter's views, laid out left to right and scrolled sideways by dragging. A tap on
 * an item goes to the item click listener. The views are made again whenever the data changes.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    ListAdapter adapter;
    /**
     * Starts true so the first measure pass builds the children.
     */
    boolean dataChanged = true;
    /**
     * The x of the last touch event seen; the next move scrolls by the difference from it.
     */
    float lastX;
    boolean dragging;
    /**
     * How far, in pixels, a finger must move sideways before a touch counts as a drag.
     */
    final int touchSlop;

    /**
     * Never rebuilds directly; it marks the views stale and asks for a layout pass, which does the
     * rebuild.
     */
    final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered so its later changes no longer rebuild this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Called even for a null adapter, so the old children are cleared on the next pass.
        observer.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /** Makes the item views from the adapter; each passes its tap on as an item click. */
    void fillViews() {
        // All children go and the scroll resets to 0, so a data change always shows the row from
        // its start.
        removeAllViewsInLayout();
        scrollTo(0, 0);
        dataChanged = false;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int position = i;
            // A null convertView forces a new view for every item, and all items are built at
            // once.
            final View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // Views without layout params get WRAP_CONTENT in both directions.
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            // This replaces any click listener the adapter set on the view, so a tap reaches
            // performItemClick instead.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(child, position, adapter.getItemId(position));
                }
            });
            // addViewInLayout with true adds the child without requesting another layout while
            // this pass runs.
            addViewInLayout(child, -1, params, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dataChanged) {
            fillViews();
        }
        // Children may be as tall as the parent allows but no taller; an unspecified height is
        // passed on unchanged.
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? heightMeasureSpec
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
        int width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Width is unspecified, so each child takes its natural width and the content width is
            // their sum.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        // With three children 100, 120 and 80 wide and an exact width of 250, the content is 300
        // wide but the view measures 250.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // If the data changed after the last measure, the new children are measured here against
        // the given bounds so they have sizes before placement.
        if (dataChanged) {
            fillViews();
            measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        }
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children sit at the top edge, each one starting where the previous one ends.
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    int maxScroll() {
        // The content width is the right edge of the last child, since children are packed from 0.
        int width = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
        // In the 300-wide content in a 250-wide view this gives 50; content narrower than the view
        // gives 0.
        return Math.max(0, width - getWidth());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A down event records the start and clears dragging; moving more than touchSlop sideways
        // marks a drag.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            dragging = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - lastX) > touchSlop) {
            dragging = true;
            // Once dragging, the parent may no longer take the events, so a vertically scrolling
            // parent leaves the drag to this view.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning true steals the rest of the gesture from the child, so a drag never ends as a
        // tap.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Scrolls by the finger's travel: at scroll 20, with lastX 200 and the finger now at
            // 170, x is 50, then held within 0 to maxScroll.
            int x = getScrollX() + (int) (lastX - event.getX());
            scrollTo(Math.max(0, Math.min(x, maxScroll())), 0);
            lastX = event.getX();
        }
        // Always true, so every event of the gesture keeps coming here.
        return true;
    }
}

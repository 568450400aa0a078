package org.taptwo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Stand-in for android-viewflow's ViewFlow (not served by any registry), written from this app's
 * callers: a horizontal pager over an Adapter that shows one page at a time. A swipe to the left
 * or right moves one page; each move, by swipe or setSelection, tells the ViewSwitchListener and
 * the FlowIndicator.
 */
public class ViewFlow extends AdapterView<Adapter> {

    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    private Adapter adapter;
    private int position;
    private View page;
    private FlowIndicator indicator;
    private ViewSwitchListener switchListener;
    private final int touchSlop;
    private float downX;

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        setAdapter(adapter, 0);
    }

    public void setAdapter(Adapter adapter, int initialPosition) {
        this.adapter = adapter;
        setSelection(initialPosition);
    }

    public void setFlowIndicator(FlowIndicator indicator) {
        this.indicator = indicator;
        if (adapter != null) {
            indicator.onSwitched(position, adapter.getCount());
        }
    }

    public void setOnViewSwitchListener(ViewSwitchListener listener) {
        switchListener = listener;
    }

    @Override
    public View getSelectedView() {
        return page;
    }

    @Override
    public int getSelectedItemPosition() {
        return position;
    }

    /** Shows the page at the given position, kept within the adapter's pages. */
    @Override
    public void setSelection(int position) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        this.position = Math.max(0, Math.min(position, adapter.getCount() - 1));
        // Only the page being shown is a child view, whereas android-viewflow's ViewFlow also
        // keeps neighbouring pages laid out beside it.
        View view = adapter.getView(this.position, page, this);
        if (view != page) {
            if (page != null) {
                removeViewInLayout(page);
            }
            LayoutParams params = view.getLayoutParams();
            addViewInLayout(view, 0, params != null ? params : generateDefaultLayoutParams(), true);
            page = view;
        }
        requestLayout();
        invalidate();
        if (indicator != null) {
            indicator.onSwitched(this.position, adapter.getCount());
        }
        if (switchListener != null) {
            switchListener.onSwitched(page, this.position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (page != null) {
            page.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (page != null) {
            page.layout(0, 0, right - left, bottom - top);
        }
    }

    /** A horizontal swipe past the touch slop moves one page: leftwards to the next, rightwards back. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The page changes at once when the finger lifts after a swipe past the touch slop,
        // whereas android-viewflow's ViewFlow scrolls the pages along with the finger and snaps to
        // one by drag distance or fling speed.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return adapter != null;
            case MotionEvent.ACTION_UP:
                float distance = event.getX() - downX;
                if (distance < -touchSlop && position + 1 < adapter.getCount()) {
                    setSelection(position + 1);
                } else if (distance > touchSlop && position > 0) {
                    setSelection(position - 1);
                }
                return true;
            default:
                return true;
        }
    }
}

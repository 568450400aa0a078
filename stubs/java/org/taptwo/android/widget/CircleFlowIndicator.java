package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for android-viewflow's CircleFlowIndicator (not served by any registry), written from
 * this app's callers: one dot per page in a row, the current page's dot in the active colour and
 * the others in the inactive colour.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int position;
    private int count;

    /**
     * The radius and both colours are fixed here, and attrs only reaches View, whereas
     * android-viewflow's CircleFlowIndicator reads its radius and colours from XML attributes.
     */
    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * context.getResources().getDisplayMetrics().density;
        activePaint.setColor(0xffffffff);
        inactivePaint.setColor(0x44ffffff);
    }

    public void setActiveColor(int color) {
        activePaint.setColor(color);
        invalidate();
    }

    public void setInactiveColor(int color) {
        inactivePaint.setColor(color);
        invalidate();
    }

    @Override
    public void onSwitched(int position, int count) {
        boolean resized = count != this.count;
        this.position = position;
        this.count = count;
        if (resized) {
            requestLayout();
        }
        invalidate();
    }

    /** The dots are one diameter apart. */
    private float rowWidth() {
        return count == 0 ? 0 : (4 * count - 2) * radius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + (int) Math.ceil(rowWidth());
        int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * radius);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth()) / 2 + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The active dot only moves when a page is switched, whereas the library's indicator
        // slides it as the ViewFlow scrolls.
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + 4 * radius * i, y, radius, i == position ? activePaint : inactivePaint);
        }
    }
}

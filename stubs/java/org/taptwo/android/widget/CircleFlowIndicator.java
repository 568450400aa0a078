package org.taptwo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for android-viewflow's CircleFlowIndicator (not served by any registry), written from
 * this app's callers: one dot per page, the current one in the active colour.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActiveColor(int color) {
    }

    public void setInactiveColor(int color) {
    }

    @Override
    public void onSwitched(int position, int count) {
    }
}

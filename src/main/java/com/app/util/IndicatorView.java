package com.app.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of tappable labels, one of them selected.
 */
public class IndicatorView extends LinearLayout {

    public interface OnIndicatorChangedListener {
        void onChanged(int indexSelect);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorView color(int normal, int selected, int background) {
        return this;
    }

    public IndicatorView textSize(int px) {
        return this;
    }

    public IndicatorView padding(int[] padding) {
        return this;
    }

    public IndicatorView text(String[] texts) {
        return this;
    }

    public IndicatorView listener(OnIndicatorChangedListener listener) {
        return this;
    }

    public void setSelected(int index) {
    }

    public void commit() {
    }
}

/*
 * Builds a horizontal row of TextView labels from a string array and colours one of them as
 * selected. The fluent setters only store values, except color, which also applies the background
 * at once. commit then removes every existing label and creates one per string, so it must come
 * after the setters and be called again after any change. A tap recolours the labels through
 * setSelected and then passes the tapped index to the listener.
 */
package com.app.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tappable labels, one of them selected. The setters only record; commit builds the
 * labels. A tap selects its label and tells the listener the label's index.
 */
public class IndicatorView extends LinearLayout {

    public interface OnIndicatorChangedListener {
        void onChanged(int indexSelect);
    }

    private int normalColor, selectedColor;
    private int textSizePx;
    /**
     * Read by index 0 to 3 in commit, so an array passed to padding needs four entries.
     */
    private int[] padding = new int[4];
    private String[] texts = new String[0];
    private OnIndicatorChangedListener listener;
    /**
     * Survives commit, so rebuilt labels get the same highlight; an index outside the labels
     * leaves every label in the normal colour.
     */
    private int selected;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public IndicatorView color(int normal, int selected, int background) {
        normalColor = normal;
        selectedColor = selected;
        setBackgroundColor(background);
        return this;
    }

    public IndicatorView textSize(int px) {
        textSizePx = px;
        return this;
    }

    /** Left, top, right and bottom padding of each label, in pixels. */
    public IndicatorView padding(int[] padding) {
        this.padding = padding;
        return this;
    }

    public IndicatorView text(String[] texts) {
        this.texts = texts;
        return this;
    }

    public IndicatorView listener(OnIndicatorChangedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Recolours only the labels that exist now; before the first commit it just stores the index
     * for commit to apply.
     */
    public void setSelected(int index) {
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == index ? selectedColor : normalColor);
        }
    }

    public void commit() {
        removeAllViews();
        for (int i = 0; i < texts.length; i++) {
            // A final copy per pass, so each click handler keeps its own label's index.
            final int index = i;
            TextView label = new TextView(getContext());
            label.setText(texts[i]);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            label.setPadding(padding[0], padding[1], padding[2], padding[3]);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelected(index);
                    listener.onChanged(index);
                }
            });
            addView(label);
        }
        // New labels start without either stored colour; this gives each the normal or selected
        // one.
        setSelected(selected);
    }
}

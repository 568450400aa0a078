package org.taptwo.android.widget;

/**
 * Stand-in for android-viewflow's FlowIndicator (not served by any registry), written from this
 * app's callers: the ViewFlow tells it each page that it shows and how many pages there are.
 */
public interface FlowIndicator {
    void onSwitched(int position, int count);
}

package org.taptwo.android.widget;

/**
 * Stand-in for android-viewflow's page indicator interface (not served by any registry), written
 * from this app's callers: it follows the page that the ViewFlow shows.
 */
public interface FlowIndicator {
    void onSwitched(int position, int count);
}

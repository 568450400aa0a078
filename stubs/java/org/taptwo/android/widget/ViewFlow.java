package org.taptwo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Stand-in for android-viewflow's ViewFlow (not served by any registry), written from this app's
 * callers: a horizontal pager over an Adapter, one page at a time.
 */
public class ViewFlow extends AdapterView<Adapter> {

    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    private Adapter adapter;
    private int position;

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        this.position = initialPosition;
    }

    public void setFlowIndicator(FlowIndicator indicator) {
    }

    public void setOnViewSwitchListener(ViewSwitchListener listener) {
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public int getSelectedItemPosition() {
        return position;
    }

    @Override
    public void setSelection(int position) {
        this.position = position;
    }
}

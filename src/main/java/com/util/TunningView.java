/*
 * An empty ViewGroup that keeps the three standard constructors for code and XML inflation; its
 * onLayout does nothing, so any children it holds are never positioned.
 */
package com.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class TunningView extends ViewGroup {

	public TunningView(Context context) {
		super(context);
	}

	public TunningView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TunningView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}

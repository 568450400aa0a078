/*
 * Extends the loading button with a centred red percentage label, hidden at first. The parent's
 * constructor runs first and adds the icon and progress bar, then this class's own initView adds
 * the label last so it draws on top.
 */
package com.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LoadingButton2 extends LoadingButton {
	private TextView ratioTV;

	public LoadingButton2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public LoadingButton2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public LoadingButton2(Context context) {
		super(context);
		initView(context, null);
	}

	/**
	 * Private, so it does not replace the parent's private initView; both run, parent first.
	 */
	private void initView(Context context, AttributeSet attrs) {

		ratioTV = new TextView(context);

		LayoutParams ratioParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		ratioParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
		ratioParams.setMargins(10, 10, 10, 10);
		ratioTV.setVisibility(View.GONE);
		ratioTV.setTextColor(Color.RED);
		ratioTV.setGravity(Gravity.CENTER);
		addView(ratioTV, ratioParams);
	}
	
	public void setRatio(int percent){
		// The value is shown as given with "%" appended and no range check, so 150 shows "150%".
		ratioTV.setText(percent+"%");
	}
	
	public void setRatioTextSize(int size){
		ratioTV.setTextSize(size);
	}
	
	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void setRatioVisisble(int visiable){
		ratioTV.setVisibility(visiable);
	}

}

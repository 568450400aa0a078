/*
 * Draws the current progress as a white percentage centred over the standard progress bar.
 * setProgress computes the label from the value passed in before handing it to the superclass, and
 * onDraw measures that label and draws it over the bar.
 */
package com.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

@SuppressLint("NewApi")
public class MyProgressBar extends ProgressBar {

	Paint mPaint;

	String text;

	public MyProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initText();
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initText();
	}

	public MyProgressBar(Context context) {
		super(context);
		initText();
	}

	@Override
	public synchronized void setProgress(int progress) {
		// The label comes from the raw argument, before the superclass clamps it to the bar's
		// range.
		setText(progress);
		super.setProgress(progress);

	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		Rect rect = new Rect();
		this.mPaint.getTextBounds(this.text, 0, this.text.length(), rect);
		mPaint.setTextSize(25);
		// Subtracting the bounds centre places the text centre at the view centre; with a width of
		// 300 and a bounds centre of 20, x is 130.
		int x = (getWidth() / 2) - rect.centerX();
		int y = (getHeight() / 2) - rect.centerY();
		canvas.drawText(this.text, x, y, this.mPaint);
	}

	private void initText() {
		this.mPaint = new Paint();
		this.mPaint.setColor(Color.WHITE);
	}

	private void setText() {
		this.setText(this.getProgress());
	}

	private void setText(int progress) {

		// Integer division truncates: with progress 45 and max 200, 4500 / 200 = 22, giving "22%".
		this.text = String.valueOf((progress * 100) / this.getMax()) + "%";

	}

}

/*
 * Static helpers that resize or reposition a view by building a fresh LayoutParams of the type its
 * parent needs (LinearLayout, RelativeLayout or FrameLayout) and setting it on the view. Each
 * method checks the parent type in that order and writes only the size and margins it is given. A
 * parent of any other type, or no parent, leaves the view untouched.
 */
package com.tornerio.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ControlerUtil {

	/**
	 * 设置控件的大小和位置
	 * 
	 * @param view
	 * @param leftMargin
	 * @param topMargin
	 * @param w
	 * @param h
	 */
	public static void setControlerSizeAndPosition(View view, int leftMargin,
			int topMargin, int w, int h) {
		// A view with no parent gives null here, and isInstance(null) is false, so no branch runs
		// and nothing changes.
		ViewGroup parent = (ViewGroup) view.getParent();// 得到父控件
		if (LinearLayout.class.isInstance(parent)) {
			// The new params replace the old ones outright, so weight, gravity, right and bottom
			// margins set earlier are lost; only width, height, left and top margin survive.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					w, h);
			layoutParams.leftMargin = leftMargin;
			layoutParams.topMargin = topMargin;
			view.setLayoutParams(layoutParams);
		} else if (RelativeLayout.class.isInstance(parent)) {
			// For a RelativeLayout child this also drops every alignment rule the view had, since
			// the fresh params start with none.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					w, h);
			layoutParams.leftMargin = leftMargin;
			layoutParams.topMargin = topMargin;
			view.setLayoutParams(layoutParams);
		} else if (FrameLayout.class.isInstance(parent)) {
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					w, h);
			layoutParams.leftMargin = leftMargin;
			layoutParams.topMargin = topMargin;
			view.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 设置控件的大小
	 * 
	 * @param view
	 * @param w
	 * @param h
	 */
	public static void setControlerSize(View view, int w, int h) {
		// Margins are not carried over: the new params start with all four margins at zero.
		ViewGroup parent = (ViewGroup) view.getParent();// 得到父控件
		if (LinearLayout.class.isInstance(parent)) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					w, h);
			view.setLayoutParams(layoutParams);
		} else if (RelativeLayout.class.isInstance(parent)) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					w, h);
			view.setLayoutParams(layoutParams);
		} else if (FrameLayout.class.isInstance(parent)) {
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					w, h);
			view.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 设置控件的大小和外边框
	 * 
	 * @param view
	 * @param r_w
	 * @param r_h
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public static void setControlerSizeAndMargin(View view, int r_w, int r_h,
			int left, int top, int right, int bottom) {
		// setMargins writes all four sides at once, so any side passed as 0 clears a margin the
		// view had before.
		ViewGroup parent = (ViewGroup) view.getParent();// 得到父控件
		if (LinearLayout.class.isInstance(parent)) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					r_w, r_h);
			layoutParams.setMargins(left, top, right, bottom);
			view.setLayoutParams(layoutParams);
		} else if (RelativeLayout.class.isInstance(parent)) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					r_w, r_h);
			layoutParams.setMargins(left, top, right, bottom);
			view.setLayoutParams(layoutParams);
		} else if (FrameLayout.class.isInstance(parent)) {
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					r_w, r_h);
			layoutParams.setMargins(left, top, right, bottom);
			view.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 管理控件位置
	 * 
	 * @param margin
	 *            距离控件的最底部
	 * @param views
	 *            在该控件之后的控件数组（不填则为最底部）
	 */
	public static void setControlerPosition(View controler, int margin,
			View... views) {
		// The bottom margin is margin plus the summed heights of the views passed in; with margin
		// 10 and views 40 and 60 high it becomes 110, and with no views it is just margin.
		int mWidth = 0;
		int mHeight = 0;
		int viewsHeight = 0;
		for (int i = 0; i < views.length; i++) {
			viewsHeight += views[i].getHeight();
		}
		// Width and height come from the view's current size, which is 0 until the view has been
		// laid out, so calling this earlier would set a 0 by 0 size.
		mWidth = controler.getWidth();
		mHeight = controler.getHeight();

		ViewGroup parent = (ViewGroup) controler.getParent();// 得到父控件
		if (LinearLayout.class.isInstance(parent)) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					mWidth, mHeight);
			layoutParams.bottomMargin = margin + viewsHeight;
			controler.setLayoutParams(layoutParams);

		} else if (RelativeLayout.class.isInstance(parent)) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					mWidth, mHeight);
			layoutParams.bottomMargin = margin + viewsHeight;
			controler.setLayoutParams(layoutParams);

		} else if (FrameLayout.class.isInstance(parent)) {
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					mWidth, mHeight);
			layoutParams.bottomMargin = margin + viewsHeight;
			controler.setLayoutParams(layoutParams);
		}
	}

	public void moveUp(View view) {
		ViewGroup parent = (ViewGroup) view.getParent();
		int childCount = parent.getChildCount();
		int index = 0;
		for (int i = 0; i < childCount; i++) {
			if (view == parent.getChildAt(i)) {
				index = i;
				break;
			}
		}
		if (index != childCount-1) {
			View child = parent.getChildAt(index + 1);
		}
	}
}

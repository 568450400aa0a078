/*
 * Popup for picking how photos are taken: a single shot, a burst with a chosen count, or a delayed
 * shot with a chosen delay. The constructor inflates one layout holding three panels: panel 1
 * holds the mode buttons, panel 2 the count list and panel 3 the delay list. The click listeners
 * switch which panel is visible and record the chosen mode. Callers read the result through
 * getPhotographMode, getMultiplePhotographCount and getDelay; the last two ask the list adapters
 * for their selections.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sollelia.R;
import com.util.list.DelayPhotographAdapter;
import com.util.list.MultiplePhotographAdapter;

import java.util.ArrayList;

public class PhotographSettingPopupWindow extends PopupWindow {

	private Context context;

	private View contentView;

	private LinearLayout photograph;

	private LinearLayout multiplePhotographSettingButton;

	private CheckBox photographCheckBox;

	private ListView countList;

	private ListView delayList;

	private LinearLayout backMultiplePhotographSetting;

	private LinearLayout delayPhotographSettingButton;

	private LinearLayout backDelayPhotographSetting;

	private LinearLayout photographSetting1;

	private LinearLayout photographSetting2;

	private LinearLayout photographSetting3;

	private PhotographMode mPhotographMode;

	/**
	 * Set true by both the burst and the delay buttons and false only by the single-shot button;
	 * it decides whether getMultiplePhotographCount asks the count adapter or returns 1.
	 */
	private boolean multiplePhotographFlag;

	/**
	 * Written by the constructor and setMultiplePhotograph but never read;
	 * getMultiplePhotographCount asks the adapter instead.
	 */
	private int multiplePhotographCount;

	private MultiplePhotographAdapter mMultiplePhotographAdapter;
	
	private DelayPhotographAdapter mDelayPhotographAdapter;

	/**
	 * Burst sizes shown in the count list; a single shot is reported as 1, which is not in this
	 * list.
	 */
	private final Integer[] photoCounts = { 2, 3, 4, 5, 6, 7, 8, 9, 10 };
	
	private Integer[] delayTimes = {3000, 6000, 10000};

	private int delayTime;
	
	/**
	 * The context must be an Activity, because its layout inflater is reached through a cast; any
	 * other Context throws ClassCastException. The window starts in single-shot mode.
	 */
	public PhotographSettingPopupWindow(Context context, int width, int height, boolean focus) {
		multiplePhotographFlag = false;
		multiplePhotographCount = 1;

		mPhotographMode = PhotographMode.SINGLE_PHOTOGRAPH;
		
		delayTime = 0;
		
		this.context = context;
		this.contentView = ((Activity) context).getLayoutInflater().inflate(R.layout.photograph_setting, null);
		// The content view must be set and stored before viewInit, which finds every child view in
		// it, and viewInit must run before init, which attaches adapters to the lists it found.
		this.setContentView(contentView);
		this.setWidth(width);
		this.setHeight(height);
		this.setFocusable(focus);

		viewInit();
		init();
	}

	private void viewInit() {
		photographSetting1 = contentView.findViewById(R.id.photograph_setting1);
		photograph = contentView.findViewById(R.id.photograph);
		multiplePhotographSettingButton = contentView.findViewById(R.id.multiple_photograph_setting);
		photographSetting2 = contentView.findViewById(R.id.photograph_setting2);
		backMultiplePhotographSetting = contentView.findViewById(R.id.back_multiple_photograph);
		countList = contentView.findViewById(R.id.photograph_count_list);
		delayPhotographSettingButton = contentView.findViewById(R.id.delay_photograph_setting);
		photographSetting3 = contentView.findViewById(R.id.photograph_setting3);
		backDelayPhotographSetting = contentView.findViewById(R.id.back_delay_photograph);
		delayList = contentView.findViewById(R.id.photograph_delay_list);

		photograph.setOnClickListener(photographOnClickListener);
		multiplePhotographSettingButton.setOnClickListener(multiplePhotographSettingButtonOnClickListener);
		backMultiplePhotographSetting.setOnClickListener(backPhotographSettingOnClickListener);
		delayPhotographSettingButton.setOnClickListener(delayPhotographSettingButtonOnClickListener);
		backDelayPhotographSetting.setOnClickListener(backPhotographSettingOnClickListener);

		// Opening state: only the mode-button panel is shown.
		photographSetting3.setVisibility(View.GONE);
		photographSetting2.setVisibility(View.GONE);
		photographSetting1.setVisibility(View.VISIBLE);
	}

	private void init() {
		// Each array is copied in order, so list position i shows array element i.
		ArrayList<Integer> arrayList = new ArrayList<Integer>();
		for (int i = 0; i < photoCounts.length; i++) {
			arrayList.add(i, photoCounts[i]);
		}
		mMultiplePhotographAdapter = new MultiplePhotographAdapter(context, arrayList);
		countList.setAdapter(mMultiplePhotographAdapter);
		
		ArrayList<Integer> delayArrayList = new ArrayList<Integer>();
		for (int i = 0; i < delayTimes.length; i++) {
			delayArrayList.add(i, delayTimes[i]);
		}
		mDelayPhotographAdapter = new DelayPhotographAdapter(context, delayArrayList);
		delayList.setAdapter(mDelayPhotographAdapter);
	}

	/**
	 * The current choice is held in mPhotographMode; only the constructor and the three
	 * mode-button listeners change it.
	 */
	public enum PhotographMode {
		/**
		 * 单拍
		 */
		SINGLE_PHOTOGRAPH,

		/**
		 * 连拍
		 */
		MULTIPLE_PHOTOGRAPH,
		
		/**
		 * 定时拍
		 */
		DELAY_PHOTOGRAPH
	}

	private OnDismissListener mDismissListener = new OnDismissListener() {

		@Override
		public void onDismiss() {
			photographSetting2.setVisibility(View.GONE);
			photographSetting1.setVisibility(View.VISIBLE);
		}
	};

	private View.OnClickListener photographOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			multiplePhotographFlag = false;
			mPhotographMode = PhotographMode.SINGLE_PHOTOGRAPH;
			// The chosen mode button gets the fully opaque tint, and the other two get the same
			// colour at alpha 0, which is transparent; the burst and delay listeners follow the
			// same pattern.
			photograph.setBackgroundColor(Color.argb(255, 232, 53, 29));
			multiplePhotographSettingButton.setBackgroundColor(Color.argb(0, 232, 53, 29));
			delayPhotographSettingButton.setBackgroundColor(Color.argb(0, 232, 53, 29));
		}
	};
	
	private View.OnClickListener delayPhotographSettingButtonOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			photograph.setBackgroundColor(Color.argb(0, 232, 53, 29));
			multiplePhotographSettingButton.setBackgroundColor(Color.argb(0, 232, 53, 29));
			delayPhotographSettingButton.setBackgroundColor(Color.argb(255, 232, 53, 29));

			photographSetting3.setVisibility(View.VISIBLE);
			photographSetting2.setVisibility(View.GONE);
			photographSetting1.setVisibility(View.GONE);
			// This also sets the burst flag, so after delay mode is chosen
			// getMultiplePhotographCount returns the count adapter's selection rather than 1.
			mPhotographMode = PhotographMode.DELAY_PHOTOGRAPH;
			multiplePhotographFlag = true;
		}
	};

	private View.OnClickListener multiplePhotographSettingButtonOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			photograph.setBackgroundColor(Color.argb(0, 232, 53, 29));
			multiplePhotographSettingButton.setBackgroundColor(Color.argb(255, 232, 53, 29));
			delayPhotographSettingButton.setBackgroundColor(Color.argb(0, 232, 53, 29));

			photographSetting3.setVisibility(View.GONE);
			photographSetting2.setVisibility(View.VISIBLE);
			photographSetting1.setVisibility(View.GONE);
			mPhotographMode = PhotographMode.MULTIPLE_PHOTOGRAPH;
			multiplePhotographFlag = true;
		}
	};
	
	private View.OnClickListener backPhotographSettingOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both back buttons share this listener; it only swaps panels and leaves the mode and
			// flag as the mode button set them, so going back from the count list keeps
			// MULTIPLE_PHOTOGRAPH.
			photographSetting3.setVisibility(View.GONE);
			photographSetting2.setVisibility(View.GONE);
			photographSetting1.setVisibility(View.VISIBLE);
		}
	};

	private void setMultiplePhotograph(int count) {
		multiplePhotographCount = count;
	}

	/**
	 * Example: tap burst, pick an entry, then tap back; the flag is still true, so this returns
	 * the adapter's selection. After the single-shot button is tapped it returns 1.
	 */
	public int getMultiplePhotographCount() {
		if (multiplePhotographFlag) {
			return mMultiplePhotographAdapter.getSelected();
		} else {
			return 1;
		}
	}

	public PhotographMode getPhotographMode() {
		return mPhotographMode;
	}

	/**
	 * Unlike the count, this ignores the current mode and always asks the delay adapter.
	 */
	public int getDelay() {
		return mDelayPhotographAdapter.getSelected();
	}
}

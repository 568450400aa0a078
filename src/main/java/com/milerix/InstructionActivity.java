/*
 * Shows a full-screen help pager whose pages are drawable resources chosen by the stored language
 * setting and by the build flavor in ConfigureParameter.APP. onCreate must run
 * switchLanguageDrawableIds, then setDrawableIds, then init. The first fills an eight-slot table,
 * the second copies its leading drawableCount entries into drawableIds, and init hands that array
 * to the ViewFlow adapter. The arrow images step the pager through leftClick and rightClick, and
 * viewSwitchListener shows or hides those arrows as the page changes. The back button and the Back
 * key both call back(), which opens a screen chosen from the ACTIVITY_FLAG intent extra and
 * finishes this one.
 */
package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnotra.ConfigureParameter;
import com.telnotra.ConfigureUtil;
import com.telnotra.WiFiDeviceRecognition;
import com.sollelia.R;
import com.util.ImageAdapter;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class InstructionActivity extends Activity {


	private ImageView back = null;

	private int Width = 0;
	private int Height = 0;

	private ImageView leftkey = null;
	private ImageView rightkey = null;
	private ImageView qrCodeImage = null;
	private TextView versionText = null;
	/**
	 * Static, so every instance of this activity shares it; draw_page is the only code shown that
	 * reads it.
	 */
	static ImageView ImgView = null;

	/**
	 * One-based page number used by Left_listener and Right_listener, kept between 1 and
	 * key_num_max (3, or 2 for SM_UFO).
	 */
	private int key_num = 1;

	
	/**
	 * Resources that draw_page shows for key_num 1, 2 and any other value, in that order.
	 */
	private int drawableResId0 = 0;
	private int drawableResId1 = 0;
	private int drawableResId2 = 0;

	private ImageView nextImage = null;
	private ImageView previousImage = null;
	
	/**
	 * Source of languageSwtich, read once in onCreate before any drawable is chosen.
	 */
	private MySharedPreferences preferenServer;
	private int languageSwtich;
	
	/**
	 * Overwritten in onCreate by getStringExtra, which yields null when the extra is absent;
	 * back() handles that case.
	 */
	private String returnActivityFlag = "";
	/**
	 * Intent extra key under which a caller names the screen to return to; back() recognises
	 * "SETTING_ACTIVITY" and "gxSelectUFOActivity".
	 */
	public static final String ACTIVITY_FLAG = "INSTRUCTION_ACTIVITY";
	
	// drawable资源最大数目
	private final int MAX_DRAWABLE_COUNT = 8;
	/**
	 * Filled by switchLanguageDrawableIds; slots it does not write keep the int default 0.
	 */
	private int drawableResIdsTemp[] = new int[MAX_DRAWABLE_COUNT];
	/**
	 * Number of pages actually shown; setDrawableIds resets it to 3 before applying flavor
	 * overrides.
	 */
	private int drawableCount = 3;
	/**
	 * Trimmed copy of the table, sized to drawableCount and handed to ImageAdapter in init.
	 */
	private int drawableIds[] = null;
		
	private ViewFlow viewFlow;
    private ImageAdapter imageAdapter;

    // 上一张img点击监听器
	private View.OnClickListener previousTrimClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Steps back one page and clamps at the first, so from position 0 the target -1
			// becomes 0 and the pager stays put.
			int selectPosition = viewFlow.getSelectedItemPosition() - 1;
			if (selectPosition < 0) selectPosition = 0;
			viewFlow.setSelection(selectPosition);
		}
	};
    // 上一张img单击监听器
	private View.OnTouchListener previousClickListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Only ACTION_DOWN is handled; every other action returns false and reaches the view's
			// default handling.
			if(event.getAction() == MotionEvent.ACTION_DOWN){
	            // mLastTime and mCurTime are shared with nextClickListener, so the measured gap
	            // can span a press on the other arrow.
	            mLastTime = mCurTime;
	            mCurTime = System.currentTimeMillis();
				// Both branches call leftClick, so a press moves back whatever the gap; only a gap
				// of exactly 700 ms matches neither, leaving the event unconsumed with no page
				// change.
				if(mCurTime - mLastTime < time){
						leftClick();
						return true;
				}else if (mCurTime - mLastTime > time){
						leftClick();
						return true;
				}
			}
			return false;
		}
	};
	
    // 下一张img点击监听器
	private View.OnClickListener nextTrimClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Advances only while a later page exists: with 3 pages at position 2, 3 is not less
			// than 3, so the selection stays 2.
			int totalCount = viewFlow.getAdapter().getCount();
			int selectPosition = viewFlow.getSelectedItemPosition();
			if ((selectPosition + 1) < totalCount) selectPosition = selectPosition + 1;
			viewFlow.setSelection(selectPosition);
		}
	};
    // 下一张img单击监听器
	private View.OnTouchListener nextClickListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
	            mLastTime = mCurTime;
	            mCurTime = System.currentTimeMillis();
				// Same timing test as the previous arrow on the shared timestamps; either branch
				// calls rightClick, and an exact 700 ms gap falls through to false.
				if(mCurTime - mLastTime < time){
						rightClick();
						return true;
				}else if (mCurTime - mLastTime > time){
						rightClick();
						return true;
				}
			}
			return false;
		}
	};

	/**
	 * Millisecond timestamps of the last two ACTION_DOWN events on either arrow; time is the 700
	 * ms threshold their difference is compared against.
	 */
	long mLastTime;
	long mCurTime;
	int time = 700;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置页面常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 全屏
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 强制竖屏
		if (ConfigureParameter.APP == "TW_UFO") {
			// Only TW_UFO is locked to portrait; other flavors keep whatever orientation applies
			// otherwise.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// 加载布局
		setContentView(R.layout.gx_info);

	    // The language value must be read before switchLanguageDrawableIds, which branches on it.
	    preferenServer = new MySharedPreferences(this);
	    languageSwtich = preferenServer.getLanguageSwitch();
	    
	    // 根据语言切换drawable图片
		switchLanguageDrawableIds();
		// Must follow switchLanguageDrawableIds, since it copies from the table that method fills.
		setDrawableIds();
		
		// Builds the adapter from drawableIds, so it must come after setDrawableIds.
		init();

		// 接收传过来的值
		Intent intent = getIntent();
		returnActivityFlag = intent.getStringExtra(ACTIVITY_FLAG); // 返回页面标志
        
		// Starts on the first page; TW_UFO then overrides this below.
		viewFlow.setSelection(0);

		if (ConfigureParameter.APP == "TW_UFO") {
			// For TW_UFO the pager opens on page index 3 instead of the first page; the pager keeps
			// it within its pages, so with the three pages here it opens on the last.
			viewFlow.setSelection(3);
		}
	}

	// 设置图片ID
	private void setDrawableIds() {
		// Flavors not listed keep 3; the listed names are distinct, so at most one override
		// applies.
		drawableCount = 3;
		if (ConfigureParameter.APP == "SM_UFO" || ConfigureParameter.APP == "EXPLORATION_UFO" 
				|| ConfigureParameter.APP == "MINI_ORION") {
			drawableCount = 2;
		}
		
		if (ConfigureParameter.APP == "BP_TECH") {
			drawableCount = 8;
		}
		
		if (ConfigureParameter.APP == "HIMOTO") {
			drawableCount = 7;
		}
		if (ConfigureParameter.APP == "ABE_720P_UFO") {
			drawableCount = 6;
		}
		
		drawableIds = new int[drawableCount];
		// Copies the leading entries: HIMOTO gives 7, so slots 0 to 6 are copied, and BP_TECH
		// gives 8, which equals MAX_DRAWABLE_COUNT and copies the whole table.
		for (int i=0; i<drawableCount; i++) {
			drawableIds[i] = drawableResIdsTemp[i];
		}
	}

	private void leftClick() {
		// Same clamped backward step as previousTrimClickListener, reached from the touch
		// listener.
		int selectPosition = viewFlow.getSelectedItemPosition() - 1;
		if (selectPosition < 0) selectPosition = 0;
		viewFlow.setSelection(selectPosition);
	}

	private void rightClick() {
		// Same bounded forward step as nextTrimClickListener, reached from the touch listener.
		int totalCount = viewFlow.getAdapter().getCount();
		int selectPosition = viewFlow.getSelectedItemPosition();
		if ((selectPosition + 1) < totalCount) selectPosition = selectPosition + 1;
		viewFlow.setSelection(selectPosition);
	}
	
    // 根据语言切换drawable图片
	private void switchLanguageDrawableIds() {
		
		// CX_36 fills only the first three slots, picking the _720p sets when the current device
		// type is GX_W90, and returns before the general table; its default count of 3 shows
		// exactly those slots.
		if (ConfigureParameter.APP == "CX_36") {
			if (WiFiDeviceRecognition.getCurrentDevType() == ConfigureUtil.GX_W90) {
				if (languageSwtich == 0) {
					drawableResIdsTemp[0] = R.drawable.help_info0_720p_cn;
					drawableResIdsTemp[1] = R.drawable.help_info1_720p_cn;
					drawableResIdsTemp[2] = R.drawable.help_info2_720p_cn;
				} else {
					drawableResIdsTemp[0] = R.drawable.help_info0_720p;
					drawableResIdsTemp[1] = R.drawable.help_info1_720p;
					drawableResIdsTemp[2] = R.drawable.help_info2_720p;
				}
				
			} else {
				if (languageSwtich == 0) {
					drawableResIdsTemp[0] = R.drawable.help_info0_cn;
					drawableResIdsTemp[1] = R.drawable.help_info1_cn;
					drawableResIdsTemp[2] = R.drawable.help_info2_cn;
				} else {
					drawableResIdsTemp[0] = R.drawable.help_info0;
					drawableResIdsTemp[1] = R.drawable.help_info1;
					drawableResIdsTemp[2] = R.drawable.help_info2;
				}
			}
			return ;
		}
		
			// 区分国内外语言
			if (languageSwtich == 0) {
				drawableResIdsTemp[0] = R.drawable.help_info0_cn;
				drawableResIdsTemp[1] = R.drawable.help_info1_cn;
				drawableResIdsTemp[2] = R.drawable.help_info2_cn;
				drawableResIdsTemp[3] = R.drawable.help_info3_cn;
				drawableResIdsTemp[4] = R.drawable.help_info4_cn;
				drawableResIdsTemp[5] = R.drawable.help_info5_cn;
				drawableResIdsTemp[6] = R.drawable.help_info6_cn;
				drawableResIdsTemp[7] = R.drawable.help_info7_cn;
				
	    	} else if (languageSwtich == 2){
				drawableResIdsTemp[0] = R.drawable.help_info0_fre;
				drawableResIdsTemp[1] = R.drawable.help_info1_fre;
				drawableResIdsTemp[2] = R.drawable.help_info2_fre;
				drawableResIdsTemp[3] = R.drawable.help_info3_fre;
				drawableResIdsTemp[4] = R.drawable.help_info4_fre;
				drawableResIdsTemp[5] = R.drawable.help_info5_fre;
				drawableResIdsTemp[6] = R.drawable.help_info6_fre;
				drawableResIdsTemp[7] = R.drawable.help_info7;
			} else if (languageSwtich == 3) {
				drawableResIdsTemp[0] = R.drawable.help_info0_spn;
				drawableResIdsTemp[1] = R.drawable.help_info1_spn;
				drawableResIdsTemp[2] = R.drawable.help_info2_spn;
				drawableResIdsTemp[3] = R.drawable.help_info3_spn;
				drawableResIdsTemp[4] = R.drawable.help_info4_spn;
				drawableResIdsTemp[5] = R.drawable.help_info5_spn;
				drawableResIdsTemp[6] = R.drawable.help_info6_spn;
				drawableResIdsTemp[7] = R.drawable.help_info7;
			} else if (languageSwtich == 4) {
				drawableResIdsTemp[0] = R.drawable.help_info0_pl;
				drawableResIdsTemp[1] = R.drawable.help_info1_pl;
				drawableResIdsTemp[2] = R.drawable.help_info2_pl;
				drawableResIdsTemp[3] = R.drawable.help_info3_pl;
				drawableResIdsTemp[4] = R.drawable.help_info4_pl;
				drawableResIdsTemp[5] = R.drawable.help_info5_pl;
				drawableResIdsTemp[6] = R.drawable.help_info6_pl;
				drawableResIdsTemp[7] = R.drawable.help_info7;
			} else if (languageSwtich == 5) {
				drawableResIdsTemp[0] = R.drawable.help_info0_ita;
				drawableResIdsTemp[1] = R.drawable.help_info1_ita;
				drawableResIdsTemp[2] = R.drawable.help_info2_ita;
				drawableResIdsTemp[3] = R.drawable.help_info3_ita;
				drawableResIdsTemp[4] = R.drawable.help_info4_ita;
				drawableResIdsTemp[5] = R.drawable.help_info5_ita;
				drawableResIdsTemp[6] = R.drawable.help_info6_ita;
				drawableResIdsTemp[7] = R.drawable.help_info7;
			} else if (languageSwtich == 6) {
				drawableResIdsTemp[0] = R.drawable.help_info0_ger;
				drawableResIdsTemp[1] = R.drawable.help_info1_ger;
				drawableResIdsTemp[2] = R.drawable.help_info2_ger;
				drawableResIdsTemp[3] = R.drawable.help_info3_ger;
				drawableResIdsTemp[4] = R.drawable.help_info4_ger;
				drawableResIdsTemp[5] = R.drawable.help_info5_ger;
				drawableResIdsTemp[6] = R.drawable.help_info6_ger;
				drawableResIdsTemp[7] = R.drawable.help_info7;
			} else if (languageSwtich == 7) {
				drawableResIdsTemp[0] = R.drawable.help_info0_pt;
				drawableResIdsTemp[1] = R.drawable.help_info1_pt;
				drawableResIdsTemp[2] = R.drawable.help_info2_pt;
				drawableResIdsTemp[3] = R.drawable.help_info3_pt;
				drawableResIdsTemp[4] = R.drawable.help_info4_pt;
				drawableResIdsTemp[5] = R.drawable.help_info5_pt;
				drawableResIdsTemp[6] = R.drawable.help_info6_pt;
				drawableResIdsTemp[7] = R.drawable.help_info7;
			} else if (languageSwtich == 8) {
				drawableResIdsTemp[0] = R.drawable.help_info0_dut;
				drawableResIdsTemp[1] = R.drawable.help_info1_dut;
				drawableResIdsTemp[2] = R.drawable.help_info2_dut;
				drawableResIdsTemp[3] = R.drawable.help_info3_dut;
				drawableResIdsTemp[4] = R.drawable.help_info4_dut;
				drawableResIdsTemp[5] = R.drawable.help_info5_dut;
				drawableResIdsTemp[6] = R.drawable.help_info6_dut;
				drawableResIdsTemp[7] = R.drawable.help_info7;
			}else {
				drawableResIdsTemp[0] = R.drawable.help_info0;
				drawableResIdsTemp[1] = R.drawable.help_info1;
				drawableResIdsTemp[2] = R.drawable.help_info2;
				drawableResIdsTemp[3] = R.drawable.help_info3;
				drawableResIdsTemp[4] = R.drawable.help_info4;
				drawableResIdsTemp[5] = R.drawable.help_info5;
				drawableResIdsTemp[6] = R.drawable.help_info6;
				drawableResIdsTemp[7] = R.drawable.help_info7;
			}
	}
	
	private void init() {
		// The adapter is attached with initial position 0.
		viewFlow = (ViewFlow) this.findViewById(R.id.viewflow);
		imageAdapter = new ImageAdapter(this, drawableIds);
        viewFlow.setAdapter(imageAdapter, 0);

        
        CircleFlowIndicator indic = (CircleFlowIndicator) this.findViewById(R.id.viewflowindic);
        // ARGB values: active dots are opaque white, inactive dots the same white at alpha 0x44.
        indic.setActiveColor(0xffffffff);
        indic.setInactiveColor(0x44ffffff);

        viewFlow.setFlowIndicator(indic);
        // Registered for every flavor here and cleared again for TW_UFO below.
        viewFlow.setOnViewSwitchListener(viewSwitchListener);

		// 下一张图片监听
		nextImage = (ImageView)findViewById(R.id.next_produce);
		// A touch listener rather than a click listener, so the page changes on ACTION_DOWN
		// instead of on release.
		nextImage.setOnTouchListener(nextClickListener);
			
		// 上一张图片监听
		previousImage = (ImageView)findViewById(R.id.previous_produce);
		previousImage.setOnTouchListener(previousClickListener);

		// These flavors swap only the arrow artwork; stepping behaviour is unchanged.
		if (ConfigureParameter.APP == "PNJ_DRONE" || ConfigureParameter.APP == "PNJ_FLY" 
				|| ConfigureParameter.APP == "E_DRONE" || ConfigureParameter.APP == "GD_WIFIUFO") {
			previousImage.setImageResource(R.drawable.help_trim_left);
			nextImage.setImageResource(R.drawable.help_trim_right);
		}
		// 返回按钮
		back = (ImageView) findViewById(R.id.info_back);
		
		// 判断微型飞行器的图片加载
		if (ConfigureParameter.APP == "MINI_ORION" || ConfigureParameter.APP == "EXPLORATION_UFO") {
			// Swaps the back icon for a selector drawable on these two flavors.
			back.setImageResource(R.drawable.backing_icon1_selector);
		}
		
		ClickListener click = new ClickListener();
		back.setOnClickListener(click);
		qrCodeImage = (ImageView) findViewById(R.id.erweima_img);
		versionText = (TextView) findViewById(R.id.version_textview);
		
		// With the switch listener removed and both arrows hidden, nothing re-shows the arrows
		// when pages change.
		if (ConfigureParameter.APP == "TW_UFO") {
			viewFlow.setOnViewSwitchListener(null);
			previousImage.setVisibility(View.GONE);
			nextImage.setVisibility(View.GONE);
		}
		
		if (ConfigureParameter.APP == "NERF_DRONE") {
			// Edits the existing LayoutParams in place, pinning the back button to the parent's
			// right edge with 10 px top and 20 px right margins.
			RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) back.getLayoutParams();
			backParams.topMargin = 10;
			backParams.rightMargin = 20;
			backParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		
	    // 获取包管理器
	    PackageManager pm = this.getPackageManager();
        PackageInfo pi = null;
	    try {
	      // Flags 0 request only basic package info; a NameNotFoundException is only printed.
	      pi = pm.getPackageInfo(this.getPackageName(), 0);
	    } catch (PackageManager.NameNotFoundException e) {
	      e.printStackTrace();
	    }
 		// The label is four spaces, then "GX_R", then the package versionName.
 		versionText.setText("    GX_R" + pi.versionName);

	}
	
	private ViewFlow.ViewSwitchListener viewSwitchListener = new ViewFlow.ViewSwitchListener() {
		
		@Override
		public void onSwitched(View view, int position) {
			// Arrow visibility follows the page. The previous arrow hides on the first page and
			// shows on the others, the next arrow hides on the last, and both show again on the
			// second-to-last. With only two pages, page 0 equals size-2, so both arrows become
			// visible there.
			int size = viewFlow.getAdapter().getCount();
			if(position == 0) {
				previousImage.setVisibility(View.GONE);
			} else {
				previousImage.setVisibility(View.VISIBLE);
			}
			if((position) == size-2) {
				previousImage.setVisibility(View.VISIBLE);
				nextImage.setVisibility(View.VISIBLE);
			}
			if((position) == size-1) {
				nextImage.setVisibility(View.GONE);
			}
		}
		
	};

	// 根据页码切换图片
	private void draw_page(int key_num) {
		// Maps key_num 1 to drawableResId0 and 2 to drawableResId1; 3 or any other value shows
		// drawableResId2.
		if (key_num == 1)
			ImgView.setImageResource(drawableResId0);
		else if (key_num == 2) {
			ImgView.setImageResource(drawableResId1);
		} else {
			ImgView.setImageResource(drawableResId2);
		}
	}

	/**
	 * A null or unrecognised flag goes to HomeActivity; every path finishes this activity through
	 * StartIntent.
	 */
	private void back() {
		// 返回键
		if(returnActivityFlag != null) {
			
			// 返回设置
			if (returnActivityFlag.equals("SETTING_ACTIVITY")) {
				StartIntent(this, SettingActivity.class);
				
			} else if (returnActivityFlag.equals("gxSelectUFOActivity")) {
				StartIntent(this, gxSelectUFOActivity.class);
				
			} else {
				StartIntent(this, HomeActivity.class);
			}
			
		} else {
			StartIntent(this, HomeActivity.class);
		}
		

	}

	/**
	 * Handles only the info_back id; clicks from other views are ignored.
	 */
	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.info_back:
				back();
				break;

			default:
				break;
			}
		}
	}

	private class Left_listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// From key_num 2 it reaches 1, clamps, hides the left arrow and shows the right; from
			// 3 it reaches 2, shows both arrows and hides the version text and QR image.
			key_num--;
			if (key_num <= 1) {
				key_num = 1;
				leftkey.setVisibility(View.INVISIBLE);
				rightkey.setVisibility(View.VISIBLE);
			} else {
				leftkey.setVisibility(View.VISIBLE);
				rightkey.setVisibility(View.VISIBLE);
				versionText.setVisibility(View.INVISIBLE);
				qrCodeImage.setVisibility(View.INVISIBLE);
			}
			draw_page(key_num);
		}
	}

	private class Right_listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// On SM_UFO, going from 1 to 2 hits the maximum and hides the right arrow; the version
			// text and QR image appear only on the last page and only for the four listed flavors.
			key_num++;
			int key_num_max = 3;
			if(ConfigureParameter.APP == "SM_UFO") {
				key_num_max = 2;
			}
			if (key_num >= key_num_max) {
				key_num = key_num_max;
				leftkey.setVisibility(View.VISIBLE);
				rightkey.setVisibility(View.INVISIBLE);
				if (ConfigureParameter.APP == "GX_UFO" || ConfigureParameter.APP == "HD_UFO"
						|| ConfigureParameter.APP == "HQ_FPV" || ConfigureParameter.APP == "GX_SD_UFO") {
					versionText.setVisibility(View.VISIBLE);
					qrCodeImage.setVisibility(View.VISIBLE);
				}
			} else {
				leftkey.setVisibility(View.VISIBLE);
				rightkey.setVisibility(View.VISIBLE);
			}
			draw_page(key_num);
		}
	}

	/**
	 * Starts cls and then finishes this activity, so this screen does not remain beneath the new
	 * one.
	 */
	private void StartIntent(Context packageContext,
			Class<?> cls) {
		Intent intent = new Intent(packageContext, cls);
		startActivity(intent);
		finish();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按了返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// back() finishes this activity, but true is not returned, so the key still reaches
			// super.onKeyDown.
			back();
		}

		// 按了HOM键
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			// Finishes the activity, kills this app's own process and consumes the key.
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private int ReadSharedPreferences() {
		int Key = 0;
		// 获取SharedPreferences对象
		Context ctx = InstructionActivity.this;
		SharedPreferences sp = ctx.getSharedPreferences("save",
				Context.MODE_PRIVATE);
		// Reads the int "index" from the private preferences file "save"; it returns 0 when the
		// key is absent.
		Key = sp.getInt("index", 0);
		return Key;
	}


}

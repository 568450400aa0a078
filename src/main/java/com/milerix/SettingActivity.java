/*
 * Shows a full-screen settings page whose switches take their starting state from
 * MySharedPreferences and write each change back at once. onCreate loads the stored values first.
 * init then finds the views, sets each icon and hides or shows rows. setListeners wires the
 * clicks, and setText fills the labels through StringsFollowLanguage. Two toggles are click
 * counters whose parity decides on or off, the handedness toggle keeps a count whose parity
 * becomes the saved flag, and the rest are booleans; the back icon and the Back key both leave
 * through Lw_Setting_Back.
 */
package com.milerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnotra.ConfigureParameter;
import com.sollelia.R;
import com.util.language.StringsFollowLanguage;

public class SettingActivity extends Activity
{

	/**
	 * Intent extra key under which the caller names the screen to return to; it is also sent as
	 * the value of the "INSTRUCTION_ACTIVITY" extra when the instruction page is opened.
	 */
	public static final String ACTIVITY_FLAG = "SETTING_ACTIVITY";
	/**
	 * The screen to return to, read from the intent extra on every entry.
	 */
	public static String returnActivityFlag = null;

	/** 语言设置按钮 */
	private TextView languageText = null;	
	/**
	 * Hidden in init along with languageText; its id is the case in Setting_Listener that opens
	 * the language dialog.
	 */
	private TextView languageSettingText = null;
	
	private TextView flightAttiudeParametersText = null;
	
	private TextView autoSaveText = null;	
	private TextView lw_clean_parameter = null;	
	private TextView interfaceSettingText = null;	
	private TextView gravitySensingText = null;
	private TextView rightHandText = null;
	private TextView setWiFi = null;
	private TextView hd720PPreviewText = null;
	private TextView keepHighText = null;
	private TextView twoScreenText = null;
	private TextView autodyneModeText;
	private TextView instructionText;
	
	private ViewGroup screen;

	private ImageView ChineseCheck;
	private ImageView EnglishCheck;
	private ImageView audioEffect;

	private ImageView lw_setting_back = null;
	private ImageView lw_auto_saveImge = null;
	private ImageView lw_manual_image = null;
	private ImageView lw_replacement_hand = null;
	
	private ImageView hdPreviewSwitch = null;	
	private ImageView keepHighSwitch = null;		
	private ImageView twoScreenSwitch = null;
	private ImageView autodyneModeSwitch;
	private ImageView resetParametersSwitch;
	
	private RelativeLayout instructionButton;
	
	private boolean hdPreviewSwitchFlag = false;
	private boolean keepHighSwitchFlag = false;
	private boolean twoScreenSwitchFlag = false;
	private boolean autodyneModeFlag = false;
	
	private MySharedPreferences preferenServer;
	
	/**
	 * Both counts are click counters, not booleans: odd means on, even means off, and they
	 * are saved raw, so the stored value keeps growing with each toggle.
	 */
	private int autoSaveCount = 0;
	private int manualRotateCount = 0;
	/**
	 * V_index, L_index and LL_index come from buf[2] to buf[4] and are only carried through: every
	 * Save_Date call writes them back unchanged, except the reset dialog, which sets all three to
	 * 0.
	 */
	private int V_index = 0;
	private int L_index = 0;
	private int LL_index = 0;
	/**
	 * Replaced in onCreate by the array from Get_Date; init reads indexes 0 to 4, so that array
	 * must hold at least five entries.
	 */
	private int[] buf = new int[6];
	/**
	 * Saved handedness state; init shows the open icon for any nonzero value, while
	 * Lw_Hand_Replacement only ever stores 0 or 1.
	 */
	private int hand_flag = 0;
	/**
	 * Click counter whose parity becomes hand_flag on each toggle.
	 */
	private int hand_count = 0;
	/** 语言选择 0中文，1英文 */
	private int languageSwitch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why these calls come
		// first; the page runs without a title bar, full screen, with the screen kept on.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gx_setting_custom);
		
		// Preferences are loaded before init because init reads buf and the boolean flags to pick
		// each starting icon.
		preferenServer = new MySharedPreferences(SettingActivity.this);
		
		languageSwitch = preferenServer.getLanguageSwitch();

		buf = preferenServer.Get_Date();
		hand_flag = preferenServer.Get_Hand_Flag();
		// 切换计数从已保存的状态开始
		hand_count = hand_flag;
		hdPreviewSwitchFlag = preferenServer.getHD720Preview();
		keepHighSwitchFlag = preferenServer.getKeepHighSwitch();
		twoScreenSwitchFlag = preferenServer.getTwoScreenSwitch();
		autodyneModeFlag = preferenServer.getAutodyneControlModeSwitch();
		
		// Each entry records where to return to.
		returnActivityFlag = getIntent().getStringExtra(ACTIVITY_FLAG);
		
		// init must run first, since setListeners and setText use the views it finds.
		init();
		setListeners();
		
		setText();
	}
	
	private void init(){

		languageText = (TextView) findViewById(R.id.textview);
		languageSettingText = (TextView) findViewById(R.id.language_setting);

		// The language label, its container and its button are hidden here.
		languageText.setVisibility(View.GONE);
		languageSettingText.setVisibility(View.GONE);
		findViewById(R.id.relativelayout).setVisibility(View.GONE);
		findViewById(R.id.textview).setVisibility(View.GONE);

		flightAttiudeParametersText = (TextView) findViewById(R.id.textview1);
		autoSaveText = (TextView) findViewById(R.id.auto_save_text);
		interfaceSettingText = (TextView) findViewById(R.id.textview4);
		gravitySensingText = (TextView) findViewById(R.id.gra_sensing_text);
		rightHandText = (TextView) findViewById(R.id.right_hand_text);
		
		// Compares by reference, so this matches only when APP points at the same interned
		// literal; in any case these rows are made visible again later in this method.
		if(ConfigureParameter.APP == "LRP_UFO" || ConfigureParameter.APP == "HD_UFO"){
			findViewById(R.id.relativelayout3).setVisibility(View.GONE);
			findViewById(R.id.text_edge3).setVisibility(View.GONE);
		}
		hd720PPreviewText = (TextView) findViewById(R.id.hd_preview);
		keepHighText = (TextView) findViewById(R.id.keep_high);
		twoScreenText = (TextView) findViewById(R.id.two_screen);
		autodyneModeText = (TextView) findViewById(R.id.autodyne_mode);
		instructionText = (TextView) findViewById(R.id.instruction_text);

		lw_setting_back = (ImageView) findViewById(R.id.lw_setting_back);
		lw_auto_saveImge = (ImageView) findViewById(R.id.lw_auto_saveImage);
		lw_clean_parameter = (TextView) findViewById(R.id.lw_clean_parameters);
		lw_manual_image = (ImageView) findViewById(R.id.lw_manual_image);
		lw_replacement_hand = (ImageView) findViewById(R.id.lw_replacement_hand_image);
		
		hdPreviewSwitch = (ImageView) findViewById(R.id.hd_preview_switch);
		keepHighSwitch = (ImageView) findViewById(R.id.keep_high_switch);
		twoScreenSwitch = (ImageView) findViewById(R.id.two_screen_setting_switch);
		autodyneModeSwitch = (ImageView)findViewById(R.id.autodyne_mode_switch);
		resetParametersSwitch = (ImageView)findViewById(R.id.reset_parameters_switch);

		// Example: a saved buf starting {3, 2, 0, 0, 0} shows auto save on (3 is odd) and manual
		// rotate off (2 is even).
		autoSaveCount = buf[0];
		manualRotateCount = buf[1];
		V_index = buf[2];
		L_index = buf[3];
		LL_index = buf[4];

		if(hand_flag==0){
			
			lw_replacement_hand.setImageResource(R.drawable.close_icon);
			
		}else 
		{lw_replacement_hand.setImageResource(R.drawable.open_icon);}

		 if (autoSaveCount%2==1) {
			 lw_auto_saveImge.setImageResource(R.drawable.open_icon);
		} else {
			lw_auto_saveImge.setImageResource(R.drawable.close_icon);
		}

		if (manualRotateCount%2==1) {
			lw_manual_image.setImageResource(R.drawable.open_icon);
		} else {
			lw_manual_image.setImageResource(R.drawable.close_icon);
		}
		 
		if (hdPreviewSwitchFlag) {
			hdPreviewSwitch.setImageResource(R.drawable.open_icon);
		} else {
			hdPreviewSwitch.setImageResource(R.drawable.close_icon);
		}

		if (keepHighSwitchFlag) {
			keepHighSwitch.setImageResource(R.drawable.open_icon);
		} else {
			keepHighSwitch.setImageResource(R.drawable.close_icon);
		}
		
		if (twoScreenSwitchFlag) {
			twoScreenSwitch.setImageResource(R.drawable.open_icon);
		} else {
			twoScreenSwitch.setImageResource(R.drawable.close_icon);
		}
		
		// The autodyne switch, the autodyne row and the instruction row are null-checked because
		// findViewById returns null when the layout lacks an id; the other views are used without
		// checks.
		if(autodyneModeSwitch !=null){
			if (autodyneModeFlag) {
				autodyneModeSwitch.setImageResource(R.drawable.open_icon);
			} else {
				autodyneModeSwitch.setImageResource(R.drawable.close_icon);
			}
		}
		
		// These rows are fixed here whatever the saved state: relativelayout2, keep-high, autodyne
		// and instruction rows are hidden, while the HD preview, relativelayout3 and two-screen
		// rows are shown.
		findViewById(R.id.relativelayout2).setVisibility(View.GONE);
		findViewById(R.id.textview5).setVisibility(View.GONE);
		
		
		findViewById(R.id.relativelayout5_hd_priview).setVisibility(View.VISIBLE);
		findViewById(R.id.text_edge6).setVisibility(View.VISIBLE);
		
		findViewById(R.id.relativelayout6_keep_high).setVisibility(View.GONE);
		findViewById(R.id.text_edge7).setVisibility(View.GONE);
		
		findViewById(R.id.relativelayout3).setVisibility(View.VISIBLE);
		findViewById(R.id.text_edge3).setVisibility(View.VISIBLE);
		
		findViewById(R.id.relativelayout7_two_screen).setVisibility(View.VISIBLE);
		findViewById(R.id.text_edge8).setVisibility(View.VISIBLE);
		
		View autodyneModeLayout = findViewById(R.id.relativelayout8_autodyne_mode);
		View autodyneModeLine = findViewById(R.id.text_edge9);
		if(autodyneModeLayout != null && autodyneModeLine != null){
			autodyneModeLayout.setVisibility(View.GONE);
			autodyneModeLine.setVisibility(View.GONE);
		}
		
		instructionButton = (RelativeLayout) findViewById(R.id.relativelayout9_instruction);
		View instructionLine = findViewById(R.id.text_edge10);
		if(instructionButton != null && instructionLine != null){
			instructionButton.setVisibility(View.GONE);
			instructionLine.setVisibility(View.GONE);
		}
		// For KY_UFO the HD preview switch goes INVISIBLE, so it keeps its space, and its row is
		// greyed; the row stays but its icon cannot be tapped.
		if(ConfigureParameter.APP == "KY_UFO"){
			hdPreviewSwitch.setVisibility(View.INVISIBLE);
			this.findViewById(R.id.relativelayout5_hd_priview).setBackgroundColor(Color.rgb(221, 221, 221));
		}
	}

	/**
	 * Labels come from StringsFollowLanguage, so calling this again after a language change
	 * relabels the page in place.
	 */
	private void setText(){
		flightAttiudeParametersText.setText(StringsFollowLanguage.getString(R.string.flight_text));
		autoSaveText.setText(StringsFollowLanguage.getString(R.string.auto_save_text));
		interfaceSettingText.setText(StringsFollowLanguage.getString(R.string.interface_setting_text));
		gravitySensingText.setText(StringsFollowLanguage.getString(R.string.gravity_sensing_text));
		rightHandText.setText(StringsFollowLanguage.getString(R.string.right_hand_text));
		lw_clean_parameter.setText(StringsFollowLanguage.getString(R.string.clean_param_text));
		hd720PPreviewText.setText(StringsFollowLanguage.getString(R.string.hd720_preview));
		keepHighText.setText(StringsFollowLanguage.getString(R.string.keep_high));
		twoScreenText.setText(StringsFollowLanguage.getString(R.string.split_screen));
		if(autodyneModeText != null )
			autodyneModeText.setText(StringsFollowLanguage.getString(R.string.autodyne_mode));
		if(instructionText != null)
			instructionText.setText(StringsFollowLanguage.getString(R.string.instruction_text));
	}
	
	/**
	 * The five Setting_Listener views share one dispatch class, the boolean switches get their own
	 * listener fields, and the reset switch is wired only if the layout has it.
	 */
	private void setListeners(){
		
		lw_auto_saveImge.setOnClickListener(new Setting_Listener());
		lw_setting_back.setOnClickListener(new Setting_Listener());
		lw_clean_parameter.setOnClickListener(new Setting_Listener());
		lw_manual_image.setOnClickListener(new Setting_Listener());
		lw_replacement_hand.setOnClickListener(new Setting_Listener());
		
		hdPreviewSwitch.setOnClickListener(hdPreviewSwitchOnClickListener);
		twoScreenSwitch.setOnClickListener(twoScreenSwitchOnClickListener); 
		
		if(resetParametersSwitch != null){
			resetParametersSwitch.setOnClickListener(resetParameterOnClickListener); 
		}
	} 

	/**
	 * Any flag other than "gxSelectUFOActivity", including a missing extra, leads to HomeActivity;
	 * either way this screen is finished.
	 */
	private void Lw_Setting_Back() {
		
		if(returnActivityFlag != null){
			if(returnActivityFlag.equals("gxSelectUFOActivity"))
				StartIntent(this, gxSelectUFOActivity.class);
			else
				StartIntent(this, HomeActivity.class);
		}else
			StartIntent(this, HomeActivity.class);
	}

	//复位参数
	private void Lw_Setting_CleanParameters() {
		Clean_Dialog();
	}

	// 设置保存图片
	private void Lw_Setting_SaveImage() {
		// Example: a stored count of 3 (on) becomes 4, shows the closed icon and is saved as 4
		// with the other four values unchanged.
		autoSaveCount++;
		if (autoSaveCount % 2 == 1) {
			lw_auto_saveImge.setImageResource(R.drawable.open_icon);
		} else {
			lw_auto_saveImge.setImageResource(R.drawable.close_icon);
		}
		preferenServer.Save_Date(autoSaveCount, manualRotateCount, V_index, L_index, LL_index);
	}

	// 设置旋转保存图片
	private void Lw_Setting_Rotate() {
		manualRotateCount++;
		if (manualRotateCount % 2 == 1) {
			lw_manual_image.setImageResource(R.drawable.open_icon);
		} else {
			lw_manual_image.setImageResource(R.drawable.close_icon);
		}
		preferenServer.Save_Date(autoSaveCount, manualRotateCount, V_index, L_index, LL_index);
		
	}
	
	//左右手
	private void Lw_Hand_Replacement()
	{
		// Example: a saved flag of 1 gives hand_count 1; one click makes it 2 and hand_flag 0, so
		// the closed icon shows and 0 is saved.
		hand_count++;
		hand_flag = hand_count%2;
		if(hand_flag==0){
			lw_replacement_hand.setImageResource(R.drawable.close_icon);
		}else 
		{lw_replacement_hand.setImageResource(R.drawable.open_icon);}
		preferenServer.Save_Replacement_Date(hand_flag);
	}

	// 复位飞行姿态参数对话框
	private void Clean_Dialog() {
		// Only the neutral OK button resets; Cancel just dismisses and nothing is saved.
		AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
		builder.setMessage(StringsFollowLanguage.getString(R.string.clean_param_text_dialog))
				.setNeutralButton(StringsFollowLanguage.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The three index values are zeroed and saved together with the
								// current toggle counts, so the reset leaves auto save and manual
								// rotate as they were.
								V_index = 0;
								L_index = 0;
								LL_index = 0;
								preferenServer.Save_Date(autoSaveCount, manualRotateCount, V_index,
										L_index, LL_index);
							}
						})
				.setNegativeButton(StringsFollowLanguage.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	private void layoutFollowLanguage(){
	}
	
	/**
	 * Labels are built in the same order as SupportLanguageConfigureList, so a dialog position
	 * maps straight back to a language code through get(which).
	 */
	private void multiLanguageSwitch(){
		int listSize = ConfigureParameter.SupportLanguageConfigureList.size();
		String[] multiLanguageList = new String[listSize];
		for(int i=0 ; i<listSize ; i++){
			switch(ConfigureParameter.SupportLanguageConfigureList.get(i)){
				case 0:
					// Option labels use the Activity's own resources, while the title uses
					// StringsFollowLanguage.
					multiLanguageList[i] = getString(R.string.language_text_cn);
					break;
				case 1:
					multiLanguageList[i] = getString(R.string.language_text_en);
					break;
				case 2:
					multiLanguageList[i] = getString(R.string.language_text_fre);
					break;
				case 3:
					multiLanguageList[i] = getString(R.string.language_text_spn);
					break;
				case 4:
					multiLanguageList[i] = getString(R.string.language_text_pl);
					break;
				case 5:
					multiLanguageList[i] = getString(R.string.language_text_ita);
					break;
				case 6:
					multiLanguageList[i] = getString(R.string.language_text_de);
					break;
				case 7:
					multiLanguageList[i] = getString(R.string.language_text_pt);
					break;
				default:
					// Codes outside 0 to 7 get an empty label but keep their slot, so positions
					// stay aligned with the list.
					multiLanguageList[i] = "";
					break;
			}
		}
		String multiLangageDialogTitle = StringsFollowLanguage.getString(R.string.langeage_setting_text);
		int switchItem = 0;
		// If the current code is not in the list, indexOf gives -1 and the dialog opens with no
		// item checked.
		switchItem = ConfigureParameter.SupportLanguageConfigureList.indexOf(languageSwitch);
		new AlertDialog.Builder(this).setTitle(multiLangageDialogTitle).setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(multiLanguageList, switchItem, new DialogInterface.OnClickListener(){
	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The chosen code is applied and setText relabels the page before the dialog
				// closes.
				languageSwitch = ConfigureParameter.SupportLanguageConfigureList.get(which);
				StringsFollowLanguage.setLanguage(SettingActivity.this, languageSwitch);
				
				setText();
				dialog.dismiss();				
			}
			
		}).show();
	}

	/**
	 * Dispatches by view id and keeps no state, so the separate instance made for each view
	 * behaves the same.
	 */
	class Setting_Listener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.language_setting:
					multiLanguageSwitch();
					break;
				case R.id.lw_auto_saveImage:
					Lw_Setting_SaveImage();
					break;
				case R.id.lw_clean_parameters:
					Lw_Setting_CleanParameters();
					break;
				case R.id.lw_manual_image:
					Lw_Setting_Rotate();
					break;
				case R.id.lw_replacement_hand_image:
					Lw_Hand_Replacement();
					break;
				case R.id.lw_setting_back:
					Lw_Setting_Back();
					break;
				default:
					break;
			}
		}
	}
	private OnClickListener resetParameterOnClickListener = new OnClickListener(){
	
		@Override
		public void onClick(View v) {
			Lw_Setting_CleanParameters();			
		}
		
	};
	
	/**
	 * Opens the instruction page, tells it that it was launched from settings, and finishes this
	 * screen.
	 */
	private OnClickListener instructionOnClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			Intent instructionIntent =new Intent(SettingActivity.this, InstructionActivity.class);
			instructionIntent.putExtra("INSTRUCTION_ACTIVITY", SettingActivity.ACTIVITY_FLAG);		
			startActivity(instructionIntent);
			SettingActivity.this.finish();
		}
		
	};
    
    /**
     * The icon is picked from the old value before the flag flips, then the new value is saved.
     */
    private OnClickListener autodyneModeOnClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			if(autodyneModeFlag){							
				autodyneModeSwitch.setImageResource(R.drawable.close_icon);
			}else{
				autodyneModeSwitch.setImageResource(R.drawable.open_icon);
			}	
			autodyneModeFlag = !autodyneModeFlag;
			preferenServer.saveAutodyneControlModeSwitch(autodyneModeFlag);
		}	
	};

    /**
     * Each boolean switch flips its flag, swaps the icon and saves the new value at once, so
     * nothing is left to save when leaving.
     */
    private OnClickListener twoScreenSwitchOnClickListener = new OnClickListener(){
		public void onClick(View view) {
			if(twoScreenSwitchFlag){
				twoScreenSwitchFlag = false;				
				twoScreenSwitch.setImageResource(R.drawable.close_icon);
			}
			else{
				twoScreenSwitchFlag = true;	
				twoScreenSwitch.setImageResource(R.drawable.open_icon);	
			}	
			preferenServer.saveTwoScreenSwitch(twoScreenSwitchFlag);
		}	
	};
    
    private OnClickListener keepHighSwitchOnClickListener = new OnClickListener(){
		public void onClick(View view) {
			if(keepHighSwitchFlag){
				keepHighSwitchFlag = false;				
				keepHighSwitch.setImageResource(R.drawable.close_icon);
			}
			else{
				keepHighSwitchFlag = true;	
				keepHighSwitch.setImageResource(R.drawable.open_icon);	
			}	
			preferenServer.saveKeepHighSwitch(keepHighSwitchFlag);
		}	
	};
    
    private OnClickListener hdPreviewSwitchOnClickListener = new OnClickListener(){
		public void onClick(View view) {
			if(hdPreviewSwitchFlag){
				hdPreviewSwitchFlag = false;				
				hdPreviewSwitch.setImageResource(R.drawable.close_icon);
			}
			else{
				hdPreviewSwitchFlag = true;	
				hdPreviewSwitch.setImageResource(R.drawable.open_icon);	
			}	
			preferenServer.saveHD720PreviewSwitch(hdPreviewSwitchFlag);
		}	
	}; 

    /**
     * Back runs the same exit as the back icon, which starts the next screen and finishes this
     * one, before the default key handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
    	if(keyCode==KeyEvent.KEYCODE_BACK){
    		
    		Lw_Setting_Back();
    		
    	}
    	return super.onKeyDown(keyCode, event);
    }

	/**
	 * Finishing after the start keeps this screen off the back stack, so Back on the next screen
	 * does not return here.
	 */
	private void StartIntent(Context context, Class<?> cls){
		Intent intent= new Intent(context, cls);
		startActivity(intent);
		finish();
	}
		
	protected void onStop() {
		super.onStop();

	}	
	
	public void OnPause(){
		super.onPause();
		
	}

	protected void onRestart() {
		super.onRestart();

	}	
}

package com.tortador.mr100.util;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.sollelia.R;

/**
 * Holds the shared view animations, loaded once and reused.
 */
public class AnimUtil {
	private Animation backEnterAnim; // 返回 进入 动画
	private Animation backExitAnim; // 返回退出 动画
	private Animation bottomEnterAnim;// 底部 布局 进入 动画
	private Animation bottomExitAnim; // 底部 布局 退出 动画
	private Animation recordAnim; // 录像按钮闪烁 动画
	private static AnimUtil animUtil;

	/**
	 * The XML animations come from the app's resources; the record blink is built in code.
	 */
	public AnimUtil(Context mContext) {
		backEnterAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.uptodown_enter);
		backExitAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.uptodown_exit);
		bottomEnterAnim = AnimationUtils.loadAnimation(mContext,R.anim.downtoup_enter);
		bottomExitAnim = AnimationUtils.loadAnimation(mContext,R.anim.downtoup_exit);
		recordAnim = new AlphaAnimation(1, 0); // Change alpha from fully visible
												// to invisible
		recordAnim.setDuration(500); // duration - half a second
		recordAnim.setInterpolator(new LinearInterpolator()); // do not alter
																// animation
																// rate
		recordAnim.setRepeatCount(Animation.INFINITE); // Repeat animation
														// infinitely
		recordAnim.setRepeatMode(Animation.REVERSE); // Reverse animation at the
														// end so the button
														// will fade back in
	}

	/**
	 * Caches the first instance; later calls ignore their Context, so pass one that outlives the
	 * screens using it.
	 */
	public static AnimUtil getInstance(Context mContext) {
		if (animUtil == null) {
			animUtil = new AnimUtil(mContext);
		}
		return animUtil;
	}

	// 返回 进入 动画
	public Animation getBackEnterAnim() {
		return backEnterAnim;
	}

	public Animation getBackExitAnim() {
		return backExitAnim;
	}


	public Animation getBottomEnterAnim() {
		return bottomEnterAnim;
	}

	public Animation getBottomExitAnim() {
		return bottomExitAnim;
	}

	public Animation getRecordAnim() {
		return recordAnim;
	}
}

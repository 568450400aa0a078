/*
 * English words looked for inside a recognition result. Several constants share one string, such
 * as FORWARD and BEFORE or LEFT and LEFTSIDE, so as map keys they collapse into one entry with the
 * same command.
 */
package edu.cmu.pocketsphinx.commands;

public class ASREnglishDictionary {
	/**
	 * 识别模式
	 */
	public static final String A_KEY_TO_START = "TAKEOFF";
	public static final String FORWARD = "FORWARD";
	public static final String BEFORE = "FORWARD";
	public static final String BACKUP = "BACKWARD";
	public static final String REAR = "BACKWARD";
	public static final String LEFT = "LEFTSIDE";
	public static final String RIGHT = "RIGHTSIDE";
	public static final String A_KEY_TO_STOP = "LAND";
	public static final String VIDEO = "VIDEO";
	public static final String SHOOT = "SHOOT";
	/**
	 * 飞行模式
	 */
	public static final String RISE = "RISING";
	public static final String FALL = "FALL";
	public static final String LEFTSIDE = "LEFTSIDE";
	public static final String RIGHTSIDE = "RIGHTSIDE";
	public static final String TURNOVER = "TURNOVER";
	public static final String SELFIE = "SELFIE";
}

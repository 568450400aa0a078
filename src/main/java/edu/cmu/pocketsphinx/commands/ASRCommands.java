/*
 * Command codes 1 to 16 returned by getValue; the recognizer's translation only yields 12 of them,
 * since LEFT, RIGHT, BEFORE and REAR words map to LEFTSIDE, RIGHTSIDE, FORWARD and BACKUP.
 */
package edu.cmu.pocketsphinx.commands;

public enum ASRCommands{
	A_KEY_TO_START(1),
	A_KEY_TO_STOP(2),
	RISE(3),
	FALL(4),
	LEFTSIDE(5),
	RIGHTSIDE(6),
	FORWARD(7),
	BACKUP(8),
	SHOOT(9),
	VIDEO(10),
	TURNOVER(11),
	SELFIE(12),
	LEFT(13),
	RIGHT(14),
	BEFORE(15),
	REAR(16);
	
	private int value;
	private ASRCommands(int value){
		this.value = value;
	}
	
	public int getValue(){
		return value;
	}
	
}

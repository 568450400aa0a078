/*
 * Holds one shared, mutable set of remote-control outputs: four stick channels, a few other
 * integer levels, and many on/off command flags. The single instance is built when the class loads
 * and is reached through getInstance or getmSerialOutputData. Callers write values through
 * setters, and SerialOutputDataProtocolUtilCustom.dataFormat reads them to build each outgoing
 * frame. Every setter stores its argument as given, with no range check, so limits on values are
 * left to callers and to the encoder. Only the camera up/down accessors lock; all other fields are
 * read and written without synchronization.
 */
package com.util.serial;

public class SerialOutputData {

	/**
	 * Eager singleton created at class load. setmSerialOutputData can replace it, after which
	 * getInstance returns the new object.
	 */
	private static SerialOutputData mSerialOutputData = new SerialOutputData();

	// 控制值
	private int ailevalue;
	/**
	 * This field, ailevalue, throvalue and rudovalue start at RUDDER_MIDDLE (128). dataFormat
	 * sends each one as its low byte, so only 0 to 255 reach the frame intact; for example, 300
	 * goes out as 44.
	 */
	private int elevvalue;
	private int throvalue;
	private int rudovalue;
	/**
	 * Leavl, LLeavl and Vertical start at 0, and the dataFormat in
	 * SerialOutputDataProtocolUtilCustom does not pack them.
	 */
	private int Leavl;
	private int LLeavl;
	private int Vertical;
	/**
	 * GXStart, GXLoading, GXEmergencyStop, ADFlag, CalibrationFlag and Turnaround360Enable each
	 * map to one bit of the status byte built by dataFormat. The bit positions differ between its
	 * two SSID branches.
	 */
	private boolean GXStart;
	private boolean GXLoading;
	private boolean GXEmergencyStop;
	private boolean ADFlag;
	private boolean CalibrationFlag;
	private boolean Turnaround360Enable;
	/**
	 * dataFormat reads entries 0 to 3 by index. Any true entry sets the turnaround bit. Entries 0
	 * and 1 force the first stick byte to 0x01 and 0xFF, and entries 2 and 3 force the second to
	 * 0xFF and 0x01. The stored stick values are left unchanged.
	 */
	private boolean[] rollFlag;
	private boolean cameraUpFlag;
	private boolean cameraDownFlag;
	/**
	 * Starts at ControlParameterRange.THIRTY; dataFormat does not consult it.
	 */
	private ControlParameterRange mControlParameterRange;
	private boolean lightenFlag;
	private boolean flyFlag;



	/**
	 * These three are not set in the constructor and start false as Java field defaults. highFlag
	 * is packed only in the SSID-matching branch of dataFormat, as bit 0x20.
	 */
	private boolean zeroThrovalueFlag;
	private boolean highFlag;
	private boolean autodyne;

	//滑翔
	private boolean glissadeForward;
	private boolean glissadeBackwards;
	private boolean glissadeLeft;
	private boolean glissadeRight;

	//步行
	private boolean walkForward;
	private boolean walkBackwards;
	private boolean walkLeft;
	private boolean walkRight;

	//步行时头上下
	private boolean headUp;
	private boolean headDown;

	//步行时左臂的上下
	private boolean leftArmUp;
	private boolean leftArmDown;
	//步行时右臂的上下
	private boolean rightArmUp;
	private boolean rightArmDown;

	//手机游戏的开变形
	private boolean glissadeMode;

	//射击
	private boolean shoot;


	//摇杆中位值
	private final int RUDDER_MIDDLE = 128;

	//拍照
	private boolean takePhoto;

	//视频录制
	private boolean record;


	//针对多功能模式
	private int actionType;


	//填入（发出）飞行控制命令
	private boolean startGame;
	private boolean stopGame;
	private boolean correctGame;
	private boolean mistakeGame;
	private boolean endGame;
	private boolean oneGame;
	private boolean twoGame;
	private boolean threeGame;
	private boolean takeOff1M;
	private boolean takeOff2M;
	private boolean takeOff3M;

	private int speedLevel;

	//红外管
	private boolean ir;


	private boolean bounces;

	//定高
	private boolean setHigh;

	//动作功能
	private boolean takeOffPanoramic;
	private boolean offPanoramic;

	//GPS 模式
	private boolean gpsMode;

	//一键校准指南针
	private boolean geomagnetismCalibrate;

	//锁定起飞
	private boolean lockTakeOff;

	//跟随模式
	private boolean followMode;

	//圆形飞 模式
	private boolean circleFlyMode;

	//点点飞 模式
	private boolean pointFlyMode;	

	//云台
	private int ptzHorizontal;
	private int ptzVertical;

	private boolean isRudderOn;

	//相机转台
	private int cameraTurntable;
	
	//是否发射子弹
	private boolean isFire;
	
	//无人机是否开机进入待机状态
	private boolean isStartAndLoading;

	/**
	 * Private, so only this class can build an instance. Resets the sticks to the midpoint, every
	 * other value to 0 or false, and gives rollFlag a fresh array.
	 */
	private SerialOutputData() {
		ailevalue = RUDDER_MIDDLE;
		elevvalue = RUDDER_MIDDLE;
		throvalue = RUDDER_MIDDLE;
		rudovalue = RUDDER_MIDDLE;
		Leavl = 0;
		LLeavl = 0;
		Vertical = 0;
		GXStart = false;
		GXLoading = false;
		GXEmergencyStop = false;
		ADFlag = false;
		CalibrationFlag = false;
		Turnaround360Enable = false;
		// Must hold at least four entries because dataFormat reads rollFlag[0] through rollFlag[3]
		// with no length check.
		rollFlag = new boolean[]{false,false,false,false};
		cameraUpFlag = false;
		cameraDownFlag = false;
		mControlParameterRange = ControlParameterRange.THIRTY;
		lightenFlag = false;
		flyFlag = false;
		glissadeForward = false;
		glissadeBackwards = false;
		glissadeLeft = false;
		glissadeRight = false;

		walkForward = false;
		walkBackwards = false;
		walkLeft = false;
		walkRight = false;

		headUp = false;
		headDown = false;

		leftArmUp = false;
		leftArmDown = false;
		rightArmUp = false;
		rightArmDown = false;


		glissadeMode = false;

		shoot = false;

		takePhoto = false;

		record = false;

		actionType = 0;

		startGame = false;
		stopGame = false;
		correctGame = false;
		mistakeGame = false;
		endGame = false;
		oneGame = false;
		twoGame = false;
		threeGame = false;

		takeOff1M = false;
		takeOff2M = false;
		takeOff3M = false;

		speedLevel = 0;

		ir = false;
		bounces = false;

		setHigh = false;

		takeOffPanoramic = false;
		offPanoramic = false;

		gpsMode = false;

		geomagnetismCalibrate = false;

		lockTakeOff = false;

		followMode = false;

		circleFlyMode = false;

		pointFlyMode = false;

		ptzHorizontal = 0;
		
		ptzVertical = 0;
		
		isRudderOn = false;
		
		cameraTurntable = 0;
		
		isFire = false;
		
		isStartAndLoading = false;
	}

	/**
	 * Reads the static field on each call, so a later setmSerialOutputData call changes what this
	 * returns.
	 */
	public static SerialOutputData getInstance() {
		return mSerialOutputData;
	}
	
	public int getSpeedLevel() {
		return speedLevel;
	}

	public void setSpeedLevel(int speedLevel) {
		this.speedLevel = speedLevel;
	}

	public boolean isTakeOff1M() {
		return takeOff1M;
	}

	public void setTakeOff1M(boolean takeOff1M) {
		this.takeOff1M = takeOff1M;
	}

	public boolean isTakeOff2M() {
		return takeOff2M;
	}

	public void setTakeOff2M(boolean takeOff2M) {
		this.takeOff2M = takeOff2M;
	}

	public boolean isTakeOff3M() {
		return takeOff3M;
	}

	public void setTakeOff3M(boolean takeOff3M) {
		this.takeOff3M = takeOff3M;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	/**
	 * Same result as getInstance.
	 */
	public static SerialOutputData getmSerialOutputData() {
		return mSerialOutputData;
	}

	/**
	 * Replaces the shared instance for all later getInstance calls. Callers already holding the
	 * previous object keep reading and writing that one.
	 */
	public static void setmSerialOutputData(SerialOutputData mSerialOutputData) {
		SerialOutputData.mSerialOutputData = mSerialOutputData;
	}

	public boolean isGlissadeForward() {
		return glissadeForward;
	}

	public void setGlissadeForward(boolean glissadeForward) {
		this.glissadeForward = glissadeForward;
	}

	public boolean isGlissadeBackwards() {
		return glissadeBackwards;
	}

	public void setGlissadeBackwards(boolean glissadeBackwards) {
		this.glissadeBackwards = glissadeBackwards;
	}

	public boolean isGlissadeLeft() {
		return glissadeLeft;
	}

	public void setGlissadeLeft(boolean glissadeLeft) {
		this.glissadeLeft = glissadeLeft;
	}

	public boolean isGlissadeRight() {
		return glissadeRight;
	}

	public void setGlissadeRight(boolean glissadeRight) {
		this.glissadeRight = glissadeRight;
	}

	public boolean isWalkForward() {
		return walkForward;
	}

	public void setWalkForward(boolean walkForward) {
		this.walkForward = walkForward;
	}

	public boolean isWalkBackwards() {
		return walkBackwards;
	}

	public void setWalkBackwards(boolean walkBackwards) {
		this.walkBackwards = walkBackwards;
	}

	public boolean isWalkLeft() {
		return walkLeft;
	}

	public void setWalkLeft(boolean walkLeft) {
		this.walkLeft = walkLeft;
	}

	public boolean isWalkRight() {
		return walkRight;
	}

	public void setWalkRight(boolean walkRight) {
		this.walkRight = walkRight;
	}

	public boolean isHeadUp() {
		return headUp;
	}

	public void setHeadUp(boolean headUp) {
		this.headUp = headUp;
	}

	public boolean isHeadDown() {
		return headDown;
	}

	public void setHeadDown(boolean headDown) {
		this.headDown = headDown;
	}

	public boolean isLeftArmUp() {
		return leftArmUp;
	}

	public void setLeftArmUp(boolean leftArmUp) {
		this.leftArmUp = leftArmUp;
	}

	public boolean isLeftArmDown() {
		return leftArmDown;
	}

	public void setLeftArmDown(boolean leftArmDown) {
		this.leftArmDown = leftArmDown;
	}

	public boolean isRightArmUp() {
		return rightArmUp;
	}

	public void setRightArmUp(boolean rightArmUp) {
		this.rightArmUp = rightArmUp;
	}

	public boolean isRightArmDown() {
		return rightArmDown;
	}

	public void setRightArmDown(boolean rightArmDown) {
		this.rightArmDown = rightArmDown;
	}

	public boolean isGlissadeMode() {
		return glissadeMode;
	}

	public void setGlissadeMode(boolean glissadeMode) {
		this.glissadeMode = glissadeMode;
	}

	public boolean isShoot() {
		return shoot;
	}

	public void setShoot(boolean shoot) {
		this.shoot = shoot;
	}

	/**
	 * Returns the stored value; the frame may carry 0x01 or 0xFF instead when rollFlag[0] or
	 * rollFlag[1] is set.
	 */
	public int getAilevalue() {
		return ailevalue;
	}

	public void setAilevalue(int ailevalue) {
		this.ailevalue = ailevalue;
	}

	public int getElevvalue() {
		return elevvalue;
	}

	public void setElevvalue(int elevvalue) {
		this.elevvalue = elevvalue;
	}

	public int getThrovalue() {
		return throvalue;
	}

	public void setThrovalue(int throvalue) {
		this.throvalue = throvalue;
	}

	public int getRudovalue() {
		return rudovalue;
	}

	public void setRudovalue(int rudovalue) {
		this.rudovalue = rudovalue;
	}

	public int getLeavl() {
		return Leavl;
	}

	public void setLeavl(int leavl) {
		Leavl = leavl;
	}

	public int getLLeavl() {
		return LLeavl;
	}

	public void setLLeavl(int lLeavl) {
		LLeavl = lLeavl;
	}

	public int getVertical() {
		return Vertical;
	}

	public void setVertical(int vertical) {
		Vertical = vertical;
	}

	public boolean isGXStart() {
		return GXStart;
	}

	public void setGXStart(boolean gXStart) {
		GXStart = gXStart;
	}

	public boolean isGXLoading() {
		return GXLoading;
	}

	public void setGXLoading(boolean gXLoading) {
		GXLoading = gXLoading;
	}

	public boolean isGXEmergencyStop() {
		return GXEmergencyStop;
	}

	public void setGXEmergencyStop(boolean gXEmergencyStop) {
		GXEmergencyStop = gXEmergencyStop;
	}

	public boolean isADFlag() {
		return ADFlag;
	}

	public void setADFlag(boolean aDFlag) {
		ADFlag = aDFlag;
	}

	public boolean isCalibrationFlag() {
		return CalibrationFlag;
	}

	public void setCalibrationFlag(boolean calibrationFlag) {
		CalibrationFlag = calibrationFlag;
	}

	public boolean isTurnaround360Enable() {
		return Turnaround360Enable;
	}

	public void setTurnaround360Enable(boolean turnaround360Enable) {
		Turnaround360Enable = turnaround360Enable;
	}

	/**
	 * Returns the stored array itself, so writing an element through it changes the flags
	 * dataFormat reads without any setter call.
	 */
	public boolean[] getRollFlag() {
		return rollFlag;
	}

	/**
	 * Stores the reference as given. dataFormat later indexes entries 0 to 3, so the array must be
	 * non-null with at least four entries.
	 */
	public void setRollFlag(boolean[] rollFlag) {
		this.rollFlag = rollFlag;
	}

	/**
	 * The four camera up/down accessors are the only synchronized members, locking on this
	 * instance; no other accessor takes that lock.
	 */
	public synchronized boolean isCameraUpFlag() {
		return cameraUpFlag;
	}

	public synchronized  void setCameraUpFlag(boolean cameraUpFlag) {
		this.cameraUpFlag = cameraUpFlag;
	}

	public synchronized  boolean isCameraDownFlag() {
		return cameraDownFlag;
	}

	public synchronized  void setCameraDownFlag(boolean cameraDownFlag) {
		this.cameraDownFlag = cameraDownFlag;
	}

	public ControlParameterRange getmControlParameterRange() {
		return mControlParameterRange;
	}

	public void setmControlParameterRange(ControlParameterRange mControlParameterRange) {
		this.mControlParameterRange = mControlParameterRange;
	}

	public boolean isZeroThrovalueFlag() {
		return zeroThrovalueFlag;
	}

	public void setZeroThrovalueFlag(boolean zeroThrovalueFlag) {
		this.zeroThrovalueFlag = zeroThrovalueFlag;
	}

	public boolean isLightenFlag() {
		return lightenFlag;
	}

	public void setLightenFlag(boolean lightenFlag) {
		this.lightenFlag = lightenFlag;
	}

	public boolean isFlyFlag() {
		return flyFlag;
	}

	public void setFlyFlag(boolean flyFlag) {
		this.flyFlag = flyFlag;
	}



	public boolean isHighFlag() {
		return highFlag;
	}

	public void setHighFlag(boolean highFlag) {
		this.highFlag = highFlag;
	}

	/**
	 * isTakePhotoFlag/setTakePhotoFlag and isTakePhoto/setTakePhoto share the takePhoto field, so
	 * each pair sees the other's writes.
	 */
	public boolean isTakePhotoFlag() {
		return takePhoto;
	}

	public void setTakePhotoFlag(boolean takePhotoFlag) {
		this.takePhoto = takePhotoFlag;
	}

	/**
	 * isRecordFlag/setRecordFlag and isRecord/setRecord both use the single record field.
	 */
	public boolean isRecordFlag() {
		return record;
	}

	public void setRecordFlag(boolean recordFlag) {
		this.record = recordFlag;
	}


	public boolean isAutodyne() {
		return autodyne;
	}


	public void setAutodyne(boolean autodyne) {
		this.autodyne = autodyne;
	}


	public boolean isStartGame() {
		return startGame;
	}


	public void setStartGame(boolean startGame) {
		this.startGame = startGame;
	}


	public boolean isStopGame() {
		return stopGame;
	}


	public void setStopGame(boolean stopGame) {
		this.stopGame = stopGame;
	}


	public boolean isEndGame() {
		return endGame;
	}


	public void setEndGame(boolean endGame) {
		this.endGame = endGame;
	}


	/**
	 * isIR/setIR and isIr/setIr both read and write the same ir field.
	 */
	public boolean isIR() {
		return ir;
	}


	public void setIR(boolean irFlag) {
		this.ir = irFlag;
	}


	public boolean isCorrectGame() {
		return correctGame;
	}


	public void setCorrectGame(boolean correctGame) {
		this.correctGame = correctGame;
	}


	public boolean isMistakeGame() {
		return mistakeGame;
	}


	public void setMistakeGame(boolean mistakeGame) {
		this.mistakeGame = mistakeGame;
	}


	public boolean isBounces() {
		return bounces;
	}


	public void setBounces(boolean bounces) {
		this.bounces = bounces;
	}


	public boolean isOneGame() {
		return oneGame;
	}


	public void setOneGame(boolean oneGame) {
		this.oneGame = oneGame;
	}


	public boolean isTwoGame() {
		return twoGame;
	}


	public void setTwoGame(boolean twoGame) {
		this.twoGame = twoGame;
	}


	public boolean isThreeGame() {
		return threeGame;
	}


	public void setThreeGame(boolean threeGame) {
		this.threeGame = threeGame;
	}

	/**
	 * setHigh is a separate field from highFlag; dataFormat reads only highFlag.
	 */
	public boolean isSetHigh() {
		return setHigh;
	}


	public void setSetHigh(boolean setHigh) {
		this.setHigh = setHigh;
	}


	public boolean isTakePhoto() {
		return takePhoto;
	}


	public void setTakePhoto(boolean takePhoto) {
		this.takePhoto = takePhoto;
	}


	public boolean isRecord() {
		return record;
	}


	public void setRecord(boolean record) {
		this.record = record;
	}

	public boolean isIr() {
		return ir;
	}


	public void setIr(boolean ir) {
		this.ir = ir;
	}

	public boolean isGpsMode() {
		return gpsMode;
	}

	public void setGpsMode(boolean gpsMode) {
		this.gpsMode = gpsMode;
	}

	public boolean isGeomagnetismCalibrate() {
		return geomagnetismCalibrate;
	}

	public void setGeomagnetismCalibrate(boolean geomagnetismCalibrate) {
		this.geomagnetismCalibrate = geomagnetismCalibrate;
	}

	public boolean isLockTakeOff() {
		return lockTakeOff;
	}

	public void setLockTakeOff(boolean lockTakeOff) {
		this.lockTakeOff = lockTakeOff;
	}

	public boolean isFollowMode() {
		return followMode;
	}

	public void setFollowMode(boolean followMode) {
		this.followMode = followMode;
	}

	public boolean isCircleFlyMode() {
		return circleFlyMode;
	}

	public void setCircleFlyMode(boolean circleFlyMode) {
		this.circleFlyMode = circleFlyMode;
	}

	public boolean isPointFlyMode() {
		return pointFlyMode;
	}

	public void setPointFlyMode(boolean pointFlyMode) {
		this.pointFlyMode = pointFlyMode;
	}

	public int getPtzHorizontal() {
		return ptzHorizontal;
	}

	public void setPtzHorizontal(int ptzHorizontal) {
		this.ptzHorizontal = ptzHorizontal;
	}

	public int getPtzVertical() {
		return ptzVertical;
	}

	public void setPtzVertical(int ptzVertical) {
		this.ptzVertical = ptzVertical;
	}

	public boolean isRudderOn() {
		return isRudderOn;
	}

	public void setRudderOn(boolean isRudderOn) {
		this.isRudderOn = isRudderOn;
	}

	public boolean isTakeOffPanoramic() {
		return takeOffPanoramic;
	}

	public void setTakeOffPanoramic(boolean takeOffPanoramic) {
		this.takeOffPanoramic = takeOffPanoramic;
	}

	public boolean isOffPanoramic() {
		return offPanoramic;
	}

	public void setOffPanoramic(boolean offPanoramic) {
		this.offPanoramic = offPanoramic;
	}

	public int getCameraTurntable() {
		return cameraTurntable;
	}

	public void setCameraTurntable(int cameraTurntable) {
		this.cameraTurntable = cameraTurntable;
	}

	public boolean isFire() {
		return isFire;
	}

	public void setFire(boolean isFire) {
		this.isFire = isFire;
	}

	public boolean isStartAndLoading() {
		return isStartAndLoading;
	}

	public void setStartAndLoading(boolean isStartAndLoading) {
		this.isStartAndLoading = isStartAndLoading;
	}
	
	/**
	 * Exposes the midpoint constant 128 that all four stick channels start at.
	 */
	public int getRUDDER_MIDDLE() {
		return RUDDER_MIDDLE;
	}
}

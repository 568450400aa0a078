/*
 * Runs a background thread that, about every 70 ms, copies the current stick and flag values from
 * the activity into the shared SerialOutputData instance, turns them into a control packet and
 * hands it to the WiFiHandler. The main packet comes from
 * SerialOutputDataProtocolUtilCustom.dataFormat. When that returns null, tempData builds a packet
 * picked by ConfigureParameter.APP and, for some values, the handler's controlDataFormat. Callers
 * construct the sender, call startSender once, toggle setPause as needed and call stopSender to
 * end the loop. The activity supplies both the values and the lock that tempData reads the stick
 * axes under.
 */
package com.util.serial;

import android.content.Context;

import com.telnotra.ConfigureParameter;
import com.milerix.gxSelectUFOActivity;
import com.util.WiFiHandler;

/**
 * A stopped sender cannot be restarted, because a Thread can be started only once; a new instance
 * is needed for each session.
 */
public class SerialSender extends Thread{
	/**
	 * Comes from SerialOutputData.getInstance(), so other code holding the same instance sees the
	 * values updateData writes on each tick.
	 */
	private SerialOutputData mSerialOutputData;
	/**
	 * Volatile so that a stopSender call from another thread, such as the UI thread, is seen by
	 * the loop without locking.
	 */
	private volatile boolean isStop = false;
	/**
	 * Volatile for the same reason as isStop; read once per loop iteration after the sleep.
	 */
	private volatile boolean isPause = false;
	private gxSelectUFOActivity mContext;
	private WiFiHandler mWiFiHandler;
	
	
	/**
	 * The context must be a gxSelectUFOActivity, or the cast throws ClassCastException. A null
	 * mWiFiHandler is accepted; the thread then loops without sending, because sendData returns
	 * early on every tick.
	 */
	public SerialSender(Context context, WiFiHandler mWiFiHandler) {
		this.mContext = (gxSelectUFOActivity)context;
		this.mWiFiHandler = mWiFiHandler;
		this.mSerialOutputData = SerialOutputData.getInstance();
	}
	
	/**
	 * Calling this a second time makes Thread.start throw IllegalThreadStateException.
	 */
	public void startSender() {
		this.start();
	}
	
	/**
	 * Pausing does not stop the thread: it keeps waking every 70 ms and skips sendData, so a
	 * resume takes effect within about one sleep period.
	 */
	public void setPause(boolean pause) {
		isPause = pause;
	}
	
	/**
	 * Only sets the flag and does not interrupt. If it is set during the sleep, the pause check
	 * and one more sendData still run before the loop condition is tested again.
	 */
	public void stopSender() {
		isStop = true;
	}

	@Override
	public void run() {
		// A stopSender call made before the thread reaches run ends it before the first send.
		while(!isStop) {
			try {
				// Sleeping before each send gives a period of 70 ms plus send time, so at most
				// about 1000 / 70 ≈ 14 packets per second.
				Thread.sleep(70);
			} catch (InterruptedException e) {
				// An interrupt is only logged. The loop goes on, and that tick's send simply
				// happens early; only isStop ends the thread.
				e.printStackTrace();
			}
			if(isPause) {
				continue;
			}
			sendData();
		}
		
	}
	
	/**
	 * Steps run in a fixed order: refresh the shared data, format it, fall back to tempData on
	 * null, then send. The handler check comes first so that no formatting work is done without a
	 * target.
	 */
	private void sendData() {
		if(mWiFiHandler == null)
			return;
		
		// Must run before dataFormat, since the formatter reads the fields written here; without
		// it the packet would carry the previous tick's values.
		updateData();
		byte[] data = SerialOutputDataProtocolUtilCustom.dataFormat(mSerialOutputData);
		
		if(null == data) {
			data = tempData();
		}
		
		// tempData can also return null, for example for an APP value that no branch matches;
		// nothing is sent on that tick and the loop tries again after the next sleep.
		if(null != data) {
			mWiFiHandler.sendControlData(data);
		}
	}
	
	/**
	 * These reads are not made under mContext.lock, unlike the axis reads in tempData.
	 */
	private void updateData() {
		/* 每次输入数据开始前，协议数据包都需要更新一次 */
		mSerialOutputData.setAilevalue(mContext.getRudderAilevalue());
		mSerialOutputData.setElevvalue(mContext.getRudderElevvalue());
		mSerialOutputData.setThrovalue(mContext.getRudderThrovalue());
		mSerialOutputData.setRudovalue(mContext.getRudderRudovalue());
		mSerialOutputData.setLeavl(mContext.getRudderLeavl());
		mSerialOutputData.setLLeavl(mContext.getRudderLLeavl());
		mSerialOutputData.setVertical(mContext.getRudderVertical());
		mSerialOutputData.setGXStart(mContext.isGXStart());
		mSerialOutputData.setGXLoading(mContext.isGXLoading());
		mSerialOutputData.setGXEmergencyStop(mContext.isGXEmergencyStop());
		mSerialOutputData.setADFlag(mContext.getADFlag());
		mSerialOutputData.setRollFlag(mContext.getRollFlag());
		mSerialOutputData.setHighFlag(mContext.isKeepHighFlag());
		mSerialOutputData.setCalibrationFlag(mContext.getCalibrationFlag());
		mSerialOutputData
				.setTurnaround360Enable(mContext.getTurnaround360Enable());
		mSerialOutputData.setCameraUpFlag(mContext.isCameraUpFlag());
		mSerialOutputData.setCameraDownFlag(mContext.isCameraDownFlag());
		mSerialOutputData.setmControlParameterRange(mContext
				.getControlParameter());
		mSerialOutputData.setZeroThrovalueFlag(mContext
				.isZeroThrovalueFlag());
	}
	
	/**
	 * The if/else chain takes the first matching branch and returns null if none match. For
	 * example, with APP "GX_WIFIUFO" and controlDataFormat 1 the first condition fails, no later
	 * branch names that APP, and the result is null.
	 */
	private byte[] tempData() {
		/* 临时通信协议处理 */
		int ailevalue, elevvalue, throvalue, rudovalue;
		// The four axis values are read together under the activity's lock so they come from one
		// moment. The flags passed to the formatters below are read afterwards, outside the lock.
		synchronized (this.mContext.lock) {
			ailevalue = this.mContext.getRudderAilevalue();
			elevvalue = this.mContext.getRudderElevvalue();
			throvalue = this.mContext.getRudderThrovalue();
			rudovalue = this.mContext.getRudderRudovalue();
			this.mContext.getRudderLeavl();
			this.mContext.getRudderLLeavl();
			this.mContext.getRudderVertical();
		}
		
		byte[] telBuffer = null;
		if (ConfigureParameter.APP == "GX_WIFIUFO"
				&& (this.mWiFiHandler.controlDataFormat == 2 || this.mWiFiHandler.controlDataFormat == 0)) {
			// Here the control parameter is passed as a fixed 0, while the LS_UFO, QIMMIQ and
			// JJRC_UFO branches pass the activity's getControlParameter value.
			telBuffer = ControlDataFormatUtil.format6699GM(ailevalue, elevvalue,
					throvalue, rudovalue, 0,//controlParameter
					this.mContext.getTurnaround360Enable(), this.mContext.isGXStart(),
					this.mContext.isGXLoading(), this.mContext.isGXEmergencyStop(), this.mContext
							.isZeroThrovalueFlag(),this.mContext.getRollFlag());
		} else if (ConfigureParameter.APP == "KY_UFO" || ConfigureParameter.APP == "NERF_DRONE"
				|| ConfigureParameter.APP == "VIVITAR_UFO"
				|| ConfigureParameter.APP == "VISOR_VR") {
			telBuffer = ControlDataFormatUtil.formatCC33XINXUN(ailevalue, elevvalue, throvalue,
					rudovalue, this.mContext.getADFlag(), this.mContext.getAKeyToReturnFlag(),
					this.mContext.isGXStart(), this.mContext.isGXLoading(), this.mContext.isGXEmergencyStop());
		} else if (ConfigureParameter.APP == "XINXUN_FPV") {
			telBuffer = ControlDataFormatUtil.formatCC33XINXUN_FPV(ailevalue, elevvalue, throvalue,
					rudovalue, this.mContext.getADFlag(), this.mContext.getAKeyToReturnFlag(),
					this.mContext.isGXStart(), this.mContext.isGXLoading(), this.mContext.isGXEmergencyStop(),
					this.mContext.getTurnaround360Enable(), this.mContext.getRollFlag());
		} else if (ConfigureParameter.APP == "FLT_UFO" || ConfigureParameter.APP == "IND_FLY"
				|| ConfigureParameter.APP == "POLAROID_DRONE"
				|| ConfigureParameter.APP == "TOYLIBRC"
				|| ConfigureParameter.APP == "QUAD_COPTER") {
			telBuffer = ControlDataFormatUtil.format6699FLT(ailevalue, elevvalue, throvalue,
					rudovalue, this.mContext.isGXStart(), this.mContext.isGXLoading(),
					this.mContext.isGXEmergencyStop(), this.mContext.getRollFlag(),
					this.mContext.getADFlag(), this.mContext.getCalibrationFlag(),
					this.mContext.getTurnaround360Enable());
		} else if (ConfigureParameter.APP == "EXPLORATION_UFO"
				&& (this.mWiFiHandler.controlDataFormat == 2 || this.mWiFiHandler.controlDataFormat == 0)) {
			// At most one of these two flags becomes true, and only while the key is being
			// pressed. Pressing with A_KEY_START_FLAG gives start true and stop false. Any other
			// value gives stop true and start false. Not pressing leaves both false.
			boolean atKeyStop = false;
			boolean atKeyStart = false;
			if (this.mContext.isAKeyStartAndStopPressing()) {// 按下
				if (this.mContext.getAKeyStartOrStop() == gxSelectUFOActivity.AKeyStartOrStop.A_KEY_START_FLAG) {
					atKeyStart = true;
				} else {
					atKeyStop = true;
				}
			}
			
			// This branch passes isEmergencyStop rather than isGXEmergencyStop, which most other
			// branches use.
			telBuffer = ControlDataFormatUtil.format6699Exploration_UFO(ailevalue,
					elevvalue, throvalue, rudovalue, this.mContext.getADFlag(),
					this.mContext.getTurnaround360Enable(), atKeyStop, atKeyStart,
					this.mContext.isEmergencyStop(), this.mContext.isCameraUpFlag(),
					this.mContext.isCameraDownFlag());
		} else if (ConfigureParameter.APP == "MINI_ORION") {
			// Same key logic and same formatter as EXPLORATION_UFO, but applied whatever the
			// handler's controlDataFormat is.
			boolean atKeyStop = false;
			boolean atKeyStart = false;
			if (this.mContext.isAKeyStartAndStopPressing()) {// 按下
				if(this.mContext.getAKeyStartOrStop() == gxSelectUFOActivity.AKeyStartOrStop.A_KEY_START_FLAG) {
					atKeyStart = true;
				} else {
					atKeyStop = true;
				}
			}
			
			telBuffer = ControlDataFormatUtil.format6699Exploration_UFO(ailevalue,
					elevvalue, throvalue, rudovalue, this.mContext.getADFlag(),
					this.mContext.getTurnaround360Enable(), atKeyStop, atKeyStart,
					this.mContext.isEmergencyStop(), this.mContext.isCameraUpFlag(),
					this.mContext.isCameraDownFlag());
		} else if (ConfigureParameter.APP == "CX_10WIFI") {
			telBuffer = ControlDataFormatUtil.formatCC33CX_10WIFI(ailevalue, elevvalue, throvalue,
					rudovalue, this.mContext.getCalibrationFlag(), this.mContext.isGXStart(),
					this.mContext.isGXLoading() , this.mContext.getTurnaround360Enable(), 
					this.mContext.isZeroThrovalueFlag());
		} else if (ConfigureParameter.APP == "JAMARA_F1_X") {
			telBuffer = ControlDataFormatUtil.format6699Jamara_F1_X(ailevalue, elevvalue, throvalue,
					rudovalue, this.mContext.isGXStart(), this.mContext.isGXLoading(), 
					this.mContext.isZeroThrovalueFlag());
		} else if (ConfigureParameter.APP == "HD_UFO") {
				telBuffer = ControlDataFormatUtil.format6699HD_UFO(ailevalue, elevvalue, throvalue,
						rudovalue, this.mContext.isKeepHighFlag(), this.mContext.isGXStart(), 
						this.mContext.isGXLoading(), this.mContext.isGXEmergencyStop(),
						this.mContext.getRollFlag(), this.mContext.getADFlag(),
						this.mContext.getCalibrationFlag(),
						this.mContext.getTurnaround360Enable());
		} else if (ConfigureParameter.APP == "LS_UFO" || ConfigureParameter.APP == "BP_TECH" 
				|| ConfigureParameter.APP == "HYBRID" || ConfigureParameter.APP == "HIMOTO") {
				telBuffer = ControlDataFormatUtil.formatCC33_LS(ailevalue, elevvalue, throvalue,
						rudovalue, this.mContext.isGXStart(), this.mContext.isGXLoading(), 
						this.mContext.getControlParameter(), 
						this.mContext.isZeroThrovalueFlag(),
						this.mContext.isCameraUpFlag(), this.mContext.isCameraDownFlag(),
						this.mContext.getCalibrationFlag());
		}else if(ConfigureParameter.APP == "QIMMIQ") {
			telBuffer = ControlDataFormatUtil.format6699_QIMMIQ_NINJA(ailevalue, elevvalue, throvalue, rudovalue,
					this.mContext.isGXStart(), this.mContext.isGXLoading(), 
					this.mContext.getControlParameter(), this.mContext.isZeroThrovalueFlag(),
					this.mContext.isCameraUpFlag(), this.mContext.isCameraDownFlag(),this.mContext.getCalibrationFlag());		
		} else if (ConfigureParameter.APP == "JJRC_UFO" || ConfigureParameter.APP == "XINAO_UFO") {
				telBuffer = ControlDataFormatUtil.format6699_JJRC(ailevalue, elevvalue, throvalue,
						rudovalue, this.mContext.isGXStart(), this.mContext.isGXLoading(), 
						this.mContext.getControlParameter(), this.mContext.isZeroThrovalueFlag(),
						this.mContext.getADFlag(), this.mContext.getAKeyToReturnFlag(), 
						this.mContext.getTurnaround360Enable(), this.mContext.getRollFlag());	
		} else if(ConfigureParameter.APP == "CX_36") {
			telBuffer = ControlDataFormatUtil.formatCC33_CX36(ailevalue, elevvalue, throvalue, rudovalue,
					this.mContext.isGXStart(), this.mContext.isGXLoading(), 
					this.mContext.getTurnaround360Enable(), this.mContext.getCalibrationFlag(),
					this.mContext.isZeroThrovalueFlag(),this.mContext.getGxTakePhotoFlag(),
					this.mContext.getGxRecordFlag());	
		} else if(ConfigureParameter.APP == "CX_10D" || ConfigureParameter.APP == "CX_17DS") {
			// CX_10D and CX_17DS share the CX_36 formatter and its arguments, including the photo
			// and record flags.
			telBuffer = ControlDataFormatUtil.formatCC33_CX36(ailevalue, elevvalue, throvalue, rudovalue,
					this.mContext.isGXStart(), this.mContext.isGXLoading(), 
					this.mContext.getTurnaround360Enable(), this.mContext.getCalibrationFlag(),
					this.mContext.isZeroThrovalueFlag(),this.mContext.getGxTakePhotoFlag(),
					this.mContext.getGxRecordFlag());
		} else if(ConfigureParameter.APP == "CX_37" || ConfigureParameter.APP == "DARK_CAVALIER") {
			telBuffer = ControlDataFormatUtil.formatCC33_CX37(ailevalue, elevvalue, throvalue, rudovalue,
					this.mContext.isGXStart(), this.mContext.isGXLoading(), 
					this.mContext.getTurnaround360Enable(), this.mContext.getCalibrationFlag(),
					this.mContext.isZeroThrovalueFlag());
		} else if (ConfigureParameter.APP == "TRND_LABS") {
				telBuffer = ControlDataFormatUtil.formatCC33_TRNDLABS(ailevalue, elevvalue, throvalue,
						rudovalue, this.mContext.getCalibrationFlag(), this.mContext.isGXStart(),
						this.mContext.isGXLoading(), this.mContext.getTurnaround360Enable());
		} else if (ConfigureParameter.APP == "GX_UFO") {
				telBuffer = ControlDataFormatUtil.format6699GX_UFO(ailevalue, elevvalue, throvalue,
						rudovalue, this.mContext.isGXStart(), this.mContext.isGXLoading(), 
						this.mContext.isZeroThrovalueFlag());
		} else if (ConfigureParameter.APP == "ANYKA_WIFI_CAM" || ConfigureParameter.APP == "ESCALADE" ||
				ConfigureParameter.APP == "MDL") {
				telBuffer = ControlDataFormatUtil.format6699Video_Copter(ailevalue, elevvalue, throvalue,
						rudovalue, this.mContext.isGXStart(), this.mContext.isGXLoading(), 
						this.mContext.isGXEmergencyStop());
		}else if (ConfigureParameter.APP == "PI_5000") {
			// Uses the Ex variants of the start and loading flags instead of isGXStart and
			// isGXLoading.
			telBuffer = ControlDataFormatUtil.formatPI_5000(ailevalue, elevvalue, throvalue,
					rudovalue, this.mContext.isGXStartEx(), this.mContext.isGXLoadingEx(),
					this.mContext.isGXEmergencyStop());
		}else if (ConfigureParameter.APP == "HQ_FPV") {
			// Passes a fixed 2 as the last argument, whereas the later packageControlData branch
			// passes the handler's current controlDataFormat.
			telBuffer = ControlDataFormatUtil.packageControlData(ailevalue, elevvalue, throvalue,
					rudovalue , 0, 2);
		}else if (ConfigureParameter.APP == "JET_JAT_ULTRA") {
			telBuffer = ControlDataFormatUtil.formatCC33_JETJAT_ULTRA(ailevalue, elevvalue, throvalue,
					rudovalue , this.mContext.isGXStart(), this.mContext.isGXLoading(),
					this.mContext.getCalibrationFlag(),this.mContext.getTurnaround360Enable());
		}else if (ConfigureParameter.APP == "YDL_UFO") {
			telBuffer = ControlDataFormatUtil.format6699YXiang_wifi(ailevalue, elevvalue, throvalue,
					rudovalue, this.mContext.isGXStart(), this.mContext.isGXLoading(), 
					this.mContext.isGXEmergencyStop(),this.mContext.getRollFlag(),
					this.mContext.getADFlag(), this.mContext.getCalibrationFlag(),
					this.mContext.getTurnaround360Enable());
		}else if (ConfigureParameter.APP == "XK_INNOVATE") {
			telBuffer = ControlDataFormatUtil.format6699XK_INNOVATE(ailevalue, elevvalue, throvalue,
					rudovalue, this.mContext.isGXStart(), this.mContext.isGXLoading(), 
					this.mContext.isGXEmergencyStop(),this.mContext.getRollFlag(),
					this.mContext.getADFlag(), this.mContext.getCalibrationFlag(),
					this.mContext.getTurnaround360Enable());
		}else if (ConfigureParameter.APP == "WL_FPV") {
			// WL_FPV reuses the XK_INNOVATE formatter with the same arguments.
			telBuffer = ControlDataFormatUtil.format6699XK_INNOVATE(ailevalue, elevvalue, throvalue,
					rudovalue, this.mContext.isGXStart(), this.mContext.isGXLoading(), 
					this.mContext.isGXEmergencyStop(),this.mContext.getRollFlag(),
					this.mContext.getADFlag(), this.mContext.getCalibrationFlag(),
					this.mContext.getTurnaround360Enable());
		}else if (ConfigureParameter.APP == "GX_FPV") {
			telBuffer = ControlDataFormatUtil.format6699GX_FPV(ailevalue, elevvalue, throvalue,
					rudovalue, this.mContext.isGXStart(), this.mContext.isGXLoading(), 
					this.mContext.isGXEmergencyStop(),this.mContext.isZeroThrovalueFlag(),
					this.mContext.getRollFlag(),this.mContext.getADFlag(), this.mContext.getCalibrationFlag(),
					this.mContext.getTurnaround360Enable());
		}else if (ConfigureParameter.APP == "CX_WiFiUFO" || ConfigureParameter.APP == "PNJ_DRONE" || 
				ConfigureParameter.APP == "LRP_UFO" || ConfigureParameter.APP == "SJ_RC" ||
				ConfigureParameter.APP == "REVELL_X_SPY" || ConfigureParameter.APP == "SKYLINE" || 
				ConfigureParameter.APP == "SJ_RC") {
			// Forwards controlDataFormat as read now, so a change in the handler shows up in the
			// next packet.
			telBuffer = ControlDataFormatUtil.packageControlData(ailevalue, elevvalue, throvalue,
					rudovalue, 0, this.mWiFiHandler.controlDataFormat);
		}

		return telBuffer;
	}
}

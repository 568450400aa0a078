/*
 * Packs the shared control state into an 8-byte frame: header 0x66, the four stick channels, a
 * status byte, an XOR checksum, and trailer 0x99. The status byte's bit layout depends on whether
 * the SSID reported by MyWiFiInfo contains a fixed substring. Set rollFlag entries replace the
 * first two stick bytes with fixed values.
 */
package com.util.serial;

import com.bellaRex.MyWiFiInfo;

public class SerialOutputDataProtocolUtilCustom extends
SerialOutputDataProtocolUtil {
	/**
	 * Static, so it hides rather than overrides the base method; a call written as
	 * SerialOutputDataProtocolUtil.dataFormat runs the base version.
	 */
	public static byte[] dataFormat(SerialOutputData mSerialOutputData) {
		int ailevalue = mSerialOutputData.getAilevalue();
		int elevvalue = mSerialOutputData.getElevvalue();
		boolean[] rollFlag = mSerialOutputData.getRollFlag();

		int sumData = 0;
		// Matching SSID: start 0x01, loading 0x02, emergency stop 0x04, turnaround or roll 0x08,
		// AD 0x10, high 0x20, calibration 0x80.
		if (MyWiFiInfo.getInstance().getCurrentWifiSsid()
				.contains("MO9379")) {
			// This assigns rather than ORs, which works only because it runs first, while sumData
			// is still 0.
			if (mSerialOutputData.isGXStart()) {
				sumData = 1;
			}
			if (mSerialOutputData.isGXLoading()) {
				sumData |= 0x02;
			}
			if (mSerialOutputData.isGXEmergencyStop()) {
				sumData |= 0x04;
			}
			if (mSerialOutputData.isTurnaround360Enable()
					|| (rollFlag[0] || rollFlag[1] || rollFlag[2] || rollFlag[3])) {
				sumData |= 0x08;
			}
			if (mSerialOutputData.isADFlag()) {
				sumData |= 0x10;
			}
			if (mSerialOutputData.isHighFlag()) {
				sumData |= 0x20;
			}
			if (mSerialOutputData.isCalibrationFlag()) {
				sumData |= 0x80;
			}
		} else {
			// Other SSIDs: start 0x02, loading 0x04, emergency stop 0x08, AD 0x10, turnaround or
			// roll 0x40, calibration 0x80; highFlag is not packed.
			if (mSerialOutputData.isGXStart()) {
				sumData = 2;
			}
			if (mSerialOutputData.isGXLoading()) {
				sumData |= 0x04;
			}
			if (mSerialOutputData.isGXEmergencyStop()) {
				sumData |= 0x08;
			}
			if (mSerialOutputData.isTurnaround360Enable()
					|| (rollFlag[0] || rollFlag[1] || rollFlag[2] || rollFlag[3])) {
				sumData |= 0x40;
			}
			if (mSerialOutputData.isADFlag()) {
				sumData |= 0x10;
			}
			if (mSerialOutputData.isCalibrationFlag()) {
				sumData |= 0x80;
			}
		}


		// Later checks win. With rollFlag[0] and [1] both true the byte is 0xFF, and with [2] and
		// [3] both true it is 0x01.
		if (rollFlag[0]) {
			ailevalue = 0x01;
		}
		if (rollFlag[1]) {
			ailevalue = 0xFF;
		}

		if (rollFlag[2]) {
			elevvalue = 0xFF;
		}
		if (rollFlag[3]) {
			elevvalue = 0x01;
		}

		byte buffer[] = new byte[8];
		int i = 0;
		buffer[i++] = 0x66;
		// Each cast keeps the low 8 bits; for example, 128 goes out as byte 0x80.
		buffer[i++] = (byte) ailevalue;
		buffer[i++] = (byte) elevvalue;
		buffer[i++] = (byte) (mSerialOutputData.getThrovalue() & 0xFF);
		buffer[i++] = (byte) (mSerialOutputData.getRudovalue());
		buffer[i++] = (byte) sumData;

		// 校验值：第1~5字节异或
		byte checkValue = 0;
		// Example with all sticks at 128, rollFlag[0] set and a matching SSID:
		// 0x01^0x80^0x80^0x80^0x08 = 0x89.
		checkValue ^= buffer[1];
		checkValue ^= buffer[2];
		checkValue ^= buffer[3];
		checkValue ^= buffer[4];
		checkValue ^= buffer[5];
		buffer[6] = (byte) (checkValue & 0xFF);
		buffer[7] = (byte) 0x99;


		return buffer;
	}
}

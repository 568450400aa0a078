/*
 * Command-set kinds, each holding a fixed integer (0, 1 or 2) returned by getValue.
 */
package com.util.serial;

public enum SerialReceiveCommandSetType {

	REMOTE_CONTROLLER_TAKEPHOTO_RECORD(0),
	STANDARD_FORMAT(1),   /// 标准协议格式
	GPS_MODE(2);		/// GPS 模式

	private int value;

	SerialReceiveCommandSetType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}

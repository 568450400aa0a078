/*
 * Three video resolutions, each tied to a fixed code 0, 1 or 2 returned by getValue.
 */
package com.util;

public enum VideoResolutionRatio {
	VIDEO_VGA(0),
	VIDEO_720P(1),
	VIDEO_1080P(2);

	private int value;

	VideoResolutionRatio(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}

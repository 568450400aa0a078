/*
 * Same handler as WiFiHandlerFHW60Dev, except that the clientW60 built by the parent constructor
 * is replaced by a clientW60K.
 */
package com.util;

import android.content.Context;

import com.ralmerex.clientW60K;

public class WiFiHandlerFHW60KDev extends WiFiHandlerFHW60Dev{

	public WiFiHandlerFHW60KDev(Context context, int serial) {
		super(context, serial);
		setClient(new clientW60K(context));
	}

	

}

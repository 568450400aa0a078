/*
 * When isPlayBack is 1, sends playRecFile first, then calls nativeInit and clears isUDP.
 */
package com.milerix;

class SDLMain implements Runnable {
	gxSelectUFOActivity objSDLInfo = new gxSelectUFOActivity();

	@Override
	public void run() {
		if (1 == gxSelectUFOActivity.isPlayBack)
		{
			gxSelectUFOActivity.sendFileName(gxSelectUFOActivity.playRecFile);
		}
		gxSelectUFOActivity.nativeInit(objSDLInfo);
		gxSelectUFOActivity.isUDP = 0;
	}
}

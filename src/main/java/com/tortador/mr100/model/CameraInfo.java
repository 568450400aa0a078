package com.tortador.mr100.model;

/**
 * The X60 camera's settings and SD-card state.
 */
public class CameraInfo {

    public enum STS_SD {
        STS_SD_PLUG_IN, STS_SD_PLUG_OUT
    }

    private int flipOrientation;
    private long sdcardFreeSpace;

    public int getFlipOrientation() {
        return flipOrientation;
    }

    public void setFlipOrientation(int flipOrientation) {
        this.flipOrientation = flipOrientation;
    }

    public long getSdcardFreeSpace() {
        return sdcardFreeSpace;
    }

    public void setSdcardFreeSpace(Integer space) {
        sdcardFreeSpace = space;
    }

    public void setSdcardUsedSpace(Integer space) {
    }

    public void setSdcardTotalSpace(Integer space) {
    }

    public void setSDcardDate(CameraInfo info) {
    }

    public int getStatus() {
        return 0;
    }

    public void setBrightness(Integer value) {
    }

    public void setContrast(Integer value) {
    }

    public void setExposure(Integer value) {
    }

    public void setFlash(Integer value) {
    }

    public void setWhiteBalance(Integer value) {
    }

    public void setVersion(String version) {
    }

    public void setWifiName(String name) {
    }

    public void setWifiPassword(String password) {
    }
}

/*
 * Holds the camera's settings and SD-card figures as plain fields that are set one by one. The
 * card status is not stored but derived from the total space, and setSDcardData copies only the
 * three card figures from another instance, leaving the settings untouched. Apart from toString,
 * only the flip orientation, the free space and the status can be read back.
 */
package com.tortador.mr100.model;

/**
 * The X60 camera's settings and SD-card state, as its system-parameter reply and SD notices give
 * them.
 */
public class CameraInfo {

    /**
     * getStatus returns the ordinal, so PLUG_IN reaches callers as 0 and PLUG_OUT as 1; reordering
     * these constants changes those numbers.
     */
    public enum STS_SD {
        STS_SD_PLUG_IN, STS_SD_PLUG_OUT
    }

    private int brightness;
    private int whiteBalance;
    private int flash;
    private int exposure;
    private int contrast;
    private String version;
    private int sdcardFreeSpace;
    private int sdcardUsedSpace;
    private int sdcardTotalSpace;
    private String wifiName;
    private String wifiPassword;
    private int flipOrientation;

    public int getFlipOrientation() {
        return flipOrientation;
    }

    public void setFlipOrientation(int flipOrientation) {
        this.flipOrientation = flipOrientation;
    }

    public int getSdcardFreeSpace() {
        return sdcardFreeSpace;
    }

    public void setSdcardFreeSpace(int space) {
        sdcardFreeSpace = space;
    }

    public void setSdcardUsedSpace(int space) {
        sdcardUsedSpace = space;
    }

    public void setSdcardTotalSpace(int space) {
        sdcardTotalSpace = space;
    }

    /** Takes over the SD-card figures of the given info. */
    public void setSDcardData(CameraInfo info) {
        // Reads the other instance's private fields directly, so a null info throws
        // NullPointerException before any field changes.
        sdcardFreeSpace = info.sdcardFreeSpace;
        sdcardUsedSpace = info.sdcardUsedSpace;
        sdcardTotalSpace = info.sdcardTotalSpace;
    }

    /** The STS_SD ordinal of the card: plugged in when it has any size. */
    public int getStatus() {
        // Example: a total of 0 gives PLUG_OUT, ordinal 1, and a total of 8 gives PLUG_IN, ordinal
        // 0. A negative total also counts as unplugged.
        return (sdcardTotalSpace > 0 ? STS_SD.STS_SD_PLUG_IN : STS_SD.STS_SD_PLUG_OUT).ordinal();
    }

    public void setBrightness(int value) {
        brightness = value;
    }

    public void setContrast(int value) {
        contrast = value;
    }

    public void setExposure(int value) {
        exposure = value;
    }

    public void setFlash(int value) {
        flash = value;
    }

    public void setWhiteBalance(int value) {
        whiteBalance = value;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWifiName(String name) {
        wifiName = name;
    }

    public void setWifiPassword(String password) {
        wifiPassword = password;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, including the Wi-Fi name and password; strings
        // never set print as null.
        return "CameraInfo [brightness=" + brightness + ", whiteBalance=" + whiteBalance
                + ", flash=" + flash + ", exposure=" + exposure + ", contrast=" + contrast
                + ", version=" + version + ", sdcardFreeSpace=" + sdcardFreeSpace
                + ", sdcardUsedSpace=" + sdcardUsedSpace + ", sdcardTotalSpace=" + sdcardTotalSpace
                + ", wifiName=" + wifiName + ", wifiPassword=" + wifiPassword
                + ", flipOrientation=" + flipOrientation + "]";
    }
}

package com.milerix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.bellaRex.GXWiFiManager;
import com.bellaRex.MyWiFiInfo;
import com.sollelia.R;
import com.tortador.mr100.TachApplication;
import com.tortador.mr100.control.TachControl;
import com.tortador.mr100.model.DevMountInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * What the tests share: a fresh process for each test, the network that the phone joined, and Home
 * as the launcher opens it.
 */
public final class TestApp {

    private TestApp() {
    }

    /**
     * Each test is a new process on the phone, but Robolectric keeps the statics of one sandbox, so
     * the app's singletons are dropped and the application starts them again.
     */
    public static void newProcess() {
        // Singletons go back to null so that the next getInstance builds a new one, as a fresh
        // process would.
        ReflectionHelpers.setStaticField(MyWiFiInfo.class, "mMyWiFiInfo", null);
        ReflectionHelpers.setStaticField(GXWiFiManager.class, "mGXWiFiManager", null);
        ReflectionHelpers.setStaticField(MySharedPreferences2.class, "sp", null);
        // The other statics are set to fixed starting values, so nothing that one test changed
        // carries into the next.
        ReflectionHelpers.setStaticField(AlbumSelectActivity.class, "initSDState", 4);
        ReflectionHelpers.setStaticField(VideoAlbumActivity.class, "returnActivityFlag", "");
        ReflectionHelpers.setStaticField(PhotoAlbumActivity.class, "returnActivityFlag", "");
        ReflectionHelpers.setStaticField(MediaAlbumGridViewActivity.class, "filePath", "");
        ReflectionHelpers.setStaticField(TachApplication.class, "tachapp", null);
        ReflectionHelpers.setStaticField(DevMountInfo.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(TachControl.class, "controlSingleton", null);
        // This must come after the resets; run before them, the instances that the application
        // starts would be wiped again.
        RuntimeEnvironment.getApplication().onCreate();
        // Every test starts with the phone on a network; tests that need another network call
        // joinWifi again.
        joinWifi("0.0.0.0", "HomeNetwork");
    }

    /**
     * A new process for tests that open the flight screen: no playback asked for, no recording
     * running. Only from tests in the default sandbox, since the flight screen's native library
     * loads in one sandbox per JVM.
     */
    public static void newFlightProcess() {
        newProcess();
        // These are set here and not in newProcess, which every test calls, so that only flight
        // tests touch the flight screen's class.
        gxSelectUFOActivity.isPlayBack = 0;
        gxSelectUFOActivity.isRemotePlayBack = 0;
        gxSelectUFOActivity.playRecFile = "";
        gxSelectUFOActivity.rec_fg = false;
    }

    /** The network that the phone joined, as the Wi-Fi service reports it. */
    public static void joinWifi(String gateway, String ssid) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        // The gateway must have four dotted decimal octets; fewer throw
        // ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
        String[] octets = gateway.split("\\.");
        for (int i = 3; i >= 0; i--) {
            dhcp.gateway = (dhcp.gateway << 8) | Integer.parseInt(octets[i]);
        }
        // The drone's router hands out the addresses too.
        dhcp.serverAddress = dhcp.gateway;
        shadowOf(wifi).setDhcpInfo(dhcp);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** Wi-Fi reports the state of the network that the phone joined, as the system broadcasts it. */
    public static void wifiState(NetworkInfo.State state) {
        // CONNECTED maps to the detailed state CONNECTED; every other state is sent as
        // DISCONNECTED.
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        // The receivers run on the main looper, so the broadcast has been handled when this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Wi-Fi reports CONNECTED; waits for GXWiFiManager's thread to connect, whose last step stores the SD state. */
    public static void wifiConnected() throws InterruptedException {
        // The -1 marker comes first, so an SD state stored by an earlier connection cannot end the
        // wait at once. A connection that stores -1 itself looks like a timeout.
        MySharedPreferences2.getInstance().setSDStatus("SD_STATUS", -1);
        wifiState(NetworkInfo.State.CONNECTED);
        // The wait is at most 10 s, checked every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (MySharedPreferences2.getInstance().getSDStatus("SD_STATUS", -1) == -1) {
            assertTrue("the connection was not made", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Home as the launcher opens it: StartActivity, then the activity that it starts. */
    public static HomeActivity launchHome() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.sollelia");
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // Home is built from the intent that StartActivity sent, so it gets the same extras as
        // after a real launch.
        Intent home = shadowOf(start).getNextStartedActivity();
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    /** The flight screen as Home's Play opens it, with storage granted and location on. */
    public static ActivityController<gxSelectUFOActivity> play() {
        return play(gxSelectUFOActivity.class);
    }

    /** The flight screen of the given kind (H264Activity on an X60's network) as Home's Play opens it. */
    public static <T extends gxSelectUFOActivity> ActivityController<T> play(Class<T> screen) {
        Application app = RuntimeEnvironment.getApplication();
        // Permission and GPS are set before Home opens, so its Play sees both already given.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        HomeActivity home = launchHome();
        home.findViewById(R.id.start_view).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // A Play that picks another screen, e.g. on the wrong network, fails here and not while
        // the wrong activity is built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> flight = Robolectric.buildActivity(screen, intent).setup();
        // This runs the work that the flight screen posted while it was created and resumed.
        shadowOf(Looper.getMainLooper()).idle();
        return flight;
    }

    /** The class name, or else the action, of the activity that the given one started last. */
    public static String next(android.app.Activity activity) {
        // getNextStartedActivity takes the intent from the queue, so a second call returns the one
        // started before it, or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // An explicit intent gives its class name, an implicit one its action, and no intent gives
        // null.
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }
}

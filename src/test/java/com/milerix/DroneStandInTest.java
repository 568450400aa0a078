package com.milerix;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.telnotra.WiFiDeviceRecognition;
import com.util.WiFiHandler;
import com.util.serial.SerialEncryptionUtil;
import com.util.serial.SerialOutputData;
import com.util.serial.SerialOutputDataProtocolUtilCustom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.DatagramSocket;
import java.net.SocketException;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-w854dp-h480dp-land")
public class DroneStandInTest {

    private Application app;
    private Drone drone;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestApp.newFlightProcess();
        drone = Drone.start("--seconds", "30");
    }

    @After
    public void tearDown() throws Exception {
        drone.close();
    }

    private boolean waitFor(String text) throws InterruptedException {
        return drone.waitFor(text);
    }

    private static String hex(byte[] data) {
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            text.append(text.length() == 0 ? "" : " ").append(String.format("%02X", b));
        }
        return text.toString();
    }

    @Test
    public void receivesAndPrintsWhatTheAppSends() throws Exception {
        // An FH module: the control frame goes through the native serial link after login.
        TestApp.joinWifi("172.16.10.1", "FH-UFO");
        WiFiHandler fh = WiFiDeviceRecognition.getWiFiHandler(app, "172.16.10.1", "FH-UFO");
        assertTrue(fh.initConnection());
        fh.initSendControlData(null);
        byte[] frame = SerialOutputDataProtocolUtilCustom.dataFormat(SerialOutputData.getInstance());
        fh.sendControlData(frame);
        assertTrue(drone.printed.toString(), waitFor("udp 8888 control frame " + hex(frame) + ":"));
        fh.closeConnection();

        // A BW module on the flight screen: its command sender rotates the picture, asks for the
        // key until the drone's reply gives one, then sends the frames through the player.
        TestApp.joinWifi("192.168.1.1", "BW-UFO");
        gxSelectUFOActivity flight = Robolectric.buildActivity(gxSelectUFOActivity.class).create().get();
        WiFiHandler bw = WiFiDeviceRecognition.getWiFiHandler(flight, "192.168.1.1", "BW-UFO");
        assertTrue(bw.initConnection());
        bw.initSendControlData(null);
        shadowOf(Looper.getMainLooper()).idle();
        bw.rotateScreen();
        assertTrue(drone.printed.toString(), waitFor("udp 7777 command seq 1 ROTATE_SCREEN"));
        for (int call = 0; call < 30 && SerialEncryptionUtil.key == -1; call++) {
            bw.sendControlData(frame);
            Thread.sleep(20);
        }
        assertTrue(drone.printed.toString(), waitFor("udp 7777 reply GET_MAC"));
        assertNotEquals(-1, SerialEncryptionUtil.key);
        bw.sendControlData(frame);
        assertTrue(drone.printed.toString(), waitFor("udp 8888 data 8 bytes"));
        bw.closeConnection();
        // The button receiver lets its port go within its 2 s receive timeout.
        for (int wait = 0; wait < 30 && !portFree(1024); wait++) {
            Thread.sleep(100);
        }
    }

    private static boolean portFree(int port) {
        try (DatagramSocket socket = new DatagramSocket(port)) {
            return true;
        } catch (SocketException e) {
            return false;
        }
    }
}

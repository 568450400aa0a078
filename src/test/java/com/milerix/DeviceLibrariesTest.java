package com.milerix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.view.View;

import com.ralmerex.client;
import com.ralmerex.clientAnyka;
import com.ralmerex.clientMJX;
import com.sellebex.faceid.GestureReconizer;
import com.sellebex.faceid.MainActivity;
import com.telnotra.WiFiDeviceRecognition;
import com.tortador.mr100.app.H264Activity;
import com.tortador.mr100.jni.Live555Handler;
import com.util.WiFiHandler;
import com.util.WiFiHandlerAnyka;
import com.util.WiFiHandlerFHW60Dev;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-w854dp-h480dp-land")
public class DeviceLibrariesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestApp.newProcess();
    }

    @After
    public void tearDown() {
        System.clearProperty("drone.sdcard");
    }

    private static boolean appears(File file) throws InterruptedException {
        for (int wait = 0; wait < 50 && !file.exists(); wait++) {
            Thread.sleep(100);
        }
        return file.exists();
    }

    @Test
    public void deviceClassesLoadAndTheNativesTheyCallAnswer() throws Exception {
        for (Class<?> loading : new Class<?>[] {H264Activity.class, clientAnyka.class, clientMJX.class,
                GestureReconizer.class, gxSelectUFOActivity.class}) {
            Class.forName(loading.getName(), true, loading.getClassLoader());
        }
        File card = folder.newFolder("card");
        assertTrue(new File(card, "VID_0001.avi").createNewFile());
        System.setProperty("drone.sdcard", card.getPath());
        File photos = new File(Environment.getExternalStorageDirectory(), "WiFiUFO/UFO_Photo");
        File videos = new File(Environment.getExternalStorageDirectory(), "WiFiUFO/UFO_Video");

        // An FH module, as its handler drives it.
        WiFiHandlerFHW60Dev fh = (WiFiHandlerFHW60Dev) WiFiDeviceRecognition.getWiFiHandler(app, "172.16.10.1", "FH-UFO");
        assertTrue(fh.initConnection());
        assertTrue(fh.modifyWiFiConfig("GX-", 6, "12345678"));
        assertEquals("12345678", fh.getWiFiPsk());
        assertTrue(fh.modifyWiFiChannel(11));
        assertEquals(WiFiHandler.SD_NORMALLY, fh.getSDState());
        assertTrue(fh.takePhoto(null, null));
        assertTrue(appears(new File(photos, "IMG_1.jpg")));
        assertTrue(fh.SDshot());
        fh.startRecord(null);
        fh.stopRecord(null);
        assertTrue(new File(photos, "IMG_2.jpg").exists());
        assertTrue(appears(new File(videos, "Media_1.avi")));
        assertTrue(new File(videos, "Media_1.h264").length() >= 60 * 1024);
        fh.rotateScreen();
        assertEquals(3, gxSelectUFOActivity.getVideoOrientation(gxSelectUFOActivity.userID));
        // The module keeps its orientation for the tests after this one: turned back.
        fh.rotateScreen();
        fh.closeConnection();
        assertEquals(0, gxSelectUFOActivity.userID);

        // An Anyka module.
        WiFiHandlerAnyka anyka = (WiFiHandlerAnyka) WiFiDeviceRecognition.getWiFiHandler(app, "192.168.0.1", "Anyka-UFO");
        assertTrue(anyka.takePhoto(null, null));
        assertTrue(new File(photos, "IMG_3.jpg").exists());
        anyka.startSDRecord();
        assertTrue(anyka.isRecordingSD());
        anyka.stopSDRecord();
        assertFalse(anyka.isRecordingSD());
        assertArrayEquals(new String[] {"VID_0001.avi"}, clientAnyka.getRecordListANYKA());

        // Every other native method answers too; the player's main loop runs until it is quit.
        MainActivity model = new MainActivity();
        SDLInputConnection input = new SDLInputConnection(new View(app), true);
        for (Class<?> binding : new Class<?>[] {gxSelectUFOActivity.class, clientAnyka.class, client.class,
                MainActivity.class, Live555Handler.class, SDLInputConnection.class}) {
            for (Method method : binding.getDeclaredMethods()) {
                if (Modifier.isNative(method.getModifiers()) && !method.getName().equals("nativeInit")) {
                    method.setAccessible(true);
                    Object target = Modifier.isStatic(method.getModifiers()) ? null
                            : binding == MainActivity.class ? model : input;
                    method.invoke(target, defaults(method.getParameterTypes()));
                }
            }
        }
        Thread player = new Thread(new SDLMain());
        player.start();
        player.join(300);
        assertTrue(player.isAlive());
        for (int wait = 0; wait < 30 && player.isAlive(); wait++) {
            gxSelectUFOActivity.nativeQuit();
            player.join(100);
        }
        assertFalse(player.isAlive());
    }

    private static Object[] defaults(Class<?>[] types) {
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            values[i] = types[i] == int.class ? (Object) 0 : types[i] == boolean.class ? (Object) false : null;
        }
        return values;
    }
}

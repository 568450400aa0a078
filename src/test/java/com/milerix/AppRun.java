package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does (mvn test -Dtest=AppRun), with the drone stand-in beside it:
 * the manifest's launcher activity, then each activity that it starts, printing each name and
 * saving a screenshot of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w854dp-h480dp-land")
public class AppRun {

    @Test
    public void run() throws Exception {
        // The phone's Wi-Fi as the host reports it: no drone joined yet.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        Shadows.shadowOf(wifi).setDhcpInfo(new DhcpInfo());
        // The drone stand-in runs beside the app while it is up.
        try (Drone drone = Drone.start()) {
            // The drone process runs for the whole walk and is told to quit when it ends, even if
            // a screen fails.
            run(new File("target/screens"));
        }
    }

    private void run(File dir) throws Exception {
        dir.mkdirs();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        while (intent != null) {
            // The cast needs an explicit intent: one without a component gives no class name to
            // load.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            System.out.println("Started " + cls.getName());
            View root = activity.getWindow().getDecorView();
            // The decor view's size comes from the layout that setup() ran for the configured
            // landscape size. A view not yet laid out has zero width, and createBitmap rejects a
            // zero size.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Files are named by the activity's simple name, so an activity reached twice
            // overwrites its first screenshot.
            File png = new File(dir, cls.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot " + png.getPath());
            // Only the first activity each screen started is followed; the walk ends at a screen
            // that starts none.
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
        }
    }
}

/*
 * Checks app start-up under Robolectric: the launcher intent leads to StartActivity, which starts
 * HomeActivity and finishes, and the application stores a language code from the locale qualifier
 * and loads the matching strings. The class runs in Spanish by default. One test switches to
 * French to reach the English fallback, and another runs the application's start-up again while a
 * network with unreadable info is present.
 */
package com.milerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sollelia.R;
import com.util.language.StringsFollowLanguage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es-w854dp-h480dp-land")
public class StartupTest {

    @Test
    public void launcherStoresTheSystemLanguageAndOpensHome() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.sollelia");
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());

        // setup() drives create, start and resume, so StartActivity has already queued its Home
        // intent by the time this returns.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();

        assertEquals(HomeActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
        // Spanish (3) is one of the supported languages, so it is stored and its table loaded.
        assertEquals(3, new MySharedPreferences(start).getLanguageSwitch());
        assertEquals("Aceptar", StringsFollowLanguage.getString(R.string.ok));
    }

    @Test
    @Config(qualifiers = "fr-w854dp-h480dp-land")
    public void unsupportedSystemLanguageFallsBackToEnglish() {
        // No activity is launched here. The stored code comes from the application's own onCreate,
        // which Robolectric runs before the test body under the French qualifier.
        assertEquals(1, new MySharedPreferences(RuntimeEnvironment.getApplication()).getLanguageSwitch());
        assertEquals("OK", StringsFollowLanguage.getString(R.string.ok));
    }

    @Test
    public void aNetworkGoneBeforeItsInfoIsReadDoesNotStopTheStart() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
        // Network id 1 is added with null NetworkInfo, so start-up meets a network whose details
        // cannot be read. onCreate must still finish and store Spanish (3).
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(1), null);
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(3, new MySharedPreferences(RuntimeEnvironment.getApplication()).getLanguageSwitch());
    }
}
